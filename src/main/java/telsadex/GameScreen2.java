/*
 * Drives a match screen for a MIDP game: GameScreen2 turns key presses into menu moves, shot flags
 * and screen changes, and render draws whichever screen the static screenState selects. Play runs
 * in state 5, where render advances the intro, detects the end of a round, steers the camera
 * through updateAim and scrollBy, and draws the court, scores, board and sprites before drawState
 * adds overlays. The match logic lives in MatchState, whose static arrays (positions, heights,
 * states) are read here directly, and in the HUD fields of midlet.gameScreen. loadAssets, called
 * from resetRound, must run before play, since it builds the MatchState, images and ring sprite
 * that later states set to null again. Per-column statistics are kept in six two-entry arrays,
 * persisted to RecordStore records 2 to 7 and drawn as digit arrays on the summary screens.
 */
package telsadex;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen2 {

   
    /**
     * Horizontal scroll into the court image. scrollBy keeps it between 0 and 60, except that a
     * left overshoot lands it on 4, and moves MatchState.cameraX by the same amount. It is static,
     * so every instance shares one value.
     */
    public static int scrollX = 32;
   
    /**
     * World x that the horizontal scroll chases: the index-2 x position shifted right by 3, minus
     * aimPitch.
     */
    public static int aimX = 0; 
    
    /**
     * Horizontal lead subtracted from the index-2 position. updateAim moves it by 2 per call
     * toward aimTarget and stops within 1 of it; resetAim restarts it at 95.
     */
    public static int aimPitch = 69;
                
    /**
     * Vertical scroll. scrollBy adds half of each requested step and caps it at 18, with
     * MatchState.cameraY following.
     */
    public static int scrollY = 0; 
   
    public static int targetY = 0; 
  
    /**
     * Vertical offset subtracted in targetY, eased by 2 per call toward 156 with a dead band of 1.
     */
    public static int aimHeight = 69; 
    /**
     * Goal for aimPitch, picked from the index-2 state on each call: 30, 25 or 34, halved in
     * practice mode.
     */
    public static int aimTarget = 64;  

    /**
     * Screen shake offsets, recomputed on each drawn play frame: zero, or a random value from -3
     * to 2 while MatchState.shaking is set.
     */
    public static int shakeX = 0;

    public static int shakeY = 0;

    /**
     * Number of ticker bytes drawTicker shows; loadAssets resets it to 0.
     */
    public static int animIndex = 0;
    
    /**
     * Icons drawn in play by drawState. The frame comes from MatchState.iconFrame, and only frames
     * below 4 are drawn.
     */
    private static final SpriteSheet iconSprite = new SpriteSheet("iconos", 4, 4, 22, 22, null, null, false, false);    

    /**
     * Names indexed by titleIndices, used in titles, banners and the round summary.
     */
    public static final TextData textBank = new TextData("/telsadex/dat/j.dat", true);
    
    /**
     * Last play key that reached the in-game branch of handleKey. Key 48 (mute) does not update
     * it.
     */
    public int lastKey = 0;
    /**
     * The four labels of the in-game menu, shown one at a time; menuIndex selects which one.
     */
    private byte[][] menuLabels;
    /**
     * Digit arrays of both scores. drawScores refreshes them on each drawn play frame, and the
     * state 9 pages show them again.
     */
    byte[] ownScoreDigits = {0, 0};
    byte[] rivalScoreDigits = {0, 0};
    /**
     * High arrays hold digits of entry 0 of each stats array and Low arrays entry 1, filled by
     * prepareStatDigits. drawStats overwrites the High arrays with whichever column it draws.
     */
    byte[] firstStatHigh = {0, 0};
    byte[] firstStatLow = {0, 0};
    byte[] secondStatHigh = {0, 0};
    byte[] secondStatLow = {0, 0};
    byte[] thirdStatHigh = {0, 0};
    byte[] thirdStatLow = {0, 0};
    byte[] fourthStatHigh = {0, 0};
    byte[] fourthStatLow = {0, 0};
    byte[] fifthStatHigh = {0, 0};
    byte[] fifthStatLow = {0, 0};
    byte[] sixthStatHigh = {0, 0};
    byte[] sixthStatLow = {0, 0};
    private static final byte[] separator = {62};
   
    /**
     * Two textBank indices: entry 0 names the player's side and entry 1 the rival's. A league win
     * sets entry 1 to leagueRound.
     */
    public static short[] titleIndices = new short[2];
        
    /**
     * Six two-entry stat arrays. Entry 0 appears on the player's summary page and entry 1 on the
     * rival's. saveStats and loadStats tie them to records 2 to 7, and clearStats zeroes them in
     * place.
     */
    public byte[] firstStats = {0, 0};
    public byte[] secondStats = {0, 0};
    public byte[] thirdStats = {0, 0};
    public byte[] fourthStats = {0, 0};
    public byte[] fifthStats = {0, 0};
    public byte[] sixthStats = {0, 0};
    
    private final TelsadexMIDlet midlet;
    private boolean assetsReady = false;
    private boolean showExtraStat = false;
    /**
     * Alternate court: loads the cancha2 and tablero2 images, changes the fill colours, and keeps
     * a win from saving stats or advancing leagueRound.
     */
    public static boolean altCourt = false;
   
    /**
     * Practice mode: halves aimTarget, uses the two-press power shot in pressShot, ends rounds in
     * state 10 and suppresses banners.
     */
    public static boolean practiceMode = false;  
    /**
     * Set by a key-5 power step in practice, so that holding the key cannot advance powerStep
     * again; releaseShot clears it.
     */
    private boolean actionDone = false;
    /**
     * Chooses the message drawTitleBar shows on state 3. It is set when state 6 is left with a
     * lead and no league advance, and resetRound clears it.
     */
    private boolean playerWon = false;
    /**
     * Read during class initialization, so TelsadexMIDlet.textData must be loaded before this class
     * is first used.
     */
    public static final byte[] backLabel = TelsadexMIDlet.textData.get((short) 17);
    public static final byte[] cancelLabel = TelsadexMIDlet.textData.get((short) 16);
    private boolean resetPending = false;
    private boolean interactive = true;
    
    /**
     * Banner flags, checked by drawState in this order, so at most one banner shows per frame.
     * drawBanner clears all three once its slide ends.
     */
    public static boolean showHomeBanner = false;
    public static boolean showAwayBanner = false;
    
    public static boolean showDrawBanner = false;
    /**
     * Side passed to drawBanner for the away banner; 0 gives the home colour and name.
     */
    public int awayBannerValue = 0;
    
    /**
     * Page shown in state 9: -1 is the round summary, 0 the player's stats and 1 the rival's.
     */
    public int selectedItem = -1;
    
    /**
     * Match scores, compared in states 6 and 9 to decide wins. In practice, playerScore is the
     * result checked against 10 and against the best stored in record 9.
     */
    public int playerScore = 0;  
    public int rivalScore = 0; 
         
    public int offsetY = -32;
    public int turnTimer = 0;  
       
    /**
     * Passed to hud.setScore when a round loads, and stored as the second byte of record 8 after a
     * league win.
     */
    public int halfMinutes = 0;  
      
    /**
     * Slide progress of the current banner in pixels; drawBanner adds 4 per frame and resets it at
     * 113.
     */
    public int bannerTimer = 0;
     
    private int menuIndex = 0;
    /**
     * Must match the number of menuLabels entries, since menuIndex wraps within it.
     */
    private int menuCount = 4;
    
    /**
     * Column of the stats arrays drawn in state 6; it is set to 0 when state 3 or state 6 is left.
     */
    private int statsColumn = 0;
       
    public Random random = new Random();

    /**
     * Frames counted while the engine intro runs. The ring flickers below 20, and the index-2
     * entity is reset after 25.
     */
    public int introTicks = 0;
    
    /**
     * Frames spent waiting for the home banner after the round has ended.
     */
    public int waitTicks = 0;
       
    /**
     * Rounds finished in the current match. render increments it on entering state 9, where a
     * value above 1 ends the match. resetRound releases the logo only when it is 0.
     */
    public int roundCounter = 0;  
    
    /**
     * Current screen: 0 in-game menu, 5 play, 7 and 8 confirmations for quitting or restarting, 9
     * round summary, 6 match stats, 3 result message, 4 league end, 10 practice result, 11 new
     * practice best. render, drawState and handleKey all branch on it.
     */
    public static byte screenState;
    
    /**
     * Practice power-shot stage: 0 before the first key-5 press, 1 after it, 2 after the second.
     * stepPulse animates only the markers of stages 0 and 1.
     */
    public static byte powerStep = (byte) 0;
 
    public static byte pulseX = (byte) 0;
  
    public static byte pulseY = (byte) 0;
 
    /**
     * Per-frame change of pulseX and pulseY. resetRound starts them at -2 and -4, and stepPulse
     * flips them to 6 or -6 at the bounds.
     */
    public static byte pulseXStep = (byte) 0;
 
    public static byte pulseYStep = (byte) 0;

    /**
     * Horizontal position of the practice power marker and its ball image, reset to 156 each
     * round.
     */
    private static int baseX = 156;  

    /**
     * Engine of the running round. It is created in loadAssets and set to null whenever play is
     * left, so any use before the next loadAssets finds null.
     */
    private MatchState gameEngine;  
    
    /**
     * Set once, when both HUD counters reach zero; resetRound clears it.
     */
    public boolean roundOver = false;  
   
    private int turnLock = 0;
   
    private int spareValue = 0;
   
    /**
     * Ring sprite, static, rebuilt by loadAssets after being set to null on leaving play.
     */
    private static SpriteSheet ringSprite;
    
    /**
     * Court and board images chosen by altCourt. A failed load leaves the field null, and the
     * catch blocks around drawing absorb the resulting exception.
     */
    private Image courtImage;
    private Image boardImage;
    /**
     * Ball images for the practice power marker at powerStep 0 and 1.
     */
    private Image ballImageA;
    private Image ballImageB;
  
    public boolean keyHeld = false;   
     
    private boolean loadedMenu = false;

    public boolean inGame = false;
 
    public boolean paused = false;
     
    public boolean finished = false; 
   
    private boolean sliding = false;
  
    private boolean needsRedraw = false;
    
    /**
     * League wins so far. A fifth main-court win leads to state 4, and quitting or restarting from
     * the menu zeroes it.
     */
    public static int leagueRound = 0;
   
    private int lastRingFrame = 0;
  
    /**
     * Shot flags, set in combinations by pressShot and all cleared by releaseShot and resetRound.
     */
    public boolean lowShot;
 
    public boolean midShot;
   
    public boolean highShot;

    public boolean wideShot;
 
    /**
     * True while key 5 is held. MatchState.spin is reset only on the first press, not on repeats.
     */
    public boolean holdShot;
   
    final int bottomLimit = 236;

    /**
     * Key codes that must arrive in this order during play to set MatchState.stageDone;
     * sequenceStep counts the keys matched so far.
     */
    public static int[] keySequence = {52, 50, 55, 54, 53 };
    public static int sequenceStep = 0;
    /**
     * Set when a practice score of 10 is reached; loaded[3] holds the persisted form.
     */
    public static boolean unlocked = false;                  

    /**
     * Sub-step of state 10: 0 shows the score and time, 1 shows the unlock message after a score
     * of 10.
     */
    private int stepCounter;
  
    /**
     * Builds the four in-game menu labels from TelsadexMIDlet.textData. Label 1 depends on
     * loaded[0], and drawState re-reads it so a toggle shows at once. midlet.gameScreen must
     * already exist, because its hud is dereferenced here.
     */
    public GameScreen2(TelsadexMIDlet midlet) {
        this.midlet = midlet;
        menuLabels = new byte[4][];  
               
        menuLabels[0] = TelsadexMIDlet.textData.get((short) 0);
        menuLabels[1] = TelsadexMIDlet.textData.get(TelsadexMIDlet.loaded[0]
                    ? (short) 4
                    : (short) 5);
        menuLabels[2] = TelsadexMIDlet.textData.get((short) 37);
        menuLabels[3] = TelsadexMIDlet.textData.get((short) 9); 
       
        midlet.gameScreen.hud.menuVisible = true;
       
    }
    
    /**
     * Puts the aim values back to their round start. updateAim then eases aimPitch from 95 and
     * aimHeight from 116 toward their targets by 2 per call, so the view pans in over several
     * frames.
     */
    public final void resetAim() {
        aimX = 0;
        aimPitch = 95;
        targetY = 0;
        aimHeight = 116;

    }
  
    /**
     * Starts a round: clears aim, scroll, timers, shot flags and banner state, then loadAssets
     * builds the engine and images and sets screenState to 5. With roundCounter 0, the first round
     * of a match, the logo is released; otherwise screenState is set to 5 again.
     */
    public final void resetRound() {
        this.resetAim();
        this.scrollY = 0;
        this.scrollX = 0;
        this.midlet.gameScreen.hud.setScore(this.halfMinutes, 0);
        this.waitTicks = 0;
        this.introTicks = 0;
        this.roundOver = false;
        this.lowShot = false;
        this.midShot = false;
        this.highShot = false;
        this.wideShot = false;
        this.holdShot = false;
        this.lastKey = 0;
        this.resetPending = false;
        this.interactive = true;
        this.showHomeBanner = false;  
        // The chained assignment clears both the away banner and playerWon.
        this.showAwayBanner = this.playerWon = false;  
        this.awayBannerValue = 0;          
        this.selectedItem = -1;
        this.powerStep = 0;  
        this.pulseX = this.pulseY = 0;
        // Non-zero starting steps, so the first stepPulse call moves both markers.
        this.pulseXStep = -2;
        this.pulseYStep = -4;
        this.actionDone = false;
        baseX = 156;
        // Must come after the resets above, since it also sets screenState and replaces gameEngine
        // and the images.
        this.loadAssets();
        if (this.roundCounter == 0) {
            midlet.releaseLogo();
            
        } else {
            screenState = (byte) 5;               
        }
    }           
 
    /**
     * Moves the scroll and the MatchState camera together. Horizontally, a step that keeps scrollX
     * within 0 to 60 is taken whole. A step past 60 stops at 60 (scrollX 55 with x 10 gives 60). A
     * step below -1 lands on 4 (scrollX 2 with x -10 gives x1 = 2, so 4). A sum of exactly -1
     * matches no branch and leaves scrollX unchanged. Vertically, half the step is added by
     * arithmetic shift (-3 becomes -2), and anything above 18 is pulled back to 18.
     */
    private final void scrollBy(int x, int x0) {
                
        int x1 = 0;
        
        // clamp the horizontal scroll to the court
        if (scrollX + x < 61 && scrollX + x > -1) {
            scrollX += x;
            MatchState.cameraX += x;
        } else if (scrollX + x > 60) {
            x1 = 60 - scrollX;
        } else if (scrollX + x < -1) {
            x1 = -1 - scrollX + 5;
        }

        
        // x1 stays 0 after the first branch, so this applies only the clamped step.
        scrollX += x1;
        MatchState.cameraX += x1;

        // The camera moves by the same amount, so MatchState's drawing stays aligned with the
        // scroll.
        scrollY += x0 >> 1;
        MatchState.cameraY += x0 >> 1;
    
           
            if (this.scrollY > 18) {
            int y0 = scrollY - 18;
            scrollY -= y0;                              
            MatchState.cameraY -= y0;
            }          

    }
    
           
/**
 * Steers the view toward the index-2 entity. With horizontal set, it picks aimTarget, eases
 * aimPitch toward it and asks scrollBy for the whole gap between aimX and scrollX. With vertical
 * set, it eases aimHeight toward 156 and asks for the gap to targetY, of which scrollBy applies
 * half. Example: targetY 20 and scrollY 0 give a step of 20, so scrollY goes 10, 15, 17, 18 over
 * successive calls. A false flag leaves that axis's step at 0.
 */
public final void updateAim(boolean horizontal, boolean vertical) {
  
    // x stays 41, so targetY starts from 116 plus the index-2 y position shifted by 3.
    int x = 41;
    int restHeight = 156;
       
    int x0 = 0;
    int y = 0;
    int x2;
    
    if (horizontal) {
        int shotState = MatchState.states[2];
        
        
        // State 17 and states below 2 get their own lead; every other state uses 34.
        if (shotState == 17) {
            this.aimTarget = 30;
        } else if (shotState < 2) {
            this.aimTarget = 25;
            } else {
            this.aimTarget = 34;
            }
        
     
        if (this.practiceMode) {
            // Halved by shift: 30 becomes 15, 25 becomes 12 and 34 becomes 17.
            this.aimTarget >>= 1;
        }
        
      
        if (this.aimPitch < this.aimTarget - 1) {
            // (p*2+4)>>1 is p+2 and (p*2-3)>>1 is p-2. Nothing changes within 1 of the target, and
            // a step of 2 cannot jump across that three-wide band, so aimPitch settles without
            // swinging.
            this.aimPitch = (this.aimPitch << 1) + 4  >> 1;
        } else if (this.aimPitch > this.aimTarget + 1) {
            this.aimPitch = (this.aimPitch << 1) - 3  >> 1;
        }
        


        // Positions are shifted right by 3 into screen pixels, as everywhere else in render.
        this.aimX = (MatchState.posX[2] >> 3) - this.aimPitch;
  
        // Full horizontal gap; scrollBy clamps this step rather than halving it.
        x0 = this.aimX - this.scrollX;
        

    }
    
    if (vertical) {
        
        if (this.aimHeight < restHeight - 1) {
            // (h*2+5)>>1 is h+2 and (h*2-4)>>1 is h-2, with the same dead band of 1 as aimPitch.
            this.aimHeight = (this.aimHeight << 1) + 5 >> 1;
        } else if (this.aimHeight > restHeight + 1) {
            this.aimHeight = (this.aimHeight << 1) - 4 >> 1;
        }
   
  
        x2 = 0;
        // Extra vertical offset: a fraction of the index-2 height in state 13, a larger fraction
        // plus 45 while the ticker shows, otherwise none. gameEngine is read here, so the vertical
        // path needs a live engine.
        if (MatchState.states[2] == 13) {
            x2 = MatchState.heights[2] >> 5;
        } else if (this.gameEngine.showTicker) {
            x2 = (MatchState.heights[2] >> 3) + 45;
        }
       
        // With x at 41 this is 116 + posY/8 + x2 - aimHeight; at the resting aimHeight of 156 it
        // comes to posY/8 + x2 - 40.
        this.targetY = x + 75 + (MatchState.posY[2] >> 3) + x2 - this.aimHeight;
        
        y = this.targetY - this.scrollY;


    }
    
    this.scrollBy(x0, y);


        
    }
    
    
/**
 * Resets the scores and the home and away banners, installs a fresh Stage on the midlet, resets
 * and repaints it, then plays sound 0. Callers set stage.nextState only after this returns,
 * because the call replaces midlet.stage and would discard any earlier setting.
 */
public final void startMatch() {
    this.playerScore = this.rivalScore = 0;
    this.showHomeBanner = this.showAwayBanner = false;
    this.midlet.stage = new Stage(midlet, true);
    this.midlet.gameScreen.screenIndex = 0;
    this.midlet.stage.reset();   
    midlet.gameScreen.repaint();
    SoundBank.play((byte) 0);             
    
    
    }

/**
 * Handles one key code. Except for the soft keys -6 and -7, codes that gameScreen.mapKey maps to
 * 2, 5, 6, 1 and 8 are rewritten to 52, 54, 56, 50 and 53, the MIDP number-key codes for 4, 6, 8,
 * 2 and 5. Play (state 5) treats keys as game input. Every other state treats 52 as back or
 * previous, 54 as confirm or next and 53 as select, with the soft keys mapped to 52 and 54.
 */
public final void handleKey(int i) {     

    // map game actions onto the numeric keys
    if (i != -6 && i != -7) {
        if (2 == this.midlet.gameScreen.mapKey(i)) { 
            i = 52;
        } else if (5 == this.midlet.gameScreen.mapKey(i)) { 
            i = 54;
        } else if (6 == this.midlet.gameScreen.mapKey(i)) { 
            i = 56;
        } else if (1 == this.midlet.gameScreen.mapKey(i)) { 
            i = 50;
        } else if (8 == this.midlet.gameScreen.mapKey(i)) { 
            i = 53;
        }
    }
    
    if (screenState == (byte) 5) {
        
    // In play, the soft keys open the in-game menu and skip the input path below.
    if (i == -6 || i == -7) {         
           openMenu();
        return;
    }
       
    if (i == 48) {
         // Key 0 toggles mute channel 0 and bypasses both the sequence check and lastKey.
         MatchState.setMuted(0, !MatchState.muted[0]);
    } else {
       
        // Any mismatch restarts from step 0 without checking the key against the first entry, so
        // 52, 50, 52 leaves sequenceStep at 0 rather than 1.
        if (i == keySequence[this.sequenceStep]) {
        
            this.sequenceStep++;
            if (this.sequenceStep == keySequence.length) {
                // Wraps so the sequence can be entered again.
                this.sequenceStep = 0;

                MatchState.stageDone = true;                    //TRUCO


            }
        } else {
            this.sequenceStep = 0;
        }
  
        // Play input is handed to the HUD and the menu is hidden; the shot flags themselves are
        // set in pressShot.
        lastKey = i;
         
             this.midlet.gameScreen.hud.menuVisible = false;
             
             this.midlet.gameScreen.hud.lastInput = i;
    }
    
    
    } else {
        // soft keys act as left / right
        if (i == -6) {
             i = 52;
        } else if (i == -7) {
             i = 54;
        }
        
    if (screenState == (byte) 0) {
    switch (i) {
        case 52:
            // Previous entry, wrapping from 0 to menuCount - 1; key 54 wraps the other way.
            if (this.menuIndex > 0) {
                   this.menuIndex--;
            } else {    
                   this.menuIndex = this.menuCount - 1;  
            }
            break;
        case 53:        
            switch (this.menuIndex) {
                case 0:                  
                    // Resumes play, restoring the soft keys and hiding the menu.
                    screenState = (byte) 5;  
                    this.midlet.gameScreen.hud.softKeysOn = true;
                    this.midlet.gameScreen.hud.menuVisible = false;
                       break;
                case 1:
                // Flips the persisted option and saves the whole loaded array to record 1;
                // drawState re-reads label 1 from it every frame.
                TelsadexMIDlet.loaded[0] = !TelsadexMIDlet.loaded[0];
                RecordStore.write((byte) 1, TelsadexMIDlet.loaded);             
                 break;
                case 2:
                    screenState = (byte) 8;
                    
                    break;
                case 3:
                   screenState = (byte) 7;

                    break;
            }
            break;
        case 54:
           if (this.menuIndex < this.menuCount - 1) {
                this.menuIndex++;
            } else {    
                   this.menuIndex = 0;  
            }
            break;
    }
    } else if (screenState == (byte) 10) {

        switch (i) {

            case 54:
                // Best practice score, read from the first byte of record 9.
                byte best = RecordStore.read(9, 1)[0];
          
                boolean justUnlocked = false;
                // A score of exactly 10 sets loaded[3] and saves it. This runs on every press
                // while the score is 10, so justUnlocked is true again on the second press.
                if (playerScore == 10) {
                
                    TelsadexMIDlet.loaded[3] = true;
                    this.unlocked = true;
                
                    RecordStore.write((byte) 1, TelsadexMIDlet.loaded);             
                
                    justUnlocked = true;
                
                }
                
                // The first press after an unlock only moves stepCounter to 1, so state 10 shows
                // the unlock message. The next press falls through to the best-score check.
                if (justUnlocked && this.unlocked && this.stepCounter == 0) {
                
                    ++this.stepCounter;
                
                } else {
                    // A new best goes to state 11, where it is saved; otherwise a new match starts
                    // at stage state 2.
                    if (playerScore > best) {
                        screenState = (byte) 11;
                        stepCounter = 0;
                    } else {
                        this.roundCounter = 0;
                        this.startMatch();                       
                        this.midlet.stage.nextState = 2;
                        stepCounter = 0;
                    }
                    }
                break;
            default:
                 break;   
            }
    } else if (screenState == (byte) 3) {
        
    switch (i) {
        case 54:
         // Leaving the result message drops the engine, images and ring so loadAssets rebuilds
         // them, then starts a new match.
         this.statsColumn = 0;
         this.roundCounter = 0;
        
        try {
             this.gameEngine = null; 
             this.courtImage = null;
             this.boardImage = null;
             ringSprite = null;
                
        } catch (NullPointerException e) {
        }
         
        this.roundCounter = 0;
        this.startMatch();
        this.midlet.stage.nextState = 2;
        break;
    }     

    } else if (screenState == (byte) 11) {

        switch (i) {
            case 54:

                    // Stores the new best in record 9 before restarting.
                    RecordStore.write((byte) 9, new int[] {playerScore});
              
                this.roundCounter = 0;
                this.startMatch();      
                this.midlet.stage.nextState = 2;
                stepCounter = 0;
                break;
        }                       

    } else if (screenState == (byte) 4) {
         switch (i) {
             case 54:

                   // League end: clears loaded[2] and zeroes the stat records 2 to 7 before a new
                   // match.
                   this.midlet.releaseLogo();
                
                   this.roundCounter = 0;
                   
                   TelsadexMIDlet.loaded[2] = false;

                RecordStore.write((byte) 1, TelsadexMIDlet.loaded);
                
                byte[] empty = new byte[] {0, 0};
                // Records 2 to 7 are exactly the ones saveStats writes.
                for (int record = 2; record <= 7; ++record) {
                    RecordStore.write((byte) record, empty);
                   }
                
                try {
                       this.gameEngine = null;
                       this.courtImage = null;
                       this.boardImage = null;
                       ringSprite = null;
                } catch (NullPointerException e) {
                }    
                
                this.startMatch();
                this.midlet.stage.nextState = 2;
                break;
        }

    } else if (screenState == (byte) 9) {
    

        
    switch (i) {
        case 52:
            // Back steps the page down, stopping at -1 (the summary).
            if (this.selectedItem > -1) {
                         this.selectedItem--;
                    }
                    break;
                
      case 54:            
     
                 // Confirm moves the page from -1 to 0 to 1, and a confirm on page 1 leaves the
                 // summary. So three presses of key 54 pass from the summary through both stats
                 // pages.
                 if (this.selectedItem > 0) {
                this.selectedItem = -1;
                // After the second finished round the match ends: a main-court lead saves the
                // stats and reads them back, then state 6 shows them. After the first round, the
                // references are dropped and resetRound loads the next round.
                if (this.roundCounter > 1) {
                    this.roundCounter = 0;
                    if (!altCourt && this.playerScore > this.rivalScore) {
                        // saveStats and loadStats use the same record for each array (fourthStats
                        // 6, fifthStats 5), so the read returns what was just written.
                        this.saveStats();
                           this.loadStats();
                    }
                try {
                             this.gameEngine = null;
                             this.courtImage = null;
                             this.boardImage = null;
                             ringSprite = null;
                    } catch (NullPointerException e) {
                            
                    }
                    screenState = (byte) 6;
                    midlet.loadLogo();
                } else {
                         this.gameEngine = null;                    
                         this.courtImage = null;
                         this.boardImage = null;
                         ringSprite = null;
           
                
                         this.resetRound();
                }
      } else {    
        this.selectedItem++;
         }
                      
         break;    
       
    }
    
    } else if (screenState == (byte) 6) {
        switch (i) {
            case 54:

                // Leaving the stats screen resets the round count and drops the engine and images,
                // then branches on the result.
                midlet.releaseLogo();
                this.statsColumn = 0;
                this.roundCounter = 0;
                
                
                try {
             this.gameEngine = null; 
             this.courtImage = null;
             this.boardImage = null;
             ringSprite = null;

                } catch (NullPointerException e) {
                }
                
              
      // A main-court win in a non-practice game advances leagueRound. The fifth such win goes to
      // state 4; earlier ones persist progress in record 8 and start the next match with nextState
      // 14.
      if (!practiceMode && !this.altCourt && this.playerScore > this.rivalScore) {
          
      midlet.loadLogo();
                
        ++this.leagueRound;         
                
        if (this.leagueRound > 4) {  
    
    screenState = (byte) 4;
                } else {                    

     // Saves leagueRound and halfMinutes as bytes in record 8 and sets loaded[2], which state 4
     // clears again.
     RecordStore.write((byte) 8, new byte[] {
        (byte) this.leagueRound,(byte) this.halfMinutes});

    TelsadexMIDlet.loaded[2] = true;

      RecordStore.write((byte) 1, TelsadexMIDlet.loaded);                
                    this.startMatch();

                    // The rival name for the next league match follows the league position.
                    titleIndices[1] = (short) this.leagueRound;
                    
                    this.midlet.stage.nextState = 14;
                    this.turnTimer = 0;
                }

            } else {
                
      if (this.playerScore > this.rivalScore) {
                    // Without a league advance, a lead sets playerWon so state 3 shows the win
                    // message.
                    this.playerWon = true;
                }

      this.roundCounter = 0;
    
      screenState = (byte) 3;
      midlet.loadLogo();

            }
            // Runs on both branches, after any saveStats done in state 9.
            clearStats();          
            break;

        }
    } else if (screenState == (byte) 7) {
        
    switch (i) {
        case 52:
                 screenState = 0;
                 this.midlet.gameScreen.hud.softKeysOn = false;
                break;
        case 54:
                 // leagueRound is zeroed only after quit returns.
                 this.midlet.quit();
                 this.leagueRound = 0;
                break;
    }   
    } else if (screenState == (byte) 8) {
        switch (i) {
    case 52:
                 screenState = 0;
                 this.midlet.gameScreen.hud.softKeysOn = false;
                 
                break;
    case 54:                               
                // Restarts from scratch with the same Stage steps as startMatch, but also clears
                // the stats and leagueRound. It plays no sound and leaves the banner flags as they
                // are.
                try {                  
                     this.gameEngine = null;
                     this.courtImage = null;
                     this.boardImage = null;
                     ringSprite = null;
                    } catch (NullPointerException e) {                    
                    }     
                    clearStats();
                    this.leagueRound = 0;
                    this.roundCounter = 0;
                    this.midlet.stage = new Stage(midlet, true);
                    this.midlet.gameScreen.screenIndex = 0;
                    this.midlet.stage.reset();   
                    playerScore = 0;         
                    rivalScore = 0;
                    this.midlet.stage.nextState = 2;
                    midlet.gameScreen.repaint();   
                      
                break;    
        }
    }
}

}
    
/**
 * Prepares a round: shows the HUD with soft keys, clears midlet.stage, loads the court, board and
 * ball images for the selected court, builds the ring sprite and a new MatchState, and enters
 * state 5. Image and init failures are swallowed: a missing image leaves its field null, and the
 * engine is kept even when init throws.
 */
public final void loadAssets() {
   
    this.midlet.gameScreen.hud.hudHidden = false;
    this.midlet.gameScreen.hud.softKeysOn = true;
    this.midlet.gameScreen.hud.hudY = 90;
    this.midlet.gameScreen.hud.setScore(this.halfMinutes, 0);
    // Play runs without a Stage; startMatch installs a new one when play ends.
    this.midlet.stage = null;
   
   
    try {
        if (altCourt) {
            this.courtImage = Image.createImage("/telsadex/png/cancha2.png");
        } else {
            this.courtImage = Image.createImage("/telsadex/png/cancha.png");
        }
        String boardName = "tablero";
        
      if (altCourt) {
          boardName = "tablero2";
      }
      
        this.boardImage = Image.createImage("/telsadex/png/" + boardName + ".png");
        this.ballImageA = Image.createImage("/telsadex/png/b1.png");
        this.ballImageB = Image.createImage("/telsadex/png/b2.png");
    } catch (Exception e) {
    }
    // Widths and heights of the three ring frames, matching the 0 to 2 range render picks from.
    byte[] ringWidths = new byte[] {12, 14, 12};
    byte[] ringHeights = new byte[] {12, 11, 11};
    ringSprite = new SpriteSheet("aro", 3, 3, 18, 19, ringWidths, ringHeights, false, false);
    this.gameEngine = new MatchState(this.midlet);

    try {
       
        this.gameEngine.init();
    } catch (RuntimeException e) {
    }
    
    this.assetsReady = false;
        
    this.midlet.gameScreen.hud.menuVisible = false;
    
    screenState = (byte) 5;
    this.animIndex = 0;
    
}

   
          
/**
 * Writes each stats array to its record. fourthStats goes to record 6 and fifthStats to record 5,
 * and loadStats reads them back with the same pairing.
 */
private final void saveStats() {
    RecordStore.write((byte) 2, this.firstStats);
    RecordStore.write((byte) 3, this.secondStats);
    RecordStore.write((byte) 4, this.thirdStats);
    RecordStore.write((byte) 6, this.fourthStats);  
    RecordStore.write((byte) 5, this.fifthStats);   
    RecordStore.write((byte) 7, this.sixthStats);      
}

/**
 * Replaces each stats array with its record's content, requesting the array's current length.
 */
private final void loadStats() {
   
    this.firstStats = RecordStore.read(2, this.firstStats.length); 
    this.secondStats = RecordStore.read(3, this.secondStats.length);  
    this.thirdStats = RecordStore.read(4, this.thirdStats.length);
    this.fourthStats = RecordStore.read(6, this.fourthStats.length); 
    this.fifthStats = RecordStore.read(5, this.fifthStats.length); 
    this.sixthStats = RecordStore.read(7, this.sixthStats.length);
}

          
/**
 * Zeroes both entries of all six arrays in place; each array must hold at least two entries.
 */
public final void clearStats() {
    for (int index = 0; index < 2; ++index) {
        this.firstStats[index] = 0;
        this.secondStats[index] = 0;
        this.thirdStats[index] = 0;
        this.fourthStats[index] = 0;
        this.fifthStats[index] = 0;
        this.sixthStats[index] = 0;
    }

}

/**
 * Undoes a key press: clears every shot flag and actionDone, so the next key-5 press can advance
 * powerStep, and shows the HUD menu again with no input.
 */
protected final void releaseShot(int key) {
    this.lowShot = false;
    this.highShot = false;
    this.wideShot = false;
    this.midShot = false;
    this.holdShot = false;
    this.actionDone = false;
    this.midlet.gameScreen.hud.menuVisible = true;
    this.midlet.gameScreen.hud.lastInput = 0;
}

/**
 * Turns a number key into shot flags while the engine is not paused and MatchState.active is not
 * -1. The keypad acts as a grid, each key clearing the other flags: 1 low+mid, 2 mid, 3 high+mid,
 * 4 low, 6 high, 7 wide+low, 8 wide, 9 wide+high. Key 5 instead sets holdShot and, when the active
 * index equals states[2], starts the active entity's action: state 11, sub-state 0 in a match, or
 * the two-step power shot in practice.
 */
public final void pressShot(int key) {
 
    if (!this.gameEngine.paused) {
            if (MatchState.active != -1) {
                switch(key) {
                
                case 49:  //1
                    this.lowShot = true;
                    this.highShot = false;
                    this.wideShot = false;                   
                    this.midShot = true;
                    holdShot = false;

                    break;                  
                case 50:  //2
                    this.midShot = true;
                    this.highShot = false;
                    this.lowShot = false;
                    this.wideShot = false;                   
                    holdShot = false;
                    
                    break;                  
                case 51:  //3
                    this.highShot = true;
                    this.lowShot = false;
                    this.wideShot = false;                   
                    this.midShot = true;
                    holdShot = false;
          
                    break;                  
                case 52:  //4
                this.lowShot = true;
                this.highShot = false;
                holdShot = false;                  
                this.wideShot = false;
                this.midShot = false;
                
                
 
                break;                
                case 53:  //5                
             // spin is cleared only on the first press of a hold.
             if (!holdShot) {
                MatchState.spin = 0;
                }
                this.wideShot = false;
                this.midShot = false;                  
                this.highShot = false;
                this.lowShot = false;
                holdShot = true; 
                            
                if (MatchState.active == MatchState.states[2]) {

                    if (!practiceMode) {

                        MatchState.states[MatchState.active] = 11;                                           
                        MatchState.subStates[MatchState.active] = 0;                        
                        
                    } else {
                        
              if (!this.actionDone) {
                  
            // First press: power stage 1, a flash, and setShot on the active entity. actionDone
            // blocks a second step until releaseShot runs.
            if (this.powerStep == 0) {
                               this.actionDone = true;  
                                this.powerStep = (byte) 1;

                                MatchState.flash = true;                
                          this.gameEngine.setShot(MatchState.active, 1624, 320);                            
   
                    } else if (this.powerStep == 1) {
   
                          // Second press after a release: stage 2 and state 11 with sub-state 3.
                          // At stage 2 neither branch matches, so further presses do nothing here.
                          this.actionDone = true;
                          this.powerStep = (byte) 2;
   
                        MatchState.states[MatchState.active] = 11;
                    
                        MatchState.subStates[MatchState.active] = 3;
                     }
                }  
            }
                }
                                    
                break;                  
 
                case 54: //6                 
                this.highShot = true;
                this.lowShot = false;
                this.wideShot = false;
                this.midShot = false;
                holdShot = false;
                break;                   
 
                case 55: //7      
                this.wideShot = true;
                this.midShot = false;
                this.lowShot = true;
                this.highShot = false;
                holdShot = false;
 
                break;                   
 
                case 56: //8             
                this.wideShot = true;
                this.highShot = false;
                this.lowShot = false;
                this.midShot = false;
                holdShot = false;
                break;                   
 
                case 57: //9
                this.wideShot = true;
                this.midShot = false;
                this.highShot = true;
                this.lowShot = false;
                holdShot = false;

                break;
                
              }
            } 
          
                    }
    
                }

/**
 * Enters the in-game menu from play only, starting at the first entry with the soft keys off.
 */
private final void openMenu() {
    if (screenState == (byte) 5) {
   
       this.menuIndex = 0;  
   
       screenState = (byte) 0;
   
       this.midlet.gameScreen.hud.menuVisible = true;
   
       this.midlet.gameScreen.hud.softKeysOn = false;
    }
}

/**
 * Draws the HUD numbers over the scrolled court at court coordinates minus scrollX, cameraY and
 * the shake; the balls count leaves out cameraY. Scores and the two HUD counters go through
 * TextRenderer.digits (one-digit and two-digit forms). The balls count, drawn only below 10, is
 * passed as its own value in a one-byte array. The score digit arrays are kept in fields for the
 * state 9 pages.
 */
private final void drawScores(Graphics g) {
    int digitWidth = 8;
    int ownX = 77;
    int rivalX = 132;
    int scoreY = 37;
    int clockX = 105;
    int ballsX = 166;
    int ballsY = 6;

        if (this.midlet.gameScreen.hud.balls < 10) {
     
            TextRenderer.draw(g, new byte[] {(byte) this.midlet.gameScreen.hud.balls}, ballsX - this.scrollX - this.shakeX, ballsY - this.shakeY, (byte) 16, false, false);
        }

       this.ownScoreDigits = TextRenderer.digits(this.playerScore, 1);
       this.rivalScoreDigits = TextRenderer.digits(this.rivalScore, 1);
        byte[] outsDigits = TextRenderer.digits(this.midlet.gameScreen.hud.outs, 2);
        byte[] colon = new byte[] {54};
        byte[] strikesDigits = TextRenderer.digits(this.midlet.gameScreen.hud.strikes, 2);
       
       
       
        TextRenderer.draw(g, this.ownScoreDigits, ownX - this.scrollX - this.shakeX, scoreY - MatchState.cameraY - this.shakeY, (byte) 16, false, false);
        TextRenderer.draw(g, outsDigits, clockX - this.scrollX - digitWidth - this.shakeX, scoreY - MatchState.cameraY - this.shakeY, (byte) 16, false, false);
        TextRenderer.draw(g, colon, clockX - this.scrollX - this.shakeX, scoreY - MatchState.cameraY - this.shakeY, (byte) 16, false, false);
        TextRenderer.draw(g, strikesDigits, clockX - this.scrollX + digitWidth - this.shakeX, scoreY - MatchState.cameraY - this.shakeY, (byte) 16, false, false);
        TextRenderer.draw(g, this.rivalScoreDigits, rivalX - this.scrollX - this.shakeX, scoreY - MatchState.cameraY - this.shakeY, (byte) 16, false, false);

}     

/**
 * Moves one power marker per call, bouncing between bounds: which 0 moves pulseX, 1 moves pulseY,
 * and any other value moves nothing. Starting from 0 with step -2, pulseX reaches -2 and flips the
 * step to 6, then runs 4, 10 and so on up to 40, which flips it to -6. The marker therefore stays
 * between -2 and 40.
 */
public static final void stepPulse(byte which) {
 
    switch(which) {

        
     case 0:
      pulseX += pulseXStep;

            if (pulseX < 1) {
                pulseXStep = 6;

            } else if (pulseX > 39) {
                
                pulseXStep = -6;

            }
     break;
 
  case 1:
      pulseY += pulseYStep;

            if (pulseY < 1) {
                pulseYStep = 6;

            } else if (pulseY > 39) {
           
                pulseYStep = -6;

            }

     break;
    }          
}                
   
 /**
  * Draws one frame for screenState. The labelled block decides whether the scene is drawn. States
  * 0, 7 and 8, and most state 5 frames, leave the switch with a plain break and draw the court,
  * scores, board and sprites. State 3, the move to state 9 and all other states break out of the
  * block and show only the overlay. drawState runs on every path.
  */
 public final void render(Graphics g) {     
        int frame = 0;

        drawing: {
        switch(screenState) {

        case 0:
        case 7:
        case 8:
            break;
        case 3:
            drawTitleBar(g);
            TextRenderer.draw(g, textBank.entries[titleIndices[0]], 88, 16, (byte) 17, false, false);
            TextRenderer.draw(g, backLabel, 166, 198, (byte) 33, false, true);
            break drawing;
        case 5:
            try {
                // During the intro, introTicks drives both the ring flicker and the entity reset.
                if (this.gameEngine.intro) {
                    if (this.introTicks < 20) {
                        // pick a ring frame different from the last one
                        do {
                            // (nextInt()>>>1) is non-negative, % 23 gives 0 to 22, and >> 3 gives
                            // 0 to 2, one of the three ring frames. The loop rerolls until the
                            // frame differs from the last one, so the ring changes every frame.
                            // From tick 20 on, frame stays 0.
                            frame = (MatchState.random.nextInt() >>> 1) % 23 >> 3;
                        } while (frame == this.lastRingFrame);
                    }
                    this.lastRingFrame = frame;
                    if (this.introTicks > 25) {
                        // On each intro frame after tick 25, unless positionLocked is set, the
                        // index-2 entity is put back at (1800, 600) at rest and the engine
                        // restarted. In practice the intro flag is cleared right after the
                        // restart.
                        if (!MatchState.positionLocked) {
                            MatchState.posX[2] = 1800;
                            MatchState.velocityX[2] = 0;
                            MatchState.velocityY[2] = 0;
                            MatchState.posY[2] = 600;
                            MatchState.heights[2] = 0;
                            MatchState.owner = MatchState.ownerOf(MatchState.team);
                            if (practiceMode) {
                                this.gameEngine.restart(0, 25);
                                this.gameEngine.intro = false;
                            } else {
                                this.gameEngine.restart(MatchState.team, 25);
                            }
                        }
                        // Pending events collapse into eventFlag once the intro passes tick 25.
                        if (MatchState.pendingEvents > 0) {
                            MatchState.eventFlag = true;
                            MatchState.pendingEvents = 0;
                        }
                        if (!practiceMode) {
                            this.midlet.gameScreen.hud.softKeysOn = false;
                        }
                    }
                    this.introTicks++;
                }
                // Both HUD counters at zero end the round once: sound 4 plays and the soft keys go
                // off.
                if (this.midlet.gameScreen.hud.strikes < 1 && this.midlet.gameScreen.hud.outs < 1 && !this.roundOver) {
                    this.roundOver = true;
                    if (screenState == 5) {
                        SoundBank.play((byte) 4);
                    }
                    this.midlet.gameScreen.hud.softKeysOn = false;
                }
                // The round closes only when the index-2 state is not 13 and is at most 2. When
                // that state is 0 or 1 it also indexes states, and closing waits while that entry
                // is 2 or 20.
                if (this.roundOver && MatchState.states[2] != 13 && MatchState.states[2] <= 2
                        && (MatchState.states[2] >= 2 || MatchState.states[MatchState.states[2]] != 2 && MatchState.states[MatchState.states[2]] != 20)) {
                    // While the home banner runs in a match, the scene keeps drawing and the wait
                    // is counted.
                    if (showHomeBanner && !practiceMode) {
                        this.waitTicks++;
                        break;
                    }
                    if (practiceMode) {
                        // Practice goes to the state 10 result; the scene is still drawn this
                        // frame.
                        screenState = (byte) 10;
                        this.midlet.loadLogo();
                        break;
                    }
                    // State 9 gets its digit arrays before the engine is dropped. break drawing
                    // then skips the scene, which would need gameEngine.
                    screenState = (byte) 9;
                    this.prepareStatDigits();
                    try {
                        this.gameEngine = null;
                    } catch (NullPointerException e) {
                    }
                    this.midlet.gameScreen.hud.menuVisible = true;
                    this.roundCounter++;
                    break drawing;
                }
                break;
            } catch (RuntimeException e) {
                break;
            }
        default:
            break drawing;
        }

            try {
                // The camera updates before anything is drawn, so the court, board and sprites all
                // use this frame's scroll.
                this.updateAim(true, true);
            } catch (RuntimeException e) {                 
                e.printStackTrace();
            }
            
            this.shakeX = 0;
            this.shakeY = 0;
            
            if (MatchState.shaking) {
              
                // (nextInt()>>>1) % 6 - 3 gives -3 to 2.
                this.shakeY = (TelsadexMIDlet.random.nextInt() >>> 1) % 6 - 3;
                this.shakeX = (TelsadexMIDlet.random.nextInt() >>> 1) % 6 - 3;

            }        

            // drawCourt draws at minus its arguments, so the shake moves the court and
            // drawScores's numbers one way, and the board and sprites, which add the shake to
            // their positions, the other way.
            this.drawCourt(g, this.scrollX + this.shakeX, this.scrollY + this.shakeY);  
            
            this.drawScores(g);         

            // In wide text mode the ticker blanks the whole 176 by 208 screen, black, or white on
            // the alternate court, before the field is drawn over it.
            if ((this.gameEngine.showTicker) && (TextRenderer.wide)) {
                
                int color = 0;

                if (altCourt) {
                    color = 16777215;
                }
                
                g.setColor(color);

                g.fillRect(0, 0, 176, 208);                

            }

            try {
                
                this.gameEngine.renderField(g);
                
            } catch (RuntimeException e) {
            }

            try {
                int boardX = 198;
                int boardY = 53;

                // The board sits at court x 198 and is drawn only while its left edge is between
                // -20 and 176 on screen.
                int boardLeft = boardX - this.scrollX;

               if (boardLeft > -20 && boardLeft < 176) {
                g.drawImage(this.boardImage, boardLeft + this.shakeX, boardY - MatchState.cameraY + this.shakeY, 20);
                    
             // Outside the intro the ring is drawn before the index-2 sprite, so under it; during
             // the intro it is drawn after it, on top.
             if (!this.gameEngine.intro) {
                 
             ringSprite.drawFrame(g, frame, boardLeft - 6 + this.shakeX, 87 - MatchState.cameraY + this.shakeY, 0, 0);
               
                     }
                          } 
                
               // The index-2 sprite is drawn only above state 2, and only when its height is below
               // -560 or the intro runs.
               if( MatchState.states[2] > 2 && (MatchState.heights[2] < -560 || this.gameEngine.intro)) {

                int ballX = MatchState.posX[2] >> 3;  

                int lift = MatchState.heights[2] >> 3;

                // Beyond -76 the lift is compressed to a quarter: -100 becomes -76 + (-24 >> 2) =
                // -82.
                if (lift < -76) {
                    lift = -76 + (lift + 76 >> 2);
                    }

                
                if (MatchState.states[2] != 25 && MatchState.states[2] != 16) {
                    
                 // Centred on the entity's x using the width of frame 0; the 116 matches the base
                 // used in updateAim's targetY.
                 MatchState.playerSprite.drawFrame(g, 0, (MatchState.posX[2] >> 3) - (MatchState.playerSprite.frameWidths[0] >> 1) - MatchState.cameraX + this.shakeX, (MatchState.posY[2] >> 3) + 116 + lift - MatchState.cameraY + this.shakeY, 0, 0);                              
                
                }


            if (this.gameEngine.intro) {
                        ringSprite.drawFrame(g, frame, boardLeft - 6 + this.shakeX, 87 - MatchState.cameraY + this.shakeY, 0, 0);
                       
                    }           
        }               
                for(int index = 0; index < 2; ++index) {
                   
                 // Entities 0 and 1 in state 20 are drawn by MatchState.drawPlayer at their pixel
                 // position plus height, with the shake but without a camera offset.
                 if (MatchState.states[index] == 20) {

                    int x = MatchState.posX[index] >> 3;

                    int y = (MatchState.posY[index] >> 3) + (MatchState.heights[index] >> 3);
                    
                    MatchState.drawPlayer(g, index, x + this.shakeX, y + this.shakeY);
                  
                }
                }
                           
                
                if (MatchState.hitShake > 0) {
                    MatchState.drawScoreboard(g, true, true);
                }
       
                   if (this.gameEngine.showTicker) {    
                    drawTicker(g);
                }

            } catch (RuntimeException e) {  
                       
              System.out.println("FALLO!!! " + e);
            }
        }

            try {
                // The overlay runs after the scene, and also when a state skipped the scene.
                this.drawState(g);
            } catch (RuntimeException e) {                
                System.out.println("FALLO 2!!! " + e);
            }
        
    }

/**
 * Builds the state 9 digit arrays: High from entry 0 of each stats array for the player's page,
 * Low from entry 1 for the rival's.
 */
private final void prepareStatDigits() {
    this.firstStatHigh = TextRenderer.digits(this.firstStats[0], 1);
    this.firstStatLow = TextRenderer.digits(this.firstStats[1], 1);
    this.secondStatHigh = TextRenderer.digits(this.secondStats[0], 1);
    this.secondStatLow = TextRenderer.digits(this.secondStats[1], 1);
    this.thirdStatHigh = TextRenderer.digits(this.thirdStats[0], 1);
    this.thirdStatLow = TextRenderer.digits(this.thirdStats[1], 1);
    this.fourthStatHigh = TextRenderer.digits(this.fourthStats[0], 1);
    this.fourthStatLow = TextRenderer.digits(this.fourthStats[1], 1);
    this.fifthStatHigh = TextRenderer.digits(this.fifthStats[0], 1);
    this.fifthStatLow = TextRenderer.digits(this.fifthStats[1], 1);
    this.sixthStatHigh = TextRenderer.digits(this.sixthStats[0], 1);
    this.sixthStatLow = TextRenderer.digits(this.sixthStats[1], 1);
}

/**
 * Draws the overlay for the current state on top of whatever render drew. lineHeight, maxLines and
 * lineLength are the box layout passed to TextRenderer.drawBox.
 */
private void drawState(Graphics g) {
    int lineHeight = 20;
    int maxLines = 6;
    int lineLength = 22;

    switch (screenState) {
        case 0: {
            // Re-read every frame so the toggled option label shows at once.
            menuLabels[1] = TelsadexMIDlet.textData.get(TelsadexMIDlet.loaded[0] ? (short) 4 : (short) 5);
            int length = menuLabels[this.menuIndex].length;
            // selected entry framed by markers
            byte[] label = new byte[length + 4];
            // Two marker bytes go on each side of the selected label, so the array is 4 longer
            // than the label.
            label[0] = 43;
            label[1] = 100;
            for (byte index = 0; index < length; index++) {
                label[index + 2] = menuLabels[this.menuIndex][index];
            }
            label[length + 2] = 100;
            label[length + 3] = 42;
            TextRenderer.draw(g, label, 88, 134, (byte) 17, false, true);
            TextRenderer.draw(g, TelsadexMIDlet.textData.get((short) 11), 88, 104, (byte) 17, false, false);
            break;
        }
        case 4:
           // leagueRound is cleared on every frame this screen is drawn, not only once.
           this.leagueRound = 0;
           g.fillRect(0, 0, 176, 208);
           midlet.drawLogo(g);                   
           TextRenderer.drawBox(g, TelsadexMIDlet.textData.entries[68], 58, maxLines, lineHeight, lineLength, (byte) 17, false);
           TextRenderer.draw(g, backLabel, 166, 198, (byte) 33, false, true);          
            break;                    
        case 5:
            if (practiceMode) {
                // Practice draws the ball and a moving marker for the current power stage; at
                // powerStep 2 neither is drawn.
                stepPulse(powerStep);
                if (powerStep == 0) {
                    g.drawImage(this.ballImageA, 44, 168, 20);
                    TextRenderer.draw(g, new byte[] {61}, 44 + pulseX, 164, (byte) 17, false, false);
                } else if (powerStep == 1) {
                    g.drawImage(this.ballImageB, baseX - 8, 142, 20);
                    TextRenderer.draw(g, new byte[] {43}, baseX, 138 + pulseY, (byte) 16, false, false);
                }
            } else {
                // In a match, when the index-2 state is 0 the icon depends on the team (frame 2
                // for team 0, otherwise 1). Any other state gives iconFrame 4, and nothing is
                // drawn.
                if (MatchState.states[2] == 0) {
                    if (MatchState.team == 0) {
                        MatchState.iconFrame = 2;
                    } else {
                        MatchState.iconFrame = 1;
                    }
                } else {
                    MatchState.iconFrame = 4;
                }
                if (MatchState.iconFrame < 4) {
                    iconSprite.drawFrame(g, MatchState.iconFrame, 5, 32, 0, 0);
                }
            }
            // The first raised flag wins, and each banner case breaks early, so only one banner
            // slides per frame.
            if (showHomeBanner) {
                drawBanner(g, MatchState.team, 0);
                break;
            }
            if (showAwayBanner) {
                drawBanner(g, this.awayBannerValue, 1);
                break;
            }
            if (showDrawBanner) {
                drawBanner(g, MatchState.bannerTeam, 2);
            }
            break;
        case 6:
            g.fillRect(0, 0, 176, 208);
            midlet.drawLogo(g);            
            g.setColor(8701148);
            g.drawRoundRect(4, 4, 168, 26, 5, 5);
            g.drawRoundRect(2, 2, 172, 30, 5, 5);
            TextRenderer.draw(g, textBank.entries[titleIndices[0]], 88, 16, (byte) 17, false, false);            
            
            this.showExtraStat = false;

            // drawMenuItems skips its first row in state 6, because drawStats draws no value for
            // that row.
            drawMenuItems(g);               
            // statsColumn indexes the two-entry stats arrays, so it must stay 0 or 1.
            this.drawStats(g, this.statsColumn);
            break;
        case 7:
            TextRenderer.draw(g, TelsadexMIDlet.textData.entries[13], 88, 104, (byte) 17, false, false);
            TextRenderer.draw(g, TelsadexMIDlet.textData.entries[15], 10, 188, (byte) 1, false, true);
            TextRenderer.draw(g, TelsadexMIDlet.textData.entries[14], 166, 188, (byte) 33, false, true);
            break;
        case 8:
            TextRenderer.draw(g, TelsadexMIDlet.textData.entries[38], 88, 104, (byte) 17, false, false);
            TextRenderer.draw(g, TelsadexMIDlet.textData.entries[15], 10, 188, (byte) 1, false, true);
            TextRenderer.draw(g, TelsadexMIDlet.textData.entries[14], 166, 188, (byte) 33, false, true);
            break;
  case 9:
    
   drawCourt(g, 0, 0);           
   // The strip uses the rival colour on page 1 and the home colour otherwise, the same pair
   // drawBanner uses.
   g.setColor(this.selectedItem != 1 ? 10469613 : 14495773);
   
   g.fillRect(0, 14, 176, 11);

   if (this.selectedItem > -1) {               

         this.showExtraStat = false;
         // selectedItem is 0 or 1 here, both valid titleIndices indices.
         TextRenderer.draw(g, textBank.entries[titleIndices[this.selectedItem]], 88, 16, (byte) 17, false, true);
       
       if (this.selectedItem == 0) {
         
            // Value rows are 20 pixels apart starting at 52, level with the labels drawMenuItems
            // draws.
            TextRenderer.draw(g, this.ownScoreDigits, 156, 52, (byte) 33, false, false);
            TextRenderer.draw(g, this.firstStatHigh, 156, 72, (byte) 33, false, false);
            TextRenderer.draw(g, this.secondStatHigh, 156, 92, (byte) 33, false, false);
            TextRenderer.draw(g, this.thirdStatHigh, 156, 112, (byte) 33, false, false);
            TextRenderer.draw(g, this.fourthStatHigh, 156, 132, (byte) 33, false, false);
            TextRenderer.draw(g, this.fifthStatHigh, 156, 152, (byte) 33, false, false);
      } else if (this.selectedItem == 1) {

            TextRenderer.draw(g, this.rivalScoreDigits, 156, 52, (byte) 33, false, false);
            TextRenderer.draw(g, this.firstStatLow, 156, 72, (byte) 33, false, false);
            TextRenderer.draw(g, this.secondStatLow, 156, 92, (byte) 33, false, false);
            TextRenderer.draw(g, this.thirdStatLow, 156, 112, (byte) 33, false, false);
            TextRenderer.draw(g, this.fourthStatLow, 156, 132, (byte) 33, false, false);
            TextRenderer.draw(g, this.fifthStatLow, 156, 152, (byte) 33, false, false);

           if (this.showExtraStat) {
                TextRenderer.draw(g, this.sixthStatLow, 156, 172, (byte) 33, false, false);

            }
        }

           // Stats pages break here, so drawRoundInfo shows only on the summary page (-1).
           drawMenuItems(g);
           break;

      }
         
        drawRoundInfo(g);
        break;
       
    case 10:
       midlet.drawLogo(g);         
          
  // stepCounter 0 shows the score and the remaining time; 1 shows the unlock message box.
  if (this.stepCounter == 0) {           
        this.midlet.gameScreen.hud.softKeysOn = false;
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[74], 88, 52, (byte) 17, false, false);
        TextRenderer.draw(g, TextRenderer.digits(this.playerScore, 1), 88, 78, (byte) 17, false, true);
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[75], 88, 130, (byte) 17, false, false);
        TextRenderer.draw(g, this.formatTime(this.midlet.gameScreen.hud.outs, this.midlet.gameScreen.hud.strikes), 88, 156, (byte) 17, false, true);

   } else {
       TextRenderer.drawBox(g, TelsadexMIDlet.textData.entries[78], 69, maxLines, lineHeight, lineLength, (byte) 17, true);
   }

   TextRenderer.draw(g, backLabel, 166, 198, (byte) 33, false, true);
    
    break;
       
    case 11:
    
     midlet.drawLogo(g);
    
     TextRenderer.draw(g, TelsadexMIDlet.textData.entries[73], 88,69, (byte) 17, false, false);
     TextRenderer.draw(g, TextRenderer.digits(this.playerScore, 1), 108, 104, (byte) 1, false, true);
     TextRenderer.draw(g, TelsadexMIDlet.textData.entries[48], 68, 104, (byte) 33, false, false);
     TextRenderer.draw(g, backLabel, 166, 198, (byte) 33, false, false);
       
     break;

    default:
     break;
  }
        
    }
            
/**
 * Builds a five-byte array of the time left out of 90 seconds, with the arguments taken as elapsed
 * minutes and seconds around separator byte 54. Example: 1 and 10 elapsed leave 20, giving 00 and
 * 20. More than 90 elapsed gives a negative remainder.
 */
private final byte[] formatTime(int minutes, int seconds) { 
    int total = 90;
    // time remaining out of 90 seconds, as mm:ss
    int remaining = total - (minutes * 60 + seconds);
    int remainingMinutes = remaining / 60;
    int remainingSeconds = remaining - remainingMinutes * 60;
    byte[] minuteDigits = TextRenderer.digits(remainingMinutes, 2);
    byte[] secondDigits = TextRenderer.digits(remainingSeconds, 2);
    byte[] time = new byte[] {minuteDigits[0], minuteDigits[1], 54, secondDigits[0], secondDigits[1]};  
    
    return time;
}

    /**
     * Draws the stat row labels at x 20, 20 pixels apart from y 52, then the back label and, under
     * the rule below, cancel.
     */
    private final void drawMenuItems(Graphics g) {

                
        if (this.screenState != (byte) 6) {
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[62],
                20, 52, (byte) 1, false, false);
        }
        
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[77],
                20, 72, (byte) 1, false, false);
        
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[63],
                20, 92, (byte) 1, false, false);
        
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[64],
                20, 112, (byte) 1, false, false);

        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[66], 20, 132, (byte) 1, false, false);
        
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[65],
                20, 152, (byte) 1, false, false);
     
  if (this.showExtraStat) {
        TextRenderer.draw(g, TelsadexMIDlet.textData.entries[70],
                20, 172, (byte) 1, false, false);
        }
   
      TextRenderer.draw(g, backLabel, 166, 198, (byte) 33, false, true);

   
  // Cancel appears once a stats page or a non-zero statsColumn is selected.
  if (this.statsColumn > 0 || this.selectedItem > -1) {
        TextRenderer.draw(g, cancelLabel,
                10, 198, (byte) 1, false, true);
        }
    }

/**
 * Draws one column (0 or 1) of the six stats arrays as value rows 72 to 152. It reuses the High
 * digit fields as scratch, so afterwards they no longer hold entry 0.
 */
private final void drawStats(Graphics g, int i) {
    
    this.firstStatHigh = TextRenderer.digits(this.firstStats[i], 1);
    this.thirdStatHigh = TextRenderer.digits(this.thirdStats[i], 1);
    this.secondStatHigh = TextRenderer.digits(this.secondStats[i], 1);
    this.fourthStatHigh = TextRenderer.digits(this.fourthStats[i], 1);
    this.fifthStatHigh = TextRenderer.digits(this.fifthStats[i], 1);
    this.sixthStatHigh = TextRenderer.digits(this.sixthStats[i], 1);
        
    TextRenderer.draw(g, this.firstStatHigh, 156, 72, (byte) 33, false, false);
    TextRenderer.draw(g, this.secondStatHigh, 156, 92, (byte) 33, false, false);
    TextRenderer.draw(g, this.thirdStatHigh, 156, 112, (byte) 33, false, false);
    TextRenderer.draw(g, this.fourthStatHigh, 156, 132, (byte) 33, false, false);
    TextRenderer.draw(g, this.fifthStatHigh, 156, 152, (byte) 33, false, false);

    if (this.showExtraStat) {
        TextRenderer.draw(g, this.sixthStatHigh, 156, 172, (byte) 33, false, false);
    }
}

/**
 * Summary page of state 9: a heading made of text 67, the round number with a suffix chosen by
 * parity, a space and text 75, then each side's name and score. The round number goes into the
 * array as its own byte value, not through TextRenderer.digits.
 */
private final void drawRoundInfo(Graphics gg) {
    byte[] oddSuffix = new byte[] {14, 27};
    byte[] evenSuffix = new byte[] {24};
    byte[] roundDigits = new byte[] {(byte) this.roundCounter};
    byte[] space = new byte[] {100};
       
    
      
    byte digitMode = 1;
    byte[] suffix = evenSuffix;
    
    if (this.roundCounter % 2 == 1) {
        suffix = oddSuffix;
    }

    byte[] roundLabel = TextRenderer.join(roundDigits, suffix, false);
    TextRenderer.draw(gg, TextRenderer.join(TextRenderer.join(TextRenderer.join(TelsadexMIDlet.textData.entries[67], roundLabel, false), space, false), TelsadexMIDlet.textData.entries[75], false), 88, 16, (byte) 17, false, true);

                    
    TextRenderer.draw(gg, textBank.entries[titleIndices[0]], 10, 83, (byte) 1, false, false);
    TextRenderer.draw(gg, TextRenderer.digits(this.playerScore, digitMode), 28, 97, (byte) 0, false, true);

   
    TextRenderer.draw(gg, textBank.entries[titleIndices[1]], 166, 125, (byte) 33, false, false);
    TextRenderer.draw(gg, TextRenderer.digits(this.rivalScore, digitMode), 148, 139, (byte) 32, false, true);
    
    
    
    TextRenderer.draw(gg, backLabel, 166, 194, (byte) 33, false, false);
}

    /**
     * Draws the court image shifted by (-x, -y). When y is negative the image starts below the
     * top, so the band of -y rows above it is filled first, black or a light colour on the
     * alternate court. Example: y -3 fills 3 rows.
     */
    public final void drawCourt(Graphics g, int x, int y) {

        int clip = -y > 0 ? -y : 0;

        int color = 0;
        if (altCourt) {
            color = 14349053;
        }

        g.setColor(color);
        g.fillRect(0, 0, 176, clip);

        try {
                g.drawImage(this.courtImage, -x, -y, 0);
            
        } catch (RuntimeException e) {  
            
            e.printStackTrace();
            
        }
    }

    /**
     * Full-screen frame for state 3: black background, logo, two nested rounded rectangles as a
     * title bar, and a message box picked by playerWon. x1, h1 and y1 fill the drawBox slots where
     * drawState passes maxLines, lineHeight and lineLength.
     */
    private final void drawTitleBar(Graphics g) {
        int y = 4;
        
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        
        midlet.drawLogo(g);
         
        g.setColor(8701148);
        g.drawRoundRect(y, y, 168, 26, 5, 5);
        g.drawRoundRect(y - 2, y - 2, 172, 30, 5, 5);
                
        int x1 = 6;      
        int y1 = 22;
        int h1 = 24;                

  if (this.playerWon) {
        TextRenderer.drawBox(g, TelsadexMIDlet.textData.get((short) 56),
               69, x1, h1, y1, (byte) 17, false);
        }
        else {
        TextRenderer.drawBox(g, TelsadexMIDlet.textData.get((short) 47),
                69, x1, h1, y1, (byte) 17, false);
        }  
                       
}                                    

    /**
     * Reveals text 70 one byte per frame from the start. animIndex is increased after drawing and
     * wraps to 0 on reaching the text length, so at most length - 1 bytes show before the ticker
     * restarts empty.
     */
    private final void drawTicker(Graphics g) {
        byte[] text = TelsadexMIDlet.textData.get((short) 70); 
        byte[] shown = new byte[this.animIndex];

        for (int index = 0; index < this.animIndex; ++index) {
            shown[index] = text[index];
        }

        TextRenderer.draw(g, shown, 88, 195, (byte) 18, false, false);
        if (++this.animIndex == text.length) {
            this.animIndex = 0;
        }

    }

    /**
     * Slides a two-bar banner in from opposite edges during a match. x picks the side: 0 gives the
     * player's colour, name and score, anything else the rival's. x1 picks the content: 0 the
     * score plus the y5 bytes, 1 text 60, 2 text 61. y6 grows with bannerTimer up to 88, then
     * holds until the timer reaches 113. At 4 per frame that is 29 drawn frames (timer 0 to 112);
     * the next call clears the timer and all three banner flags. In practice mode nothing is drawn
     * or cleared.
     */
    private final void drawBanner(Graphics g, int x, int x1) {

        
        int x9 = 0;
        byte[] y5 = new byte[] {25, 29, 24, 28};

        if (!practiceMode) {
            g.setColor(x == 0 ? 10469613 : 14495773);

            if (this.bannerTimer < 113) {
                int y6 = this.bannerTimer < 88 ? this.bannerTimer : 88;

                // The upper bar grows from the left edge and the lower bar from the right; at y6
                // 88 both are 92 wide and cross the centre by 4.
                g.fillRect(0, 171, y6 + 4, 20);
                g.fillRect(176 - y6 - 4, 191, 176 - y6 + 4, 20);
                if (x == 0) {
                    TextRenderer.draw(g, textBank.entries[titleIndices[0]], y6, 175, (byte) 32, false, true);
                    x9 = this.playerScore;
                } else {
                    TextRenderer.draw(g, textBank.entries[titleIndices[1]], y6, 175, (byte) 32, false, true);
                    x9 = this.rivalScore;
                }

                byte[] y8 = TextRenderer.digits(x9, 1);
                if (x1 == 0) {
                    TextRenderer.draw(g, y8, 176 - y6, 195, (byte) 0, false, false);
                    TextRenderer.draw(g, y5, 176 - y6 + 20, 195, (byte) 0, false, false);
                } else if (x1 == 1) {
                    TextRenderer.draw(g, TelsadexMIDlet.textData.entries[60], 176 - y6, 195, (byte) 0, false, false);
                } else if (x1 == 2) {
                    TextRenderer.draw(g, TelsadexMIDlet.textData.entries[61], 176 - y6, 195, (byte) 0, false, false);
                }

             this.bannerTimer += 4;
            } else {             
              this.bannerTimer = 0; 
              this.showHomeBanner  = false;
              this.showAwayBanner   = false;
             this.showDrawBanner = false;
          }                      
        }
    }

}
