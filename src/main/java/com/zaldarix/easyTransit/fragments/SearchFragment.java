/*
 * Searches bus stops and bus services as the user types, and lists the hits; tapping a hit opens
 * either the stop's arrival screen or the service's route screen. Typing two or more characters
 * queues a SearchJob in the background, and its results come back as an EventSearch that replaces
 * the list.
 */
package com.zaldarix.easyTransit.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldarix.easyTransit.BusArrivalActivity;
import com.zaldarix.easyTransit.BusRouteActivity;
import com.zaldarix.easyTransit.R;
import com.zaldarix.easyTransit.adapters.SearchAdapter;
import com.zaldarix.easyTransit.common.AppController;
import com.zaldarix.easyTransit.controls.ClearableEditText;
import com.zaldarix.easyTransit.events.EventSearch;
import com.zaldarix.easyTransit.jobs.SearchJob;
import com.zaldarix.easyTransit.models.SearchItem;

import java.util.ArrayList;
import java.util.List;

import butterknife.Bind;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseFragment
        implements TextWatcher, AdapterView.OnItemClickListener {

    SearchAdapter adapter;
    /**
     * Passed to SearchAdapter and only ever cleared and refilled in place, followed by
     * notifyDataSetChanged.
     */
    List<SearchItem> items = new ArrayList<>();
    @Bind(R.id.editTxtSearch)
    ClearableEditText searchInput;
    @Bind(R.id.search_result_list)
    ListView resultList;

    public SearchFragment() {

    }

    static public SearchFragment newInstance() {
        return new SearchFragment();
    }


    @Override
    public boolean usesEventBus() {
        return true;
    }

    private void showSnackbar(String message) {
        Snackbar.make(getView(), message,
                Snackbar.LENGTH_SHORT).show();
    }

    private void performSearch(String query) {
        // Each call queues a new background job; the results come back through onEvent.
        AppController.getInstance().getJobManager().addJobInBackground(
                new SearchJob(getActivity(), query));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ListView nested scrolling needs Lollipop or later
            resultList.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before the text listener is added, so onTextChanged has an
        // adapter to notify.
        adapter = new SearchAdapter(getActivity(), items);
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
        searchInput.addTextChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items whose road is "BUSSTOP" open BusArrivalActivity, with the stop id, name and
        // coordinates taken from name, code, type and description, and an empty walk time. Any
        // other item opens BusRouteActivity for the operator name and bus code, with no stop and a
        // wheelchair flag of 0. An empty list shows a snackbar instead.
        if (items != null && items.size() > 0) {
            SearchItem item = items.get(position);
            Intent intent;
            if (item.getRoad().equals("BUSSTOP")) {
                intent = new Intent(getActivity(), BusArrivalActivity.class);
                intent.putExtra("ipBUSSTOPID", item.getName());
                intent.putExtra("ipBUSSTOPNAME", item.getCode());
                intent.putExtra("ipBUSSTOPLAT", item.getType());
                intent.putExtra("ipBUSSTOPLNG", item.getDescription());
                intent.putExtra("ipBUSSTOPWALKTIME", "");
            } else {
                intent = new Intent(getActivity(), BusRouteActivity.class);
                intent.putExtra("ipBUSOPES", item.getName());
                intent.putExtra("ipBUSNO", item.getCode());
                intent.putExtra("ipBUSSTOPID", "");
                intent.putExtra("ipBUSWHEELCHAIR", 0);
            }
            getActivity().startActivity(intent);
        } else {
            showSnackbar(getResources().getString(R.string.no_search_option));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSearch event) {
        // Clearing before adding makes each result set replace the last; null results leave the
        // list empty.
        items.clear();
        if (event.getResults() != null) {
            items.addAll(event.getResults());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Input shorter than two characters clears the results without searching: "1" clears the
        // list, and "12" searches for "12".
        if (TextUtils.isEmpty(s) || s.length() < 2) {
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            performSearch(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
