package telsadex;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The match engine: entity 0 the player, 1 the rival (played by the game), 2 the ball. Positions
 * are in 1/8 px: posX along the court, posY across the floor (screen y is posY / 8 + 116),
 * heights above the floor (up is negative). Both sides attack the one basket, on the right.
 * Ball states: 0 and 1 held by that player, 13 in flight, 14 loose, 15 dead (through the net or
 * the intro's drop), 16 and 25 hidden in player 0's and player 1's dunking hand. Player states:
 * 0 on the floor, 2 in the air, 11 shooting, 20 dunking.
 */
public class MatchState {

    /** The floor point under the rim, and the rim's height. */
    private static final int BASKET_X = 1624;
    private static final int BASKET_Y = 320;
    private static final int RIM = -504;
    /** In px from the basket: beyond ARC a basket scores 3; within DUNK_RANGE a shot is a dunk. */
    private static final int ARC = 88;
    private static final int DUNK_RANGE = 24;
    private static final int SHOT_CLOCK = 20;
    private static final int GRAVITY = 4;
    /** Frames a shot flies, and frames a dunk takes to reach the rim. */
    private static final int FLIGHT = 18;
    private static final int DUNK = 10;
    /** Where a possession starts, and where practice shoots from. */
    private static final int CHECK_X = 720;
    private static final int PRACTICE_X = 1000;
    private static final int HUMAN_SPEED = 24;
    private static final int RIVAL_SPEED = 18;

    private static final int HELD_BY_RIVAL = 1;
    private static final int IN_FLIGHT = 13;
    private static final int LOOSE = 14;
    private static final int DEAD = 15;

    public static int[] posX = new int[3];
    public static int[] posY = new int[3];
    public static int[] heights = new int[3];
    public static int[] velocityX = new int[3];
    public static int[] velocityY = new int[3];
    private static int[] velocityZ = new int[3];
    public static int[] states = new int[3];
    public static int[] subStates = new int[3];
    /** The human's index, -1 while no one may act. */
    public static int active = -1;
    /** The side in possession (a side's index is its player's). */
    public static int team = 0;
    public static int owner = 0;
    public static int cameraX = 0;
    public static int cameraY = 0;
    public static Random random = new Random();
    /** Frames FIRE has been held while shooting: the shot's power. */
    public static int spin = 0;
    public static boolean flash = false;
    public static boolean stageDone = false;
    public static boolean positionLocked = false;
    public static int pendingEvents = 0;
    public static boolean eventFlag = false;
    public static boolean shaking = false;
    public static int hitShake = 0;
    public static int iconFrame = 4;
    public static int bannerTeam = 0;
    public static boolean[] muted = {false};
    /** The ball's frames. */
    public static SpriteSheet playerSprite;
    private static SpriteSheet[] bodies;

    public boolean paused = false;
    public boolean intro = false;
    public boolean showTicker = false;

    private final TelsadexMIDlet midlet;
    private final int[] targetX = {BASKET_X, BASKET_X};
    private final int[] targetY = {BASKET_Y, BASKET_Y};
    /** Frames left of the pause after restart, of a flight, of a dunk, of the ticker. */
    private int holdTicks;
    private int flightTicks;
    private int dunkTicks;
    private int tickerTicks;
    /** Frames until the next possession after a dead ball; -1 when none is due. */
    private int deadTicks = -1;
    private int nextTeam;
    private int shooter;
    private int shotPoints;
    private boolean shotMade;
    private boolean stealTried;
    /** The rival brings the ball back beyond the arc after a steal or a defensive rebound. */
    private boolean clearing;
    private int rivalRange;
    private int rivalCharge;
    private int frame;

    public MatchState(TelsadexMIDlet midlet) {
        this.midlet = midlet;
    }

    public static int ownerOf(int team) {
        return team;
    }

    public static void setMuted(int index, boolean on) {
        muted[index] = on;
    }

    /** The intro: the ball drops through the net while the players wait; then restart places them. */
    public void init() {
        if (playerSprite == null) {
            playerSprite = new SpriteSheet("balon", 1, 1, 8, 8, new byte[] {8}, null, false, false);
            bodies = new SpriteSheet[] {
                new SpriteSheet("jugador", 1, 1, 16, 32, null, null, false, false),
                new SpriteSheet("rival", 1, 1, 16, 32, null, null, false, false)};
        }
        // The camera starts where the match screen's scroll starts, keeping the two paired.
        cameraX = GameScreen2.scrollX;
        cameraY = GameScreen2.scrollY;
        place(0, CHECK_X, 360);
        place(1, CHECK_X + 400, 300);
        place(2, BASKET_X, BASKET_Y);
        heights[2] = RIM;
        states[0] = states[1] = 0;
        states[2] = DEAD;
        this.deadTicks = -1;
        // The rival starts the second half.
        team = this.midlet.gameScreen.match.roundCounter % 2;
        active = -1;
        this.intro = true;
        this.paused = false;
        this.showTicker = false;
        positionLocked = false;
        shaking = false;
        hitShake = 0;
        spin = 0;
        flash = false;
        stageDone = false;
        // The whistle that starts play, raised when the intro hands over.
        pendingEvents = 1;
        eventFlag = false;
    }

    /** Gives team the ball at the start of a possession; play resumes after ticks frames. */
    public void restart(int team, int ticks) {
        MatchState.team = team;
        states[0] = states[1] = 0;
        subStates[0] = subStates[1] = 0;
        if (GameScreen2.practiceMode) {
            place(0, PRACTICE_X, BASKET_Y);
            place(1, -800, BASKET_Y);
        } else {
            place(team, CHECK_X, 360);
            place(1 - team, CHECK_X + 240, 340);
        }
        give(team);
        this.clearing = false;
        this.deadTicks = -1;
        positionLocked = true;
        this.paused = true;
        this.holdTicks = ticks;
        active = -1;
    }

    /** Aims player's next shot at x, y (practice). */
    public void setShot(int player, int x, int y) {
        this.targetX[player] = x;
        this.targetY[player] = y;
    }

    /** One step of play while the match is on screen and not paused, then both players and the ball. */
    public void renderField(Graphics g) {
        if (GameScreen2.screenState == 5) {
            if (!this.paused) {
                this.step();
            } else if (--this.holdTicks <= 0) {
                this.paused = false;
                this.intro = false;
                active = 0;
            }
        }
        for (int index = 0; index < 2; index++) {
            if (states[index] != 20 && posX[index] > 0) {
                drawPlayer(g, index, posX[index] >> 3, (posY[index] >> 3) + (heights[index] >> 3));
            }
        }
        // A high ball, or any loose ball in the intro, is drawn by the match screen over the board.
        int ball = states[2];
        if (ball != 16 && ball != 25 && !(ball > 2 && (heights[2] < -560 || this.intro))) {
            playerSprite.drawFrame(g, 0, (posX[2] >> 3) - 4 - cameraX,
                                   (posY[2] >> 3) + 116 + (heights[2] >> 3) - cameraY, 0, 0);
        }
    }

    /** x, y: the player's feet in px on the court, its height included. */
    public static void drawPlayer(Graphics g, int index, int x, int y) {
        bodies[index].drawFrame(g, 0, x - cameraX, y + 116 - cameraY, 0, 0x12);
        if (flash && index == 0) {
            g.setColor(16777215);
            g.drawRect(x - cameraX - 9, y + 116 - cameraY - 33, 17, 33);
        }
    }

    /** The scoreboard's frame after a basket: shake jiggles it, countDown spends one frame of hitShake. */
    public static void drawScoreboard(Graphics g, boolean shake, boolean countDown) {
        int jiggle = shake ? (hitShake & 2) - 1 : 0;
        g.setColor(16776960);
        g.drawRect(64 - cameraX + jiggle, 34 - cameraY, 82, 18);
        if (countDown) {
            hitShake--;
        }
    }

    private void step() {
        GameScreen2 match = this.midlet.gameScreen.match;
        Hud hud = this.midlet.gameScreen.hud;
        this.frame++;
        if (eventFlag) {
            eventFlag = false;
            SoundBank.play((byte) 4);
        }
        if (stageDone) {
            // The player wins the stage: the match ends as a win when this half closes.
            stageDone = false;
            if (match.playerScore <= match.rivalScore) {
                match.playerScore = match.rivalScore + 2;
            }
            match.roundCounter = 1;
            hud.setScore(0, 0);
            this.restart(0, 1);
            return;
        }
        if (!this.intro && active != -1) {
            hud.tick();
        }
        if (this.tickerTicks > 0) {
            this.tickerTicks--;
            shaking = this.tickerTicks > 20;
            this.showTicker = this.tickerTicks > 0;
        }
        if (active != -1) {
            this.moveHuman(match);
            if (!GameScreen2.practiceMode) {
                this.moveRival(hud);
            }
        }
        this.moveJumpers(match);
        this.moveBall(match);
        if (!GameScreen2.practiceMode && active != -1 && hud.balls == 0 && states[2] == team) {
            // The shot clock ran out: the ball goes to the other side.
            SoundBank.play((byte) 4);
            GameScreen2.showAwayBanner = true;
            match.awayBannerValue = team;
            match.fifthStats[team]++;
            this.restart(1 - team, 12);
        }
    }

    private void moveHuman(GameScreen2 match) {
        if (states[0] == 11) {
            if (subStates[0] == 3) {
                // Practice: where the two bars stood decides the shot.
                this.launch(0, Math.abs(GameScreen2.pulseX - 20) <= 8 && Math.abs(GameScreen2.pulseY - 20) <= 8);
            } else if (states[2] != 0) {
                states[0] = 0;
            } else if (match.holdShot) {
                spin++;
            } else {
                // Released: the nearer the power to what the distance needs, the surer the shot.
                int distance = distance(0);
                int tolerance = near(0, 1, 96) ? 1 : 2;
                this.shoot(0, Math.abs(spin - (4 + distance / 10)) <= tolerance);
            }
            return;
        }
        if (states[0] != 0 || GameScreen2.practiceMode) {
            return;
        }
        int dx = (match.highShot ? 1 : 0) - (match.lowShot ? 1 : 0);
        int dy = (match.wideShot ? 1 : 0) - (match.midShot ? 1 : 0);
        walk(0, dx * HUMAN_SPEED, dy * HUMAN_SPEED);
        // FIRE on defence tries one steal a press.
        if (!match.holdShot) {
            this.stealTried = false;
        } else if (states[2] == HELD_BY_RIVAL && !this.stealTried) {
            this.stealTried = true;
            if (near(0, 1, 112) && random.nextInt(3) == 0) {
                this.steal(0);
            }
        }
    }

    private void moveRival(Hud hud) {
        if (states[1] == 11) {
            if (--this.rivalCharge <= 0) {
                int chance = distance(1) > ARC ? 35 : 50;
                if (near(1, 0, 96)) {
                    chance -= 20;
                }
                this.shoot(1, random.nextInt(100) < chance);
            }
            return;
        }
        if (states[1] != 0) {
            return;
        }
        int ball = states[2];
        if (ball == HELD_BY_RIVAL) {
            int distance = distance(1);
            if (this.clearing) {
                walkTo(1, CHECK_X, 360, RIVAL_SPEED);
                this.clearing = distance <= ARC + 8;
            } else if (distance < this.rivalRange || hud.balls < 4) {
                states[1] = 11;
                this.rivalCharge = 8;
            } else {
                walkTo(1, BASKET_X - 64, BASKET_Y + 80, RIVAL_SPEED);
            }
        } else if (ball == 0) {
            // Defence: between the player and the basket, a quarter of the way.
            walkTo(1, posX[0] + (BASKET_X - posX[0]) / 4, posY[0] + (BASKET_Y - posY[0]) / 4, RIVAL_SPEED);
            if (near(1, 0, 80) && random.nextInt(80) == 0) {
                this.steal(1);
            }
        } else if (ball == LOOSE) {
            walkTo(1, posX[2], posY[2], RIVAL_SPEED);
        } else if (ball == IN_FLIGHT) {
            walkTo(1, BASKET_X - 120, BASKET_Y, RIVAL_SPEED);
        }
    }

    /** A shot, or a dunk from close to the basket. */
    private void shoot(int player, boolean made) {
        if (distance(player) < DUNK_RANGE) {
            states[player] = 20;
            states[2] = player == 0 ? 16 : 25;
            this.shooter = player;
            this.dunkTicks = DUNK;
            velocityX[player] = (BASKET_X - 48 - posX[player]) / DUNK;
            velocityY[player] = (BASKET_Y - posY[player]) / DUNK;
            velocityZ[player] = (RIM - 160 - GRAVITY * DUNK * DUNK / 2) / DUNK;
            this.midlet.gameScreen.match.firstStats[player]++;
            return;
        }
        this.launch(player, made);
    }

    /** The ball leaves player's hands for the rim: into it when made, off its front edge when not. */
    private void launch(int player, boolean made) {
        GameScreen2 match = this.midlet.gameScreen.match;
        this.shooter = player;
        this.shotMade = made;
        this.shotPoints = GameScreen2.practiceMode ? 1 : distance(player) > ARC ? 3 : 2;
        match.firstStats[player]++;
        int x = this.aimX();
        states[2] = IN_FLIGHT;
        this.flightTicks = FLIGHT;
        heights[2] = -200;
        velocityX[2] = (x - posX[2]) / FLIGHT;
        velocityY[2] = (this.targetY[player] - posY[2]) / FLIGHT;
        velocityZ[2] = (RIM - heights[2] - GRAVITY * FLIGHT * FLIGHT / 2) / FLIGHT;
        states[player] = 2;
        velocityZ[player] = -24;
        subStates[player] = 0;
        spin = 0;
        flash = false;
    }

    /** Shooters in the air come down; a dunker rises to the rim and slams the ball through. */
    private void moveJumpers(GameScreen2 match) {
        for (int index = 0; index < 2; index++) {
            if (states[index] == 20) {
                posX[index] += velocityX[index];
                posY[index] += velocityY[index];
                heights[index] += velocityZ[index];
                velocityZ[index] += GRAVITY;
                if (--this.dunkTicks <= 0) {
                    place(2, BASKET_X, BASKET_Y);
                    heights[2] = RIM;
                    this.shotPoints = 2;
                    this.score(index);
                    match.sixthStats[index]++;
                    this.showTicker = true;
                    shaking = true;
                    this.tickerTicks = 40;
                    states[index] = 2;
                    velocityZ[index] = 0;
                }
            } else if (states[index] == 2) {
                heights[index] += velocityZ[index];
                velocityZ[index] += GRAVITY;
                if (heights[index] >= 0) {
                    heights[index] = 0;
                    velocityZ[index] = 0;
                    states[index] = 0;
                }
            }
        }
    }

    private void moveBall(GameScreen2 match) {
        int ball = states[2];
        if (ball == 0 || ball == HELD_BY_RIVAL) {
            // Dribbled in front, raised while the holder shoots.
            posX[2] = posX[ball] + 64;
            posY[2] = posY[ball] + 8;
            heights[2] = states[ball] == 11 ? -240 : -32 - (this.frame & 4) * 16;
            return;
        }
        if (ball == IN_FLIGHT) {
            posX[2] += velocityX[2];
            posY[2] += velocityY[2];
            heights[2] += velocityZ[2];
            velocityZ[2] += GRAVITY;
            if (--this.flightTicks <= 0) {
                this.arrive();
            }
            return;
        }
        if (ball != LOOSE && ball != DEAD) {
            return;
        }
        posX[2] += velocityX[2];
        posY[2] += velocityY[2];
        heights[2] += velocityZ[2];
        velocityZ[2] += GRAVITY;
        if (heights[2] >= 0) {
            // Bounces lose half their speed, and the floor slows the roll.
            heights[2] = 0;
            velocityZ[2] = velocityZ[2] > 16 ? -velocityZ[2] / 2 : 0;
            velocityX[2] = velocityX[2] * 3 / 4;
            velocityY[2] = velocityY[2] * 3 / 4;
        }
        if (posX[2] < 96 || posX[2] > 1824) {
            velocityX[2] = -velocityX[2];
            posX[2] = Math.max(96, Math.min(1824, posX[2]));
        }
        if (posY[2] < 0 || posY[2] > 800) {
            velocityY[2] = -velocityY[2];
            posY[2] = Math.max(0, Math.min(800, posY[2]));
        }
        if (this.deadTicks > 0 && --this.deadTicks == 0) {
            this.nextPossession();
            return;
        }
        if (ball == LOOSE && !GameScreen2.practiceMode && active != -1 && heights[2] > -240) {
            for (int index = 0; index < 2; index++) {
                if (states[index] == 0 && Math.abs(posX[index] - posX[2]) < 96
                        && Math.abs(posY[index] - posY[2]) < 64) {
                    // A rebound; a defensive one changes possession.
                    match.thirdStats[index]++;
                    this.clearing = index != team;
                    team = index;
                    give(index);
                    return;
                }
            }
        }
    }

    /** Where the shot in the air comes down: the rim's middle when made, its front edge when not. */
    private int aimX() {
        return this.shotMade ? this.targetX[this.shooter] : this.targetX[this.shooter] - 56;
    }

    /** The ball reaches the rim: through it, or off it with the rim's sound as a loose ball. */
    private void arrive() {
        posX[2] = this.aimX();
        posY[2] = this.targetY[this.shooter];
        heights[2] = RIM;
        velocityX[2] = velocityY[2] = velocityZ[2] = 0;
        if (this.shotMade) {
            this.score(this.shooter);
            return;
        }
        SoundBank.play((byte) 3);
        states[2] = LOOSE;
        velocityX[2] = -8 - random.nextInt(24);
        velocityY[2] = random.nextInt(33) - 16;
        velocityZ[2] = -20 - random.nextInt(16);
        if (GameScreen2.practiceMode) {
            this.deadTicks = 30;
        }
    }

    /** A basket for player: the ball drops through the net, and the other side gets it next. */
    private void score(int player) {
        GameScreen2 match = this.midlet.gameScreen.match;
        SoundBank.play((byte) 2);
        states[2] = DEAD;
        this.deadTicks = 30;
        if (GameScreen2.practiceMode) {
            match.playerScore++;
            this.nextTeam = 0;
            return;
        }
        if (player == 0) {
            match.playerScore += this.shotPoints;
        } else {
            match.rivalScore += this.shotPoints;
        }
        if (this.shotPoints == 3) {
            match.secondStats[player]++;
        }
        // The banner names the side in possession: the scorer's until the next restart.
        team = player;
        this.nextTeam = 1 - player;
        GameScreen2.showHomeBanner = true;
        hitShake = 24;
    }

    private void nextPossession() {
        if (GameScreen2.practiceMode) {
            // The ball comes back and the bars run again.
            give(0);
            states[0] = 0;
            GameScreen2.powerStep = 0;
        } else {
            this.restart(this.nextTeam, 12);
        }
    }

    private void steal(int player) {
        GameScreen2 match = this.midlet.gameScreen.match;
        match.fourthStats[player]++;
        match.fifthStats[1 - player]++;
        GameScreen2.showDrawBanner = true;
        bannerTeam = player;
        team = player;
        this.clearing = true;
        give(player);
    }

    /** player holds the ball, with a full shot clock. */
    private void give(int player) {
        states[2] = player;
        owner = player;
        velocityX[2] = velocityY[2] = velocityZ[2] = 0;
        posX[2] = posX[player] + 64;
        posY[2] = posY[player] + 8;
        heights[2] = -64;
        // Within DUNK_RANGE the rival drives all the way in and dunks.
        this.rivalRange = random.nextInt(110);
        this.midlet.gameScreen.hud.balls = SHOT_CLOCK;
    }

    private static void place(int entity, int x, int y) {
        posX[entity] = x;
        posY[entity] = y;
        heights[entity] = 0;
        velocityX[entity] = velocityY[entity] = velocityZ[entity] = 0;
    }

    private static void walk(int player, int dx, int dy) {
        posX[player] = Math.max(96, Math.min(1824, posX[player] + dx));
        posY[player] = Math.max(0, Math.min(800, posY[player] + dy));
    }

    private static void walkTo(int player, int x, int y, int speed) {
        walk(player, Math.max(-speed, Math.min(speed, x - posX[player])),
             Math.max(-speed, Math.min(speed, y - posY[player])));
    }

    /** In px, from player's feet to the floor under the rim. */
    private static int distance(int player) {
        int dx = (BASKET_X - posX[player]) >> 3;
        int dy = (BASKET_Y - posY[player]) >> 3;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    private static boolean near(int a, int b, int range) {
        return Math.abs(posX[a] - posX[b]) < range && Math.abs(posY[a] - posY[b]) < range;
    }
}
