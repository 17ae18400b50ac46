package com.pelsavex;

import java.util.Comparator;

/**
 * Klasa, która służy do sortowania kontrahentów według numeru NIP.
 */
public class KontrahentNIPComparator implements Comparator<Kontrahent> {
    @Override
    public int compare(Kontrahent kontrahent1, Kontrahent kontrahent2) {
        // NIP is compared as text, so "9" sorts after "10".
        return kontrahent1.getNIP().compareTo(kontrahent2.getNIP());
    }
}
