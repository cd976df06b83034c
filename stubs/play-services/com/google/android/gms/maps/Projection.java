// Stand-in for Google Play services, used so the app runs under Robolectric.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

// Web Mercator with the camera target at the centre of a width x height pixel view and
// 256 * 2^zoom pixels per world width. Tilt and bearing are ignored.
public final class Projection {
    private static final double TILE_SIZE = 256;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        double world = worldSize();
        double centerY = mercatorY(camera.target.latitude);
        double north = latitude(Math.max(0, centerY - height / 2.0 / world));
        double south = latitude(Math.min(1, centerY + height / 2.0 / world));
        double west = -180;
        double east = 180;
        if (width < world) {
            double halfSpan = width / 2.0 / world * 360;
            west = camera.target.longitude - halfSpan;
            east = camera.target.longitude + halfSpan;
        }
        return new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    // Pixel position of a point in the view, from its top-left corner (nearest copy of the world).
    float[] toPixels(LatLng point) {
        double world = worldSize();
        double dx = (point.longitude - camera.target.longitude) / 360 * world;
        dx -= Math.rint(dx / world) * world;
        double dy = (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * world;
        return new float[] {(float) (width / 2.0 + dx), (float) (height / 2.0 + dy)};
    }

    private double worldSize() {
        return TILE_SIZE * Math.pow(2, camera.zoom);
    }

    // 0 at the north edge of the world, 1 at the south edge.
    private static double mercatorY(double latitude) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
