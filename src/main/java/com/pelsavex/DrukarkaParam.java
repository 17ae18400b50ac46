/*
 * Holds one row of the DrukarkaParams table and keeps that table's create and drop statements as
 * static strings next to the fields they mirror. Each column has a matching field with a getter
 * and setter. Nothing here reads or writes the database.
 */
package com.pelsavex;

public class DrukarkaParam {
    /**
     * The column order Id, IdUzytkownik, IdentyfikatorDrukarki, Params, Crk, DataWpisu, IsSync
     * follows the fields below. "if not exists" lets the statement run repeatedly without failing
     * on an existing table.
     */
    public static String createTable = "create table if not exists DrukarkaParams (Id int, IdUzytkownik int, IdentyfikatorDrukarki text, Params text, Crk text, DataWpisu text, IsSync)";
    /**
     * "if exists" makes dropping a missing table do nothing, so it can come before createTable
     * when the table is rebuilt.
     */
    public static String dropTable = "drop table if exists DrukarkaParams";

    private long id;
    private int idUzytkownik;
    private String identyfikatorDrukarki;
    private String params;
    private String crk;
    private String dataWpisu;
    private boolean isSync;

    public DrukarkaParam()
    {

    }

    /**
     * params and crk stay null until setParams and setCrk are called.
     */
    public DrukarkaParam(long id, int idUzytkownik, String identyfikatorDrukarki, String dataWpisu, boolean isSync)
    {
        this.id = id;
        this.idUzytkownik = idUzytkownik;
        this.identyfikatorDrukarki = identyfikatorDrukarki;
        this.dataWpisu = dataWpisu;
        this.isSync = isSync;
    }

    public int getIdUzytkownik() {
        return idUzytkownik;
    }

    public void setIdUzytkownik(int idUzytkownik) {
        this.idUzytkownik = idUzytkownik;
    }

    public String getIdentyfikatorDrukarki() {
        return identyfikatorDrukarki;
    }

    public void setIdentyfikatorDrukarki(String identyfikatorDrukarki) {
        this.identyfikatorDrukarki = identyfikatorDrukarki;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getCrk() {
        return crk;
    }

    public void setCrk(String crk) {
        this.crk = crk;
    }

    public String getDataWpisu() {
        return dataWpisu;
    }

    public void setDataWpisu(String dataWpisu) {
        this.dataWpisu = dataWpisu;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }
}
