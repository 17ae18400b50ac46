/*
 * Plain public-field record of a user id, a save date and three device identifiers, defaulting to
 * -1 and empty strings.
 */
package com.pelsavex;

public class Version {
    public int IdUzytkownik;
    public String DataZapisu;
    public String IMEI;
    public String SimSerialNumber;
    public String AndroidId;

    public Version() {
        IdUzytkownik = -1;
        DataZapisu = "";
        IMEI = "";
        SimSerialNumber = "";
        AndroidId = "";
    }
}
