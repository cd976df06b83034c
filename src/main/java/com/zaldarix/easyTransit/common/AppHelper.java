/*
 * Static helpers for distances between coordinates, date and time parsing and display, building
 * the bus-arrival request URL, Play Store links, and small string checks.
 */
package com.zaldarix.easyTransit.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class AppHelper {
    /**
     * Haversine formula: R is in kilometres and c is the central angle, so d is in km; the result
     * is multiplied by 1000 and rounded to whole metres. One degree of latitude gives c of about
     * 0.017453, which makes 111.195 km and a return value of 111195.
     */
    public static double haversineMeters(double lat1, double lon1, double lat2, double lon2) {
        double R = 6371; // km
        double dLat = (lat1 - lat2) * Math.PI / 180;
        double dLon = (lon1 - lon2) * Math.PI / 180;
        lat1 = lat1 * Math.PI / 180;
        lat2 = lat2 * Math.PI / 180;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat2) * Math.cos(lat1) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double d = R * c;
        return Math.round(d*1000);

    }
    public static long roundScaledValue(double x){

        // Divides by 70 and rounds half up: 700 gives 10 and 735 gives 11.
        return  Math.round(x/70);
    }
    /**
     * Every "T" is turned into a space, then the first 19 characters are parsed as yyyy-MM-dd
     * HH:mm:ss in the device's default time zone, so any zone suffix is ignored. Input shorter
     * than 19 characters throws StringIndexOutOfBoundsException, and only a ParseException is
     * caught, which returns 0.
     */
    public static long parseDateTime(String dtStart) {

        dtStart = dtStart.replace("T", " ");
        Log.debug(dtStart);
        dtStart = dtStart.substring(0, 19);
        Log.debug(dtStart);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeStamp = 0;
        try {
            Date mDate = format.parse(dtStart);
            timeStamp = mDate.getTime();

        } catch (ParseException e) {
            // unparseable input yields 0
        }
        return timeStamp;
    }

    public static String currentDateTime(Context context) {
        Calendar mCalender = Calendar.getInstance();
        // Day-first format in the device locale.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = mSimpleDateFormat.format(mCalender.getTime());

        return currentDateTime;
    }

    /**
     * The base URL comes from a system property with a built-in default. Pairs are added in the
     * map's iteration order, with "?" before the first and "&" before the rest, and with keys and
     * values as given; {a=1, b=2} adds "?a=1&b=2", and an empty map returns the base alone.
     */
    public static String buildBusArrivalUrl(Map<String, String> params){
        String busArrivalUrl=System.getProperty("easytransit.arrival.url", "http://datamall2.mytransport.sg/ltaodataservice/BusArrival");
        boolean firstParam=true;
        for (Map.Entry<String, String> pairs : params.entrySet()) {
            if(firstParam) {
                busArrivalUrl +=  "?" + pairs.getKey() + "=" + pairs.getValue();
                firstParam=false;
            }else{
                busArrivalUrl +=  "&" + pairs.getKey() + "=" + pairs.getValue();
            }
        }
        return busArrivalUrl;
    }
    public static String formatTimeHhmm(String hhmm){
        // Only input of exactly four characters after trimming is converted, as 24-hour HHmm to
        // 12-hour time: "1730" becomes "05:30 PM" in an English locale. Any other input, or a
        // parse failure, comes back unchanged.
        if(!TextUtils.isEmpty(hhmm)&&hhmm.trim().length()==4){
            SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat parseFormat = new SimpleDateFormat("HHmm");
            try {
                hhmm =  displayFormat.format(parseFormat.parse(hhmm));
            } catch (Exception e) {

            }


        }

        return hhmm;
    }
    public static void openInPlayStore(Context context) {

        final String appPackageName = context.getPackageName();
        try {
            // The market scheme opens an installed store app; if no activity can handle it, the
            // web page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static String getPlayStoreUrl(Context context) {
        String appPackageName = context.getPackageName();
        String url = "";
        try {
            url = Uri.parse("market://details?id=" + appPackageName).toString();
        } catch (ActivityNotFoundException anfe) {
            url = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName).toString();
        }
        return url;
    }
    public static boolean isNotEmpty (String data) {
        boolean isEmpty = TextUtils.isEmpty(data);

        return (!isEmpty);
    }
    public enum eTaskType{
        BUSSTOP,BUSSTOP_SERVICNO,COUNTRYINFO
    }

    public static String removeLastChar(String str) {
        // Drops the final character: "1,2," becomes "1,2". An empty string throws
        // StringIndexOutOfBoundsException.
        return str.substring(0, str.length() - 1);
    }

}
