/*
 * Holds a contractor id, name, visit cycle and last visit text.
 */
package com.pelsavex;

public class KontrahentCykl {
    public int IdKontrah;
    public String Nazwa;
    public int CyklOdwiedzin;
    public String OstatniaWizyta;
}
