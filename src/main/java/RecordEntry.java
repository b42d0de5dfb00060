/*
 * Holds a narrowed position and flag byte. It also offers static helpers that keep one byte array
 * per RMS record store. saveRecord adds the array to an empty store or overwrites the first
 * enumerated record when space allows; loadRecord returns that record. Both catch every exception
 * and close the store, so failure shows only as false or null.
 */
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class RecordEntry {

	public RecordEntry(Font font, int x, int y, int flags) {
		// Coordinates narrow to short and flags to byte, so larger values wrap; 40000 becomes
		// -25536.
		posX = (short)x;
		posY = (short)y;
		this.flags = (byte)flags;
	}

	public RecordEntry() {
	}

	short posX;
	short posY;
	byte flags;

	public static boolean saveRecord(String storeName, byte[] data) {
		RecordStore store = null;
		boolean done = false;
		try {
			// An empty store gets a new record only when its free space holds the whole array.
			if ((store = RecordStore.openRecordStore(storeName, true)).getNumRecords() < 1) {
				if (store.getSizeAvailable() >= data.length) {
					store.addRecord(data, 0, data.length);
					done = true;
				}
			} else {
				RecordEnumeration enumeration;
				int recordId = (enumeration = store.enumerateRecords(null, null, false)).nextRecordId();
				// The old record's size counts as free, since setRecord replaces it; the first
				// test covers sums past Integer.MAX_VALUE. With 100 bytes free and a 50-byte
				// record, up to 150 bytes fit.
				if (Integer.MAX_VALUE - store.getRecordSize(recordId) <= store.getSizeAvailable()
						|| store.getSizeAvailable() + store.getRecordSize(recordId) >= data.length) {
					store.setRecord(recordId, data, 0, data.length);
					done = true;
				}
			}
		} catch (Exception exception) {
		}
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception storeException) {
			}
		}
		// True only if addRecord or setRecord returned without throwing.
		return done;
	}

	public static byte[] loadRecord(String storeName) {
		RecordStore store = null;
		byte[] data = null;
		try {
			RecordEnumeration enumeration;
			// Opening without create throws for a missing store, and nextRecord throws on an empty
			// one; both leave data null.
			data = (enumeration = (store = RecordStore.openRecordStore(storeName, false))
					.enumerateRecords(null, null, false)).nextRecord();
		} catch (Exception exception) {
		}
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception storeException) {
			}
		}
		return data;
	}
}
