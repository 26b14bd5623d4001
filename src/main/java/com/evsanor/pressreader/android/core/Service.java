/*
 * Holds per-service settings: ServiceRequest prefixes paths with apiUrl, and the other fields
 * describe the online view.
 */
package com.evsanor.pressreader.android.core;

public class Service {
    /** The API's base address, ending in "/"; whoever makes the Service sets it. */
    public String apiUrl;
    public String onlineViewUrl;
    public boolean ownOnlineView;

    public boolean hasOwnOnlineView() {
        return this.ownOnlineView;
    }
}
