package com.pelsavex;

import java.util.Comparator;

/**
 * Klasa, która służy do sortowania kontrahentów według adresu.
 */
public class KontrahentAdresComparator implements Comparator<Kontrahent> {
    @Override
    public int compare(Kontrahent kontrahent1, Kontrahent kontrahent2) {
        // Sorts by the full text from getAdres, as a case-sensitive string comparison. A
        // Kontrahent rebuilt from a Parcel has null address fields and makes getAdres throw.
        return kontrahent1.getAdres().compareTo(kontrahent2.getAdres());
    }
}
