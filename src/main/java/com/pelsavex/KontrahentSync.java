package com.pelsavex;

/**
 * Change time and position of a contractor, sent to the server for comparison.
 */
public class KontrahentSync {
    public int IdKontrah = -1;
    public String OstAkt = "";
    /**
     * Both coordinates default to 0.0, so an unset position is sent as 0,0.
     */
    public double Latitude = 0.0;
    public double Longitude = 0.0;
}
