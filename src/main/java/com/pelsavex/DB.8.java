package com.pelsavex;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper
{
    /**
     * Checks six promotion scopes in a fixed order, and a later match overwrites an earlier one.
     * So the last query that returns a row decides the result: customer-group rules outrank
     * customer rules, and within each, the general rule outranks the item-group rule, which
     * outranks the item rule. Reordering the queries changes which promotion wins.
     */
    private PozGetCenaBonifnnUmowaNew pozGetCenaBonifnnUmowaNew(SQLiteDatabase db, String pomVal1, String kontrahId, String pomVal2, String kartId)
    {
        int Ustalono = 0;
        double Wartosc = 0;
        int IdDefCeny = 0;
        int IdWaluta = 0;
        int IdPromTow = 0;

        // The same warehouse id is bound twice per query: once in the left join and once in the
        // OproczDlaMag test.
        String magazyn = String.valueOf(App.IdMagazyn);

        // Rows are ordered by the highest OdIlosci threshold first, then the lowest price, then
        // the highest percent. Only the first row is read, so that row is the one taken.
        Cursor c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "pk.Procent, pk.Cena, pk.CenaBrutto, pk.OdIlosci, pk.IdDefCeny, pk.IdWaluta " +
                "from promtow p " +
                "join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) " +
                "and (pkt.IdKontrah = ?) " +
                "join promtowdlakart pk on (p.IdPromTow = pk.IdPromTow) " +
                "and (pk.IdKartoteka = ?) " +
                "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 1) and " +
                "(p.OproczDlaGrKtr = 0) and (p.OproczDlaKart = 1) and (p.OproczDlaGrKart = 0) " +
                "order by pk.OdIlosci desc, pk.Cena asc, pk.Procent desc", new String[] { kontrahId, kartId, magazyn,
                pomVal2, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            // NaCoPromocja selects the kind of value: 0 reads the percent column, 1 reads the
            // price column. Any other value leaves Ustalono and Wartosc as set by an earlier
            // query, but the ids are still overwritten.
            if(c.getInt(2) == 0)
            {
                Ustalono = 1;
                Wartosc = c.getDouble(4);
            }
            else if(c.getInt(2) == 1)
            {
                Ustalono = (c.getInt(6) == 1) ? 3 : 2;
                Wartosc = c.getDouble(5);
            }
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(8);
            IdWaluta = c.getInt(9);
        }

        // Item-group rules are ordered by Poziom ascending, so the lowest level group listed for
        // the item is taken first. The last bound kartId repeats the wg_k filter in WHERE, which
        // turns the left join into a required match.
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "g_pk.Procent, g_pk.OdIlosci, g_pk.IdDefCeny from promtow p " +
                "join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) " +
                "and (pkt.IdKontrah = ?) " +
                "left join promtowdlagrkart g_pk on (p.IdPromTow = g_pk.IdPromTow) " +
                "left join ZestGrupaKartList g_lk  on (g_pk.IdGrupaKart = g_lk.IdGrupaKart) " +
                "left join wystgrkart wg_k on (g_lk.IdGrupaKartNal = wg_k.IdGrupaKart) " +
                "and (wg_k.IdKartoteka = ?) " +
                "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (wg_k.IdKartoteka = ?) and " +
                "(p.OproczDlaKtr = 1) and (p.OproczDlaGrKtr = 0) and " +
                "(p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 1) and (p.NaCoPromocja = 0) order by " +
                "g_lk.Poziom asc, g_pk.OdIlosci desc, g_pk.Procent desc", new String[] { kontrahId,
                kartId, magazyn, pomVal2, magazyn, pomVal2, kartId });

        // This query and the later percent-only queries always give Ustalono 1. They never set
        // IdWaluta, so a value from an earlier item-level match stays.
        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "p.Procent, p.OdIlosci, p.IdDefCeny from promtow p " +
                "join promtowdlaktr pkt on (p.IdPromTow = pkt.IdPromTow) " +
                "and (pkt.IdKontrah = ?) left join " +
                "promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) " +
                "and (pd.IdDefDok = ?) where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 1) and " +
                "(p.OproczDlaGrKtr = 0) and (p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 0) and " +
                "(p.NaCoPromocja = 0) order by p.OdIlosci desc, p.Procent desc", new String[] { kontrahId,
                magazyn, pomVal2, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        // This is the same item-level lookup as the first query, but for groups the customer
        // belongs to. The pk.IdKartoteka test in WHERE requires the item row despite the left
        // join.
        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "pk.Procent, pk.Cena, pk.CenaBrutto, pk.OdIlosci, pk.IdDefCeny, pk.IdWaluta from promtow p " +
                "join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                "join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                "join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) " +
                "and (wg_kt.IdKontrah = ?) left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "left join promtowdlakart pk on (p.IdPromTow = pk.IdPromTow) " +
                "and (pk.IdKartoteka = ?) where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +
                "((pk.IdKartoteka = ?) and (p.OproczDlaKart = 1)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 0) and " +
                "(p.OproczDlaGrKtr = 1) and (p.OproczDlaKart = 1) and (p.OproczDlaGrKart = 0) order by " +
                "pk.OdIlosci desc, pk.Cena asc, pk.Procent desc", new String[] { kontrahId,
                magazyn, pomVal2, kartId, kartId, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            if(c.getInt(2) == 0)
            {
                Ustalono = 1;
                Wartosc = c.getDouble(4);
            }
            else if(c.getInt(2) == 1)
            {
                Ustalono = (c.getInt(6) == 1) ? 3 : 2;
                Wartosc = c.getDouble(5);
            }
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(8);
            IdWaluta = c.getInt(9);
        }

        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "g_pk.Procent, g_pk.OdIlosci, g_pk.IdDefCeny from promtow p " +
                "join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                "join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                "join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) " +
                "and (wg_kt.IdKontrah = ?) " +
                "left join promtowdlagrkart g_pk on (p.IdPromTow = g_pk.IdPromTow) " +
                "left join ZestGrupaKartList g_lk  on (g_pk.IdGrupaKart = g_lk.IdGrupaKart) " +
                "left join wystgrkart wg_k on (g_lk.IdGrupaKartNal = wg_k.IdGrupaKart) " +
                "and (wg_k.IdKartoteka = ?) " +
                "left join promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) and (pd.IdDefDok = ?) " +
                "where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and " +
                "((wg_k.IdKartoteka = ?) and (p.OproczDlaGrKart = 1)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 0) and " +
                "(p.OproczDlaGrKtr = 1) and (p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 1) and " +
                "(p.NaCoPromocja = 0) order by g_lk.Poziom asc, g_pk.OdIlosci desc, g_pk.Procent desc", new String[] { kontrahId,
                kartId, magazyn, pomVal2, kartId, magazyn, pomVal2 });

        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        c = db.rawQuery("select p.OdDaty, p.IdPromTow, p.NaCoPromocja, p.WarunkiPromocji, " +
                "p.Procent, p.OdIlosci, p.IdDefCeny from promtow p " +
                "join promtowdlagrktr g_pkt on (p.IdPromTow = g_pkt.IdPromTow) " +
                "join ZestGrupaKontrahList g_lkt on (g_pkt.IdGrupaKontrah = g_lkt.IdGrupaKontrah) " +
                "join wystgrktr wg_kt on (g_lkt.IdGrupaKontrahNal = wg_kt.IdGrupaKontrah) " +
                "and (wg_kt.IdKontrah = ?) left join " +
                "promtowdlamag pm on (p.IdPromTow = pm.IdPromTow) " +
                "and (pm.IdMagazyn = ?) left join " +
                "promtowdladok pd on (p.IdPromTow = pd.IdPromTow) " +
                "and (pd.IdDefDok = ?) where (p.Archiw = 0) and ((p.TypProm = 1) or (p.TypProm = 2)) and " +
                "(p.IdPromTow in ("+pomVal1+")) and " +
                "(((p.WarunkiPromocji = 1)) or (p.WarunkiPromocji = 0)) and (((pm.IdMagazyn = ?) and " +
                "(p.OproczDlaMag = 1)) or ((p.OproczDlaMag = 0))) and (((pd.IdDefDok = ?) and " +
                "(p.OproczDlaDok = 1)) or ((p.OproczDlaDok = 0))) and (p.OproczDlaKtr = 0) and " +
                "(p.OproczDlaGrKtr = 1) and " +
                "(p.OproczDlaKart = 0) and (p.OproczDlaGrKart = 0) order by p.OdIlosci desc, " +
                "p.Procent desc", new String[] { kontrahId, magazyn, pomVal2, magazyn, pomVal2 });
        if(c.moveToFirst())
        {
            Ustalono = 1;
            Wartosc = c.getDouble(4);
            IdPromTow = c.getInt(1);
            IdDefCeny = c.getInt(6);
        }

        PozGetCenaBonifnnUmowaNew rc = new PozGetCenaBonifnnUmowaNew();

        rc.Ustalono = Ustalono;
        rc.Wartosc = Wartosc;
        rc.IdDefCeny = IdDefCeny;
        rc.IdWaluta = IdWaluta;
        rc.IdPromTow = IdPromTow;

        return rc;
    }

    /**
     * Returns the unit value for one item and customer after combining the contract result, the
     * promotion result and the exclusion flags. kartId must parse as an integer, because
     * Integer.valueOf is applied to it and would throw otherwise.
     */
    public double getCena(String pomVal1, String kontrahId, String kartId, int domyslnaDefCeny, int pomVal2, double cena)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        int BezPromocji = 0;
        int BezUmow = 0;
        int BezWarDlaKontrah = 0;

        // With no row for the item, all three exclusion flags stay 0, meaning nothing is excluded.
        Cursor c = db.rawQuery("select k.BezPromocji, k.BezUmow, k.BezWarDlaKontrah from kartbezprom k where k.IdKartoteka = ?", new String[] { kartId });

        if(c.moveToFirst())
        {
            BezPromocji = c.getInt(0);
            BezUmow = c.getInt(1);
            BezWarDlaKontrah = c.getInt(2);
        }

        int BezPromocjiKtr = 0;
        int BezUmowKtr = 0;
        int BezWarDlaKontrahKtr = 0;

        c = db.rawQuery("select k.BezPromocji, k.BezUmow, k.BezWarDlaKontrah from kontrahbezprom k where k.IdKontrah = ?", new String[] { kontrahId });

        if(c.moveToFirst())
        {
            BezPromocjiKtr = c.getInt(0);
            BezUmowKtr = c.getInt(1);
            BezWarDlaKontrahKtr = c.getInt(2);
        }

        // If either the item or the customer is flagged, the incoming price is dropped. This also
        // forces the cena == 0 branches below.
        if((BezWarDlaKontrahKtr != 0) || (BezWarDlaKontrah != 0))
            cena = 0;

        double Wartosc = 0;
        int Ustalono = 0;
        int IdPromTow = 0;
        int IdDefCeny = 0;
        int IdWaluta = 0;

        // The contract lookup runs only when neither the item nor the customer excludes contracts.
        if((BezUmowKtr == 0) && (BezUmow == 0)) {
            PozGetCenaBonifnnUmowaNew rc = pozGetCenaBonifnnUmowaNew(db, pomVal1, kontrahId, String.valueOf(pomVal2), kartId);

            Ustalono = rc.Ustalono;
            Wartosc = rc.Wartosc;
            IdPromTow = rc.IdPromTow;
            IdDefCeny = rc.IdDefCeny;
            IdWaluta = rc.IdWaluta;
        }

        double Wartosc1 = 0;
        int Ustalono1 = 0;
        int IdPromTow1 = 0;
        int IdDefCeny1 = 0;
        int IdWaluta1 = 0;

        // The promotion lookup is the same kind of call into pozGetCenaBonifnnProm, gated by the
        // promotion exclusion flags.
        if((BezPromocjiKtr == 0) && (BezPromocji == 0))
        {
            PozGetCenaBonifnnProm rc = pozGetCenaBonifnnProm(db, pomVal1, kontrahId, String.valueOf(pomVal2), kartId);

            Ustalono1 = rc.Ustalono;
            Wartosc1 = rc.Wartosc;
            IdPromTow1 = rc.IdPromTow;
            IdDefCeny1 = rc.IdDefCeny;
            IdWaluta1 = rc.IdWaluta;
        }

        int SposobStosowaniaUmow;
        int SposobStosowania = 0;

        // SposobStosowaniaUmow is -1 when no contract matched, 1 for a percentage, and 0 for a
        // price of either kind.
        if(IdPromTow > 0)
        {
            SposobStosowaniaUmow = (Ustalono == 1) ? 1 : 0;
            c = db.rawQuery("select SplUKtr from PromTow where IdPromTow = ?", new String[] { String.valueOf(IdPromTow) });
            if(c.moveToFirst())
                SposobStosowania = c.getInt(0);
        }
        else SposobStosowaniaUmow = -1;

        int SposobStosowaniaProm;
        int SposobStosowaniaPromC = 0;
        int SposobStosowaniaPromP = 0;

        if(IdPromTow1 > 0)
        {
            SposobStosowaniaProm = (Ustalono1 == 1) ? 1 : 0;
            c = db.rawQuery("select SplPUktrc, SplPUktrp from PromTow where IdPromTow = ?", new String[] { String.valueOf(IdPromTow1) });
            if(c.moveToFirst())
            {
                SposobStosowaniaPromC = c.getInt(0);
                SposobStosowaniaPromP = c.getInt(1);
            }
        }
        else SposobStosowaniaProm = -1;

        double PobPocBonifnn = 0;

        // Applies the contract to the starting price according to SplUKtr. For example, with price
        // mode 2, Wartosc 50 and cena 10, the result is 50 - 5 = 45. In percent mode, 12 adds the
        // percent to the price, and 13 adds both and subtracts their product/100: 5 + 100 - 5 =
        // 100. Codes outside these leave 0.
        if((cena != 0) && ((IdPromTow > 0)))
        {
            if(SposobStosowaniaUmow == 0)
            {
                if(SposobStosowania == 1)
                    PobPocBonifnn = Wartosc;
                if(SposobStosowania == 2)
                    PobPocBonifnn = Wartosc - ((Wartosc * cena) / 100);
            }
            else if(SposobStosowaniaUmow == 1)
            {
                if(SposobStosowania == 11)
                    PobPocBonifnn = Wartosc;
                else if(SposobStosowania == 12)
                    PobPocBonifnn = Wartosc + cena;
                else if(SposobStosowania == 13)
                    PobPocBonifnn = Wartosc + cena - ((Wartosc * cena) / 100);
            }
        }

        // PobPocUmow is the contract result used in all later comparisons with the promotion.
        double PobPocUmow = PobPocBonifnn;

        // without a starting price the contract value is taken as it is
        if((cena == 0) && (IdPromTow > 0) && ((SposobStosowaniaUmow == 0) || (SposobStosowaniaUmow == 1)))
            PobPocUmow = Wartosc;

        // When only one of contract and promotion matched, that one is taken directly. When
        // neither matched, cena keeps the incoming price.
        if((IdPromTow1 == 0) || (IdPromTow == 0))
        {
            if(IdPromTow1 != 0)
                cena = Wartosc1;
            else if(IdPromTow != 0)
                cena = PobPocUmow;
        }
        else
        {
            int SposobStosowaniaPromUmowa = 0;
            // Reset so that a combination code not handled below falls through to the price list
            // lookup.
            cena = 0;

            if(SposobStosowaniaProm == 0)
            {
                if(SposobStosowaniaUmow == 0)
                {
                    if(SposobStosowaniaPromC == 1)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromC == 2)
                        SposobStosowaniaPromUmowa = 1;
                }
                else if(SposobStosowaniaUmow == 1)
                {
                    // Promotion price combined with a contract percentage. For example, code 22
                    // with Wartosc1 80 and PobPocUmow 10 gives 80 - 8 = 72.
                    if(SposobStosowaniaPromP == 21)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromP == 22)
                        cena = Wartosc1 - ((Wartosc1 * PobPocUmow) / 100);
                    else if(SposobStosowaniaPromP == 23)
                        SposobStosowaniaPromUmowa = 1;
                }
            }
            else if(SposobStosowaniaProm == 1)
            {
                if(SposobStosowaniaUmow == 0)
                {
                    // Promotion percentage combined with a contract price. For example, code 12
                    // with PobPocUmow 100 and Wartosc1 10 gives 90.
                    if(SposobStosowaniaPromC == 11)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromC == 12)
                        cena = PobPocUmow - ((PobPocUmow * Wartosc1) / 100);
                    else if(SposobStosowaniaPromC == 13)
                        SposobStosowaniaPromUmowa = 1;
                }
                else if(SposobStosowaniaUmow == 1)
                {
                    // Both values are percentages. For example, code 33 with PobPocUmow 100 and
                    // Wartosc1 10 gives 100 + 10 - 10 = 100.
                    if(SposobStosowaniaPromP == 31)
                        cena = Wartosc1;
                    else if(SposobStosowaniaPromP == 32)
                        cena = PobPocUmow + Wartosc1;
                    else if(SposobStosowaniaPromP == 33)
                        cena = PobPocUmow + Wartosc1 - ((PobPocUmow * Wartosc1) / 100);
                    else if(SposobStosowaniaPromP == 34)
                        SposobStosowaniaPromUmowa = 1;
                }
            }

            // the better of the contract and the promotion is chosen
            if(SposobStosowaniaPromUmowa == 1)
            {
                // When both values are percentages on the same price definition, or kartId is 0,
                // the larger percentage wins.
                if((Ustalono1 == 1) && (Ustalono == 1) && ((IdDefCeny == IdDefCeny1) ||
                        (Integer.valueOf(kartId).intValue() == 0)))
                {
                    if(PobPocUmow > Wartosc1)
                        cena = PobPocUmow;
                    else
                        cena = Wartosc1;
                }
                else if((IdWaluta == IdWaluta1) && (((Ustalono1 == 2) &&
                        (Ustalono == 2)) || (Ustalono1 == 3) && (Ustalono == 3)))
                {
                    // When both values are prices of the same kind and currency, the lower price
                    // wins.
                    if(PobPocUmow < Wartosc1)
                        cena = PobPocUmow;
                    else
                        cena = Wartosc1;
                }
                else if((IdWaluta == IdWaluta1) && ((domyslnaDefCeny > 0) || (((Ustalono1 > 1) || ((Ustalono1 == 1) &&
                        (IdDefCeny1 > 0))) && ((Ustalono > 1) || ((Ustalono == 1) && (IdDefCeny > 0))))))
                {
                    // For mixed kinds, both sides are turned into comparable values with
                    // cenaLiczZPromTow. A price definition of 0 is replaced by domyslnaDefCeny,
                    // and the contract is kept only when its computed value is strictly lower. A
                    // tie goes to the promotion.
                    int defCenyProm = (IdDefCeny1 == 0) ? domyslnaDefCeny : IdDefCeny1;

                    if(cenaLiczZPromTow(db, kartId, String.valueOf((IdDefCeny == 0) ? domyslnaDefCeny : IdDefCeny), Ustalono, PobPocUmow)
                            < cenaLiczZPromTow(db, kartId, String.valueOf(defCenyProm), Ustalono1, Wartosc1))
                        cena = PobPocUmow;
                    else
                        cena = Wartosc1;
                }
                else
                    cena = Wartosc1;
            }
        }

        // fall back to the base price list when no price was determined
        if(cena == 0)
        {
            // Only the first matching cennik row is read. If there is none, 0 is returned.
            c = db.rawQuery("select cenan from cennik where IdDefCeny = 10002 and IdKartoteka = ?", new String[] { kartId });
            if(c.moveToFirst())
                cena = c.getDouble(0);
        }

        return cena;
    }
}
