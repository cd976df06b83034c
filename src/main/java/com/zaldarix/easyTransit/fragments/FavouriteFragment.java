/*
 * Lists favourites from FavouriteContentProvider in a RecyclerView, showing an empty-state text
 * when there are none, and opens a route or arrival screen for a tapped row. onActivityCreated
 * creates and attaches the adapter before onStart starts loader 100, so the adapter exists when
 * onLoadFinished swaps the provider cursor into it.
 */
package com.zaldarix.easyTransit.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zaldarix.easyTransit.BusArrivalActivity;
import com.zaldarix.easyTransit.BusRouteActivity;
import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.adapters.FavouriteCursorAdapter;
import com.zaldarix.easyTransit.common.Log;
import com.zaldarix.easyTransit.models.FavouriteItem;
import com.zaldarix.easyTransit.providers.FavouriteContentProvider;

import butterknife.Bind;

public class FavouriteFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, FavouriteCursorAdapter.onRecyleViewItemClick {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.empty_view)
    TextView emptyView;
    FavouriteCursorAdapter adapter;


    public static FavouriteFragment newInstance() {
        return new FavouriteFragment();
    }

    private void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean usesEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_favourite;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection, selection and sort order query every column of every row at
        // contentUri.
        return new CursorLoader(getActivity(), FavouriteContentProvider.contentUri, null, null, null, null);
    }

    @Override
    public void onItemClick(int position, View view) {
        FavouriteItem item = FavouriteItem.fromCursor((Cursor) adapter.getItem(position));

        Intent i;
        // A favourite whose value equals "BUS" opens the route screen; any other value, null
        // included, opens the arrival screen. The same fields feed different extras: cusThree is
        // the stop name for a bus but the latitude for a stop, and extra goes under ipBUSOPES or
        // ipBUSSTOPLNG.
        if ("BUS".equals(item.getFavValue())) {
            i = new Intent(getActivity(), BusRouteActivity.class);
            i.putExtra("ipBUSNO", item.getFavRemarks());
            i.putExtra("ipBUSSTOPID", item.getCusTwo());
            i.putExtra("ipBUSSTOPNAME", item.getCusThree());
            i.putExtra("ipBUSOPES", item.getExtra());
            // Always the constant 1, not a value read from the favourite.
            i.putExtra("ipBUSWHEELCHAIR", 1);

        } else {
            i = new Intent(getActivity(), BusArrivalActivity.class);
            i.putExtra("ipBUSSTOPNAME", item.getFavRemarks());
            i.putExtra("ipBUSSTOPID", item.getCusTwo());
            i.putExtra("ipBUSSTOPLAT", item.getCusThree());
            i.putExtra("ipBUSSTOPLNG", item.getExtra());

        }
        getActivity().startActivity(i);
        Log.debug(item.getFavName());


    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Only loader 100 is handled; on reset its cursor is released from the adapter by swapping
        // in null.
        switch (loader.getId()) {
            case 100:
                adapter.swapCursor(null, "FavID");
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor is not swapped in, so the adapter keeps its previous cursor while
        // the list is hidden.
        if (data != null && data.getCount() > 0) {
            switch (loader.getId()) {
                case 100:
                    adapter.swapCursor(data, "FavID");
                    break;
            }
            showList();

        } else {
            showEmpty();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new FavouriteCursorAdapter(getActivity(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If loader 100 already exists, initLoader reuses it and redelivers its last result
        // instead of querying again.
        getLoaderManager().initLoader(100, null, this);
    }
}
