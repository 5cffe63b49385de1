// Stand-in for Google Maps (it needs Google Play services on a device): a marker on a map, which
// here only keeps its icon.
package com.google.android.gms.maps.model;

public class Marker {
    BitmapDescriptor icon;

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }
}
