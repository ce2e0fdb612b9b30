/*
 * Stand-in for MSAL's IPublicClientApplication, written for this project: only the listener
 * that createSingleAccountPublicClientApplication reports to.
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {

    interface ISingleAccountApplicationCreatedListener {
        void onCreated(ISingleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
