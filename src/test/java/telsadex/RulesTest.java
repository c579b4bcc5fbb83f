/*
 * Checks single rules of the game, mostly through the emulator that Play boots once and shares
 * with GameTest. The match tests enter a league from Play.mainMenu, then force a situation by
 * writing MatchState, GameScreen2 or Hud fields between frames. They then wait for the outcome the
 * rule predicts. The clock, text and record tests call Hud, TextRenderer, TextData and RecordStore
 * directly.
 */
package telsadex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static telsadex.Play.await;
import static telsadex.Play.between;
import static telsadex.Play.match;

import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {

    /** A league match under way, the human holding the ball. */
    private void startLeague() throws Exception {
        Play.mainMenu();
        // With no league saved, the first menu entry starts a new one; FIRE (-5) then picks it.
        between(() -> TelsadexMIDlet.loaded[2] = false);
        Play.press(-5);
        await(() -> MatchState.active == 0 && MatchState.states[2] == 0);
    }

    /** The human shoots from x with the given power. */
    private void shootFrom(int x, int power) throws Exception {
        // Each shot restarts through Play.mainMenu, which zeroes the scores, so the tests below
        // expect 2, then 3, then 0 rather than running totals.
        this.startLeague();
        between(() -> {
            MatchState.posX[0] = x;
            MatchState.posY[0] = 320;
            MatchState.spin = power;
            MatchState.states[0] = 11;
            MatchState.subStates[0] = 0;
            match().holdShot = false;
        });
    }

    @Test
    public void aBasketScoresTwoInsideTheArcAndThreeBeyondItAndAPoorShotHitsTheRim() throws Exception {
        // The right power is 4 frames and one for each 10 px to the basket.
        this.shootFrom(1200, 4 + 53 / 10);
        await(() -> match().playerScore == 2);
        this.shootFrom(700, 4 + 115 / 10);
        await(() -> match().playerScore == 3);
        assertEquals(1, match().secondStats[0]);
        // A power of 30 is far from the 15 that fits this distance, so the ball ends in state 14
        // with no points.
        this.shootFrom(700, 30);
        await(() -> MatchState.states[2] == 14);
        assertEquals(0, match().playerScore);
    }

    @Test
    public void theShotClockRunningOutGivesTheBallAway() throws Exception {
        this.startLeague();
        between(() -> {
            // The banner is cleared first so that the assertion below proves the turnover set it.
            GameScreen2.showAwayBanner = false;
            Play.midlet.gameScreen.hud.balls = 0;
        });
        await(() -> MatchState.team == 1 && MatchState.states[2] == 1);
        assertTrue(GameScreen2.showAwayBanner);
        assertEquals(1, match().fifthStats[0]);
        assertEquals(20, Play.midlet.gameScreen.hud.balls);
    }

    @Test
    public void aSoundStartsAPlayerOnlyWithSoundOnAndTheMatchNotMuted() throws Exception {
        Play.boot();
        TelsadexMIDlet.loaded[0] = true;
        // This runs on the test thread, not through between. Clearing started afterwards lets the
        // two later calls show that neither one started anything.
        SoundBank.play((byte) 2);
        assertEquals("/telsadex/snd/canasta.wav", SoundBank.started);
        SoundBank.started = null;
        MatchState.setMuted(0, true);
        SoundBank.play((byte) 3);
        // Muting is undone before the assertion, so a failure here cannot leave the shared match
        // muted for other tests.
        MatchState.setMuted(0, false);
        assertNull(SoundBank.started);
        TelsadexMIDlet.loaded[0] = false;
        SoundBank.play((byte) 4);
        assertNull(SoundBank.started);
    }

    @Test
    public void theGameClockCountsDownASecondEverySixteenFramesAndStopsAtZero() {
        Hud hud = new Hud();
        // One minute and zero seconds; 16 ticks take it to 0:59 and run balls from 1 down to 0.
        hud.setScore(1, 0);
        hud.balls = 1;
        for (int frame = 0; frame < 16; frame++) {
            hud.tick();
        }
        assertEquals(0, hud.outs);
        assertEquals(59, hud.strikes);
        assertEquals(0, hud.balls);
        // 59 seconds need 944 ticks; the extra 32 check that the clock holds at zero.
        for (int frame = 0; frame < 16 * 61; frame++) {
            hud.tick();
        }
        assertEquals(0, hud.outs + hud.strikes + hud.balls);
    }

    @Test
    public void digitsAndJoin() {
        // GLYPHS starts with 0 to 9, so each digit's code equals its value.
        assertArrayEquals(new byte[] {7}, TextRenderer.digits(7, 1));
        assertArrayEquals(new byte[] {0, 7}, TextRenderer.digits(7, 2));
        assertArrayEquals(new byte[] {1, 2, 3}, TextRenderer.digits(123, 2));
        assertArrayEquals(new byte[] {1, 14, 27}, TextRenderer.join(new byte[] {1}, new byte[] {14, 27}, false));
        // Code 100 is the space in GLYPHS.
        assertArrayEquals(new byte[] {1, 100, 2}, TextRenderer.join(new byte[] {1}, new byte[] {2}, true));
    }

    @Test
    public void textFilesAreReadAsGlyphCodesOneEntryALine() {
        TextData texts = new TextData("/telsadex/dat/tx", true);
        assertEquals(79, texts.entries.length);
        // "SI", and "FIN DEL " with its closing space.
        assertArrayEquals(new byte[] {28, 18}, texts.get((short) 14));
        assertEquals(100, texts.entries[67][7]);
        // An empty line still ends in '\n', so it becomes an entry of length 0.
        assertEquals(0, texts.entries[18].length);
    }

    @Test
    public void recordsKeepFlagsAndValuesOneByteEach() throws Exception {
        Play.boot();
        RecordStore.write((byte) 9, new int[] {42});
        assertEquals(42, RecordStore.read(9, 1)[0]);
        // A read longer than the record fills with zeros.
        assertArrayEquals(new byte[] {42, 0, 0}, RecordStore.read(9, 3));
        RecordStore.write((byte) 1, new boolean[] {true, false, true, false});
        // Booleans are stored as 1 and 0.
        assertArrayEquals(new byte[] {1, 0, 1, 0}, RecordStore.read(1, 4));
    }
}
