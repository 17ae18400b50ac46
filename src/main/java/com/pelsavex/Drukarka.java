/*
 * Serializable holder of a printer entry: a user id, a printer string and a name.
 */
package com.pelsavex;

import java.io.Serializable;

public class Drukarka implements Serializable {
    /**
     * Fixed serialVersionUID, so serialized copies keep reading while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
/**
 * **************************************************************************************
 *
 *                                       VARIABLE
 *
 * **************************************************************************************
 */
    private int _idUzytkownik = -1;
    private String _drukarka = "";
    private String _nazwa = "";
/**
 * **************************************************************************************
 *
 *                               SETTERS & GETTERS
 *
 * **************************************************************************************
 */
    public void setIdUzytkownik(int idUzytkownik){ _idUzytkownik = idUzytkownik; }
    public int getIdUzytkownik(){ return _idUzytkownik; }

    public void setDrukarka(String drukarka){ _drukarka = drukarka; }
    public String getDrukarka(){ return _drukarka; }

    public void setNazwa(String nazwa){ _nazwa = nazwa; }
    public String getNazwa(){ return _nazwa; }
}
