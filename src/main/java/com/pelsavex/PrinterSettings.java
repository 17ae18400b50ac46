/*
 * Holds display names for printer setting ids, labels for the values of two settings, and a
 * process-wide store of setting values. settingsNames is filled once in a static block. portMapper
 * and usbWakeMapper are anonymous HashMap subclasses filled by their own instance initializers.
 * settings and checkoutInfo are static and mutable, and their getters return the live maps, so any
 * caller's change is seen everywhere.
 */
package com.pelsavex;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PrinterSettings {
    /**
     * A LinkedHashMap keeps insertion order, so iteration follows the put order below and not
     * numeric ids; for example, 222 comes right after 27, and 150 comes before 59. Ids not put
     * here have no name.
     */
    public static final LinkedHashMap<Integer, String> settingsNames;
    static {
        settingsNames = new LinkedHashMap<>();

        settingsNames.put(0, "Automatyczne wyłączenie w sekundach");
        settingsNames.put(1, "Automatyczne wygaszenie w sekundach");
        settingsNames.put(4, "Kontrola komunikacji");
        settingsNames.put(5, "Protokół komunikacyjny");
        settingsNames.put(27, "Wybudzanie z portu komunikacyjnego");
        settingsNames.put(222, "Wybudzanie z USB");
        settingsNames.put(31, "Komunikat o wydruku kopii faktury");
        settingsNames.put(40, "Wersja QRCode");
        settingsNames.put(42, "Połączenie portu COM1");
        settingsNames.put(43, "Połączenie portu COM2");
        settingsNames.put(44, "Połączenie portu COM3");
        settingsNames.put(45, "Połączenie portu COM4");
        settingsNames.put(46, "Połączenie portu COM5");
        settingsNames.put(47, "Połączenie portu COM6");
        settingsNames.put(175, "Połączenie portu COM7");
        settingsNames.put(176, "Połączenie portu COM8");
        settingsNames.put(150, "Czy WLAN włączony");
        settingsNames.put(151, "SSID WLAN");
        settingsNames.put(153, "Czy DHCP dla WLAN aktywny");
        settingsNames.put(59, "Adres IP");
        settingsNames.put(60, "Maska podsieci");
        settingsNames.put(61, "Brama domyślna");
        settingsNames.put(62, "Serwer DNS");
        settingsNames.put(63, "Serwer HTTP");
        settingsNames.put(67, "Numer seryjny");
        settingsNames.put(84, "Wyświetlanie stanu akumulatora");
        settingsNames.put(85, "Kontrast wyświetlacza");
        settingsNames.put(87, "Intensywność podświetlenia wyświetlacza");
        settingsNames.put(88, "Intensywność podświetlenia klawiatury");
        settingsNames.put(97, "Głośność");
        settingsNames.put(157, "Czy BlueTooth włączony");
        settingsNames.put(158, "Nazwa BlueTooth");
        settingsNames.put(160, "Czy modem GSM włączony");
        settingsNames.put(161, "Host");
        settingsNames.put(162, "Prędkość modemu");
        settingsNames.put(163, "Nazwa użytkownika PPP");
        settingsNames.put(167, "Nazwa APN");
        settingsNames.put(169, "Uśpienie urządzenia w sekundach");
        settingsNames.put(170, "Wybudzenie urządzenia w sekundach");
        settingsNames.put(213, "Tryb DNS dla WLAN");
        settingsNames.put(218, "Wybór interfejsu internetu");
        settingsNames.put(219, "Zmiana czasu");
        settingsNames.put(220, "Sposób szyfrowania");
        settingsNames.put(224, "Adres IP dla testu ping");
    }

    /**
     * The loop puts keys 0 to 5 only, each with its own label, so a lookup of any other value
     * returns null.
     */
    public static HashMap<Integer, String> portMapper = new HashMap<Integer, String>(){{
        for(int i=0; i<6;i++){
            String str;
            switch (i){
                case 0: str="brak"; break;
                case 1: str="PC"; break;
                case 2: str="PC2"; break;
                case 3: str="PP1 (port pomocniczy 1)"; break;
                case 4: str="PP2 (port pomocniczy 2)"; break;
                case 5: str="Monitor wydruku"; break;
                default: str="QN"; break;
            }
            put(i, str);
        }
    }};

    /**
     * Keys 0 to 8. Labels 1 to 7 match sums of 1 for port 1, 2 for port 2 and 4 for port 3; for
     * example, 6 is 2+4 and reads ports 2 and 3. Key 8 is port 4 alone.
     */
    public static HashMap<Integer, String> usbWakeMapper = new HashMap<Integer, String>(){{
        for(int i=0; i<9; i++){
            String str;
            switch(i){
                case 0: str="Wybudzanie po USB wyłączone"; break;
                case 1: str="Wybudzanie z portu 1 włączone"; break;
                case 2: str="Wybudzanie z portu 2 włączone"; break;
                case 3: str="Wybudzanie z portu 1 oraz 2 włączone"; break;
                case 4: str="Wybudzanie z portu 3 włączone"; break;
                case 5: str="Wybudzanie z portu 1 i 3 włączone"; break;
                case 6: str="Wybudzanie z portu 2 i 3 włączone"; break;
                case 7: str="Wybudzanie z portu 1, 2 i 3 włączone"; break;
                case 8: str="Wybudzanie z portu 4 włączone"; break;
                default: str="QN"; break;
            }
            put(i, str);
        }
    }};

    // przetrzymywanie ustawień drukarki
    private static HashMap<Integer, String> settings = new HashMap<>();
    /**
     * This class has no setter for this map; it is filled through the map that getCheckoutInfo
     * returns.
     */
    private static HashMap<String, String> checkoutInfo = new HashMap<>();

    /**
     * A repeated id overwrites its earlier value; nothing here clears the map, so values last for
     * the life of the process.
     */
    public static void addSetting(Integer settingId, String settingValue){
        settings.put(settingId, settingValue);
    }

    /**
     * Returns the shared map itself, so callers read and can change the same entries that
     * addSetting writes.
     */
    public static HashMap<Integer, String> getSettings(){
        return settings;
    }

    public static HashMap<String, String> getCheckoutInfo(){
        return checkoutInfo;
    }
}
