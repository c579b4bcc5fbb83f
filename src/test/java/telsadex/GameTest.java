package telsadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static telsadex.Play.await;
import static telsadex.Play.between;
import static telsadex.Play.hold;
import static telsadex.Play.match;
import static telsadex.Play.press;
import static telsadex.Play.release;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

/** The player's jobs, played through the keys in the emulator. */
public class GameTest {

    // The emulator's keys: arrows and FIRE, and the two soft keys.
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    private TelsadexMIDlet midlet;
    private Hud hud;

    @Before
    public void toMainMenu() throws Exception {
        Play.mainMenu();
        this.midlet = Play.midlet;
        this.hud = this.midlet.gameScreen.hud;
    }

    /**
     * From the main menu: entry is the cursor's position, among league, friendly (when unlocked),
     * practice, exit. Waits until the human may act.
     */
    private void startMode(int entry, boolean unlocked) throws Exception {
        between(() -> TelsadexMIDlet.loaded[3] = unlocked);
        for (int step = 0; step < entry; step++) {
            press(DOWN);
        }
        press(FIRE);
        await(() -> this.midlet.stage == null && MatchState.active == 0);
    }

    private void startLeague(int rival) throws Exception {
        between(() -> TelsadexMIDlet.loaded[2] = false);
        this.startMode(0, false);
        // A new league starts at rival 0: the one wanted here is set once the match is on.
        GameScreen2.leagueRound = rival;
    }

    @Test
    public void loadingEndsOnTheTitleAndAKeyOpensTheMainMenu() throws Exception {
        assertSame(this.midlet.gameScreen, Display.getDisplay(this.midlet).getCurrent());
        between(() -> this.midlet.gameScreen.state = 0);
        press(53);
        assertEquals(1, this.midlet.gameScreen.state);
        assertEquals(2, this.midlet.stage.nextState);
    }

    @Test
    public void eachMainMenuEntryStartsItsMode() throws Exception {
        this.startLeague(0);
        assertFalse(GameScreen2.practiceMode || GameScreen2.altCourt);
        assertArrayEquals(new short[] {5, 0}, GameScreen2.titleIndices);

        Play.mainMenu();
        this.startMode(1, false);
        assertTrue(GameScreen2.practiceMode);
        assertFalse(GameScreen2.altCourt);

        // The friendly is offered once practice has unlocked it.
        Play.mainMenu();
        this.startMode(1, true);
        assertTrue(GameScreen2.altCourt);
        assertFalse(GameScreen2.practiceMode);
    }

    @Test
    public void aBasketScoresAndTheOtherSideGetsTheBall() throws Exception {
        this.startLeague(0);
        between(() -> {
            MatchState.posX[0] = 1580;
            MatchState.posY[0] = 320;
        });
        // FIRE held and released next to the basket: a dunk.
        hold(53);
        Play.frames(3);
        release(53);
        await(() -> match().playerScore == 2);
        assertEquals(1, match().sixthStats[0]);
        await(() -> MatchState.states[2] == 1 && MatchState.team == 1);
    }

    @Test
    public void thePauseMenuStopsTheClockAndItsEntriesWork() throws Exception {
        this.startLeague(0);
        press(SOFT_LEFT);
        assertEquals(0, GameScreen2.screenState);
        int seconds = this.hud.outs * 60 + this.hud.strikes;
        Play.frames(20);
        assertEquals(seconds, this.hud.outs * 60 + this.hud.strikes);

        // Sound: toggled and saved.
        boolean sound = TelsadexMIDlet.loaded[0];
        press(RIGHT);
        press(FIRE);
        assertEquals(!sound, TelsadexMIDlet.loaded[0]);
        assertEquals(sound ? 0 : 1, RecordStore.read(1, 4)[0]);

        // Exit asks first; "no" comes back to the menu.
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        assertEquals(7, GameScreen2.screenState);
        press(SOFT_LEFT);
        assertEquals(0, GameScreen2.screenState);

        // Continue: the entries wrap round to it.
        press(RIGHT);
        press(FIRE);
        assertEquals(5, GameScreen2.screenState);

        // Back to the main menu, after its question.
        press(SOFT_RIGHT);
        press(LEFT);
        press(LEFT);
        press(FIRE);
        assertEquals(8, GameScreen2.screenState);
        press(SOFT_RIGHT);
        assertNotNull(this.midlet.stage);
        assertEquals(2, this.midlet.stage.nextState);
    }

    @Test
    public void theHalvesEndOnTheClockAndAFriendlyLeadsBackToTheMenu() throws Exception {
        this.startMode(1, true);
        between(() -> this.hud.setScore(0, 1));
        await(() -> GameScreen2.screenState == 9);
        assertEquals(1, match().roundCounter);
        this.pages();
        // The second half opens with the intro again: the ball drops before the players are placed.
        assertFalse(MatchState.positionLocked);
        // The second half.
        await(() -> GameScreen2.screenState == 5 && MatchState.active == 0);
        between(() -> this.hud.setScore(0, 1));
        await(() -> GameScreen2.screenState == 9);
        this.pages();
        assertEquals(6, GameScreen2.screenState);
        press(RIGHT);
        assertEquals(3, GameScreen2.screenState);
        press(RIGHT);
        assertEquals(2, this.midlet.stage.nextState);
    }

    /** The half's pages: the summary, each side's numbers, then on. */
    private void pages() throws Exception {
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
    }

    @Test
    public void aLeagueWinIsSavedAndTheNextRivalFollows() throws Exception {
        this.startLeague(0);
        this.winTheMatch();
        assertEquals(14, this.midlet.stage.nextState);
        assertEquals(1, GameScreen2.leagueRound);
        assertEquals(1, RecordStore.read(8, 2)[0]);
        assertTrue(TelsadexMIDlet.loaded[2]);
        assertEquals(1, RecordStore.read(1, 4)[2]);
        // The next-rival screen starts the match against rival 1.
        press(FIRE);
        await(() -> this.midlet.stage == null);
        assertEquals(1, GameScreen2.titleIndices[1]);
    }

    @Test
    public void theFifthLeagueWinMakesTheChampionAndClearsTheLeague() throws Exception {
        this.startLeague(4);
        this.winTheMatch();
        assertEquals(4, GameScreen2.screenState);
        press(RIGHT);
        assertFalse(TelsadexMIDlet.loaded[2]);
        assertEquals(0, RecordStore.read(1, 4)[2]);
        assertEquals(2, this.midlet.stage.nextState);
    }

    /** The keys 4 2 7 6 5 in play win the stage; then the pages to the end of the match. */
    private void winTheMatch() throws Exception {
        for (int key : new int[] {52, 50, 55, 54, 53}) {
            press(key);
        }
        await(() -> GameScreen2.screenState == 9);
        this.pages();
        assertEquals(6, GameScreen2.screenState);
        assertTrue(match().playerScore > match().rivalScore);
        press(RIGHT);
    }

    @Test
    public void practiceScoresWellTimedShotsOnly() throws Exception {
        this.startMode(2, true);
        for (int shot = 0; shot < 2; shot++) {
            // The first FIRE stops the horizontal bar, the second the vertical one.
            int pulseX = shot == 0 ? 20 : 0;
            between(() -> {
                GameScreen2.pulseX = (byte) pulseX;
                GameScreen2.pulseXStep = 0;
            });
            hold(53);
            Play.frames(2);
            release(53);
            assertEquals(1, GameScreen2.powerStep);
            between(() -> {
                GameScreen2.pulseY = 20;
                GameScreen2.pulseYStep = 0;
            });
            hold(53);
            Play.frames(2);
            release(53);
            // The ball comes back for the next shot.
            await(() -> GameScreen2.powerStep == 0);
            assertEquals(1, match().playerScore);
        }
    }

    @Test
    public void practiceResultUnlocksTheFriendlyAndKeepsTheBest() throws Exception {
        between(() -> RecordStore.write((byte) 9, new int[] {5}));
        this.practiceEndsOn(10);
        press(RIGHT);
        assertTrue(TelsadexMIDlet.loaded[3]);
        assertEquals(1, RecordStore.read(1, 4)[3]);
        press(RIGHT);
        assertEquals(11, GameScreen2.screenState);
        // Left does nothing on the new-best page.
        press(LEFT);
        assertEquals(11, GameScreen2.screenState);
        press(RIGHT);
        assertEquals(10, RecordStore.read(9, 1)[0]);
        assertNotNull(this.midlet.stage);

        // A lower score goes straight back to the menu.
        Play.mainMenu();
        this.practiceEndsOn(4);
        press(RIGHT);
        assertNotNull(this.midlet.stage);
        assertEquals(10, RecordStore.read(9, 1)[0]);

        // A 10 that does not beat the best shows the unlock box first, this round and the next.
        for (int round = 0; round < 2; round++) {
            Play.mainMenu();
            this.practiceEndsOn(10);
            press(RIGHT);
            assertNull(this.midlet.stage);
            press(RIGHT);
            assertNotNull(this.midlet.stage);
        }
    }

    /** Practice from the main menu, ended on score as the clock runs out: waits for its result page. */
    private void practiceEndsOn(int score) throws Exception {
        this.startMode(2, true);
        between(() -> {
            match().playerScore = score;
            this.hud.setScore(0, 1);
        });
        await(() -> GameScreen2.screenState == 10);
    }

    @Test
    public void savedFlagsAndLeagueProgressAreReadBackAtLoad() throws Exception {
        between(() -> {
            RecordStore.write((byte) 1, new boolean[] {false, false, true, true});
            RecordStore.write((byte) 8, new byte[] {3, 2});
            TelsadexMIDlet.loaded[2] = false;
            GameScreen2.leagueRound = 0;
            new Stage(this.midlet, false).prepare();
        });
        assertArrayEquals(new boolean[] {false, false, true, true}, TelsadexMIDlet.loaded);
        assertEquals(3, GameScreen2.leagueRound);
        assertEquals(2, match().halfMinutes);
    }
}
