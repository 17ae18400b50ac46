package com.pelsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.pelsavex.stubs.engine.EngineSerwer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Jobs 13 to 16 and 18 (GPS): routes, navigation, location points, refuelling, driver info, versions. */
public class TrasaTest extends NaUrzadzeniu {
    /** A route for today on the server: two stops still to visit, one visited. */
    private static final String TRASA_NA_DZIS = "[{\"IdTrasa\": 9002, \"IdUzytkownik\": 1, \"DataZapisu\": \"{Dzisiaj} 07:00:00\","
            + " \"Data\": \"{Dzisiaj}T00:00:00\", \"Dlugosc\": 16.9252, \"Szerokosc\": 52.4064, \"TrasaKontrahList\": ["
            + "{\"IdTrasa\": 9002, \"IdKontrah\": 101, \"Dlugosc\": 16.902, \"Szerokosc\": 52.395, \"IsOdwiedzono\": 0},"
            + "{\"IdTrasa\": 9002, \"IdKontrah\": 103, \"Dlugosc\": 16.956, \"Szerokosc\": 52.392, \"IsOdwiedzono\": 1},"
            + "{\"IdTrasa\": 9002, \"IdKontrah\": 102, \"Dlugosc\": 16.895, \"Szerokosc\": 52.41, \"IsOdwiedzono\": 0}]}]";

    /**
     * Set by each test, through przygotuj or skonfiguruj, before any screen is reached from it.
     */
    private MainActivity main;

    @Test
    public void trasaDwochKontrahentowZapisanaIWyslana() throws Exception {
        przygotuj();
        TestHost.klik(main, R.id.btnTrasowkaMain);
        TrasowkaActivity lista = TestHost.nastepna(main);
        TestHost.klik(lista, R.id.btnDodajTrasowka);
        // The request intent is kept so that the route's result can later be paired with it by
        // receiveResult.
        Intent doDodania = shadowOf(lista).getNextStartedActivity();
        TrasowkaDodajActivity trasa = TestHost.uruchom(doDodania);
        data(trasa, 0);
        for (String nazwa : new String[]{"Sklep Pod Lipą", "Market Jeżyce", "Kiosk Rataje"})
            dodajKontrahenta(trasa, nazwa);
        ListView pozycje = trasa.findViewById(R.id.lvTrasowkaDodaj);
        ((CheckBox) pozycje.getAdapter().getView(1, null, pozycje).findViewById(R.id.chkIsZaznaczonoTrasowkaDodaj)).setChecked(true);
        TestHost.klik(trasa, R.id.btnUsunTrasowkaDodaj);
        // After the middle stop is removed, the remaining rows are renumbered 1 and 2.
        assertEquals(Arrays.asList("1. Sklep Pod Lipą", "2. Kiosk Rataje"), Arrays.asList(wiersz(pozycje, 0).get(0), wiersz(pozycje, 1).get(0)));

        TestHost.klik(trasa, R.id.btnPokazTraseTrasowkaDodaj);
        NawigacjaActivity mapa = TestHost.nastepna(trasa);
        // Only the two remaining stops appear as markers, in route order.
        assertEquals(Arrays.asList("Sklep Pod Lipą", "Kiosk Rataje"), tytuly(TestHost.mapa(mapa).getMarkers()));

        TestHost.klik(trasa, R.id.btnZapiszTrasowkaDodaj);
        assertTrue(trasa.isFinishing());
        shadowOf(lista).receiveResult(doDodania, shadowOf(trasa).getResultCode(), shadowOf(trasa).getResultIntent());
        // The list row shows the route's date and its stop count, which is 2 after the removal.
        assertEquals(Arrays.asList(CDate.getDate(), "Ilość pozycji: 2"), wiersz(lista.findViewById(R.id.lvTrasowka), 0));

        // Synchronizing sends the saved route once. Its points keep route order: customer 101
        // first, then the stop whose latitude 52.392 matches customer 103 in TRASA_NA_DZIS.
        TestHost.klik(main, R.id.btnSynchronizujMain);
        List<String> wyslane = EngineSerwer.received("Trasa", "Zapisz");
        assertEquals(1, wyslane.size());
        JSONObject jo = new JSONObject(wyslane.get(0));
        assertEquals(CDate.getDate(), jo.getString("Data"));
        JSONArray punkty = jo.getJSONArray("TrasaKontrahList");
        assertEquals(2, punkty.length());
        assertEquals(101, punkty.getJSONObject(0).getInt("IdKontrah"));
        assertEquals(52.392, punkty.getJSONObject(1).getDouble("Szerokosc"), 1e-9);

        // The next start offers today's route.
        TestHost.start();
        // Now that a route exists for today, the app offers navigation when it starts.
        assertEquals("Znaleziono trasówkę na dzisiaj. Czy chcesz przejść do nawigacji?", TestHost.ostatniDialog());
    }

    @Test
    public void trasowkaOdrzucaDzienMinionyIZajetyEdytujeIUsuwa() throws Exception {
        EngineSerwer.ustaw("Trasa", TRASA_NA_DZIS);
        main = TestHost.skonfiguruj();
        TestHost.wybierzDrukarke(main);
        TestHost.klik(main, R.id.btnTrasowkaMain);
        TrasowkaActivity lista = TestHost.nastepna(main);
        ListView trasy = lista.findViewById(R.id.lvTrasowka);
        // The count includes the visited stop, so all three of TRASA_NA_DZIS's stops are shown.
        assertEquals(Arrays.asList(CDate.getDate(), "Ilość pozycji: 3"), wiersz(trasy, 0));

        TestHost.klik(lista, R.id.btnDodajTrasowka);
        TrasowkaDodajActivity trasa = TestHost.nastepna(lista);
        dodajKontrahenta(trasa, "Market Jeżyce");
        TestHost.klik(trasa, R.id.btnZapiszTrasowkaDodaj);
        assertEquals("Proszę wybrać datę trasówki!", ShadowToast.getTextOfLatestToast());
        // Yesterday is refused as soon as it is picked, so the next save still finds no date.
        data(trasa, -1);
        assertEquals("Data nie może być mniejsza od dnia dzisiejszego!", ShadowToast.getTextOfLatestToast());
        TestHost.klik(trasa, R.id.btnZapiszTrasowkaDodaj);
        assertEquals("Proszę wybrać datę trasówki!", ShadowToast.getTextOfLatestToast());
        data(trasa, 0);
        TestHost.klik(trasa, R.id.btnZapiszTrasowkaDodaj);
        // Today is rejected too, because the downloaded route already covers it; the screen stays
        // open.
        assertEquals("Na wybrany dzień już została dodana trasówka!", ShadowToast.getTextOfLatestToast());
        assertFalse(trasa.isFinishing());

        wybierz(lista, R.id.lvTrasowka, CDate.getDate());
        TrasowkaDodajActivity zapisana = TestHost.nastepna(lista);
        ListView pozycje = zapisana.findViewById(R.id.lvTrasowkaDodaj);
        assertEquals("Data trasówki: " + CDate.getDate(), ((Button) zapisana.findViewById(R.id.btnDataTrasowkaDodaj)).getText().toString());
        // Customer 103 has IsOdwiedzono 1, so its row adds Odwiedzono. Row 2 lacks it because
        // teksty skips hidden or empty views.
        assertEquals(Arrays.asList("2. Kiosk Rataje", "ul. Piłsudskiego 3 Poznań 61-103 Poznań", "Odwiedzono"), wiersz(pozycje, 1));
        assertEquals(Arrays.asList("3. Market Jeżyce", "ul. Dąbrowskiego 45 Poznań 60-102 Poznań"), wiersz(pozycje, 2));

        ((CheckBox) trasy.getAdapter().getView(0, null, trasy).findViewById(R.id.chkIsZaznaczonoTrasowka)).setChecked(true);
        // Deleting the ticked route removes its list row and the rows in both Trasa and
        // TrasaKontrah.
        TestHost.klik(lista, R.id.btnUsunTrasowka);
        assertEquals(0, trasy.getAdapter().getCount());
        assertEquals(0, TestHost.liczba("Trasa"));
        assertEquals(0, TestHost.liczba("TrasaKontrah"));
    }

    @Test
    public void nawigacjaRysujeTraseNaDzisiajIPrzekazujeDoMap() throws Exception {
        EngineSerwer.ustaw("Trasa", TRASA_NA_DZIS);
        main = TestHost.skonfiguruj();
        TestHost.wybierzDrukarke(main);
        // The device is placed at the route's own start point, 52.4064, 16.9252.
        lokalizacja(52.4064, 16.9252);
        TestHost.klik(main, R.id.btnNawigujMain);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.ustal();
        NawigacjaActivity nawigacja = TestHost.nastepna(main);

        GoogleMap mapa = TestHost.mapa(nawigacja);
        // The markers cover the unvisited stops 101 and 102 in route order, followed by the device
        // position; visited 103 gets none.
        assertEquals(Arrays.asList("Sklep Pod Lipą", "Market Jeżyce", "Twoja lokalizacja"), tytuly(mapa.getMarkers()));
        assertEquals(1, mapa.getPolylines().size());
        List<LatLng> droga = mapa.getPolylines().get(0).getPoints();
        // The line runs from the position through 101 (52.395, 16.902) to 102 (52.41, 16.895),
        // skipping 103.
        assertEquals(Arrays.asList(new LatLng(52.4064, 16.9252), new LatLng(52.395, 16.902), new LatLng(52.41, 16.895)), droga);

        TestHost.klik(nawigacja, R.id.btnNawigujNawigacja);
        Intent mapy = shadowOf(nawigacja).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mapy.getAction());
        assertEquals("com.google.android.apps.maps", mapy.getComponent().getPackageName());
        // Origin is the device position and destination the last unvisited stop, 102. The stops
        // between them, here only 101, go in waypoints.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=52.4064,16.9252&destination=52.41,16.895"
                + "&travelmode=driving&waypoints=|52.395,16.902&optimizeWaypoints=true&dir_action=navigate", mapy.getDataString());
    }

    @Test
    public void polozenieZapisaneIWyslane() throws Exception {
        main = TestHost.skonfiguruj();
        lokalizacja(52.4064, 16.9252);
        // The reported position is stored at once as one Gps row.
        assertEquals(1, TestHost.liczba("Gps"));
        TestHost.klik(main, R.id.btnSynchronizujMain);
        List<String> wyslane = EngineSerwer.received("Gps", "Zapisz");
        assertEquals(1, wyslane.size());
        JSONObject punkt = new JSONArray(wyslane.get(0)).getJSONObject(0);
        // The point is sent as a JSON array under user id 1 from setup, and the table is emptied
        // once it has been sent.
        assertEquals(1, punkt.getInt("IdUzytkownik"));
        assertEquals(52.4064, punkt.getDouble("Szerokosc"), 1e-9);
        assertEquals(16.9252, punkt.getDouble("Dlugosc"), 1e-9);
        assertEquals(0, TestHost.liczba("Gps"));
    }

    @Test
    public void tankowanieBezIlosciOdrzuconePelneWyslane() throws Exception {
        przygotuj();
        TestHost.klik(main, R.id.btnRejestracjaTankowaniaMain);
        RejestracjaTankowaniaActivity tankowanie = TestHost.nastepna(main);
        ((EditText) tankowanie.findViewById(R.id.etPrzebiegRejestracjaTankowania)).setText("15230");
        TestHost.klik(tankowanie, R.id.btnZapiszRejestracjaTankowania);
        // Mileage alone is refused, and nothing is saved.
        assertEquals("Proszę uzupełnić przebieg oraz ilość zatankowanego paliwa!", ShadowToast.getTextOfLatestToast());
        assertFalse(tankowanie.isFinishing());
        assertEquals(0, TestHost.liczba("Tankowanie"));

        ((EditText) tankowanie.findViewById(R.id.etIloscRejestracjaTankowania)).setText("42.5");
        TestHost.klik(tankowanie, R.id.btnZapiszRejestracjaTankowania);
        assertTrue(tankowanie.isFinishing());
        assertEquals(1, TestHost.liczba("Tankowanie"));
        TestHost.klik(main, R.id.btnSynchronizujMain);
        List<String> wyslane = EngineSerwer.received("Tankowanie", "Zapisz");
        assertEquals(1, wyslane.size());
        JSONObject jo = new JSONArray(wyslane.get(0)).getJSONObject(0);
        // The sync sends an array with the typed mileage and quantity, and the car id 1. The table
        // is emptied afterwards.
        assertEquals(15230, jo.getDouble("Przebieg"), 1e-9);
        assertEquals(42.5, jo.getDouble("Ilosc"), 1e-9);
        assertEquals(1, jo.getInt("IdSamochod"));
        assertEquals(0, TestHost.liczba("Tankowanie"));
    }

    @Test
    public void informacjaDlaKierowcyIHistoriaWersjiZSerwera() throws Exception {
        main = TestHost.skonfiguruj();
        TestHost.klik(main, R.id.btnInfoKierowcaMain);
        // Without a chosen printer, driver info only shows a toast, while version history opens
        // regardless.
        assertEquals("Brak wybranej drukarki - proszę wybrać drukarkę fiskalną w ustawieniach!", ShadowToast.getTextOfLatestToast());
        TestHost.klik(main, R.id.btnHistoriaWersjiMain);
        WersjaOpisActivity wersje = TestHost.nastepna(main);
        ListView lv = wersje.findViewById(R.id.lvWersjaOpis);
        // Versions are listed newest first, as version, date and description.
        assertEquals(Arrays.asList("1.0", "2025-01-10", "Pierwsza wersja aplikacji."), wiersz(lv, 0));
        assertEquals(Arrays.asList("0.9", "2024-12-01", "Wersja testowa."), wiersz(lv, 1));

        TestHost.wybierzDrukarke(main);
        TestHost.klik(main, R.id.btnInfoKierowcaMain);
        InformacjaDlaKierowcyActivity info = TestHost.nastepna(main);
        assertEquals("Promocja: sok jabłkowy 1 l w cenie 3,99 zł",
                ((android.widget.TextView) info.findViewById(R.id.txtAlertInfoKierowca)).getText().toString());
    }

    // ---------------------------------------------------------------- helpers

    /** Setup, the printer chosen in Ustawienia, a shift started: the main menu ready for work. */
    private void przygotuj() throws Exception {
        main = TestHost.skonfiguruj();
        // Setup leaves the shift screen queued on main. It must be popped here, otherwise nastepna
        // inside wybierzDrukarke would take it instead of Ustawienia.
        Intent zmiana = shadowOf(main).getNextStartedActivity();
        TestHost.wybierzDrukarke(main);
        EwidencjaPracyStartActivity start = TestHost.uruchom(zmiana);
        TestHost.klik(start, R.id.btnZapiszEwidencjaPracyStart);
    }

    /** The GPService that MainActivity asked for runs (location allowed) and the device reports a position. */
    private static void lokalizacja(double szerokosc, double dlugosc) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permission comes first so that the service can register for updates when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Each recorded GPService start request is built and started here, because the
        // started-service list only records the intents without running them.
        for (Intent usluga : shadowOf(app).getAllStartedServices())
            if (usluga.getComponent().getClassName().equals(GPService.class.getName()))
                Robolectric.buildService(GPService.class, usluga).create().startCommand(0, 1);
        TestHost.ustal();
        Location punkt = new Location(LocationManager.GPS_PROVIDER);
        punkt.setLatitude(szerokosc);
        punkt.setLongitude(dlugosc);
        punkt.setTime(System.currentTimeMillis());
        // Simulated only after the settle, so that the service's listener is already registered.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(punkt);
        TestHost.ustal();
    }

    /** Opens the date picker, moves it by dni days from today and confirms it. */
    private static void data(TrasowkaDodajActivity trasa, int dni) throws Exception {
        TestHost.klik(trasa, R.id.btnDataTrasowkaDodaj);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dni);
        // Calendar.add carries across month and year: dni -1 on the 1st gives the last day of the
        // previous month. The zero-based month is passed just as the picker takes it.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.ustal();
    }

    private static void dodajKontrahenta(TrasowkaDodajActivity trasa, String nazwa) throws Exception {
        TestHost.klik(trasa, R.id.btnDodajTrasowkaDodaj);
        Intent wybor = shadowOf(trasa).getNextStartedActivity();
        ZmienKontrahActivity kontrahenci = TestHost.uruchom(wybor);
        wybierz(kontrahenci, R.id.lvKontrahZmienKontrah, nazwa);
        // Unlike TestHost.oddaj, the result goes back with no Parcel copy and no check that the
        // picker finished.
        shadowOf(trasa).receiveResult(wybor, shadowOf(kontrahenci).getResultCode(), shadowOf(kontrahenci).getResultIntent());
        TestHost.ustal();
    }

    /** Taps the row of the list that shows the text. */
    private static void wybierz(Activity activity, int lista, String tekst) throws Exception {
        ListView lv = activity.findViewById(lista);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // List.contains needs one visible text in the row to equal tekst exactly; a substring
            // does not match.
            if (wiersz(lv, i).contains(tekst)) {
                // A freshly built row view is passed, since the list itself may have no child
                // views laid out.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, lv.getAdapter().getItemId(i));
                TestHost.ustal();
                return;
            }
        }
        // Reached only when no row shows the text, which fails the test.
        throw new AssertionError(tekst + " not listed");
    }

    private static List<String> wiersz(ListView lv, int i) {
        // A new view is built on each call, so the texts reflect the adapter's data at that
        // moment.
        return TestHost.teksty(lv.getAdapter().getView(i, null, lv));
    }

    private static List<String> tytuly(List<Marker> markery) {
        // Titles come back in the order the map returns its markers, which the assertions depend
        // on.
        List<String> res = new ArrayList<>();
        for (Marker m : markery)
            res.add(m.getTitle());
        return res;
    }
}
