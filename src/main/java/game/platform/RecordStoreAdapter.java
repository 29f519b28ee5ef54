/*
 * Adapts an RMS RecordStore to Record, treating record ID 1 as the single stored record.
 */
package game.platform;

import javax.microedition.rms.RecordStore;

public final class RecordStoreAdapter implements Record {

    private RecordStore store;

    public RecordStoreAdapter(RecordStore store) {
        this.store = store;
    }

    public final byte[] getRecord() throws Exception {
        // RMS record IDs start at 1, so this reads the first record added; if none exists or it
        // was deleted, RMS throws InvalidRecordIDException.
        return this.store.getRecord(1);
    }

    public final void closeStore() throws Exception {
        this.store.closeRecordStore();
    }

    public final int getRecordCount() throws Exception {
        return this.store.getNumRecords();
    }

    public final void setRecord(byte[] data, int length) throws Exception {
        // Overwrites record 1 only; on an empty store it throws, so addRecord has to create that
        // record first.
        this.store.setRecord(1, data, 0, length);
    }

    public final void addRecord(byte[] data, int length) throws Exception {
        this.store.addRecord(data, 0, length);
    }
}
