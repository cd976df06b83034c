package com.zaldarix.easyTransit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * Base for fragments whose view comes from getLayoutId. Event-bus registration is decided by
 * usesEventBus.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    /**
     * Must return the same value for the fragment's whole life, because it guards both the
     * registering call in q() and the unregistering call in r(). A changing value leaves them
     * unpaired.
     */
    public abstract boolean usesEventBus();

    private void bindViews(View view) {
        ButterKnife.a(this, view);
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout params, and the caller
        // attaches the view.
        return (inflater.inflate(getLayoutId(), container, false));
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Runs after super with the freshly inflated view, so fields depending on bindViews are
        // usable only from here on.
        bindViews(view);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void e() {
        super.e();
        ButterKnife.a(this);
    }

    @Override
    public void q() {
        if (usesEventBus()) {
            EventBus.a().a(this);
        }
        super.q();
    }

    @Override
    public void r() {
        if (usesEventBus()) {
            EventBus.a().b(this);
        }
        super.r();
    }

}
