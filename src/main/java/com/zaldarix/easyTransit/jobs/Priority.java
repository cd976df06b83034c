/*
 * Integer priority levels, from HIGH 0 to LOW 1000, passed to job Params.
 */
package com.zaldarix.easyTransit.jobs;

public class Priority {

    public static int HIGH = 0;
    public static int MEDIUM = 500;
    public static int LOW = 1000;
}
