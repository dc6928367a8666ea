// Stand-in for Google Play services maps: a camera move (no map is drawn, so it moves nothing).
package com.google.android.gms.maps;

public final class CameraUpdate {
    CameraUpdate() {
    }
}
