/*
 * Turns JSON text from the server into the app's model objects, with one static method per target
 * type and no shared state, so the methods can be called in any order. Each list method parses a
 * top-level array, walks it by index, builds a fresh object per element and copies named keys into
 * it through setters or public fields. ParseTrasa, ParseZamowienie and ParseRejestr also parse a
 * nested array inside each element into a child list. Any JSONException, whether from bad syntax,
 * a missing key or a wrongly typed value, is caught inside the method, logged with Log.e under a
 * per-method tag and turned into null, or into an empty string for ParseToken. As a result, one
 * bad element discards the whole result. Most list methods also return null for an empty array,
 * while ParseTrasa, ParseZamowienie and ParseRejestr return an empty list.
 */
package com.pelsavex;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so each call depends only on its argument and returns
 * newly built objects that share no instances with the results of other calls.
 */
public class JSONParser
{
	/**
	 * Returns the string value of the top-level access_token key of a single JSON object. On
	 * malformed text or a missing key it logs and returns an empty string instead of null, so a
	 * caller detects failure by testing for emptiness rather than for null.
	 */
	public static String ParseToken(String json)
	{
		try
		{
            JSONObject jsonObject = new JSONObject(json);
            // getString does not demand a JSON string: a number such as 12 comes back as the text
            // 12, and a JSON null comes back as the four characters null rather than throwing, so
            // only a missing key or a broken document reaches the catch.
            return jsonObject.getString("access_token");
        }
		catch (JSONException e)
		{
			// The exception is logged under the tag ParseToken and not rethrown, so the only
			// signal the caller gets is the empty return value.
			String ex = e.getMessage();
			Log.e("ParseToken", ex);
            return "";
        }
	}

    /**
     * Does not parse JSON at all. It strips every double-quote character from the text and stores
     * what remains as the title, so a body of "Hello" in quotes gives Tytul Hello. Escape
     * sequences are left as written: a body of "say \"hi\"" becomes say \hi\ with both backslashes
     * kept and every quote dropped.
     */
    public static AlertKonf ParseAlertKonf(String json)
    {
        json = json.replace("\"", "");
        // Only Tytul is filled from the input; no other member of the new AlertKonf is set here.
        AlertKonf AlertKonf = new AlertKonf();
        AlertKonf.Tytul = json;
        return AlertKonf;
    }

    /**
     * Maps one JSON object to a Wersja. Every key it reads must be present and convertible. A
     * single missing key or wrongly typed value aborts the whole object, and the method logs and
     * returns null rather than a partly filled Wersja.
     */
    public static Wersja ParseWersja(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            Wersja Wersja = new Wersja();
            // getDouble also accepts a numeric string, so both 1.5 and "1.5" give 1.5, while a
            // non-numeric string throws and the method returns null.
            Wersja.setWersja(jsonObject.getDouble("Wersja"));
            Wersja.setLokalizacjaAkt(jsonObject.getString("LokalizacjaAkt"));
            Wersja.setOstAkt(jsonObject.getString("OstAkt"));
            // The two date fields and LokalizacjaAkt are copied as raw strings. They are not
            // trimmed the way ParseTrasa and ParseZamowienie strip a midnight time part.
            Wersja.setDataWymuszenia(jsonObject.getString("DataWymuszenia"));
            // IsWymusZmianeHasla goes through getInt, which converts numbers and numeric strings
            // but not booleans, so a JSON true here throws and nulls the result. A fractional
            // value such as 1.9 is truncated to 1.
            Wersja.IsWymusZmianeHasla = jsonObject.getInt("IsWymusZmianeHasla");
            return Wersja;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWersja", ex);
            return null;
        }
    }

    /**
     * Builds one Uzytkownik from a single JSON object. Like ParseWersja, it returns null if any of
     * the ten keys it reads is missing or cannot be converted, so a caller never receives a
     * half-filled user.
     */
    public static Uzytkownik ParseUzytkownik(String json)
    {
        try
        {
        JSONObject jsonObject = new JSONObject(json);
        Uzytkownik Uzytkownik = new Uzytkownik();
        Uzytkownik.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
        Uzytkownik.setIdAkwizytor(jsonObject.getInt("IdAkwizytor"));
        Uzytkownik.setUserName(jsonObject.getString("UserName"));
        Uzytkownik.setIdMagazyn(jsonObject.getInt("IdMagazyn"));
        Uzytkownik.setNazwiskoImie(jsonObject.getString("NazwiskoImie"));
        // Haslo and IsInicjalizowano are not read from the payload. Every parsed user gets an
        // empty Haslo and IsInicjalizowano false, and anything the server sends under those names
        // is ignored.
        Uzytkownik.setHaslo("");
        Uzytkownik.setIsInicjalizowano(false);
        Uzytkownik.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
        Uzytkownik.setBankNazwa(jsonObject.getString("BankNazwa"));
        Uzytkownik.setBankNrKonta(jsonObject.getString("BankNrKonta"));
        Uzytkownik.Telefon = jsonObject.getString("Telefon");
        Uzytkownik.IsPH = jsonObject.getInt("IsPH");
        return Uzytkownik;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseUzytkownik", ex);
            return null;
        }
    }

    /**
     * Turns a JSON array into KontrahentWizyta objects, keeping array order. An empty array yields
     * null rather than an empty list, so null here means either that nothing came back or that
     * parsing failed.
     */
    public static List<KontrahentWizyta> ParseKontrahentWizyta(String json)
    {
        try
        {
            // new JSONArray throws when the top level of the text is an object or a plain value
            // instead of an array, which sends control straight to the catch.
            JSONArray jsonarray = new JSONArray(json);
            // Stays null unless the array has at least one element. Most list parsers below follow
            // this same pattern, so their callers must null-check even on success.
            List<KontrahentWizyta> listKontrahentWizyta = null;
            if (jsonarray.length() > 0)
            {
                KontrahentWizyta KontrahentWizyta = null;
                listKontrahentWizyta = new ArrayList<KontrahentWizyta>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    // An element that is not a JSON object makes getJSONObject throw, and the
                    // items already collected are lost because the catch returns null instead of
                    // the partial list.
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    // The local is named like its type. In expressions Java resolves such a name
                    // to the variable first, so KontrahentWizyta.IdKontrah below sets the field of
                    // this new instance, not a static field; the same holds in every parser here.
                    KontrahentWizyta = new KontrahentWizyta();
                    KontrahentWizyta.IdKontrah =  jsonObject.getInt("IdKontrah");
                    // Data is stored exactly as sent, with no time suffix removed.
                    KontrahentWizyta.Data =  jsonObject.getString("Data");
                    listKontrahentWizyta.add(KontrahentWizyta);
                }
            }
            return listKontrahentWizyta;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKontrahentWizyta", ex);
            return null;
        }
    }

    /**
     * Builds Ewidencja records from a JSON array, reading two ids, two date strings, the IsStart
     * and IsStop ints, the two coordinates and Przebieg. Returns null for an empty array, and also
     * when any element fails to parse.
     */
    public static List<Ewidencja> ParseEwidencja(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Ewidencja> listEwidencja = null;
            if (jsonarray.length() > 0)
            {
                Ewidencja Ewidencja = null;
                listEwidencja = new ArrayList<Ewidencja>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Ewidencja = new Ewidencja();
                    Ewidencja.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    Ewidencja.setIdSamochod(jsonObject.getInt("IdSamochod"));
                    Ewidencja.setData(jsonObject.getString("Data"));
                    Ewidencja.setDataZapisu(jsonObject.getString("DataZapisu"));
                    Ewidencja.setIsStart(jsonObject.getInt("IsStart"));
                    Ewidencja.setIsStop(jsonObject.getInt("IsStop"));
                    // Dlugosc, Szerokosc and Przebieg are read as doubles. getDouble also accepts
                    // numbers sent as strings, and an integer such as 52 becomes 52.0.
                    Ewidencja.setDlugosc(jsonObject.getDouble("Dlugosc"));
                    Ewidencja.setSzerokosc(jsonObject.getDouble("Szerokosc"));
                    Ewidencja.setPrzebieg(jsonObject.getDouble("Przebieg"));
                    // IsSync is not taken from the JSON: every record parsed here gets 1.
                    // ParseTrasa and ParseRejestr do the same, whereas ParseKontrahDefAnkiety
                    // copies IsSync from the payload.
                    Ewidencja.setIsSync(1);
                    listEwidencja.add(Ewidencja);
                }
            }
            return listEwidencja;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseEwidencja", ex);
            return null;
        }
    }

    /**
     * Reads pairs of IdUzytkownik and IdKartoteka into UzytkownikKartoteka objects, one per array
     * element. Duplicate pairs are kept as separate objects, and the result is null on an empty
     * array or on failure.
     */
    public static List<UzytkownikKartoteka> ParseUzytkownikKartoteka(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<UzytkownikKartoteka> listUzytkownikKartoteka = null;

            if (jsonarray.length() > 0)
            {
                UzytkownikKartoteka UzytkownikKartoteka = null;
                listUzytkownikKartoteka = new ArrayList<UzytkownikKartoteka>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    UzytkownikKartoteka = new UzytkownikKartoteka();
                    // getInt truncates a fractional number toward zero, so an id sent as 17.0 or
                    // 17.6 becomes 17. A string such as abc cannot be converted, throws, and nulls
                    // the whole list.
                    UzytkownikKartoteka.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    UzytkownikKartoteka.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    listUzytkownikKartoteka.add(UzytkownikKartoteka);
                }
            }
            return listUzytkownikKartoteka;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseUzytkownikKartoteka", ex);
            return null;
        }
    }

    /**
     * Copies IdDefAnkiety, KodAnkiety and NazwaAnkiety from each element into public fields of a
     * new DefAnkiety. The same key name IdDefAnkiety is also read by ParseKontrahDefAnkiety and
     * ParseDefAnGrupaPar.
     */
    public static List<DefAnkiety> ParseDefAnkiety(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<DefAnkiety> listDefAnkiety = null;

            if (jsonarray.length() > 0)
            {
                DefAnkiety DefAnkiety = null;
                listDefAnkiety = new ArrayList<DefAnkiety>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    DefAnkiety = new DefAnkiety();
                    DefAnkiety.IdDefAnkiety = jsonObject.getInt("IdDefAnkiety");
                    // A JSON null for KodAnkiety or NazwaAnkiety does not throw. getString turns
                    // it into the text null, which is then stored like any other string.
                    DefAnkiety.KodAnkiety = jsonObject.getString("KodAnkiety");
                    DefAnkiety.NazwaAnkiety = jsonObject.getString("NazwaAnkiety");
                    listDefAnkiety.add(DefAnkiety);
                }
            }
            return listDefAnkiety;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseDefAnkiety", ex);
            return null;
        }
    }

    /**
     * Builds ParanListWart objects from IdParanListWart, IdParanTyp and Wartosc. IdParanTyp is the
     * same key name read by ParseParanTyp and ParseDefAnParametr.
     */
    public static List<ParanListWart> ParseParanListWart(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<ParanListWart> listParanListWart = null;
            if (jsonarray.length() > 0)
            {
                ParanListWart ParanListWart = null;
                listParanListWart = new ArrayList<ParanListWart>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    ParanListWart = new ParanListWart();
                    ParanListWart.IdParanListWart = jsonObject.getInt("IdParanListWart");
                    ParanListWart.IdParanTyp = jsonObject.getInt("IdParanTyp");
                    // Wartosc is kept as a string even when the server sends a number, so 5
                    // arrives as the text 5 and 2.50 as whatever text the JSON number converts to.
                    ParanListWart.Wartosc = jsonObject.getString("Wartosc");
                    listParanListWart.add(ParanListWart);
                }
            }
            return listParanListWart;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseParanListWart", ex);
            return null;
        }
    }

    /**
     * Parses records of IdKontrah, DataDok and Akcept. DataDok is kept untrimmed here, unlike the
     * DataDok in ParseZamowienie, and the result is null on an empty array or on failure.
     */
    public static List<OstatnieOfeOdb> ParseOstatnieOfeOdb(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<OstatnieOfeOdb> listOstatnieOfeOdb = null;

            if (jsonarray.length() > 0)
            {
                OstatnieOfeOdb OstatnieOfeOdb = null;
                listOstatnieOfeOdb = new ArrayList<OstatnieOfeOdb>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    OstatnieOfeOdb = new OstatnieOfeOdb();
                    OstatnieOfeOdb.IdKontrah = jsonObject.getInt("IdKontrah");
                    OstatnieOfeOdb.DataDok = jsonObject.getString("DataDok");
                    // Akcept must be numeric, because getInt does not convert booleans; a JSON
                    // true or false here throws and discards the whole list.
                    OstatnieOfeOdb.Akcept = jsonObject.getInt("Akcept");
                    listOstatnieOfeOdb.add(OstatnieOfeOdb);
                }
            }
            return listOstatnieOfeOdb;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseOstatnieOfeOdb", ex);
            return null;
        }
    }

    /**
     * Builds KontrahDefAnkiety rows. IdKontrahDefAnkiety is read with getLong, so it can exceed
     * the int range, while the other three ids and IsSync go through getInt.
     */
    public static List<KontrahDefAnkiety> ParseKontrahDefAnkiety(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KontrahDefAnkiety> listKontrahDefAnkiety = null;
            if (jsonarray.length() > 0)
            {
                KontrahDefAnkiety KontrahDefAnkiety = null;
                listKontrahDefAnkiety = new ArrayList<KontrahDefAnkiety>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    KontrahDefAnkiety = new KontrahDefAnkiety();
                    KontrahDefAnkiety.IdKontrahDefAnkiety = jsonObject.getLong("IdKontrahDefAnkiety");
                    KontrahDefAnkiety.IdKontrah = jsonObject.getInt("IdKontrah");
                    KontrahDefAnkiety.IdDefAnkiety = jsonObject.getInt("IdDefAnkiety");
                    KontrahDefAnkiety.IdUzytkownik = jsonObject.getInt("IdUzytkownik");
                    // IsSync is copied from the payload rather than forced to 1 as in
                    // ParseEwidencja, so the value the server sends is the one stored.
                    KontrahDefAnkiety.IsSync = jsonObject.getInt("IsSync");
                    listKontrahDefAnkiety.add(KontrahDefAnkiety);
                }
            }
            return listKontrahDefAnkiety;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKontrahDefAnkiety", ex);
            return null;
        }
    }

    /**
     * Parses DefAnParametr entries: the keys IdParanTyp and IdDefAnGrupaPar, plus IdDefAnParametr,
     * LpParam, NazwaParam and Wymagany. Every value except NazwaParam is read as an int.
     */
    public static List<DefAnParametr> ParseDefAnParametr(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<DefAnParametr> listDefAnParametr = null;
            if (jsonarray.length() > 0)
            {
                DefAnParametr DefAnParametr = null;
                listDefAnParametr = new ArrayList<DefAnParametr>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    DefAnParametr = new DefAnParametr();
                    // The list keeps array order; nothing here sorts by LpParam or groups by
                    // IdDefAnGrupaPar, so any ordering a caller needs comes from the server or
                    // from later code.
                    DefAnParametr.IdDefAnParametr = jsonObject.getInt("IdDefAnParametr");
                    DefAnParametr.IdParanTyp = jsonObject.getInt("IdParanTyp");
                    DefAnParametr.IdDefAnGrupaPar = jsonObject.getInt("IdDefAnGrupaPar");
                    DefAnParametr.LpParam = jsonObject.getInt("LpParam");
                    DefAnParametr.NazwaParam = jsonObject.getString("NazwaParam");
                    DefAnParametr.Wymagany = jsonObject.getInt("Wymagany");
                    listDefAnParametr.add(DefAnParametr);
                }
            }
            return listDefAnParametr;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseDefAnParametr", ex);
            return null;
        }
    }

    /**
     * Parses IdParanTyp, NazwaTyp and TypPar for each element into a new ParanTyp. TypPar is read
     * as an int, and the result is null on an empty array or on failure.
     */
    public static List<ParanTyp> ParseParanTyp(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<ParanTyp> listParanTyp = null;
            if (jsonarray.length() > 0)
            {
                ParanTyp ParanTyp = null;
                listParanTyp = new ArrayList<ParanTyp>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    ParanTyp = new ParanTyp();
                    ParanTyp.IdParanTyp = jsonObject.getInt("IdParanTyp");
                    ParanTyp.NazwaTyp = jsonObject.getString("NazwaTyp");
                    ParanTyp.TypPar = jsonObject.getInt("TypPar");
                    listParanTyp.add(ParanTyp);
                }
            }
            return listParanTyp;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseParanTyp", ex);
            return null;
        }
    }

    /**
     * Builds DefAnGrupaPar rows holding IdDefAnGrupaPar, IdDefAnkiety, LpGrupy and NazwaGrupy. The
     * output follows array order rather than LpGrupy.
     */
    public static List<DefAnGrupaPar> ParseDefAnGrupaPar(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<DefAnGrupaPar> listDefAnGrupaPar = null;
            if (jsonarray.length() > 0)
            {
                DefAnGrupaPar	DefAnGrupaPar = null;
                listDefAnGrupaPar = new ArrayList<DefAnGrupaPar>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    DefAnGrupaPar = new DefAnGrupaPar();
                    DefAnGrupaPar.IdDefAnGrupaPar = jsonObject.getInt("IdDefAnGrupaPar");
                    DefAnGrupaPar.IdDefAnkiety = jsonObject.getInt("IdDefAnkiety");
                    DefAnGrupaPar.LpGrupy = jsonObject.getInt("LpGrupy");
                    DefAnGrupaPar.NazwaGrupy = jsonObject.getString("NazwaGrupy");
                    listDefAnGrupaPar.add(DefAnGrupaPar);
                }
            }
            return listDefAnGrupaPar;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseDefAnGrupaPar", ex);
            return null;
        }
    }

    /**
     * Parses rows linking IdUzytkownik to IdSamochod, with the two int flags IsDomyslny and
     * IsRejestrujPrzebieg. Nothing here checks how many rows per user have IsDomyslny set, so
     * several can pass through unchanged.
     */
    public static List<UzytkownikSamochod> ParseUzytkownikSamochod(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<UzytkownikSamochod> listUzytkownikSamochod = null;
            if (jsonarray.length() > 0)
            {
                UzytkownikSamochod UzytkownikSamochod = null;
                listUzytkownikSamochod = new ArrayList<UzytkownikSamochod>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    UzytkownikSamochod = new UzytkownikSamochod();
                    UzytkownikSamochod.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    UzytkownikSamochod.setIdSamochod(jsonObject.getInt("IdSamochod"));
                    UzytkownikSamochod.setIsDomyslny(jsonObject.getInt("IsDomyslny"));
                    UzytkownikSamochod.setIsRejestrujPrzebieg(jsonObject.getInt("IsRejestrujPrzebieg"));
                    listUzytkownikSamochod.add(UzytkownikSamochod);
                }
            }
            return listUzytkownikSamochod;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseUzytkownikSamochod", ex);
            return null;
        }
    }

    /**
     * Builds Magazyn objects from IdMagazyn, IdUzytkownik and NazwaMag. Returns null on an empty
     * array or when any element lacks one of those keys.
     */
    public static List<Magazyn> ParseMagazyn(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Magazyn> listMagazyn = null;
            if (jsonarray.length() > 0)
            {
                Magazyn Magazyn = null;
                listMagazyn = new ArrayList<Magazyn>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Magazyn = new Magazyn();
                    Magazyn.setIdMagazyn(jsonObject.getInt("IdMagazyn"));
                    Magazyn.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    Magazyn.setNazwaMag(jsonObject.getString("NazwaMag"));
                    listMagazyn.add(Magazyn);
                }
            }
            return listMagazyn;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseMagazyn", ex);
            return null;
        }
    }

    /**
     * Parses IdWiadomosc, the Wiadomosc text and the Aktywna int. Entries are not filtered by
     * Aktywna: every element becomes an object whatever its value.
     */
    public static List<Wiadomosc> ParseWiadomosc(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Wiadomosc> listWiadomosc = null;
            if (jsonarray.length() > 0)
            {
                Wiadomosc Wiadomosc = null;
                listWiadomosc = new ArrayList<Wiadomosc>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Wiadomosc = new Wiadomosc();
                    Wiadomosc.IdWiadomosc = jsonObject.getInt("IdWiadomosc");
                    // Because the local variable shares the type's name, Wiadomosc.Wiadomosc here
                    // is the field of the new instance, filled from the JSON key of the same name.
                    Wiadomosc.Wiadomosc = jsonObject.getString("Wiadomosc");
                    Wiadomosc.Aktywna = jsonObject.getInt("Aktywna");
                    listWiadomosc.add(Wiadomosc);
                }
            }
            return listWiadomosc;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWiadomosc", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdWiadomosc and IdDefDok, one object per element in array order. The result
     * is null on an empty array or on failure.
     */
    public static List<WiadomoscDefDok> ParseWiadomoscDefDok(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<WiadomoscDefDok> listWiadomoscDefDok = null;
            if (jsonarray.length() > 0)
            {
                WiadomoscDefDok WiadomoscDefDok = null;
                listWiadomoscDefDok = new ArrayList<WiadomoscDefDok>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    WiadomoscDefDok = new WiadomoscDefDok();
                    WiadomoscDefDok.IdWiadomosc = jsonObject.getInt("IdWiadomosc");
                    WiadomoscDefDok.IdDefDok = jsonObject.getInt("IdDefDok");
                    listWiadomoscDefDok.add(WiadomoscDefDok);
                }
            }
            return listWiadomoscDefDok;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWiadomoscDefDok", ex);
            return null;
        }
    }

    /**
     * Builds Samochod objects from IdSamochod, Marka and NrRej. NrRej is kept exactly as sent,
     * including any spaces, and the result is null on an empty array or on failure.
     */
    public static List<Samochod> ParseSamochod(String json)
    {
        try
        {
        JSONArray jsonarray = new JSONArray(json);
        List<Samochod> listSamochod = null;
        if (jsonarray.length() > 0)
        {
            Samochod Samochod = null;
            listSamochod = new ArrayList<Samochod>();
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject =	jsonarray.getJSONObject(i);
                Samochod = new Samochod();
                Samochod.setIdSamochod(jsonObject.getInt("IdSamochod"));
                Samochod.setMarka(jsonObject.getString("Marka"));
                Samochod.setNrRej(jsonObject.getString("NrRej"));
                listSamochod.add(Samochod);
            }
        }
        return listSamochod;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseSamochod", ex);
            return null;
        }
    }

    /**
     * Parses an array of Trasa records, each with a nested list of TrasaKontrah entries under
     * TrasaKontrahList. Unlike most methods here, it returns an empty list for an empty array.
     * Every Trasa gets a non-null child list, even when its nested array is empty.
     */
    public static List<Trasa> ParseTrasa(String json)
    {
        try
        {
        JSONArray jsonarray = new JSONArray(json);
        // Created before the length test, so an empty top-level array returns an empty list rather
        // than null.
        List<Trasa> listTrasa = new ArrayList<Trasa>();
        if (jsonarray.length() > 0)
        {
            Trasa Trasa = null;
            listTrasa = new ArrayList<Trasa>();
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject =	jsonarray.getJSONObject(i);
                Trasa = new Trasa();
                // IdTrasa is read with getLong. Child entries read their own IdTrasa the same way,
                // and nothing here checks that a child's value matches its parent's.
                Trasa.IdTrasa = jsonObject.getLong("IdTrasa");
                Trasa.IdUzytkownik = jsonObject.getInt("IdUzytkownik");
                Trasa.DataZapisu = jsonObject.getString("DataZapisu");
                // Both replace calls remove a midnight time part: a Data made of a date plus
                // T00:00:00, or plus a space and 00:00:00, is left as the bare date. Any other
                // time, such as T08:30:00, is kept. replace removes every occurrence, not just a
                // trailing one, and DataZapisu is not trimmed.
                Trasa.Data = jsonObject.getString("Data").replace("T00:00:00","").replace(" 00:00:00","");
                Trasa.Dlugosc = jsonObject.getDouble("Dlugosc");
                Trasa.Szerokosc = jsonObject.getDouble("Szerokosc");
                // Forced to 1 for every parsed route, whatever the payload holds.
                Trasa.IsSync = 1;
                List<TrasaKontrah> listTrasaKontrah = new ArrayList<TrasaKontrah>();
                // getString accepts TrasaKontrahList whether the server sends a real JSON array or
                // a string holding array text, because an array is turned back into its text and
                // re-parsed here. A missing key, or a JSON null (which becomes the text null),
                // throws and makes the whole method return null.
                JSONArray jsonarray2 = new JSONArray(jsonObject.getString("TrasaKontrahList"));
                if(jsonarray2.length() > 0)
                {
                    TrasaKontrah TrasaKontrah = null;
                    for (int j = 0; j < jsonarray2.length(); j++) {

                        // A failing child, for example one without IsOdwiedzono, aborts every
                        // Trasa and not only its parent, because the only catch surrounds the
                        // whole method.
                        JSONObject jsonObject2 = jsonarray2.getJSONObject(j);

                        TrasaKontrah = new TrasaKontrah();
                        TrasaKontrah.IdTrasa = jsonObject2.getLong("IdTrasa");
                        TrasaKontrah.IdKontrah = jsonObject2.getInt("IdKontrah");
                        TrasaKontrah.Dlugosc = jsonObject2.getDouble("Dlugosc");
                        TrasaKontrah.Szerokosc = jsonObject2.getDouble("Szerokosc");
                        TrasaKontrah.IsOdwiedzono = jsonObject2.getInt("IsOdwiedzono");
                        listTrasaKontrah.add(TrasaKontrah);

                    }
                }
                // Attached even when the nested array was empty, so TrasaKontrahList on any Trasa
                // built here is never null.
                Trasa.TrasaKontrahList = listTrasaKontrah;
                listTrasa.add(Trasa);
            }
        }
        return listTrasa;
        }
        catch (JSONException e) {
            String ex = e.getMessage();
            // The log tag is JSONTrasa/ParseTrasa rather than the bare method name, so a logcat
            // filter on the exact tag ParseTrasa will not show these errors.
            Log.e("JSONTrasa/ParseTrasa", ex);
            return null;
        }
    }

    /**
     * Parses Zamowienie records, each with a nested array of ZamowieniePoz entries under the key
     * Pozs. As in ParseTrasa, an empty top-level array returns an empty list, any error returns
     * null, and each Zamowienie always gets a child list.
     */
    public static List<Zamowienie> ParseZamowienie(String json) {
        // Declared before the try. The catch still returns null, so this empty list is returned
        // only when the top-level array has no elements.
        List<Zamowienie> listZamowienie = new ArrayList<Zamowienie>();
        try {
            JSONArray jsonarray = new JSONArray(json);
            if (jsonarray.length() > 0) {
                Zamowienie Zamowienie = null;
                listZamowienie = new ArrayList<Zamowienie>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    Zamowienie = new Zamowienie();
                    Zamowienie.IdNagl = jsonObject.getInt("IdNagl");
                    // DataDok, DtNaPodstawie and TerminDost all drop a T00:00:00 or space-00:00:00
                    // part. A TerminDost sent with a midnight time therefore reads as the bare
                    // date, while one with a real time keeps it; NrDokWew, NrDokZew and
                    // NaPodstawie are stored as sent.
                    Zamowienie.DataDok = jsonObject.getString("DataDok").replace("T00:00:00", "").replace(" 00:00:00", "");
                    Zamowienie.NrDokWew = jsonObject.getString("NrDokWew");
                    Zamowienie.NrDokZew = jsonObject.getString("NrDokZew");
                    Zamowienie.DtNaPodstawie = jsonObject.getString("DtNaPodstawie").replace("T00:00:00", "").replace(" 00:00:00", "");
                    Zamowienie.NaPodstawie = jsonObject.getString("NaPodstawie");
                    Zamowienie.IdKontrah = jsonObject.getInt("IdKontrah");
                    Zamowienie.TerminDost = jsonObject.getString("TerminDost").replace("T00:00:00", "").replace(" 00:00:00", "");

                    List<ZamowieniePoz> listZamowieniePoz = new ArrayList<ZamowieniePoz>();
                    // Pozs goes through getString and is re-parsed, so it may arrive either as an
                    // array or as text holding one. A missing Pozs key fails the whole method.
                    JSONArray jsonarray2 = new JSONArray(jsonObject.getString("Pozs"));
                    if (jsonarray2.length() > 0) {
                        ZamowieniePoz ZamowieniePoz = null;
                        for (int j = 0; j < jsonarray2.length(); j++) {
                            JSONObject jsonObject2 = jsonarray2.getJSONObject(j);

                            ZamowieniePoz = new ZamowieniePoz();
                            // Each position stores the IdNagl found in its own JSON. It is not
                            // compared with or copied from the parent's IdNagl.
                            ZamowieniePoz.IdPoz = jsonObject2.getInt("IdPoz");
                            ZamowieniePoz.IdNagl = jsonObject2.getInt("IdNagl");
                            ZamowieniePoz.Indeks = jsonObject2.getString("Indeks");
                            ZamowieniePoz.NazwaSkr = jsonObject2.getString("NazwaSkr");
                            ZamowieniePoz.NazwaDl = jsonObject2.getString("NazwaDl");
                            ZamowieniePoz.Ilosc = jsonObject2.getDouble("Ilosc");
                            // Prices, quantity and Vat are doubles copied as sent. Nothing here
                            // derives CenaBrutto from CenaNetto and Vat or checks them against
                            // each other.
                            ZamowieniePoz.CenaNetto = jsonObject2.getDouble("CenaNetto");
                            ZamowieniePoz.CenaBrutto = jsonObject2.getDouble("CenaBrutto");
                            ZamowieniePoz.IdKartoteka = jsonObject2.getInt("IdKartoteka");
                            ZamowieniePoz.Vat = jsonObject2.getDouble("Vat");
                            listZamowieniePoz.add(ZamowieniePoz);
                        }
                    }
                    // Assigned even when Pozs was empty, so ZamowieniePozList is never null on a
                    // Zamowienie built by this method.
                    Zamowienie.ZamowieniePozList = listZamowieniePoz;
                    listZamowienie.add(Zamowienie);
                }
            }
            return listZamowienie;
        }
        catch (JSONException e) {
            String ex = e.getMessage();
            Log.e("JSONParser/ParseZamowienie", ex);
            return null;
        }
    }

    /**
     * Parses rows of IdKontrah, IdKartoteka, IdUzytkownik and a double Cena. Duplicate id
     * combinations are kept as separate objects because nothing here merges them, and the result
     * is null on an empty array or on failure.
     */
    public static List<KartotekaCenaSprz> ParseKartotekaCenaSprz(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KartotekaCenaSprz> listKartotekaCenaSprz = null;
            if (jsonarray.length() > 0)
            {
                KartotekaCenaSprz KartotekaCenaSprz = null;
                listKartotekaCenaSprz = new ArrayList<KartotekaCenaSprz>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    KartotekaCenaSprz = new KartotekaCenaSprz();
                    KartotekaCenaSprz.IdKontrah = jsonObject.getInt("IdKontrah");
                    KartotekaCenaSprz.IdKartoteka = jsonObject.getInt("IdKartoteka");
                    KartotekaCenaSprz.IdUzytkownik = jsonObject.getInt("IdUzytkownik");
                    KartotekaCenaSprz.Cena = jsonObject.getDouble("Cena");
                    listKartotekaCenaSprz.add(KartotekaCenaSprz);
                }
            }
            return listKartotekaCenaSprz;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("JSONParser/ParseKartotekaCenaSprz", ex);
            return null;
        }
    }

    /**
     * Reads the same four values as ParseKartotekaCenaSprz plus DataZmiany, which is kept as an
     * unformatted string with no time part removed.
     */
    public static List<KartotekaCenaNastepna> ParseKartotekaCenaNastepna(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KartotekaCenaNastepna> listKartotekaCenaNastepna = null;
            if (jsonarray.length() > 0)
            {
                KartotekaCenaNastepna KartotekaCenaNastepna = null;
                listKartotekaCenaNastepna = new ArrayList<KartotekaCenaNastepna>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    KartotekaCenaNastepna = new KartotekaCenaNastepna();
                    KartotekaCenaNastepna.IdKontrah = jsonObject.getInt("IdKontrah");
                    KartotekaCenaNastepna.IdKartoteka = jsonObject.getInt("IdKartoteka");
                    KartotekaCenaNastepna.IdUzytkownik = jsonObject.getInt("IdUzytkownik");
                    KartotekaCenaNastepna.Cena = jsonObject.getDouble("Cena");
                    KartotekaCenaNastepna.DataZmiany = jsonObject.getString("DataZmiany");
                    listKartotekaCenaNastepna.add(KartotekaCenaNastepna);
                }
            }
            return listKartotekaCenaNastepna;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("JSONParser/ParseKartotekaCenaNastepna", ex);
            return null;
        }
    }

    /**
     * Builds one object per element from IdDefDok, the key named Id, Drukarka and IdUzytkownik.
     * The first three go through setters, and IdUzytkownik is assigned to a public field. Returns
     * null on an empty array or on failure.
     */
    public static List<Id> ParseId(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Id> listId = null;
            if (jsonarray.length() > 0)
            {
                Id Id = null;
                listId = new ArrayList<Id>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Id = new Id();
                    Id.setIdDefDok(jsonObject.getInt("IdDefDok"));
                    Id.setId(jsonObject.getInt("Id"));
                    Id.setDrukarka(jsonObject.getString("Drukarka"));
                    Id.IdUzytkownik = jsonObject.getInt("IdUzytkownik");
                    listId.add(Id);
                }
            }
            return listId;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseId", ex);
            return null;
        }
    }

    /**
     * Parses rows with IdKontrah, IdUzytkownik, the double Kredyt, the Ostrzezenia text, the
     * BlokadaSprzedazy int and the DataBlokSprzedazy string. It then turns the boolean
     * IsPrzetermBlokada into an int.
     */
    public static List<KontrahentKredyt> ParseKontrahentKredyt(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KontrahentKredyt> listKontrahentKredyt = null;
            if (jsonarray.length() > 0)
            {
                KontrahentKredyt KontrahentKredyt = null;
                listKontrahentKredyt = new ArrayList<KontrahentKredyt>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    KontrahentKredyt = new KontrahentKredyt();
                    KontrahentKredyt.setIdKontrah(jsonObject.getInt("IdKontrah"));
                    KontrahentKredyt.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    KontrahentKredyt.setKredyt(jsonObject.getDouble("Kredyt"));
                    KontrahentKredyt.Ostrzezenia = jsonObject.getString("Ostrzezenia");
                    KontrahentKredyt.BlokadaSprzedazy = jsonObject.getInt("BlokadaSprzedazy");
                    KontrahentKredyt.DataBlokSprzedazy = jsonObject.getString("DataBlokSprzedazy");

                    // IsPrzetermBlokada is the only key in this file read with getBoolean. It
                    // accepts a JSON true or false, or the strings true and false in any letter
                    // case. A number such as 1 throws and nulls the whole list. The result is
                    // stored as 1 for true and 0 for false.
                    if(jsonObject.getBoolean("IsPrzetermBlokada")) {
                        KontrahentKredyt.IsPrzetermBlokada = 1;
                    }else{
                        KontrahentKredyt.IsPrzetermBlokada = 0;
                    }

                    listKontrahentKredyt.add(KontrahentKredyt);
                }
            }
            return listKontrahentKredyt;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKontrahentKredyt", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdGrupaKontrah and IdGrupaKontrahNal. The pairs are stored exactly as sent
     * and no tree or parent lookup is built from them here.
     */
    public static List<ZestGrupaKontrahList> ParseZestGrupaKontrahList(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<ZestGrupaKontrahList> listZestGrupaKontrahList = null;
            if (jsonarray.length() > 0)
            {
                ZestGrupaKontrahList ZestGrupaKontrahList = null;
                listZestGrupaKontrahList = new ArrayList<ZestGrupaKontrahList>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    ZestGrupaKontrahList = new ZestGrupaKontrahList();
                    ZestGrupaKontrahList.setIdGrupaKontrah(jsonObject.getInt("IdGrupaKontrah"));
                    ZestGrupaKontrahList.setIdGrupaKontrahNal(jsonObject.getInt("IdGrupaKontrahNal"));
                    listZestGrupaKontrahList.add(ZestGrupaKontrahList);
                }
            }
            return listZestGrupaKontrahList;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseZestGrupaKontrahList", ex);
            return null;
        }
    }

    /**
     * Parses IdGrupaKart, Poziom and IdGrupaKartNal for each element. Like
     * ParseZestGrupaKontrahList, it only copies the values and builds no hierarchy, and it does
     * not check Poziom against the nesting the pairs imply.
     */
    public static List<ZestGrupaKartList> ParseZestGrupaKartList(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<ZestGrupaKartList> listZestGrupaKartList = null;
            if (jsonarray.length() > 0)
            {
                ZestGrupaKartList ZestGrupaKartList = null;
                listZestGrupaKartList = new ArrayList<ZestGrupaKartList>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    ZestGrupaKartList = new ZestGrupaKartList();
                    ZestGrupaKartList.setIdGrupaKart(jsonObject.getInt("IdGrupaKart"));
                    ZestGrupaKartList.setPoziom(jsonObject.getInt("Poziom"));
                    ZestGrupaKartList.setIdGrupaKartNal(jsonObject.getInt("IdGrupaKartNal"));
                    listZestGrupaKartList.add(ZestGrupaKartList);
                }
            }
            return listZestGrupaKartList;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseZestGrupaKartList", ex);
            return null;
        }
    }

    /**
     * Parses links of IdGrupaKontrah to IdKontrah, one object per element. The result is null on
     * an empty array or on failure.
     */
    public static List<WystGrKtr> ParseWystGrKtr(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<WystGrKtr> listWystGrKtr = null;
            if (jsonarray.length() > 0)
            {
                WystGrKtr WystGrKtr = null;
                listWystGrKtr = new ArrayList<WystGrKtr>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    WystGrKtr = new WystGrKtr();
                    WystGrKtr.setIdGrupaKontrah(jsonObject.getInt("IdGrupaKontrah"));
                    WystGrKtr.setIdKontrah(jsonObject.getInt("IdKontrah"));
                    listWystGrKtr.add(WystGrKtr);
                }
            }
            return listWystGrKtr;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWystGrKtr", ex);
            return null;
        }
    }

    /**
     * Parses links of IdGrupaKart to IdKartoteka. A row whose IdKartoteka is not numeric fails the
     * whole list.
     */
    public static List<WystGrKart> ParseWystGrKart(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<WystGrKart> listWystGrKart = null;
            if (jsonarray.length() > 0)
            {
                WystGrKart WystGrKart = null;
                listWystGrKart = new ArrayList<WystGrKart>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    WystGrKart = new WystGrKart();
                    WystGrKart.setIdGrupaKart(jsonObject.getInt("IdGrupaKart"));
                    WystGrKart.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    listWystGrKart.add(WystGrKart);
                }
            }
            return listWystGrKart;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWystGrKart", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdPromTow and IdCecha into WystCechPromTow objects. Duplicates are kept, and
     * the result is null on an empty array or on failure.
     */
    public static List<WystCechPromTow> ParseWystCechPromTow(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<WystCechPromTow> listWystCechPromTow = null;
            if (jsonarray.length() > 0)
            {
                WystCechPromTow WystCechPromTow = null;
                listWystCechPromTow = new ArrayList<WystCechPromTow>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    WystCechPromTow = new WystCechPromTow();
                    WystCechPromTow.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    WystCechPromTow.setIdCecha(jsonObject.getInt("IdCecha"));
                    listWystCechPromTow.add(WystCechPromTow);
                }
            }
            return listWystCechPromTow;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWystCechPromTow", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdPromTow and IdKontrah. IdPromTow is also the key ParsePromTow reads for
     * each PromTow, and every PromTowDla parser in this file reads it too.
     */
    public static List<PromTowDlaKtr> ParsePromTowDlaKtr(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTowDlaKtr> listPromTowDlaKtr = null;
            if (jsonarray.length() > 0)
            {
                PromTowDlaKtr PromTowDlaKtr = null;
                listPromTowDlaKtr = new ArrayList<PromTowDlaKtr>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    PromTowDlaKtr = new PromTowDlaKtr();
                    PromTowDlaKtr.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTowDlaKtr.setIdKontrah(jsonObject.getInt("IdKontrah"));
                    listPromTowDlaKtr.add(PromTowDlaKtr);
                }
            }
            return listPromTowDlaKtr;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTowDlaKtr", ex);
            return null;
        }
    }

    /**
     * Parses PromTowDlaKart entries from IdPromTow and IdKartoteka, with Procent, IdDefCeny, Cena,
     * CenaBrutto, OdIlosci and IdWaluta. All eight keys must be present on every element, or the
     * method returns null.
     */
    public static List<PromTowDlaKart> ParsePromTowDlaKart(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTowDlaKart> listPromTowDlaKart = null;
            if (jsonarray.length() > 0)
            {
                PromTowDlaKart PromTowDlaKart = null;
                listPromTowDlaKart = new ArrayList<PromTowDlaKart>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    PromTowDlaKart = new PromTowDlaKart();
                    PromTowDlaKart.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTowDlaKart.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    PromTowDlaKart.setProcent(jsonObject.getDouble("Procent"));
                    PromTowDlaKart.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
                    PromTowDlaKart.setCena(jsonObject.getDouble("Cena"));
                    // CenaBrutto is read with getInt while Cena uses getDouble, so a fractional
                    // number here is cut toward zero (2.9 becomes 2) and a boolean throws.
                    PromTowDlaKart.setCenaBrutto(jsonObject.getInt("CenaBrutto"));
                    PromTowDlaKart.setOdIlosci(jsonObject.getDouble("OdIlosci"));
                    PromTowDlaKart.setIdWaluta(jsonObject.getInt("IdWaluta"));
                    listPromTowDlaKart.add(PromTowDlaKart);
                }
            }
            return listPromTowDlaKart;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTowDlaKart", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdPromTow and IdGrupaKontrah. The result is null on an empty array or when
     * any element lacks either key.
     */
    public static List<PromTowDlaGrKtr> ParsePromTowDlaGrKtr(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTowDlaGrKtr> listPromTowDlaGrKtr = null;
            if (jsonarray.length() > 0)
            {
                PromTowDlaGrKtr PromTowDlaGrKtr = null;
                listPromTowDlaGrKtr = new ArrayList<PromTowDlaGrKtr>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    PromTowDlaGrKtr = new PromTowDlaGrKtr();
                    PromTowDlaGrKtr.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTowDlaGrKtr.setIdGrupaKontrah(jsonObject.getInt("IdGrupaKontrah"));
                    listPromTowDlaGrKtr.add(PromTowDlaGrKtr);
                }
            }
            return listPromTowDlaGrKtr;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTowDlaGrKtr", ex);
            return null;
        }
    }

    /**
     * Builds GrupaKart objects from IdGrupaKart and Nazwa. A JSON null Nazwa becomes the text null
     * instead of failing.
     */
    public static List<GrupaKart> ParseGrupaKart(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<GrupaKart> listGrupaKart = null;
            if (jsonarray.length() > 0)
            {
                GrupaKart GrupaKart = null;
                listGrupaKart = new ArrayList<GrupaKart>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    GrupaKart = new GrupaKart();
                    GrupaKart.setIdGrupaKart(jsonObject.getInt("IdGrupaKart"));
                    GrupaKart.setNazwa(jsonObject.getString("Nazwa"));
                    listGrupaKart.add(GrupaKart);
                }
            }
            return listGrupaKart;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseGrupaKart", ex);
            return null;
        }
    }

    /**
     * Reads the same kind of entry as ParsePromTowDlaKart, but for an IdGrupaKart instead of an
     * IdKartoteka, and without Cena, CenaBrutto or IdWaluta.
     */
    public static List<PromTowDlaGrKart> ParsePromTowDlaGrKart(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTowDlaGrKart> listPromTowDlaGrKart = null;
            if (jsonarray.length() > 0)
            {
                PromTowDlaGrKart PromTowDlaGrKart = null;
                listPromTowDlaGrKart = new ArrayList<PromTowDlaGrKart>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    PromTowDlaGrKart = new PromTowDlaGrKart();
                    PromTowDlaGrKart.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTowDlaGrKart.setIdGrupaKart(jsonObject.getInt("IdGrupaKart"));
                    PromTowDlaGrKart.setProcent(jsonObject.getDouble("Procent"));
                    PromTowDlaGrKart.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
                    PromTowDlaGrKart.setOdIlosci(jsonObject.getDouble("OdIlosci"));
                    listPromTowDlaGrKart.add(PromTowDlaGrKart);
                }
            }
            return listPromTowDlaGrKart;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTowDlaGrKart", ex);
            return null;
        }
    }

    /**
     * Parses PromTow records, reading nineteen keys per element: ids, the Archiw and TypProm ints,
     * the OdDaty and DoDaty strings, the Oprocz and Spl int flags, NaCoPromocja, WarunkiPromocji,
     * Procent, OdIlosci and IdDefCeny. Entries are not filtered by Archiw.
     */
    public static List<PromTow> ParsePromTow(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTow> listPromTow = null;
            if (jsonarray.length() > 0)
            {
                PromTow PromTow = null;
                listPromTow = new ArrayList<PromTow>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);

                    PromTow = new PromTow();
                    PromTow.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTow.setArchiw(jsonObject.getInt("Archiw"));
                    PromTow.setTypProm(jsonObject.getInt("TypProm"));
                    // OdDaty and DoDaty stay as text with no date parsing or range check, so an
                    // entry whose DoDaty precedes OdDaty is accepted unchanged.
                    PromTow.setOdDaty(jsonObject.getString("OdDaty"));
                    PromTow.setDoDaty(jsonObject.getString("DoDaty"));
                    PromTow.setOproczDlaKart(jsonObject.getInt("OproczDlaKart"));
                    PromTow.setOproczDlaGrKart(jsonObject.getInt("OproczDlaGrKart"));
                    PromTow.setOproczDlaKtr(jsonObject.getInt("OproczDlaKtr"));
                    PromTow.setOproczDlaGrKtr(jsonObject.getInt("OproczDlaGrKtr"));
                    PromTow.setSplPUktrc(jsonObject.getInt("SplPUktrc"));
                    PromTow.setSplPUktrp(jsonObject.getInt("SplPUktrp"));
                    PromTow.setSplUKtr(jsonObject.getInt("SplUKtr"));
                    PromTow.setNaCoPromocja(jsonObject.getInt("NaCoPromocja"));
                    PromTow.setWarunkiPromocji(jsonObject.getInt("WarunkiPromocji"));
                    PromTow.setOproczDlaDok(jsonObject.getInt("OproczDlaDok"));
                    // Procent and OdIlosci are the only doubles in this record; every flag read
                    // above and IdDefCeny go through getInt.
                    PromTow.setProcent(jsonObject.getDouble("Procent"));
                    PromTow.setOdIlosci(jsonObject.getDouble("OdIlosci"));
                    PromTow.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
                    PromTow.setOproczDlaMag(jsonObject.getInt("OproczDlaMag"));
                    listPromTow.add(PromTow);
                }
            }
            return listPromTow;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTow", ex);
            return null;
        }
    }

    /**
     * Parses per-IdKontrah int flags BezPromocji, BezUmow and BezWarDlaKontrah. A flag sent as a
     * JSON boolean throws, because getInt does not convert booleans.
     */
    public static List<KontrahBezProm> ParseKontrahBezProm(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KontrahBezProm> listKontrahBezProm = null;
            if (jsonarray.length() > 0)
            {
                KontrahBezProm KontrahBezProm = null;
                listKontrahBezProm = new ArrayList<KontrahBezProm>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);

                    KontrahBezProm = new KontrahBezProm();
                    KontrahBezProm.setIdKontrah(jsonObject.getInt("IdKontrah"));
                    KontrahBezProm.setBezPromocji(jsonObject.getInt("BezPromocji"));
                    KontrahBezProm.setBezUmow(jsonObject.getInt("BezUmow"));
                    KontrahBezProm.setBezWarDlaKontrah(jsonObject.getInt("BezWarDlaKontrah"));
                    listKontrahBezProm.add(KontrahBezProm);
                }
            }
            return listKontrahBezProm;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKontrahBezProm", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdPromTow and IdMagazyn into PromTowDlaMag objects. The result is null on an
     * empty array or on failure.
     */
    public static List<PromTowDlaMag> ParsePromTowDlaMag(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTowDlaMag> listPromTowDlaMag = null;
            if (jsonarray.length() > 0)
            {
                PromTowDlaMag PromTowDlaMag = null;
                listPromTowDlaMag = new ArrayList<PromTowDlaMag>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    PromTowDlaMag = new PromTowDlaMag();
                    PromTowDlaMag.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTowDlaMag.setIdMagazyn(jsonObject.getInt("IdMagazyn"));
                    listPromTowDlaMag.add(PromTowDlaMag);
                }
            }
            return listPromTowDlaMag;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTowDlaMag", ex);
            return null;
        }
    }

    /**
     * Parses pairs of IdPromTow and IdDefDok. IdDefDok is the same key that ParseDefDok reads.
     */
    public static List<PromTowDlaDok> ParsePromTowDlaDok(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<PromTowDlaDok> listPromTowDlaDok = null;
            if (jsonarray.length() > 0)
            {
                PromTowDlaDok PromTowDlaDok = null;
                listPromTowDlaDok = new ArrayList<PromTowDlaDok>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    PromTowDlaDok = new PromTowDlaDok();
                    PromTowDlaDok.setIdPromTow(jsonObject.getInt("IdPromTow"));
                    PromTowDlaDok.setIdDefDok(jsonObject.getInt("IdDefDok"));
                    listPromTowDlaDok.add(PromTowDlaDok);
                }
            }
            return listPromTowDlaDok;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParsePromTowDlaDok", ex);
            return null;
        }
    }

    /**
     * Reads the same three int flags as ParseKontrahBezProm, but for each IdKartoteka instead of
     * each IdKontrah.
     */
    public static List<KartBezProm> ParseKartBezProm(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KartBezProm> listKartBezProm = null;
            if (jsonarray.length() > 0)
            {
                KartBezProm KartBezProm = null;
                listKartBezProm = new ArrayList<KartBezProm>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);

                    KartBezProm = new KartBezProm();
                    KartBezProm.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    KartBezProm.setBezPromocji(jsonObject.getInt("BezPromocji"));
                    KartBezProm.setBezUmow(jsonObject.getInt("BezUmow"));
                    KartBezProm.setBezWarDlaKontrah(jsonObject.getInt("BezWarDlaKontrah"));
                    listKartBezProm.add(KartBezProm);
                }
            }
            return listKartBezProm;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKartBezProm", ex);
            return null;
        }
    }

    /**
     * Only IdDefCeny is read from each element; no other member of the new DefCeny is set here.
     */
    public static List<DefCeny> ParseDefCeny(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<DefCeny> listDefCeny = null;
            if (jsonarray.length() > 0)
            {
                DefCeny DefCeny = null;
                listDefCeny = new ArrayList<DefCeny>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    DefCeny = new DefCeny();
                    DefCeny.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
                    listDefCeny.add(DefCeny);
                }
            }
            return listDefCeny;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseDefCeny", ex);
            return null;
        }
    }

    /**
     * Builds Kierowca objects from IdAkwizytor and NazwiskoImie, the same key names that
     * ParseUzytkownik reads for a single user.
     */
    public static List<Kierowca> ParseKierowca(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Kierowca> listKierowca = null;
            if (jsonarray.length() > 0)
            {
                Kierowca Kierowca = null;
                listKierowca = new ArrayList<Kierowca>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Kierowca = new Kierowca();
                    Kierowca.IdAkwizytor = jsonObject.getInt("IdAkwizytor");
                    Kierowca.NazwiskoImie = jsonObject.getString("NazwiskoImie");
                    listKierowca.add(Kierowca);
                }
            }
            return listKierowca;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKierowca", ex);
            return null;
        }
    }

    /**
     * Parses IdDefCeny, IdKartoteka and the doubles CenaN and CenaMin. Nothing here checks that
     * CenaN is not below CenaMin.
     */
    public static List<Cennik> ParseCennik(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Cennik> listCennik = null;
            if (jsonarray.length() > 0)
            {
                Cennik Cennik = null;
                listCennik = new ArrayList<Cennik>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Cennik = new Cennik();
                    Cennik.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
                    Cennik.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    Cennik.setCenaN(jsonObject.getDouble("CenaN"));
                    Cennik.setCenaMin(jsonObject.getDouble("CenaMin"));
                    listCennik.add(Cennik);
                }
            }
            return listCennik;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseCennik", ex);
            return null;
        }
    }

    /**
     * Builds DefDok objects from IdDefDok, SkrotDefDok, IdGrupaDok, IdUzytkownik and thirteen Is
     * flags read as ints. All seventeen keys must be present on every element, or the method
     * returns null.
     */
    public static List<DefDok> ParseDefDok(String json) {
        try {
            JSONArray jsonarray = new JSONArray(json);
            List<DefDok> listDefDok = null;
            if (jsonarray.length() > 0) {
                DefDok DefDok = null;
                listDefDok = new ArrayList<DefDok>();
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    DefDok = new DefDok();
                    DefDok.setIdDefDok(jsonObject.getInt("IdDefDok"));
                    DefDok.setSkrotDefDok(jsonObject.getString("SkrotDefDok"));
                    DefDok.setIdGrupaDok(jsonObject.getInt("IdGrupaDok"));
                    DefDok.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    DefDok.setIsZamOdb(jsonObject.getInt("IsZamOdb"));
                    DefDok.setIsPar(jsonObject.getInt("IsPar"));
                    DefDok.setIsFVat(jsonObject.getInt("IsFVat"));
                    DefDok.setIsPrzelew(jsonObject.getInt("IsPrzelew"));
                    DefDok.setIsMM(jsonObject.getInt("IsMM"));
                    DefDok.setIsOpkPZ(jsonObject.getInt("IsOpkPZ"));
                    DefDok.setIsOpkWZ(jsonObject.getInt("IsOpkWZ"));
                    DefDok.setIsOfeOdb(jsonObject.getInt("IsOfeOdb"));
                    DefDok.setIsMagazyn(jsonObject.getInt("IsMagazyn"));
                    DefDok.setIsSprzedaz(jsonObject.getInt("IsSprzedaz"));
                    DefDok.setIsUsluga(jsonObject.getInt("IsUsluga"));
                    DefDok.setIsPilnujStanu(jsonObject.getInt("IsPilnujStanu"));
                    DefDok.setIsWZ(jsonObject.getInt("IsWZ"));
                    listDefDok.add(DefDok);
                }
            }
            return listDefDok;
        }catch (JSONException e) {
            String ex = e.getMessage();
            Log.e("ParseDefDok", ex);
            return null;
        }
    }

    /**
     * Parses IdKartoteka, IdMagazyn, IdUzytkownik and the double Stan. Negative or fractional Stan
     * values are stored as sent.
     */
    public static List<KartotekaStan> ParseKartotekaStan(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<KartotekaStan> listKartotekaStan = null;
            if (jsonarray.length() > 0)
            {
                KartotekaStan KartotekaStan = null;
                listKartotekaStan = new ArrayList<KartotekaStan>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    KartotekaStan = new KartotekaStan();
                    KartotekaStan.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    KartotekaStan.setIdMagazyn(jsonObject.getInt("IdMagazyn"));
                    KartotekaStan.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    KartotekaStan.setStan(jsonObject.getDouble("Stan"));
                    listKartotekaStan.add(KartotekaStan);
                }
            }
            return listKartotekaStan;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKartotekaStan", ex);
            return null;
        }
    }

    /**
     * Parses Dokument records, each with a nested DokumentPozList array of DokumentPoz entries. An
     * empty top-level array returns an empty list, any error returns null, and each Dokument
     * always gets a child list. Errors are logged under the tag ParseDokument, not ParseRejestr.
     */
    public static List<Dokument> ParseRejestr(String json) {
        // Created before the try, so an empty array returns this empty list, while the catch still
        // returns null.
        List<Dokument> listDokument = new ArrayList<Dokument>();
        try {
            JSONArray jsonarray = new JSONArray(json);

            if (jsonarray.length() > 0) {
                Dokument Dokument = null;
                listDokument = new ArrayList<Dokument>();
                for (int i = 0; i < jsonarray.length(); i++) {

                    JSONObject jsonObject = jsonarray.getJSONObject(i);
                    Dokument = new Dokument();
                    Dokument.setIdDokument(jsonObject.getInt("IdDokument"));
                    Dokument.setDataZapisu(jsonObject.getString("DataZapisu"));
                    Dokument.setDataSync(jsonObject.getString("DataSync"));
                    Dokument.setTermin(jsonObject.getString("Termin"));
                    Dokument.setIdKontrah(jsonObject.getInt("IdKontrah"));
                    // IsSync is set to true for every Dokument regardless of the payload, as
                    // ParseEwidencja and ParseTrasa do with their flags.
                    Dokument.setIsSync(true);
                    Dokument.setIdDefDok(jsonObject.getInt("IdDefDok"));
                    Dokument.setNrDokWew(jsonObject.getString("NrDokWew"));
                    Dokument.setUwagi(jsonObject.getString("Uwagi"));
                    Dokument.setDlugosc(jsonObject.getDouble("Dlugosc"));
                    Dokument.setSzerokosc(jsonObject.getDouble("Szerokosc"));
                    Dokument.setIsUstawionoGPS(jsonObject.getInt("IsUstawionoGPS"));
                    Dokument.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    Dokument.setIdMagazyn(jsonObject.getInt("IdMagazyn"));
                    Dokument.setIdMagazynNa(jsonObject.getInt("IdMagazynNa"));
                    // The per-document Wersja is read as a double, the same way ParseWersja reads
                    // the top-level version.
                    Dokument.setWersja(jsonObject.getDouble("Wersja"));
                    Dokument.setIsWydrukowano(jsonObject.getInt("IsWydrukowano"));
                    Dokument.setIsAnulowano(jsonObject.getInt("IsAnulowano"));

                    Dokument.IdAkwizytor = jsonObject.getInt("IdAkwizytor");
                    Dokument.IdNaglZam = jsonObject.getInt("IdNaglZam");
                    Dokument.NrDokZewZam = jsonObject.getString("NrDokZewZam");
                    Dokument.DataDokZam = jsonObject.getString("DataDokZam");

                    // DrukarkaSys is read as a double, while RaportDobowyMax and
                    // RaportDobowyCurrent are ints; Nip and Drukarka stay strings.
                    Dokument.DrukarkaSys = jsonObject.getDouble("DrukarkaSys");
                    Dokument.Nip = jsonObject.getString("Nip");
                    Dokument.RaportDobowyMax = jsonObject.getInt("RaportDobowyMax");
                    Dokument.RaportDobowyCurrent = jsonObject.getInt("RaportDobowyCurrent");
                    Dokument.Drukarka = jsonObject.getString("Drukarka");

                    List<DokumentPoz> listDokumentPoz = new ArrayList<DokumentPoz>();
                    // As with Pozs in ParseZamowienie, DokumentPozList may be a real array or text
                    // holding one. A missing key fails the whole method.
                    JSONArray jsonarray2 = new JSONArray(jsonObject.getString("DokumentPozList"));
                    if (jsonarray2.length() > 0) {

                        DokumentPoz DokumentPoz = null;
                        for (int j = 0; j < jsonarray2.length(); j++) {

                            JSONObject jsonObject2 = jsonarray2.getJSONObject(j);

                            DokumentPoz = new DokumentPoz();
                            // Each position keeps the IdDokument from its own JSON, not the
                            // parent's, and no check is made that the two agree.
                            DokumentPoz.setIdDokument(jsonObject2.getInt("IdDokument"));
                            DokumentPoz.setIdKartoteka(jsonObject2.getInt("IdKartoteka"));
                            DokumentPoz.setIndeks(jsonObject2.getString("Indeks"));
                            DokumentPoz.setNazwaSkr(jsonObject2.getString("NazwaSkr"));
                            DokumentPoz.setCenaNetto(jsonObject2.getDouble("CenaNetto"));
                            DokumentPoz.setCenaBrutto(jsonObject2.getDouble("CenaBrutto"));
                            DokumentPoz.setVat(jsonObject2.getDouble("Vat"));
                            DokumentPoz.setIlosc(jsonObject2.getDouble("Ilosc"));
                            DokumentPoz.setIloscZwrot(jsonObject2.getDouble("IloscZwrot"));
                            DokumentPoz.setUwagi(jsonObject2.getString("Uwagi"));
                            DokumentPoz.setKlatka(jsonObject2.getString("Klatka"));
                            DokumentPoz.setIloscZwrot(jsonObject2.getDouble("IloscZwrot"));

                            // IdPozZam, IloscBezLeg and Reklamacje are assigned to public fields
                            // rather than through setters; all three must be present on every
                            // position.
                            DokumentPoz.IdPozZam = jsonObject2.getInt("IdPozZam");
                            DokumentPoz.IloscBezLeg = jsonObject2.getDouble("IloscBezLeg");
                            DokumentPoz.Reklamacje = jsonObject2.getDouble("Reklamacje");

                            listDokumentPoz.add(DokumentPoz);
                        }
                    }
                    // Attached even when the nested array was empty, so every Dokument returned
                    // here has a non-null position list.
                    Dokument.setDokumentPozList(listDokumentPoz);
                    listDokument.add(Dokument);
                }
            }
            return listDokument;
        }
        catch (JSONException e) {
            String ex = e.getMessage();
            Log.e("ParseDokument", ex);
            return null;
        }
    }

    /**
     * Builds Kontrahent objects from thirty-five keys per element: main name, address and bank
     * fields, a second P-prefixed set, and NrKontrah, Latitude, Longitude, CyklOdwiedzin and
     * IsTylkoWZ. Any one missing key nulls the whole result.
     */
    public static List<Kontrahent> ParseKontrahent(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Kontrahent> listKontrahent = null;
            if (jsonarray.length() > 0)
            {
                Kontrahent Kontrahent = null;
                listKontrahent = new ArrayList<Kontrahent>();

                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Kontrahent = new Kontrahent();
                    Kontrahent.setIdKontrah(jsonObject.getInt("IdKontrah"));
                    Kontrahent.setIdUzytkownik(jsonObject.getInt("IdUzytkownik"));
                    Kontrahent.setNazwaSkr(jsonObject.getString("NazwaSkr"));
                    Kontrahent.setNazwaDl(jsonObject.getString("NazwaDl"));
                    // KodPocztowy, NIP, Telefon and the bank account are read as strings, so
                    // separators and leading zeros sent inside a JSON string survive unchanged.
                    Kontrahent.setKodPocztowy(jsonObject.getString("KodPocztowy"));
                    Kontrahent.setMiejscowosc(jsonObject.getString("Miejscowosc"));
                    Kontrahent.setUlica(jsonObject.getString("Ulica"));
                    Kontrahent.setNrDomu(jsonObject.getString("NrDomu"));
                    Kontrahent.setNrLokalu(jsonObject.getString("NrLokalu"));
                    Kontrahent.setNIP(jsonObject.getString("NIP"));
                    Kontrahent.setTelefon(jsonObject.getString("Telefon"));
                    Kontrahent.setIloscDniTerminPlatnosci(jsonObject.getInt("IloscDniTerminPlatnosci"));
                    Kontrahent.setIdDefCeny(jsonObject.getInt("IdDefCeny"));
                    Kontrahent.setIdKontrahNab(jsonObject.getInt("IdKontrahNab"));
                    Kontrahent.setOstAkt(jsonObject.getString("OstAkt"));
                    // ProcRabatNagl is the only double in the main block; IloscDniTerminPlatnosci,
                    // IdDefCeny, IdKontrahNab and Akcja are ints.
                    Kontrahent.setProcRabatNagl(jsonObject.getDouble("ProcRabatNagl"));
                    Kontrahent.setAkcja(jsonObject.getInt("Akcja"));
                    Kontrahent.setBankNazwa(jsonObject.getString("BankNazwa"));
                    Kontrahent.setBankNrKonta(jsonObject.getString("BankNrKonta"));

                    Kontrahent.setPIdKontrah(jsonObject.getInt("PIdKontrah"));
                    Kontrahent.setPNazwaSkr(jsonObject.getString("PNazwaSkr"));
                    Kontrahent.setPNazwaDl(jsonObject.getString("PNazwaDl"));
                    Kontrahent.setPKodPocztowy(jsonObject.getString("PKodPocztowy"));
                    Kontrahent.setPMiejscowosc(jsonObject.getString("PMiejscowosc"));
                    Kontrahent.setPUlica(jsonObject.getString("PUlica"));
                    Kontrahent.setPNrDomu(jsonObject.getString("PNrDomu"));
                    Kontrahent.setPNrLokalu(jsonObject.getString("PNrLokalu"));
                    // The key is PNIP in upper case while the setter is setPNip, so the key and
                    // setter names differ in case; the main block uses NIP and setNIP.
                    Kontrahent.setPNip(jsonObject.getString("PNIP"));
                    Kontrahent.setPoczta(jsonObject.getString("Poczta"));
                    Kontrahent.setPPoczta(jsonObject.getString("PPoczta"));

                    Kontrahent.setNrKontrah(jsonObject.getInt("NrKontrah"));
                    // Latitude and Longitude go to public fields as doubles. Dokument, Trasa and
                    // Ewidencja carry their coordinates under Dlugosc and Szerokosc instead.
                    Kontrahent.Latitude = jsonObject.getDouble("Latitude");
                    Kontrahent.Longitude = jsonObject.getDouble("Longitude");
                    Kontrahent.CyklOdwiedzin = jsonObject.getInt("CyklOdwiedzin");
                    Kontrahent.IsTylkoWZ = jsonObject.getInt("IsTylkoWZ");

                    listKontrahent.add(Kontrahent);
                }
            }
            return listKontrahent;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKontrahent", ex);
            return null;
        }
    }

    /**
     * Builds WersjaOpis entries through a three-argument constructor instead of setters. Returns
     * null on an empty array or when any element lacks Wersja, Data or Opis.
     */
    public static List<WersjaOpis> ParseWersjaOpis(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<WersjaOpis> listWersjaOpis = null;
            if (jsonarray.length() > 0)
            {
                WersjaOpis WersjaOpis = null;
                listWersjaOpis = new ArrayList<WersjaOpis>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    // Arguments are passed by position as Wersja, Data, Opis. Data and Opis are
                    // both strings, so changing the constructor's parameter order would swap them
                    // without any compile error.
                    WersjaOpis = new WersjaOpis(
                            jsonObject.getDouble("Wersja"),
                            jsonObject.getString("Data"),
                            jsonObject.getString("Opis")
                    );
                    listWersjaOpis.add(WersjaOpis);
                }
            }
            return listWersjaOpis;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseWersjaOpis", ex);
            return null;
        }
    }

    /**
     * Parses Rozrachunek rows with ids, NrDokZew, DataDok, DoRozliczenia, TerminPlatnosci,
     * IsPrzeterminowane and WartoscCalkowita. IsPrzeterminowane comes from the server and is not
     * computed here from TerminPlatnosci.
     */
    public static List<Rozrachunek> ParseRozrachunek(String json)
    {
        try
        {
        JSONArray jsonarray = new JSONArray(json);
        List<Rozrachunek> listRozlliczenie = null;
        if (jsonarray.length() > 0)
        {
            Rozrachunek Rozrachunek = null;
            listRozlliczenie = new ArrayList<Rozrachunek>();
            for (int i = 0; i < jsonarray.length(); i++)
            {
                JSONObject jsonObject =	jsonarray.getJSONObject(i);
                Rozrachunek = new Rozrachunek();
                Rozrachunek.setIdRozliczenie(jsonObject.getInt("IdRozliczenie"));
                Rozrachunek.setIdKontrah(jsonObject.getInt("IdKontrah"));
                Rozrachunek.setIdNagl(jsonObject.getInt("IdNagl"));
                Rozrachunek.setNrDokZew(jsonObject.getString("NrDokZew"));
                Rozrachunek.setDataDok(jsonObject.getString("DataDok"));
                // DoRozliczenia and WartoscCalkowita are doubles stored as sent. Nothing here
                // checks the first against the second.
                Rozrachunek.setDoRozliczenia(jsonObject.getDouble("DoRozliczenia"));
                Rozrachunek.setTerminPlatnosci(jsonObject.getString("TerminPlatnosci"));
                Rozrachunek.setIsPrzeterminowane(jsonObject.getInt("IsPrzeterminowane"));
                Rozrachunek.setWartoscCalkowita(jsonObject.getDouble("WartoscCalkowita"));
                listRozlliczenie.add(Rozrachunek);
            }
        }
        return listRozlliczenie;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseRozrachunek", ex);
            return null;
        }
    }

    /**
     * Builds Kartoteka objects from eleven keys, including the double Vat, the ints Akcja,
     * IsOpakowanie and IsUsluga, and the public Kolejnosc field. The list keeps array order and is
     * not sorted by Kolejnosc.
     */
    public static List<Kartoteka> ParseKartoteka(String json)
    {
        try
        {
            JSONArray jsonarray = new JSONArray(json);
            List<Kartoteka> listKartoteka = null;
            if (jsonarray.length() > 0)
            {
                Kartoteka Kartoteka = null;
                listKartoteka = new ArrayList<Kartoteka>();
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonObject =	jsonarray.getJSONObject(i);
                    Kartoteka = new Kartoteka();
                    Kartoteka.setIdKartoteka(jsonObject.getInt("IdKartoteka"));
                    Kartoteka.setIndeks(jsonObject.getString("Indeks"));
                    Kartoteka.setNazwaSkr(jsonObject.getString("NazwaSkr"));
                    Kartoteka.setIdJM(jsonObject.getInt("IdJM"));
                    Kartoteka.setIdGrupaKart(jsonObject.getInt("IdGrupaKart"));
                    Kartoteka.setVat(jsonObject.getDouble("Vat"));
                    // OstAkt is kept as a raw string, as in ParseKontrahent and ParseWersja, with
                    // no time part removed.
                    Kartoteka.setOstAkt(jsonObject.getString("OstAkt"));
                    Kartoteka.setAkcja(jsonObject.getInt("Akcja"));
                    Kartoteka.setIsOpakowanie(jsonObject.getInt("IsOpakowanie"));
                    Kartoteka.setIsUsluga(jsonObject.getInt("IsUsluga"));
                    Kartoteka.Kolejnosc = jsonObject.getInt("Kolejnosc");
                    listKartoteka.add(Kartoteka);
                }
            }
            return listKartoteka;
        }
        catch (JSONException e)
        {
            String ex = e.getMessage();
            Log.e("ParseKartoteka", ex);
            return null;
        }
    }

}
