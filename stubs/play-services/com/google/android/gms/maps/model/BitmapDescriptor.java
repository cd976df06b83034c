// Stand-in for Google Play services, used so the app runs under Robolectric.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Holds a marker icon: a bitmap, or else a drawable resource id.
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }
}
