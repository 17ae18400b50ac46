// Stand-in for the Bluetooth fiscal printer (DEON) that CKasaFiskalna drives: it reads the frames
// ESC P <params><command><data><checksum> ESC \ and the control bytes, prints, and answers queries.
package com.pelsavex.stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * Drukarka fiskalna: jedna na urzadzenie, obsluguje kolejne polaczenia (sesje).
 * DLE -> cyfra stanu ('4' gotowa, '5' menu, '6' brak papieru, '7' akumulator);
 * ENQ -> bajt 0x60 | FSK 8 | CMD 4 (polecenia od ostatniego ENQ wykonane) | PAR 2 (transakcja) | TRF 1;
 * BEL -> sygnal; zapytania #v, #s, ^c, ?if, ?PROC -> ramka ESC P ... ESC \ bez sumy kontrolnej.
 */
public class DrukarkaFiskalna {
    private static final int ESC = 0x1B, ENQ = 0x05, DLE = 0x10, BEL = 0x07;
    private static final BigDecimal POL_GROSZA = new BigDecimal("0.005");

    private final String model;
    private final String wersja;
    private final String numerUnikatowy = "ABB12345678";
    private final String dataFiskalizacji;
    private final List<String> wydruk = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bledy = Collections.synchronizedList(new ArrayList<String>());
    private final TreeMap<Integer, String> ustawienia = new TreeMap<>();
    // nazwa, adres IP, maska, brama
    private final List<String[]> interfejsy = new ArrayList<>();

    private volatile int stan = 4;
    private int sygnaly;
    private boolean bladOdEnq;
    private boolean wydrukNiefiskalny;
    private boolean transakcja;
    private boolean ostatniaTransakcjaOk = true;
    private BigDecimal sumaTransakcji = BigDecimal.ZERO;
    private String stopkaFaktury;
    private int paragony, faktury;
    private int raportyDobowe = 120;
    private final int raportyMax = 1830;
    private String ostatniaSynchronizacja, ostatniaPoprawnaSynchronizacja;
    private int jpkDoWyslania, ostatnieJpk = 57;

    public DrukarkaFiskalna(String model, String wersja) {
        this.model = model;
        this.wersja = wersja;
        Date teraz = new Date();
        dataFiskalizacji = new SimpleDateFormat("yyyy-MM-dd").format(teraz);
        ostatniaSynchronizacja = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(teraz);
        ostatniaPoprawnaSynchronizacja = ostatniaSynchronizacja;
        // adresy z puli dokumentacyjnej (TEST-NET), wartosci bez litery "c"
        interfejsy.add(new String[]{"eth0", "0.0.0.0", "0.0.0.0", "0.0.0.0"});
        interfejsy.add(new String[]{"wlan0", "192.0.2.20", "255.255.255.0", "192.0.2.1"});
        int[] nr = {0, 1, 4, 5, 27, 222, 31, 40, 42, 43, 44, 45, 46, 47, 175, 176, 150, 151, 153, 59, 60, 61, 62, 63, 67,
                84, 85, 87, 88, 97, 157, 158, 160, 161, 162, 163, 167, 169, 170, 213, 218, 219, 220, 224};
        String[] wartosc = {"600", "60", "1", "0", "1", "5", "1", "2", "1", "0", "3", "0", "0", "5", "0", "0", "1", "DEON_WIFI", "1",
                "0.0.0.0", "0.0.0.0", "0.0.0.0", "192.0.2.1", "0", numerUnikatowy,
                "1", "8", "5", "3", "4", "1", model, "0", "", "115200", "", "internet", "300", "0", "0", "1", "1", "2", "192.0.2.1"};
        for (int i = 0; i < nr.length; i++)
            ustawienia.put(nr[i], wartosc[i]);
    }

    /** Podlacza jedno polaczenie: odTelefonu - co pisze aplikacja, doTelefonu - odpowiedzi. */
    public void polacz(InputStream odTelefonu, OutputStream doTelefonu, BooleanSupplier polaczone) {
        Thread t = new Thread(new Sesja(odTelefonu, doTelefonu, polaczone), "drukarka-" + model);
        t.setDaemon(true);
        t.start();
    }

    /** Wydrukowane linie tekstu. */
    public List<String> getWydruk() {
        synchronized (wydruk) {
            return new ArrayList<>(wydruk);
        }
    }

    /** Bledy wykryte przez drukarke (suma kontrolna, nieznane polecenie, zla kwota ...). */
    public List<String> getBledy() {
        synchronized (bledy) {
            return new ArrayList<>(bledy);
        }
    }

    /** Stan zwracany na DLE: 4 gotowa, 5 menu, 6 brak papieru, 7 akumulator. */
    public void ustawStan(int stan) {
        this.stan = stan;
    }

    public synchronized int getSygnaly() {
        return sygnaly;
    }

    public synchronized int getParagony() {
        return paragony;
    }

    public synchronized int getFaktury() {
        return faktury;
    }

    public synchronized Map<Integer, String> getUstawienia() {
        return new TreeMap<>(ustawienia);
    }

    private class Sesja implements Runnable {
        private final InputStream we;
        private final OutputStream wy;
        private final BooleanSupplier polaczone;
        private final ByteArrayOutputStream ramka = new ByteArrayOutputStream();
        private boolean wRamce, poEsc;

        Sesja(InputStream we, OutputStream wy, BooleanSupplier polaczone) {
            this.we = we;
            this.wy = wy;
            this.polaczone = polaczone;
        }

        @Override
        public void run() {
            byte[] bufor = new byte[1024];
            boolean byloPolaczone = false;
            try {
                while (true) {
                    if (we.available() > 0) {
                        int ile = we.read(bufor);
                        for (int i = 0; i < ile; i++)
                            odbierz(bufor[i] & 0xFF);
                    } else if (polaczone.getAsBoolean()) {
                        byloPolaczone = true;
                        Thread.sleep(2);
                    } else if (byloPolaczone) {
                        return;
                    } else {
                        Thread.sleep(2);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // polaczenie zerwane
            }
        }

        private void odbierz(int b) {
            if (wRamce) {
                if (poEsc) {
                    poEsc = false;
                    if (b == '\\') {
                        wRamce = false;
                        wykonaj(ramka.toByteArray(), this);
                        return;
                    }
                    if (b == 'P') {
                        blad("ramka przerwana nowym ESC P");
                        ramka.reset();
                        return;
                    }
                    ramka.write(ESC);
                }
                if (b == ESC)
                    poEsc = true;
                else
                    ramka.write(b);
                return;
            }
            if (poEsc) {
                poEsc = false;
                if (b == 'P') {
                    wRamce = true;
                    ramka.reset();
                    return;
                }
            }
            if (b == ESC) {
                poEsc = true;
            } else if (b == DLE) {
                wyslij(new byte[]{(byte) ('0' + stan)});
            } else if (b == ENQ) {
                wyslij(new byte[]{enq()});
            } else if (b == BEL) {
                synchronized (DrukarkaFiskalna.this) {
                    sygnaly++;
                }
            }
            // FF i pozostale znaki poza ramka nie wymagaja odpowiedzi
        }

        void odpowiedz(String tresc) {
            byte[] t = Mazovia.koduj(tresc);
            byte[] r = new byte[t.length + 4];
            r[0] = ESC;
            r[1] = 'P';
            System.arraycopy(t, 0, r, 2, t.length);
            r[r.length - 2] = ESC;
            r[r.length - 1] = '\\';
            wyslij(r);
        }

        private void wyslij(byte[] dane) {
            // czytajacy watek telefonu moze sie jeszcze zmieniac (nowy ConnectedThread na tym samym gniezdzie)
            for (int proba = 0; ; proba++) {
                try {
                    wy.write(dane);
                    wy.flush();
                    return;
                } catch (IOException e) {
                    if (proba == 100)
                        return;
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
            }
        }
    }

    private synchronized byte enq() {
        int b = 0x60 | 0x08 | (bladOdEnq ? 0 : 0x04) | (transakcja ? 0x02 : 0) | (ostatniaTransakcjaOk ? 0x01 : 0);
        bladOdEnq = false;
        return (byte) b;
    }

    private synchronized void blad(String opis) {
        bledy.add(opis);
        bladOdEnq = true;
    }

    private synchronized void wykonaj(byte[] ramka, Sesja sesja) {
        if (ramka.length < 2) {
            blad("za krótka ramka");
            return;
        }
        int n = ramka.length - 2;
        int crc = 0xFF;
        for (int i = 0; i < n; i++)
            crc ^= ramka[i] & 0xFF;
        String podana = new String(ramka, n, 2);
        if (!podana.equals(String.format("%02X", crc))) {
            blad("zła suma kontrolna " + podana + ", powinna być " + String.format("%02X", crc));
            return;
        }
        String tekst = Mazovia.dekoduj(ramka, n);
        int i = 0;
        while (i < tekst.length() && (Character.isDigit(tekst.charAt(i)) || tekst.charAt(i) == ';'))
            i++;
        String[] p = i == 0 ? new String[0] : tekst.substring(0, i).split(";");
        String reszta = tekst.substring(i);
        int dl = 2;
        if (reszta.startsWith("?")) {
            dl = 1;
            while (dl < reszta.length() && Character.isLetter(reszta.charAt(dl)))
                dl++;
        }
        if (reszta.length() < dl) {
            blad("brak polecenia: " + tekst);
            return;
        }
        String polecenie = reszta.substring(0, dl);
        String dane = reszta.substring(dl);

        switch (polecenie) {
            case "$w": wydrukNiefiskalny(p, dane); break;
            case "$h": otworzTransakcje(dane); break;
            case "@c":
                if (!transakcja) { blad("@c poza transakcją"); break; }
                stopkaFaktury = dane;
                break;
            case "$l": pozycja(dane); break;
            case "$e": zamknijFakture(dane); break;
            case "$y": zamknijParagon(dane); break;
            case "#v": sesja.odpowiedz("1#X" + model + "/" + wersja); break;
            case "#s": informacjeKasowe(p, sesja); break;
            case "^c": odczytUstawien(dane, sesja); break;
            case "?if": interfejs(p, sesja); break;
            case "?PROC":
                sesja.odpowiedz("1?PROC" + ostatniaSynchronizacja + "\r" + ostatniaPoprawnaSynchronizacja + "\r"
                        + jpkDoWyslania + "/" + ostatnieJpk + "\r");
                break;
            default: blad("nieznane polecenie " + polecenie);
        }
    }

    // 0;... otwiera wydruk, 1;... zamyka (z tekstem), inne - linie tekstu
    private void wydrukNiefiskalny(String[] p, String dane) {
        if (transakcja) {
            blad("wydruk niefiskalny w czasie transakcji");
            return;
        }
        String rodzaj = p.length > 0 ? p[0] : "";
        if ("0".equals(rodzaj)) {
            wydrukNiefiskalny = true;
        } else if (!wydrukNiefiskalny) {
            blad("linia wydruku niefiskalnego bez jego otwarcia");
            return;
        }
        drukuj(dane);
        if ("1".equals(rodzaj))
            wydrukNiefiskalny = false;
    }

    private void otworzTransakcje(String dane) {
        if (transakcja || wydrukNiefiskalny) {
            blad("$h: drukarka zajęta innym wydrukiem");
            return;
        }
        transakcja = true;
        sumaTransakcji = BigDecimal.ZERO;
        stopkaFaktury = null;
        drukuj(dane);
    }

    // nazwa CR ilosc CR stawka/cena/wartosc/
    private void pozycja(String dane) {
        if (!transakcja) {
            blad("$l poza transakcją");
            return;
        }
        String[] pola = dane.split("\r", -1);
        try {
            String[] kwoty = pola[2].split("/");
            BigDecimal ilosc = new BigDecimal(pola[1]);
            BigDecimal cena = new BigDecimal(kwoty[1]);
            BigDecimal wartosc = new BigDecimal(kwoty[2]);
            if (kwoty[0].length() != 1 || kwoty[0].charAt(0) < 'A' || kwoty[0].charAt(0) > 'G')
                throw new IllegalArgumentException("stawka " + kwoty[0]);
            if (ilosc.multiply(cena).subtract(wartosc).abs().compareTo(POL_GROSZA) > 0)
                throw new IllegalArgumentException("wartość " + wartosc + " <> " + ilosc + " x " + cena);
            sumaTransakcji = sumaTransakcji.add(wartosc);
            wydruk.add(pola[0]);
            wydruk.add("  " + ilosc.toPlainString() + " x " + cena.toPlainString() + " = " + wartosc.toPlainString() + " " + kwoty[0]);
        } catch (RuntimeException e) {
            blad("błędna pozycja: " + e.getMessage());
        }
    }

    // 0 CR linie tekstu CR ... 2/suma/
    private void zamknijFakture(String dane) {
        if (!transakcja) {
            blad("$e poza transakcją");
            return;
        }
        String[] pola = dane.split("\r", -1);
        String[] kwoty = pola[pola.length - 1].split("/");
        if (zamknij(kwoty.length > 1 ? kwoty[1] : "")) {
            for (int i = 1; i < pola.length - 1; i++)
                wydruk.add(pola[i]);
            if (stopkaFaktury != null)
                drukuj(stopkaFaktury);
            faktury++;
            wydruk.add("FAKTURA VAT nr " + faktury);
        }
    }

    // 0 CR kasjer CR tekst CR 1 CR suma/.../
    private void zamknijParagon(String dane) {
        if (!transakcja) {
            blad("$y poza transakcją");
            return;
        }
        String[] pola = dane.split("\r", -1);
        if (zamknij(pola[pola.length - 1].split("/")[0])) {
            for (int i = 1; i < pola.length - 2; i++)
                wydruk.add(pola[i]);
            paragony++;
            wydruk.add("PARAGON FISKALNY nr " + paragony);
        }
    }

    private boolean zamknij(String suma) {
        transakcja = false;
        BigDecimal s;
        try {
            s = new BigDecimal(suma);
        } catch (NumberFormatException e) {
            s = null;
        }
        ostatniaTransakcjaOk = s != null && s.setScale(2, RoundingMode.HALF_UP).compareTo(sumaTransakcji.setScale(2, RoundingMode.HALF_UP)) == 0;
        if (!ostatniaTransakcjaOk) {
            blad("suma " + suma + " różna od sumy pozycji " + sumaTransakcji);
            wydruk.add("TRANSAKCJA ANULOWANA");
            return false;
        }
        wydruk.add("SUMA PLN " + sumaTransakcji.setScale(2, RoundingMode.HALF_UP).toPlainString());
        jpkDoWyslania++;
        return true;
    }

    // 24: pamiec fiskalna (pola po ";"), 90: raporty dobowe (pola po CR)
    private void informacjeKasowe(String[] p, Sesja sesja) {
        String ps = p.length > 0 ? p[0] : "";
        if ("24".equals(ps)) {
            sesja.odpowiedz("3#X24;" + numerUnikatowy + ";" + dataFiskalizacji + ";" + raportyDobowe + ";"
                    + (raportyMax - raportyDobowe) + ";");
        } else if ("90".equals(ps)) {
            sesja.odpowiedz("3#X90\r" + numerUnikatowy + "\r" + dataFiskalizacji + "\r" + paragony + "\r" + faktury + "\r"
                    + (raportyMax - raportyDobowe) + "\r" + raportyDobowe + "\r");
        } else {
            blad("#s: nieznany parametr " + ps);
        }
    }

    // dane "od/do/"; bez danych - wszystkie; odpowiedz: numer CR wartosc CR ...
    private void odczytUstawien(String dane, Sesja sesja) {
        int od = 0, doNr = Integer.MAX_VALUE;
        if (!dane.isEmpty()) {
            String[] zakres = dane.split("/");
            try {
                od = Integer.parseInt(zakres[0]);
                doNr = Integer.parseInt(zakres[1]);
            } catch (RuntimeException e) {
                blad("^c: zły zakres " + dane);
                return;
            }
        }
        StringBuilder sb = new StringBuilder("1^c");
        for (Map.Entry<Integer, String> e : ustawienia.subMap(od, true, doNr, true).entrySet())
            sb.append(e.getKey()).append('\r').append(e.getValue()).append('\r');
        sesja.odpowiedz(sb.toString());
    }

    // numer przed $if: ile interfejsow jest jeszcze za tym
    private void interfejs(String[] p, Sesja sesja) {
        int nr;
        try {
            nr = Integer.parseInt(p[0]);
            interfejsy.get(nr);
        } catch (RuntimeException e) {
            blad("?if: zły numer interfejsu");
            return;
        }
        String[] i = interfejsy.get(nr);
        sesja.odpowiedz((interfejsy.size() - 1 - nr) + "$if" + nr + "\r" + i[0] + "\r" + i[1] + "\r" + i[2] + "\r" + i[3] + "\r");
    }

    // linie rozdzielone CR/LF; sekwencje ESC x (formatowanie) nie sa drukowane
    private void drukuj(String dane) {
        if (dane.isEmpty())
            return;
        String t = dane.endsWith("\r") ? dane.substring(0, dane.length() - 1) : dane;
        for (String linia : t.split("[\r\n]", -1))
            wydruk.add(linia.replaceAll("\u001B.", ""));
    }
}
