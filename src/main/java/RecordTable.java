import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The lap records, kept in a RecordStore of 10 slots: slot i holds track i's record holder and lap
 * time in ms, an empty slot holds no bytes.
 */
public final class RecordTable {

    private static final String STORE_NAME = "records";
    private static final int SLOTS = 10;
    /** Default lap records of the four tracks: a lap at 240 km/h on average. */
    private static final int[] DEFAULT_RECORDS = {45000, 51000, 48000, 57000};

    private static String[] names;
    private static int[] records;

    public static String getName(int n) {
        load();
        return names[n];
    }

    public static int getRecord(int n) {
        load();
        return records[n];
    }

    private static void load() {
        if (names != null) {
            return;
        }
        names = new String[SLOTS];
        records = new int[SLOTS];
        try {
            RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
            if (store.getNumRecords() == 0) {
                for (int n = 0; n < SLOTS; n++) {
                    if (n < DEFAULT_RECORDS.length) {
                        names[n] = RaceState.driverNames[n];
                        records[n] = DEFAULT_RECORDS[n];
                    }
                    byte[] data = toBytes(n);
                    store.addRecord(data, 0, data.length);
                }
            } else {
                for (int n = 0; n < SLOTS; n++) {
                    byte[] data = store.getRecord(n + 1);
                    if (data != null && data.length > 0) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                        names[n] = in.readUTF();
                        records[n] = in.readInt();
                    }
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            System.out.println("records " + e);
        } catch (IOException e) {
            System.out.println("records " + e);
        }
    }

    private static byte[] toBytes(int n) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (names[n] != null) {
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(names[n]);
            out.writeInt(records[n]);
        }
        return bytes.toByteArray();
    }
}
