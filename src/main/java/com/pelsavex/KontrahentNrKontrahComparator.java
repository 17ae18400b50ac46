package com.pelsavex;

import java.util.Comparator;

/**
 * Klasa, która służy do sortowania kontrahentów według numeru kontrahenta.
 */
public class KontrahentNrKontrahComparator implements Comparator<Kontrahent> {
    @Override
    public int compare(Kontrahent kontrahent1, Kontrahent kontrahent2) {
        // Integer.compare avoids the overflow that subtracting far-apart numbers could give.
        return Integer.compare(kontrahent1.getNrKontrah(), kontrahent2.getNrKontrah());
    }
}
