/*
 * Holds a list of search results as passed; with the no-argument constructor, getResults returns
 * null.
 */
package com.zaldarix.easyTransit.events;

import com.zaldarix.easyTransit.models.SearchItem;

import java.util.List;

public class EventSearch {
    private List<SearchItem> results;

    public EventSearch() {

    }

    public EventSearch(List<SearchItem> results) {
        this.results = results;
    }

    public List<SearchItem> getResults() {
        return results;
    }
}
