/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * the networks a download may use. Only ALL (any network) is used by the app.
 */
package com.tonyodev.fetch2;

public enum NetworkType {
    /**
     * Only ALL exists here; fetch2 also defines WIFI_ONLY and others.
     */
    ALL
}
