/*
 * Stand-in for the GetApps store's install-referrer client (com.miui.referrer, which no registry
 * here serves and which AppsFlyer links to): the store app is not on this device, so a connection
 * always finishes as not supported and no referrer is given.
 */
package com.miui.referrer.api;

public class GetAppsReferrerDetails {
    public String getInstallReferrer() {
        return "";
    }

    public String getInstallVersion() {
        return "";
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return 0;
    }
}
