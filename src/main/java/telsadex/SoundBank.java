package telsadex;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The game's sounds: the pieces of music first, then the effects, each a WAV file in one folder.
 * One Player at a time; starting a sound closes the one before.
 */
public class SoundBank {

    private static String[] files;
    private static boolean[] enabled;
    private static Player player;
    /** The file of the sound started last, whether or not the machine had a device to play it. */
    static String started;

    public SoundBank(String[] musicNames, String[] effectNames, boolean[] enabled, String folder) {
        files = new String[musicNames.length + effectNames.length];
        for (int index = 0; index < files.length; index++) {
            String name = index < musicNames.length
                    ? musicNames[index]
                    : effectNames[index - musicNames.length];
            files[index] = folder + name + ".wav";
        }
        SoundBank.enabled = enabled;
    }

    /** Plays sound index while sound is on (loaded[0]) and the match is not muted. */
    public static void play(byte index) {
        if (files == null || !TelsadexMIDlet.loaded[0] || MatchState.muted[0] || !enabled[index]) {
            return;
        }
        stop();
        started = files[index];
        try {
            InputStream in = SoundBank.class.getResourceAsStream(started);
            player = Manager.createPlayer(in, "audio/x-wav");
            player.start();
        } catch (Exception e) {
            // A machine with no audio device fails here; the game goes on silent.
        }
    }

    private static void stop() {
        try {
            if (player != null) {
                player.close();
            }
        } catch (Exception e) {}
        player = null;
    }
}
