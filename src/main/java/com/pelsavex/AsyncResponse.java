package com.pelsavex;

/**
 * Callbacks through which IMSystem, IMSystemSprzedaz, SystemInicjalizacja and SystemZapisz report
 * finished downloads and saves to whoever started them.
 */
public interface AsyncResponse {
    /**
     * Every implementer must provide all five methods, including the ones its sender never calls.
     */
    void ZakonczonoPobieranie(Boolean blad, String komunikat);

    void ZakonczonoPobieranie(IMSystem.Operacja operacja, String rezultat);

    void ZakonczonoPobieranie(IMSystem.Operacja operacja);

    void inicjalizacjaZakonczona();

    void ZakonczonoZapisywanie(SystemZapisz.Operacja operacja);
}
