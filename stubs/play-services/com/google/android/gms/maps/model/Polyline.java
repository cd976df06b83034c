// Stand-in for Google Play services, used so the app runs under Robolectric.
package com.google.android.gms.maps.model;

// A line added to a GoogleMap; it is kept until the map is cleared and is not drawn.
public final class Polyline {
}
