/*
 * Pairs a connected flag with a message; the no-argument constructor leaves the flag false and the
 * message null.
 */
package com.zaldarix.easyTransit.events;

public class EventConnection {
    private boolean connected;
    private String message;

    public EventConnection() {

    }

    public EventConnection(boolean connected, String message) {
        this.connected = connected;
        this.message = message;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getMessage() {
        return message;
    }
}
