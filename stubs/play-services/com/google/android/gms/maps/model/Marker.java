// Stand-in for Google Play services, used so the app runs under Robolectric.
package com.google.android.gms.maps.model;

// Made by GoogleMap.addMarker; remove() takes it (and its view) off that map.
public final class Marker {
    private final LatLng position;
    private final Runnable remover;

    public Marker(LatLng position, Runnable remover) {
        this.position = position;
        this.remover = remover;
    }

    public LatLng getPosition() {
        return position;
    }

    public void remove() {
        remover.run();
    }
}
