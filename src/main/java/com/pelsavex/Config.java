/*
 * Holds configuration values behind getters and setters. The host and user-name setters normalize
 * their input, while the rest store values as given. Defaults are false, empty strings and zero,
 * so the two string getters never return null.
 */
package com.pelsavex;

public class Config {

    private Boolean _isInicjalizowano = false;
    public Boolean getIsInicjalizowano() { return _isInicjalizowano; }
    public void setIsInicjalizowano(Boolean value) { _isInicjalizowano = value; }

    private String _engineHost = "";
    public String getEngineHost() { return _engineHost;}
    /**
     * A null becomes "" and other values lose surrounding whitespace.
     */
    public void setEngineHost(String value) {
        if (value != null) {
            this._engineHost = value.trim();
        }
        else {
            this._engineHost = "";
        }
    }

    private String _userName = "";
    public String getUserName() { return _userName; }
    /**
     * Same normalization as the host: " abc " is stored as "abc" and null as "".
     */
    public void setUserName(String value) {
        if (value != null) {
            _userName = value.trim();
        }
        else {
            _userName = "";
        }
    }

    private int _rodzajSynchronizacji = 0;
    public int getRodzajSynchronizacji() { return _rodzajSynchronizacji; }
    public void setRodzajSynchronizacji(int value) { _rodzajSynchronizacji = value; }

    private int _isReadPrinterSettingsSync = 0;
    public int getIsReadPrinterSettingsSync() { return _isReadPrinterSettingsSync; }
    public void setIsReadPrinterSettingsSync(int value) { _isReadPrinterSettingsSync = value; }
}
