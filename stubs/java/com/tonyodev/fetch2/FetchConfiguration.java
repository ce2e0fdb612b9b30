/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * the settings of a Fetch instance.
 */
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {

    final Context appContext;
    /** A download that fails for want of a network waits and restarts once a network is back. */
    final boolean retryOnNetworkGain;

    private FetchConfiguration(Context appContext, boolean retryOnNetworkGain) {
        this.appContext = appContext;
        this.retryOnNetworkGain = retryOnNetworkGain;
    }

    /**
     * Only these two settings exist here; fetch2's builder offers many more.
     */
    public static class Builder {
        private final Context appContext;
        private boolean retryOnNetworkGain;

        public Builder(Context context) {
            this.appContext = context.getApplicationContext();
        }

        public Builder enableRetryOnNetworkGain(boolean enabled) {
            this.retryOnNetworkGain = enabled;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(appContext, retryOnNetworkGain);
        }
    }
}
