// Stand-in for Google Play services, used so the app runs under Robolectric.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Draws no map. Each marker is a small ImageView in the map's FrameLayout, placed by the
// projection, tagged with its Marker and described by its title; clicking it calls the
// marker-click listener. Polylines are only kept.
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final int MARKER_SIZE_DP = 32;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final Map<Marker, View> markerViews = new HashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private FrameLayout view;

    GoogleMap(FrameLayout view) {
        attach(view);
    }

    // Shows the markers in a new view of the map fragment.
    void attach(FrameLayout newView) {
        view = newView;
        markerViews.clear();
        for (Map.Entry<Marker, MarkerOptions> entry : markers.entrySet()) {
            addMarkerView(entry.getKey(), entry.getValue());
        }
        newView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == view) {
                    placeMarkerViews();
                }
            }
        });
    }

    public void setMapType(int type) {
        mapType = type;
    }

    /**
     * Only stored in this stub: no location dot is drawn and no permission is checked, whereas
     * Play services throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // Worked out from the camera and the view's size (the screen's size while it is not laid out).
    public Projection getProjection() {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        return new Projection(camera, width, height);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // The camera arrives on the next turn of the main looper, whatever the duration; then the
    // camera-change listener and the callback hear of it.
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        // The callback's onCancel is never called here, whereas Play services calls it when
        // another camera move interrupts the animation.
        final CameraPosition target = update.position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                camera = target;
                placeMarkerViews();
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(target);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("marker position not set");
        }
        MarkerRemover remover = new MarkerRemover();
        Marker marker = new Marker(options.getPosition(), remover);
        remover.marker = marker;
        markers.put(marker, options);
        addMarkerView(marker, options);
        return marker;
    }

    /**
     * The options are ignored, so the Polyline carries none of their points or styling, unlike
     * Play services.
     */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline();
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        for (View markerView : markerViews.values()) {
            removeView(markerView);
        }
        markerViews.clear();
        markers.clear();
        polylines.clear();
    }

    private void addMarkerView(final Marker marker, MarkerOptions options) {
        ImageView markerView = new ImageView(view.getContext());
        BitmapDescriptor icon = options.getIcon();
        if (icon != null && icon.getBitmap() != null) {
            markerView.setImageBitmap(icon.getBitmap());
        } else if (icon != null && icon.getResourceId() != 0) {
            markerView.setImageResource(icon.getResourceId());
        }
        int size = markerSize();
        markerView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        markerView.setTag(marker);
        markerView.setContentDescription(options.getTitle());
        markerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The listener's boolean result is ignored; in Play services false lets the
                    // default camera move and info window follow.
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        view.addView(markerView);
        markerViews.put(marker, markerView);
        placeMarkerViews();
    }

    // Puts each marker's anchor point on the marker's position.
    private void placeMarkerViews() {
        Projection projection = getProjection();
        int size = markerSize();
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            MarkerOptions options = markers.get(entry.getKey());
            float[] point = projection.toPixels(entry.getKey().getPosition());
            entry.getValue().setX(point[0] - options.getAnchorU() * size);
            entry.getValue().setY(point[1] - options.getAnchorV() * size);
        }
    }

    private int markerSize() {
        return Math.round(MARKER_SIZE_DP * view.getResources().getDisplayMetrics().density);
    }

    private void removeMarker(Marker marker) {
        markers.remove(marker);
        View markerView = markerViews.remove(marker);
        if (markerView != null) {
            removeView(markerView);
        }
    }

    private static void removeView(View child) {
        if (child.getParent() != null) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
    }

    private final class MarkerRemover implements Runnable {
        Marker marker;

        @Override
        public void run() {
            removeMarker(marker);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
