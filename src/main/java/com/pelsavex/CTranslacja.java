/*
 * Spells a whole number in Polish words. It splits the number into groups of three digits from the
 * lowest up, spells each group, and adds the group's word in the grammatical form its value needs.
 * Example: 1234 gives "jeden tysiąc dwieście trzydzieści cztery".
 */
package com.pelsavex;

/**
 * Kwota slownie (liczba calkowita zlotych) do wydruku "Słownie: ... PLN".
 */
public class CTranslacja {

    private static final String[] JEDNOSTKI = {"", "jeden", "dwa", "trzy", "cztery", "pięć", "sześć", "siedem", "osiem", "dziewięć"};
    private static final String[] NASTKI = {"dziesięć", "jedenaście", "dwanaście", "trzynaście", "czternaście", "piętnaście", "szesnaście", "siedemnaście", "osiemnaście", "dziewiętnaście"};
    private static final String[] DZIESIATKI = {"", "", "dwadzieścia", "trzydzieści", "czterdzieści", "pięćdziesiąt", "sześćdziesiąt", "siedemdziesiąt", "osiemdziesiąt", "dziewięćdziesiąt"};
    private static final String[] SETKI = {"", "sto", "dwieście", "trzysta", "czterysta", "pięćset", "sześćset", "siedemset", "osiemset", "dziewięćset"};
    // formy: 1, 2-4, 5+
    private static final String[][] GRUPY = {
            {"", "", ""},
            {"tysiąc", "tysiące", "tysięcy"},
            {"milion", "miliony", "milionów"},
            {"miliard", "miliardy", "miliardów"},
            {"bilion", "biliony", "bilionów"},
            {"biliard", "biliardy", "biliardów"},
            {"trylion", "tryliony", "trylionów"}
    };

    public static String translacja(Long liczba) {
        long wartosc = liczba;
        // Zero needs its own word, since the loop would produce no text for it.
        if (wartosc == 0)
            return "zero";

        StringBuilder wynik = new StringBuilder();
        long reszta = wartosc;
        int grupa = 0;
        while (reszta != 0) {
            // abs handles negative input, because Java's % keeps the sign of the dividend; the
            // sign is added back once as "minus".
            int trojka = (int) Math.abs(reszta % 1000);
            if (trojka > 0) {
                String tekst = trojka(trojka);
                if (grupa > 0)
                    tekst = tekst + " " + GRUPY[grupa][forma(trojka)];
                // Groups are found lowest first, so each one is inserted at the front. An empty
                // group, such as the zero thousands in 1000234, adds no words.
                wynik.insert(0, tekst + " ");
            }
            reszta /= 1000;
            grupa++;
        }
        return (wartosc < 0 ? "minus " : "") + wynik.toString().trim();
    }

    private static String trojka(int liczba) {
        StringBuilder sb = new StringBuilder();
        sb.append(SETKI[liczba / 100]).append(' ');
        int reszta = liczba % 100;
        if (reszta >= 10 && reszta < 20) {
            sb.append(NASTKI[reszta - 10]);
        } else {
            sb.append(DZIESIATKI[reszta / 10]).append(' ').append(JEDNOSTKI[reszta % 10]);
        }
        // Collapsing spaces removes the doubles left by empty parts, so 305 gives "trzysta pięć"
        // rather than "trzysta  pięć".
        return sb.toString().trim().replaceAll(" +", " ");
    }

    /**
     * Returns 0 for exactly one, 1 for endings 2–4 outside 12–14, and 2 otherwise. For example, 22
     * picks "tysiące", while 12 and 5 pick "tysięcy".
     */
    private static int forma(int liczba) {
        if (liczba == 1)
            return 0;
        int reszta = liczba % 100;
        int ostatnia = liczba % 10;
        if (ostatnia >= 2 && ostatnia <= 4 && (reszta < 12 || reszta > 14))
            return 1;
        return 2;
    }
}
