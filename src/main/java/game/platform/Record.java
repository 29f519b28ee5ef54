/*
 * Open record store handle: read, overwrite or append a byte record, count records, and close it.
 */
package game.platform;

public interface Record {

    byte[] getRecord() throws Exception;

    void closeStore() throws Exception;

    int getRecordCount() throws Exception;

    void setRecord(byte[] data, int length) throws Exception;

    void addRecord(byte[] data, int length) throws Exception;
}
