/*
 * Holds sync dates, counters and a sync flag for one record, plus the SQL that creates and drops
 * the matching Crk table.
 */
package com.pelsavex;

public class CRK {
    private long id;
    private String lastSyncDate;
    private String lastOkSyncDate;
    private int jpkAmountToSync;
    private int lastJpk;
    private boolean isSync;

    /**
     * Columns follow the fields. isSync is stored as an int, so row mapping must convert it to and
     * from the boolean, and the long id lands in an int column.
     */
    public static String createTable = "create table if not exists Crk (" +
            "Id int, " +
            "lastSyncDate text, " +
            "lastOkSyncDate text, " +
            "jpkAmountToSync int, " +
            "lastJpk int, " +
            "isSync int)";

    /**
     * "if exists" lets this run whether or not the table was ever created; its rows are lost with
     * it.
     */
    public static String dropTable = "drop table if exists Crk";

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public String getLastOkSyncDate() {
        return lastOkSyncDate;
    }

    public void setLastOkSyncDate(String lastOkSyncDate) {
        this.lastOkSyncDate = lastOkSyncDate;
    }

    public int getJpkAmountToSync() {
        return jpkAmountToSync;
    }

    public void setJpkAmountToSync(int jpkAmountToSync) {
        this.jpkAmountToSync = jpkAmountToSync;
    }

    public int getLastJpk() {
        return lastJpk;
    }

    public void setLastJpk(int lastJpk) {
        this.lastJpk = lastJpk;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }
}
