/*
 * Google Maps helpers for straight-line distance in kilometres rounded to two decimals, for adding
 * markers, for animating the camera, and for testing whether a point is on screen. Distances come
 * from Location.distanceBetween. Each camera helper routes to animateCamera with the bearing and
 * tilt set to zero.
 */
package com.zaldarix.easyTransit.common;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MapUtility {
    public static double distanceInKm(double lat1,double lng1,double lat2,double lng2){

        // distanceBetween writes the distance in metres into element 0.
        float[]results=new float[1];
        try{
            Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        } catch (Exception e) {
            // On failure results[0] stays 0, so the check below returns 0.0.
            if(e!=null)
                e.printStackTrace();
        }
        // The int cast truncates, so anything under 1 m (say 0.7 m) also returns 0.0.
        if((int)results[0]<=0)
            return 0.0;
        // A point as the decimal separator whatever the device's locale, so parseDouble reads it.
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        results[0]/=1000;//meter to KM
        // Formats to at most two decimals and parses back: 1234.5 m becomes 1.2345 km, then
        // "1.23", then 1.23.
        double distanceInKm = Double.parseDouble(decimalFormat.format(results[0]));

        return distanceInKm;
    }
    public static double distanceBetweenPoints(LatLng startLatLng, LatLng endLatLng){
        double distance= distanceInKm(startLatLng.latitude,startLatLng.longitude,endLatLng.latitude,endLatLng.longitude);
        return distance;
    }
    public static Marker addMarker(GoogleMap map,LatLng latlng,String title,String snippet,int resId){
        return map.addMarker(
                new MarkerOptions().
                        position(latlng).
                        title(title).
                        snippet(snippet).
                        icon(BitmapDescriptorFactory.fromResource(resId))
        );


    }
    public static void animateCameraZoom(GoogleMap map, LatLng latlng,float zoom){
        // Fixed 1500 ms animation.
        MapUtility.animateCamera(map,latlng,0,0,zoom,1500);
    }
    public static void animateCamera(GoogleMap map,LatLng latlng,float bearing, float tilt, float zoom,int durationMillis){
        // Passing a null callback means no notice when the animation ends or is cancelled.
        map.animateCamera(
                CameraUpdateFactory.newCameraPosition(
                        new CameraPosition.Builder().target(latlng).zoom(zoom).bearing(bearing).tilt(tilt).build()),
                durationMillis, null);

    }
    public static void animateCameraZoomDuration(GoogleMap map,LatLng latlng,float zoom,int duration){
        MapUtility.animateCamera(map,latlng,0,0,zoom,duration);
    }
    public static void addIconMarker(GoogleMap map, LatLng latlng, int icon) {
        // Icon-only marker, with no title or snippet, and the Marker is not returned.
        map.addMarker(
                new MarkerOptions().
                        position(latlng).
                        icon(BitmapDescriptorFactory.fromResource(icon))
        );

    }
    public  static boolean isLatLngVisible(GoogleMap mMap, LatLng latLng) {
        boolean isVisible = false;
        // A null map counts as not visible; otherwise the visible bounds of the current camera
        // projection are tested.
        if (mMap != null) {
            LatLngBounds bounds = mMap.getProjection().getVisibleRegion().latLngBounds;
            isVisible = bounds.contains(latLng);
        }
        return isVisible;
    }
}
