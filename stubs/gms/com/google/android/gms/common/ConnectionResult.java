// Stands in for Google Play services: the result handed to OnConnectionFailedListener.
package com.google.android.gms.common;

/**
 * Empty here; Play services' class carries an error code and resolution.
 */
public final class ConnectionResult {
}
