// Stand-in for Google Play services: a service a client can be built with.
package com.google.android.gms.common.api;

public final class Api {
}
