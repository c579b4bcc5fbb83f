package telsadex;

import javax.microedition.rms.RecordStoreException;

/**
 * The game's saved records 1..9 in one MIDP record store. Flags and bytes are both stored one
 * byte a value, so a record's kind only tells the caller how to read it back.
 */
public class RecordStore {

    /** True when the store did not exist yet, so the records must be created. */
    public static boolean needsInit = false;
    private static javax.microedition.rms.RecordStore store;

    public RecordStore(int count) {
        try {
            store = javax.microedition.rms.RecordStore.openRecordStore("telsadex", true);
            // A store that was created here holds none of the count records yet.
            needsInit = store.getNumRecords() < count;
        } catch (RecordStoreException e) {
            store = null;
        }
    }

    /** Appends the next record, size zero bytes; the store numbers them from 1 in this order. */
    public static void addEntry(byte kind, byte size) {
        try {
            store.addRecord(new byte[size], 0, size);
        } catch (Exception e) {}
    }

    public static void write(byte record, boolean[] flags) {
        byte[] data = new byte[flags.length];
        for (int index = 0; index < flags.length; index++) {
            data[index] = (byte) (flags[index] ? 1 : 0);
        }
        write(record, data);
    }

    /** Each value is kept in one byte, so read(record, n)[0] gives back values up to 127. */
    public static void write(byte record, int[] values) {
        byte[] data = new byte[values.length];
        for (int index = 0; index < values.length; index++) {
            data[index] = (byte) values[index];
        }
        write(record, data);
    }

    public static void write(byte record, byte[] data) {
        try {
            store.setRecord(record, data, 0, data.length);
        } catch (Exception e) {
            // A store that could not be opened leaves the game playable, only without saving.
        }
    }

    /** The first length bytes of the record; missing bytes read as 0. */
    public static byte[] read(int record, int length) {
        byte[] data = new byte[length];
        try {
            byte[] stored = store.getRecord(record);
            System.arraycopy(stored, 0, data, 0, Math.min(length, stored.length));
        } catch (Exception e) {}
        return data;
    }
}
