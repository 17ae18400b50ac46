package com.pelsavex;

import java.util.Comparator;

/**
 * Klasa, która służy do sortowania kontrahentów według pełnej nazwy.
 */
public class KontrahentNazwaDlComparator implements Comparator<Kontrahent> {
    @Override
    public int compare(Kontrahent kontrahent1, Kontrahent kontrahent2) {
        // A case-sensitive text order: capitals sort before lowercase letters, and Polish letters
        // after "z".
        return kontrahent1.getNazwaDl().compareTo(kontrahent2.getNazwaDl());
    }
}
