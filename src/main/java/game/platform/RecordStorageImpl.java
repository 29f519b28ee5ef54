/*
 * Backs RecordStorage with MIDP RMS, wrapping each opened RecordStore in a RecordStoreAdapter.
 */
package game.platform;

import javax.microedition.rms.RecordStore;

public final class RecordStorageImpl implements RecordStorage {

    /**
     * With create false, RMS throws RecordStoreNotFoundException for a missing store, and it
     * reaches the caller unchanged.
     */
    public final Record openStore(String name, boolean create) throws Exception {
        return new RecordStoreAdapter(RecordStore.openRecordStore(name, create));
    }

    public final void deleteStore(String name) throws Exception {
        RecordStore.deleteRecordStore(name);
    }

    /**
     * RMS returns null, not an empty array, when the MIDlet suite owns no stores.
     */
    public final String[] listStores() {
        return RecordStore.listRecordStores();
    }
}
