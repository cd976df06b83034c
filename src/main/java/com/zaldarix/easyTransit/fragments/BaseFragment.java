/*
 * Gives subclasses a shared fragment lifecycle: onCreateView inflates the layout named by
 * getLayoutId, onViewCreated binds annotated views with ButterKnife, and onDestroyView unbinds
 * them. Subclasses that answer true from usesEventBus are registered with the default EventBus in
 * onStart and unregistered in onStop, so their subscriber methods receive events only between
 * those two calls. Subclasses that override these callbacks must call super to keep the binding
 * and the registration.
 */
package com.zaldarix.easyTransit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    /**
     * Must return the same value for the fragment's whole life, because it guards both the
     * registering call in onStart() and the unregistering call in onStop(). A changing value leaves them
     * unpaired.
     */
    public abstract boolean usesEventBus();

    private void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return (inflater.inflate(getLayoutId(), container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        if (usesEventBus()) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        if (usesEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

}
