/*
 * Mutable record holding one item's ids, flags, names, quantities, gross price, term in days and
 * total value. Accessors pass values through unchanged, and nothing is derived or validated, so
 * only the setters and the public fields decide what a getter returns.
 */
package com.pelsavex;

public class RaportSprzedazy {

	/**
	 * Id and flag fields start at -1 rather than 0, so a field that was never set can be told
	 * apart from one set to 0.
	 */
	private int _lp = -1;
	/**
	 * Strings start empty, so their getters return null only if null was passed in.
	 */
	private String _dataZapisu = "";
	private int _isSprzedaz = -1;
	private int _isMagazyn = -1;
	private int _idKartoteka = -1;
	private String _nazwaSkr = "";
	private String _nazwaDl = "";
	private double _iloscSprzedaz = 0;
	private double _iloscMagazyn = 0;

	private double _iloscZwrot = 0;

	private int _terminDni = 0;
	private double _cenaBrutto = 0;
	private double _ilosc = 0;
	/**
	 * These flags start at 0, unlike _isSprzedaz and _isMagazyn, and any int is accepted.
	 */
	private int _isPrzelew = 0;
	private int _isParagon = 0;
	private int _isFaktura = 0;
	private double _iloscDlaPar = 0;
	private double _iloscDlaFV = 0;

	/**
	 * Stored as passed; nothing here computes it from _ilosc and _cenaBrutto, so changing either
	 * of them does not update it.
	 */
	private double _wartosc = 0;

	public void setWartosc(double wartosc){ _wartosc = wartosc;}
	public double getWartosc(){ return _wartosc;}

	public void setIloscZwrot(double iloscZwrot){ _iloscZwrot = iloscZwrot;}
	public double getIloscZwrot(){ return _iloscZwrot;}

	public void setIloscDlaPar(double iloscDlaPar){ _iloscDlaPar = iloscDlaPar;}
	public double getIloscDlaPar(){ return _iloscDlaPar;}

	public void setIloscDlaFV(double iloscDlaFV){ _iloscDlaFV = iloscDlaFV;}
	public double getIloscDlaFV(){ return _iloscDlaFV;}

	public void setIsParagon(int isParagon){ _isParagon = isParagon; }
	public int getIsParagon(){ return _isParagon; }

	public void setIsFaktura(int isFaktura){ _isFaktura = isFaktura; }
	public int getIsFaktura(){ return _isFaktura; }

	public void setIsPrzelew(int isPrzelew){ _isPrzelew = isPrzelew; }
	public int getIsPrzelew(){ return _isPrzelew; }

	public void setIlosc(double ilosc){ _ilosc = ilosc; }
	public double getIlosc(){ return _ilosc; }

	public void setCenaBrutto(double cenaBrutto){ _cenaBrutto = cenaBrutto; }
	public double getCenaBrutto(){ return _cenaBrutto; }

	public void setTerminDni(int iloscDni){ _terminDni = iloscDni; }
	public int getTerminDni(){ return _terminDni; }

	public void setLp(int lp){ _lp = lp; }
	public int getLp(){ return _lp; }

	public void setDataZapisu(String dataZapisu){ _dataZapisu = dataZapisu; }
	public String getDataZapisu(){ return _dataZapisu; }

	public void setIsSprzedaz(int isSprzedaz){ _isSprzedaz = isSprzedaz; }
	public int getIsSprzedaz(){ return _isSprzedaz; }

	public void setIsMagazyn(int isMagazyn){ _isMagazyn = isMagazyn; }
	public int getIsMagazyn(){ return _isMagazyn; }

	public void setIdKartoteka(int idKartoteka){ _idKartoteka = idKartoteka; }
	public int getIdKartoteka(){ return _idKartoteka; }

	public void setNazwaSkr(String nazwaSkr){ _nazwaSkr = nazwaSkr; }
	public String getNazwaSkr(){ return _nazwaSkr; }

	public void setNazwaDl(String nazwaDl){ _nazwaDl = nazwaDl; }
	public String getNazwaDl(){ return _nazwaDl; }

	public void setIloscSprzedaz(double iloscZapis){ _iloscSprzedaz = iloscZapis; }
	public double getIloscSprzedaz(){ return _iloscSprzedaz; }

	public void setIloscMagazyn(double iloscMagazyn){ _iloscMagazyn = iloscMagazyn; }
	public double getIloscMagazyn(){ return _iloscMagazyn; }

	/**
	 * Public fields are written directly rather than through accessors, and they start at 0.
	 */
	public double IloscBezLeg = 0;
	public double Reklamacje = 0;

	/**
	 * Starts at -1 like the ids above; the accessors below and direct writes reach the same field.
	 */
	public int DefDok = -1;

	public int getDefDok(){ return DefDok; }
	public void setDefDok(int defDok){ DefDok = defDok; }
}
