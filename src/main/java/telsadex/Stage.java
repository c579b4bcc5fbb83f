package telsadex;

import javax.microedition.lcdui.Graphics;

/**
 * The front end: the main menu (nextState 2) and the next league rival (nextState 14). Built once
 * at load, where prepare() follows, and again after each match, where reset() follows.
 */
public class Stage {

    /** Minutes a half: a league match, and a friendly or a practice round. */
    private static final int LEAGUE_MINUTES = 2;
    private static final int SHORT_MINUTES = 1;
    /** The own player's entry in GameScreen2.textBank; entries 0 to 4 are the league rivals. */
    private static final short OWN_PLAYER = 5;

    public int nextState = 2;
    private final TelsadexMIDlet midlet;

    public Stage(TelsadexMIDlet midlet, boolean afterMatch) {
        this.midlet = midlet;
    }

    /** Reads back the saved flags and league progress, and creates the match screen. */
    public void prepare() {
        byte[] flags = RecordStore.read(1, TelsadexMIDlet.loaded.length);
        for (int index = 0; index < flags.length; index++) {
            TelsadexMIDlet.loaded[index] = flags[index] != 0;
        }
        byte[] league = RecordStore.read(8, 2);
        GameScreen2.leagueRound = league[0];
        this.midlet.gameScreen.match = new GameScreen2(this.midlet);
        this.midlet.gameScreen.match.halfMinutes = league[1];
    }

    /** Shown again after a match: the match released the logo the menus stand on. */
    public void reset() {
        this.midlet.loadLogo();
    }

    /** The main menu's text indices: league (new or continued), friendly once unlocked, practice, exit. */
    private short[] entries() {
        short league = TelsadexMIDlet.loaded[2] ? (short) 2 : (short) 1;
        if (TelsadexMIDlet.loaded[3]) {
            return new short[] {league, 3, 6, 9};
        }
        return new short[] {league, 6, 9};
    }

    public void paint(Graphics g) {
        this.midlet.drawLogo(g);
        if (this.nextState == 14) {
            TextRenderer.draw(g, TelsadexMIDlet.textData.get((short) 8), 88, 40, (byte) 17, false, true);
            TextRenderer.draw(g, GameScreen2.textBank.get((short) GameScreen2.leagueRound), 88, 70,
                              (byte) 17, false, true);
            TextRenderer.draw(g, TextRenderer.join(TelsadexMIDlet.textData.get((short) 10),
                              TextRenderer.digits(GameScreen2.leagueRound + 1, 1), true), 88, 150,
                              (byte) 17, false, true);
            TextRenderer.draw(g, GameScreen2.backLabel, 166, 198, (byte) 33, false, true);
            return;
        }
        TextRenderer.draw(g, TelsadexMIDlet.textData.get((short) 37), 88, 20, (byte) 17, false, true);
        short[] entries = this.entries();
        for (int index = 0; index < entries.length; index++) {
            byte[] label = TelsadexMIDlet.textData.get(entries[index]);
            if (index == this.midlet.gameScreen.screenIndex) {
                label = TextRenderer.join(TextRenderer.join(new byte[] {43}, label, true),
                                          new byte[] {42}, true);
            }
            TextRenderer.draw(g, label, 88, 140 + index * 16, (byte) 17, false, true);
        }
    }

    public void keyPressed(int key) {
        int action = this.midlet.gameScreen.mapKey(key);
        boolean select = action == 8 || key == 53 || key == -7;
        if (this.nextState == 14) {
            if (select) {
                this.start(false, false);
            }
            return;
        }
        short[] entries = this.entries();
        GameScreen screen = this.midlet.gameScreen;
        if (action == 1 || action == 2) {
            screen.screenIndex = (screen.screenIndex + entries.length - 1) % entries.length;
        } else if (action == 5 || action == 6) {
            screen.screenIndex = (screen.screenIndex + 1) % entries.length;
        } else if (select) {
            switch (entries[screen.screenIndex]) {
                case 1:
                    GameScreen2.leagueRound = 0;
                    this.midlet.gameScreen.match.halfMinutes = LEAGUE_MINUTES;
                    this.start(false, false);
                    break;
                case 2:
                    // A continued league plays the half length saved with its progress.
                    this.midlet.gameScreen.match.halfMinutes = RecordStore.read(8, 2)[1];
                    this.start(false, false);
                    break;
                case 3:
                    this.start(false, true);
                    break;
                case 6:
                    this.start(true, false);
                    break;
                case 9:
                    this.midlet.quit();
                    break;
            }
        }
    }

    /** Starts a match: the league against rival leagueRound, a friendly or practice on a random one. */
    private void start(boolean practice, boolean friendly) {
        GameScreen2 match = this.midlet.gameScreen.match;
        GameScreen2.practiceMode = practice;
        GameScreen2.altCourt = friendly;
        GameScreen2.titleIndices[0] = OWN_PLAYER;
        if (practice || friendly) {
            GameScreen2.titleIndices[1] = (short) ((TelsadexMIDlet.random.nextInt() >>> 1) % OWN_PLAYER);
            match.halfMinutes = SHORT_MINUTES;
        } else {
            GameScreen2.titleIndices[1] = (short) GameScreen2.leagueRound;
        }
        match.resetRound();
    }
}
