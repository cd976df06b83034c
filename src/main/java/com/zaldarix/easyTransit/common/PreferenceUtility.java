/*
 * Saves and reads int and boolean settings in one private shared-preferences file, returning the
 * caller's default when a key is absent.
 */
package com.zaldarix.easyTransit.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtility {
    public static void saveInt(Context context, String key, int value){
        // All settings share the private "PREF_APP_SETTING" file. commit writes
        // synchronously, and its result is ignored.
        SharedPreferences.Editor editor =context.getSharedPreferences("PREF_APP_SETTING", Context.MODE_PRIVATE).edit();
        editor.putInt(key,value);
        editor.commit();
    }
    public static void saveBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor editor =context.getSharedPreferences("PREF_APP_SETTING", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key,value);
        editor.commit();
    }
    public static int getInt(Context context,String key,int defVal){

        // The default covers only a missing key; a key stored as a boolean and read here with
        // getInt throws ClassCastException.
        return  context.getSharedPreferences("PREF_APP_SETTING", Context.MODE_PRIVATE).getInt(key,defVal);
    }
    public static boolean getBoolean(Context context, String key, boolean defValue){
        return context.getSharedPreferences("PREF_APP_SETTING", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
