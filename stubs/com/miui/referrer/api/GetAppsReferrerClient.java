/*
 * Stand-in for the GetApps store's install-referrer client (com.miui.referrer, which no registry
 * here serves and which AppsFlyer links to): the store app is not on this device, so a connection
 * always finishes as not supported and no referrer is given.
 */
package com.miui.referrer.api;

import android.content.Context;
import android.os.RemoteException;

public class GetAppsReferrerClient {
    /** The answer when the store app is not installed. */
    public static final int FEATURE_NOT_SUPPORTED = 2;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Builder newBuilder(Context context) {
            return new Builder();
        }
    }

    public static final class Builder {
        public GetAppsReferrerClient build() {
            return new GetAppsReferrerClient();
        }
    }

    public void startConnection(GetAppsReferrerStateListener listener) {
        listener.onGetAppsReferrerSetupFinished(FEATURE_NOT_SUPPORTED);
    }

    public boolean isReady() {
        return false;
    }

    public void endConnection() {
    }

    public GetAppsReferrerDetails getInstallReferrer() throws RemoteException {
        throw new RemoteException("GetApps is not on this device");
    }
}
