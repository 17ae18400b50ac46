package com.pelsavex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {

	/**
	 * Zwraca cenę obowiązującą w Stek.
	 * @param StrIdKontrah identyfikator kontrahenta
	 * @param StrIdKontrahDlaPromocji identyfikator kontrahenta używany przy ponownym wyszukiwaniu promocji
	 * @param StrIdDefCeny domyślna definicja ceny
	 * @param StrIdKartoteka identyfikator kartoteki
	 * @param StrIdPromTow lista identyfikatorów promocji rozdzielonych przecinkami, przekazywana do zapytań jako parametry
	 * @return znaleziona cena lub 0
	 */
	public double getStekCena(String StrIdKontrah,
							  String StrIdKontrahDlaPromocji,
							  String StrIdDefCeny, String StrIdKartoteka,
							  String StrIdPromTow) {

		// PROMOCJE SA WYKLUCZANE PRZY KONTRAHENCIE, KARTOTECE, lub UMOWIE
		Boolean IsKontrahBezPromocji = isKontrahBezPromocji(Integer
				.valueOf(StrIdKontrah));
		// Integer.valueOf throws NumberFormatException when an id is not numeric, before any query
		// runs.
		Boolean IsKartotekaBezPromocji = isKartotekaBezPromocji(Integer
				.valueOf(StrIdKartoteka));

		// UMOWA ZERUJE CENĘ Z CENNIKA I CENĘ PROMOCYJNĄ
		Boolean IsKontrahBezUmowy = isKontrahBezUmowy(Integer.valueOf(StrIdKontrah));
		Boolean IsKartotekaBezUmowy = isKartotekaBezUmowy(Integer
				.valueOf(StrIdKartoteka));

		// These hold percentages that decide the definition search, but they are never applied to
		// the returned price.
		double nkart = 0.0F;
		double ngkart = 0.0F;

		SQLiteDatabase db = this.getWritableDatabase();

		String[] idPromTow = splitIdPromTow(StrIdPromTow);
		String inPromTow = placeholders(idPromTow.length);

		double ncen_cen;

		if ((!IsKontrahBezPromocji && !IsKartotekaBezPromocji)) {
			String sql = "select pkart.Cena"
					+ " from promtow p"

					+ " left join promtowdlakart pkart"
					+ " on (pkart.IdPromTow = p.IdPromTow)"
					+ " and pkart.IdKartoteka = ?"

					+ " left join promtowdlagrkart pgkart"
					+ " on (pgkart.IdPromTow = p.IdPromTow)"
					+ " left join zestgrupakartlist gkart_l"
					+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
					+ " left join wystgrkart wgkart"
					+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
					+ " and wgkart.IdKartoteka=?"

					+ " left join promtowdlaktr pkntr"
					+ " on (pkntr.IdPromTow=p.IdPromTow)"
					+ " and pkntr.IdKontrah=?"
					+ " left join promtowdlagrktr pgkntr"
					+ " on (pgkntr.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakontrahlist gkntr_l"
					+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
					+ " left join wystgrktr wgkntr"
					+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
					+ " and (wgkntr.IdKontrah = ?)"

					+ " join wystcechpromtow w on w.IdPromTow = p.IdPromTow"
					+ " and w.IdCecha = 10107"

					+ " where p.archiw = 0"
					+ " and p.typprom=0"
					+ " and p.IdPromTow in (" + inPromTow + ")"
					+ " and ((pkart.IdKartoteka=? and p.OproczDlaKart=1)"
					+ " or (wgkart.IdKartoteka=? and p.OproczDlaGrKart=1))"
					+ " and ((pkntr.IdKontrah=? and p.OproczDlaKtr=1)"
					+ " or (wgkntr.IdKontrah=? and p.OproczDlaGrKtr=1)"
					+ " or (p.OproczDlaKtr=0 and p.OproczDlaGrKtr=0))"
					+ " order by pkart.cena";

			// Bind order follows the SQL: two card ids and two customer ids for the joins, then
			// the promotion ids, then the same four again for the WHERE conditions.
			Cursor cur = db.rawQuery(sql, withIdPromTow(new String[] { StrIdKartoteka,
					StrIdKartoteka, StrIdKontrah, StrIdKontrah,
					StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah }, idPromTow));

			// The first row is the lowest card price because of the ORDER BY; it is returned as
			// is, even when that column is null, which reads as 0.
			if (cur.moveToFirst()) {
				ncen_cen = cur.getDouble(0);
				return ncen_cen;
			} else {
				String sql1 = "select pkart.Cena"
						+ " from promtow p"

						+ " left join promtowdlakart pkart"
						+ " on (pkart.IdPromTow = p.IdPromTow)"
						+ " and pkart.IdKartoteka = ?"

						+ " left join promtowdlagrkart pgkart"
						+ " on (pgkart.IdPromTow = p.IdPromTow)"
						+ " left join zestgrupakartlist gkart_l"
						+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
						+ " left join wystgrkart wgkart"
						+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
						+ " and wgkart.IdKartoteka=?"

						+ " left join promtowdlaktr pkntr"
						+ " on (pkntr.IdPromTow=p.IdPromTow)"
						+ " and pkntr.IdKontrah=?"

						+ " left join promtowdlagrktr pgkntr"
						+ " on (pgkntr.IdPromTow=p.IdPromTow)"
						+ " left join zestgrupakontrahlist gkntr_l"
						+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
						+ " left join wystgrktr wgkntr"
						+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
						+ " and (wgkntr.IdKontrah = ?)"

						+ " join wystcechpromtow w on w.IdPromTow = p.IdPromTow"
						+ " and w.IdCecha = 10107"

						+ " where p.archiw = 0"
						+ " and p.typprom=0"
						+ " and p.IdPromTow in (" + inPromTow + ")"
						+ " and ((pkart.IdKartoteka=? and p.OproczDlaKart=1)"
						+ " or (wgkart.IdKartoteka=? and p.OproczDlaGrKart=1))"
						+ " and ((pkntr.IdKontrah=? and p.OproczDlaKtr=1)"
						+ " or (wgkntr.IdKontrah=? and p.OproczDlaGrKtr=1)"
						+ " or (p.OproczDlaKtr=0 and p.OproczDlaGrKtr=0))"
						+ " order by pkart.cena";

				// Same query repeated with the promotion customer id, so a promotion assigned to
				// that other customer still applies when none matched the buyer.
				Cursor cur1 = db.rawQuery(sql1, withIdPromTow(new String[] { StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji, StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji }, idPromTow));
				if (cur1.moveToFirst()) {

					ncen_cen = cur1.getDouble(0);
					return ncen_cen;
				}
			}
		}

		// This block runs when the promotion step found nothing or promotions are excluded; it is
		// skipped when either the customer or the card is marked as having no agreement.
		if ((!IsKontrahBezUmowy && !IsKartotekaBezUmowy)) {
			String sql = "select distinct pkart.Cena"
					+ " from promtow p"

					+ " left join promtowdlakart pkart"
					+ " on (pkart.IdPromTow = p.IdPromTow)"
					+ " and pkart.IdKartoteka=?"

					+ " left join promtowdlagrkart pgkart"
					+ " on (pgkart.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakartlist gkart_l"
					+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
					+ " left join wystgrkart wgkart"
					+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
					+ " and wgkart.IdKartoteka=?"

					+ " left join promtowdlaktr pkntr"
					+ " on (pkntr.IdPromTow=p.IdPromTow)"
					+ " and pkntr.IdKontrah=?"

					+ " left join promtowdlagrktr pgkntr"
					+ " on (pgkntr.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakontrahlist gkntr_l"
					+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
					+ " left join wystgrktr wgkntr"
					+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
					+ " and (wgkntr.IdKontrah = ?)"

					+ " where (p.archiw = 0)"
					+ " and (p.typprom in (1,2))"
					+ " and p.IdPromTow in (" + inPromTow + ")"
					+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
					+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
					+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
					+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"
					+ " and (p.nacopromocja=1) order by pkart.cena";

			// Bound in the same order as the first promotion query: four join values, the
			// promotion ids, four WHERE values.
			Cursor cur = db.rawQuery(sql, withIdPromTow(new String[] { StrIdKartoteka,
					StrIdKartoteka, StrIdKontrah, StrIdKontrah,
					StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah }, idPromTow));

			if (cur.moveToFirst()) {
				ncen_cen = cur.getDouble(0);
				return ncen_cen;

			} else {

				String sql1 = "select distinct pkart.Cena"
						+ " from promtow p"

						+ " left join promtowdlakart pkart"
						+ " on (pkart.IdPromTow = p.IdPromTow)"
						+ " and pkart.IdKartoteka=?"

						+ " left join promtowdlagrkart pgkart"
						+ " on (pgkart.IdPromTow=p.IdPromTow)"
						+ " left join zestgrupakartlist gkart_l"
						+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
						+ " left join wystgrkart wgkart"
						+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
						+ " and wgkart.IdKartoteka=?"

						+ " left join promtowdlaktr pkntr"
						+ " on (pkntr.IdPromTow=p.IdPromTow)"
						+ " and pkntr.IdKontrah=?"

						+ " left join promtowdlagrktr pgkntr"
						+ " on (pgkntr.IdPromTow=p.IdPromTow)"
						+ " left join zestgrupakontrahlist gkntr_l"
						+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
						+ " left join wystgrktr wgkntr"
						+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
						+ " and (wgkntr.IdKontrah = ?)"

						+ " where (p.archiw = 0)"
						+ " and (p.typprom in (1,2))"
						+ " and p.IdPromTow in (" + inPromTow + ")"
						+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
						+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
						+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
						+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"

						+ " and (p.nacopromocja=1) order by pkart.cena";

				Cursor cur1 = db.rawQuery(sql1, withIdPromTow(new String[] { StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji, StrIdKartoteka,
						StrIdKartoteka, StrIdKontrahDlaPromocji,
						StrIdKontrahDlaPromocji }, idPromTow));

				if (cur1.moveToFirst()) {
					ncen_cen = cur1.getDouble(0);
					return ncen_cen;
				}
			}
		}

		// cena obowiązująca
		int IdDefCeny;
		// Looks up a promotion that points at a price definition and percentages rather than a
		// fixed price; only its first row is used.
		String sqlcenobw = "select dc.IdDefCeny, pkart.Procent, pgkart.Procent, p.IdPromTow"
				+ " from promtow p"

				+ " left join promtowdlakart pkart"
				+ " on (pkart.IdPromTow = p.IdPromTow)"
				+ " and pkart.IdKartoteka=?"

				+ " left join promtowdlagrkart pgkart"
				+ " on (pgkart.IdPromTow=p.IdPromTow)"
				+ " left join zestgrupakartlist gkart_l"
				+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
				+ " left join wystgrkart wgkart"
				+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
				+ " and wgkart.IdKartoteka=?"

				+ " left join promtowdlaktr pkntr"
				+ " on (pkntr.IdPromTow=p.IdPromTow)"
				+ " and pkntr.IdKontrah=?"

				+ " left join promtowdlagrktr pgkntr"
				+ " on (pgkntr.IdPromTow=p.IdPromTow)"
				+ " left join zestgrupakontrahlist gkntr_l"
				+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
				+ " left join wystgrktr wgkntr"
				+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
				+ " and (wgkntr.IdKontrah = ?)"

				+ " left join defceny dc on (pkart.IdDefCeny=dc.IdDefCeny)"
				+ " or (pgkart.IdDefCeny=dc.IdDefCeny)"

				+ " where (p.archiw = 0)"
				+ " and (p.typprom in(1,2))"
				+ " and p.IdPromTow in (" + inPromTow + ")"
				+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
				+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
				+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
				+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"
				+ " and (p.splpuktrc=0 and p.splpuktrp=0 and p.spluktr=11)"
				+ " order by pkart.cena";

		Cursor curcenobw = db.rawQuery(sqlcenobw, withIdPromTow(new String[] {
				StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah,
				StrIdKartoteka, StrIdKartoteka, StrIdKontrah, StrIdKontrah }, idPromTow));

		if (curcenobw.moveToFirst()) {
			// A definition id of -1 in the result means the caller's default price definition is
			// used instead.
			if (curcenobw.getInt(0) == -1) {

				// gdy defceny rowna sie -1 to przyjmij za definicje ceny cene
				// domyslna
				IdDefCeny = Integer.valueOf(StrIdDefCeny);
			} else {
				IdDefCeny = curcenobw.getInt(0);
			}

			// rabat procentowy dla kartoteki obowiązujący
			nkart = curcenobw.getDouble(1);
			// rabat procentowy dla grupy kartotek obowiązujący
			ngkart = curcenobw.getDouble(2);

		} else {
			// With no matching promotion both percentages stay 0, so the fallback search below
			// always runs.
			IdDefCeny = Integer.valueOf(StrIdDefCeny);
		}

		// przyjmij dla wyliczenia rabatu wartość z 'rabat procentowy dla
		// kartotek"

		if (nkart < ngkart) {
			nkart = ngkart;
		}

		if (nkart == 0) {
			nkart = ngkart;
		}

		// sprawdz cennik dla wybranej ceny i kartoteki
		String sqlnkartceny1 = "select cenan from cennik where IdDefCeny = ? and IdKartoteka = ?";

		// The list price for the chosen definition and card; with no row the price starts at 0,
		// which triggers the last fallback.
		Cursor curcen1 = db.rawQuery(sqlnkartceny1, new String[] {
				String.valueOf(IdDefCeny), StrIdKartoteka });

		if (curcen1.moveToFirst()) {
			ncen_cen = curcen1.getDouble(0);
		} else
			ncen_cen = 0.00F;

		// Without a percentage the same lookup is repeated for the promotion customer, and the
		// price is taken again from the list for whatever definition that search chose.
		if (nkart == 0) {
			// jeśli brak rabatu, to spróbuj wyszukać alternatywy ceny
			// szukaj dla kontrahenta dla promocji

			String sqlcenobw0 = "select dc.IdDefCeny, pkart.Procent, pgkart.Procent, p.IdPromTow"
					+ " from promtow p"
					+ " left join promtowdlakart pkart"
					+ " on (pkart.IdPromTow = p.IdPromTow)"
					+ " and pkart.IdKartoteka=?"

					+ " left join promtowdlagrkart pgkart"
					+ " on (pgkart.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakartlist gkart_l"
					+ " on (gkart_l.IdGrupaKart= pgkart.IdGrupaKart)"
					+ " left join wystgrkart wgkart"
					+ " on (wgkart.IdGrupaKart=gkart_l.IdGrupaKart)"
					+ " and wgkart.IdKartoteka=?"

					+ " left join promtowdlaktr pkntr"
					+ " on (pkntr.IdPromTow=p.IdPromTow)"
					+ " and pkntr.IdKontrah=?"

					+ " left join promtowdlagrktr pgkntr"
					+ " on (pgkntr.IdPromTow=p.IdPromTow)"
					+ " left join zestgrupakontrahlist gkntr_l"
					+ " on (gkntr_l.IdGrupaKontrah = pgkntr.IdGrupaKontrah)"
					+ " left join wystgrktr wgkntr"
					+ " on (wgkntr.IdGrupaKontrah = gkntr_l.IdGrupaKontrah)"
					+ " and (wgkntr.IdKontrah = ?)"

					+ " left join defceny dc on (pkart.IdDefCeny=dc.IdDefCeny)"
					+ " or (pgkart.IdDefCeny=dc.IdDefCeny)"

					+ " where (p.archiw = 0)"
					+ " and (p.typprom in(1,2))"
					+ " and p.IdPromTow in (" + inPromTow + ")"
					+ " and ((pkart.IdKartoteka=? and p.oproczdlakart=1)"
					+ " or (wgkart.IdKartoteka=? and p.oproczdlagrkart=1))"
					+ " and ((pkntr.IdKontrah=? and p.oproczdlaktr=1)"
					+ " or (wgkntr.IdKontrah=? and p.oproczdlagrktr=1))"
					+ " and (p.splpuktrc=0 and p.splpuktrp=0 and p.spluktr=11)"
					+ " order by pkart.cena";

			Cursor curcenobwalt = db.rawQuery(sqlcenobw0, withIdPromTow(new String[] {
					StrIdKartoteka, StrIdKartoteka,
					StrIdKontrahDlaPromocji, StrIdKontrahDlaPromocji,
					StrIdKartoteka, StrIdKartoteka, StrIdKontrahDlaPromocji,
					StrIdKontrahDlaPromocji }, idPromTow));

			if (curcenobwalt.moveToFirst()) {
				if (curcenobwalt.getInt(0) == -1) {
					// gdy defceny rowna sie -1 to przyjmij za definicje ceny
					// cene domyslna
					IdDefCeny = Integer.valueOf(StrIdDefCeny);
				} else {
					IdDefCeny = curcenobwalt.getInt(0);

				}
				// rabat procentowy dla kartoteki obowiązujący
				nkart = curcenobwalt.getDouble(1);
				// rabat procentowy dla grupy kartotek obowiązujący
				ngkart = curcenobwalt.getDouble(2);

			} else {
				// jeśli nie ma alternatywy dla ceny
				IdDefCeny = Integer.valueOf(StrIdDefCeny);
			}

			if (nkart < ngkart) {
				nkart = ngkart;
			}

			if (nkart > 0) {
				// spoko, jeśli procent to mamy cenę
			} else {

			}

			// sprawdz cennik dla wybranej ceny i kartoteki
			sqlnkartceny1 = "select cenan from cennik where IdDefCeny = ? and IdKartoteka = ?";

			Cursor curcen11 = db.rawQuery(sqlnkartceny1, new String[] {
					String.valueOf(IdDefCeny), StrIdKartoteka });

			// When this lookup finds no row, the price from the earlier list query is kept.
			if (curcen11.moveToFirst()) {
				ncen_cen = curcen11.getDouble(0);
			}

		}

		// jeśli ceny w dalszym ciągu zerowa to ustaw
		if (ncen_cen == 0.00F) {
			String sqlnkartceny2 = "select cenan from cennik where IdDefCeny = 10002"
					+ " and IdKartoteka = ?";

			Cursor curcen2 = db.rawQuery(sqlnkartceny2,
					new String[] { StrIdKartoteka });

			if (curcen2.moveToFirst()) {
				ncen_cen = curcen2.getDouble(0);
			}

		}

		return ncen_cen;

	}

	/**
	 * Each comma-separated entry becomes one bound parameter after trimming; an empty input yields
	 * one empty entry, which matches no promotion id. A null input throws.
	 */
	private static String[] splitIdPromTow(String StrIdPromTow) {
		String[] ids = StrIdPromTow.split(",");
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ids[i].trim();
		}
		return ids;
	}

	/**
	 * Produces one "?" per id, e.g. 3 gives "?,?,?". A count of 0 gives an empty list and the IN
	 * clause becomes invalid SQL, though the splitter always returns at least one entry.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	// identyfikatory promocji wstawiane po czterech parametrach złączeń
	private static String[] withIdPromTow(String[] args, String[] ids) {
		// The SQL text puts the promotion IN list after the four join parameters and before the
		// four WHERE parameters, so args must hold exactly four join values first. Example: args
		// of 8 and ids of 3 give 11 values, laid out as args[0..3], ids[0..2], args[4..7].
		String[] all = new String[args.length + ids.length];
		System.arraycopy(args, 0, all, 0, 4);
		System.arraycopy(ids, 0, all, 4, ids.length);
		System.arraycopy(args, 4, all, 4 + ids.length, args.length - 4);
		return all;
	}

	/**
	 * Takes the price from the newest promotion (highest IdPromTow, then latest start date)
	 * linking this customer and card. Start and end dates are read but not checked. Returns 0 when
	 * nothing matches.
	 */
	double getCenaZUmowy(String StrIdKontrah, String StrIdKartoteka) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cur = db.rawQuery(
				"select pt.OdDaty, pt.DoDaty, ptka.Cena"
						+ " from PromTowDlaKtr ptk"
						+ " join PromTow pt on ptk.IdPromTow = pt.IdPromTow"
						+ " join PromTowDlaKart ptka on ptk.IdPromTow = ptka.IdPromTow"
						+ " where ptk.IdKontrah = ?"
						+ " and ptka.IdKartoteka = ?"
						+ " order by pt.IdPromTow desc, pt.OdDaty desc",
				new String[] { StrIdKontrah, StrIdKartoteka });

		double start = 0.0f;
		if (cur.moveToFirst()) {
			start = cur.getDouble(2);
		}
		cur.close();

		return start;
	}

	/**
	 * Returns null when the config table is empty. Columns are read by position, so the table's
	 * column order must stay as expected: flag, host, user, sync type, printer-settings flag.
	 */
	public Config getConfig() {
		Config config = null;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur = db
				.rawQuery("select * from config limit 1", null);
		if (cur.moveToFirst()) {
			config = new Config();
			// Any nonzero value counts as initialised.
			if (cur.getInt(0) == 0) {
				config.setIsInicjalizowano(false);
			} else {
				config.setIsInicjalizowano(true);
			}
			config.setEngineHost(cur.getString(1));
			config.setUserName(cur.getString(2));
			config.setRodzajSynchronizacji(cur.getInt(3));
			config.setIsReadPrinterSettingsSync(cur.getInt(4));
		}
		return config;
	}

	/**
	 * Uses the global price definition App.IdDefCeny; returns 0 when the card has no row for it.
	 */
	public double getCenaMinimalnaDlaKartoteki(int idKartoteki) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor Cursor = db
				.rawQuery(
						"select cenamin from cennik where IdKartoteka = ?  and IdDefCeny = ?",
						new String[] { String.valueOf(idKartoteki),
								String.valueOf(App.IdDefCeny) });
		double cena = 0.0f;
		if (Cursor.moveToFirst()) {
			cena = Cursor.getDouble(0);
		}
		return cena;

	}

	/**
	 * Picks the document number record for a document definition. Receipt, invoice and
	 * packaging-WZ types share a record keyed by their flags and the printer; other types are
	 * keyed by printer, or by user for customer orders.
	 */
	public Id getId(DefDok defdok) {
		Id id = new Id();
		SQLiteDatabase db = this.getWritableDatabase();

		// sprawdzamy czy jest to dokument par, fvat lub wz z packing opk
		if (defdok.getIsPar() == 1 || defdok.getIsFVat() == 1
				|| defdok.getIsOpkWZ() == 1) {

			String sql = "select i.Id, i.IdUzytkownik from Id i join DefDok d on i.IdDefDok = d.IdDefDok where d.IsPar = ? and d.IsFVat = ? and i.Drukarka = ? and d.IsOpkWZ = ? order by i.Id desc";
			Cursor cur = db.rawQuery(sql, new String[] {
					String.valueOf(defdok.getIsPar()),
					String.valueOf(defdok.getIsFVat()),
					CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ","") ,
					String.valueOf(defdok.getIsOpkWZ()) });

			// When no shared record matches, the code falls through to the per-definition lookup
			// below.
			if (cur.moveToFirst()) {
				id.setIdDefDok(defdok.getIdDefDok());
				id.setDrukarka(CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ",""));
				id.setId(cur.getInt(0));
				id.IdUzytkownik = cur.getInt(1);
				return id;
			}
		}

		if (defdok.getIsZamOdb() == 0) {
			id.setIdDefDok(defdok.getIdDefDok());
			String sql = "select Id from Id where Drukarka = ? and IdDefDok = ?";
			Cursor cur = db.rawQuery(sql,
					new String[] {
							CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ",""),
							String.valueOf(defdok.getIdDefDok()) });
			id.setIdDefDok(defdok.getIdDefDok());
			id.setDrukarka(CFunkcje.getPrinterName().replace("DEON ","").replace("DEON ","").replace("ONLINE ",""));
			id.IdUzytkownik = App.IdUzytkownik;
			if (cur.moveToFirst()) {
				id.setId(cur.getInt(0));
			} else {
				// No record yet means numbering starts from 0.
				id.setId(0);
			}
		} else {
			id.setIdDefDok(defdok.getIdDefDok());
			String sql = "select Id from Id where IdUzytkownik = ? and IdDefDok = ?";
			Cursor cur = db.rawQuery(sql, new String[] {
					String.valueOf(App.IdUzytkownik),
					String.valueOf(defdok.getIdDefDok()) });
			id.setIdDefDok(defdok.getIdDefDok());
			// Customer orders are numbered per user, not per printer, so no printer is stored.
			id.setDrukarka("");
			id.IdUzytkownik = App.IdUzytkownik;
			if (cur.moveToFirst()) {
				id.setId(cur.getInt(0));
			} else {
				id.setId(0);
			}
		}

		return id;
	}

	/**
	 * Starts from the stored credit limit and subtracts the gross value of unsynced
	 * transfer-payment documents, e.g. limit 1000 with 2 × 150 pending gives 700.
	 */
	public KontrahentKredyt getKontrahentKredyt(int idKontrahent) {
		KontrahentKredyt kontrahentkredyt = new KontrahentKredyt();
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cur = db
				.rawQuery(
						"select Kredyt, Ostrzezenia, BlokadaSprzedazy, DataBlokSprzedazy, IsPrzetermBlokada"
								+ " from KontrahentKredyt"
								+ " where IdUzytkownik = "
								+ String.valueOf(App.IdUzytkownik)
								+ " and IdKontrah = "
								+ String.valueOf(idKontrahent), null);

		if (cur.moveToFirst()) {

			kontrahentkredyt.setIdKontrah(idKontrahent);
			kontrahentkredyt.setIdUzytkownik(App.IdUzytkownik);
			kontrahentkredyt.setKredyt(cur.getDouble(0));
			kontrahentkredyt.Ostrzezenia = cur.getString(1);
			kontrahentkredyt.BlokadaSprzedazy = cur.getInt(2);
			kontrahentkredyt.DataBlokSprzedazy = cur.getString(3);
			kontrahentkredyt.IsPrzetermBlokada = cur.getInt(4);

		}

		cur.close();

		// A limit of -1 is returned without deductions, so it stays recognisable as a marker
		// value. When the customer has no row the limit stays at its default, and the deductions
		// are applied to that.
		if (kontrahentkredyt.getKredyt() == -1)
			return kontrahentkredyt;

		Cursor cur1 = db
				.rawQuery(
						"select dp.Ilosc, dp.CenaBrutto"
								+ " from Dokument d"
								+ " join DokumentPoz dp on d.IdDokument = dp.IdDokument"
								+ " join DefDok dd on dd.IdDefDok = d.IdDefDok"
								+ " where d.IdKontrah = ?"
								+ " and dd.IsPrzelew = 1" + " and d.IsSync = 0",
						new String[] { String.valueOf(idKontrahent) });

		if (cur1.moveToFirst()) {
			do {
				// Each line subtracts quantity × gross unit price.
				kontrahentkredyt.setKredyt(kontrahentkredyt.getKredyt()
						- (cur1.getDouble(0) * cur1.getDouble(1)));
			} while (cur1.moveToNext());
		}

		cur1.close();

		return kontrahentkredyt;
	}

	/**
	 * Returns an empty Wersja when the table has no rows; columns are read by position.
	 */
	public Wersja getWersja() {
		Wersja wersja = new Wersja();
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cur = db.rawQuery("select * from wersja limit 1", null);

		if (cur.moveToFirst()) {
			wersja.setWersja(cur.getDouble(0));
			wersja.setLokalizacjaAkt(cur.getString(1));
			wersja.setOstAkt(cur.getString(2));
			wersja.setDataWymuszenia(cur.getString(3));
			wersja.IsWymusZmianeHasla = cur.getInt(4);
		}
		return wersja;
	}

}
