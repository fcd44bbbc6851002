import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The lap records, kept in a RecordStore of 10 slots: slot i holds track i's record holder and lap
 * time in ms, an empty slot holds no bytes.
 */
public final class RecordTable {

    private static final String STORE_NAME = "records";
    private static final int SLOTS = 10;
    /** Default lap records of the four tracks: a lap at 240 km/h on average, in ms. */
    private static final int DEFAULT_SPEED = 240;

    /** The slot last read: its holder (null when empty) and lap. */
    private static String name;
    private static int record;

    public static synchronized String getName(int n) {
        read(n);
        return name;
    }

    public static synchronized int getRecord(int n) {
        read(n);
        return record;
    }

    /** A lap faster than the track's record replaces it with the player's name and that lap. */
    static synchronized void submitLap(int track, int ms) {
        read(track);
        if (ms < record) {
            write(track, NameEntry.playerName, ms);
        }
    }

    private static void read(int n) {
        name = null;
        record = 0;
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                for (int slot = 0; slot < SLOTS; slot++) {
                    byte[] data = slot < GameCore.TRACK_LENGTHS.length ? toBytes(RaceState.driverNames[slot],
                            GameCore.TRACK_LENGTHS[slot] * 3600 / DEFAULT_SPEED) : new byte[0];
                    store.addRecord(data, 0, data.length);
                }
            }
            byte[] data = store.getRecord(n + 1);
            store.closeRecordStore();
            if (data != null && data.length > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                name = in.readUTF();
                record = in.readInt();
            }
        } catch (Exception e) {
            System.out.println("records " + e);
        }
    }

    private static void write(int n, String holder, int ms) {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            byte[] data = toBytes(holder, ms);
            store.setRecord(n + 1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("records " + e);
        }
    }

    private static byte[] toBytes(String holder, int ms) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(holder);
        out.writeInt(ms);
        return bytes.toByteArray();
    }
}
