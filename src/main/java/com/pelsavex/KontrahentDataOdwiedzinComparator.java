package com.pelsavex;

import java.util.Comparator;

/**
 * Klasa, która służy do sortowania kontrahentów według daty następnych odwiedzin.
 */
public class KontrahentDataOdwiedzinComparator implements Comparator<Kontrahent> {
    @Override
    public int compare(Kontrahent kontrahent1, Kontrahent kontrahent2) {
        // The dates are compared as text, so the order matches dates only for year-first strings.
        return kontrahent1.DataOdwiedzin.compareTo(kontrahent2.DataOdwiedzin);
    }
}
