// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws through Google Play services
// and cannot run here. See README, "Stand-ins".
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
