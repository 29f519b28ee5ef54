/*
 * Opens, deletes and lists named persistent record stores.
 */
package game.platform;

public interface RecordStorage {

    Record openStore(String name, boolean create) throws Exception;

    void deleteStore(String name) throws Exception;

    String[] listStores();
}
