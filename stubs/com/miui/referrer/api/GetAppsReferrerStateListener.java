/*
 * Stand-in for the GetApps store's install-referrer client (com.miui.referrer, which no registry
 * here serves and which AppsFlyer links to): the store app is not on this device, so a connection
 * always finishes as not supported and no referrer is given.
 */
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
