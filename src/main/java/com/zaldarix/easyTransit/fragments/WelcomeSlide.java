/*
 * Shows one onboarding page whose layout resource the caller picks through newInstance, which
 * stores it in the arguments for onCreate to read.
 */
package com.zaldarix.easyTransit.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class WelcomeSlide extends Fragment {

    /**
     * Read in onCreate, before onCreateView inflates it; it stays 0 if the argument is absent.
     */
    private int layoutResId;

    /**
     * The layout id is put in the argument Bundle under "layoutResId", which onCreate reads back.
     */
    public static WelcomeSlide newInstance(int layoutResId){
        WelcomeSlide slide = new WelcomeSlide();
        Bundle args = new Bundle();
        args.putInt("layoutResId", layoutResId);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutResId, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments survive fragment recreation, so the layout is restored even when the system
        // re-creates the slide without newInstance.
        if(getArguments() != null && getArguments().containsKey("layoutResId")){
            layoutResId = getArguments().getInt("layoutResId");
        }
    }
}
