package com.zaldarix.easyTransit.interfaces;

/**
 * Interface to enforce all data structure classes to implement an isValid() method
 */
public interface ServiceItem {

    /**
     * Returns true when the item holds usable data; each implementation sets the rule.
     */
    boolean isValid();
}
