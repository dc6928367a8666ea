// Stand-in for Google Play services: the outcome of a failed connection (the stand-in client never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
}
