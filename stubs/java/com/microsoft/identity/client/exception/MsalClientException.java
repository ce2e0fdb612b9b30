/*
 * Stand-in for MSAL's MsalClientException, written for this project: an error raised on the
 * device side of sign-in.
 */
package com.microsoft.identity.client.exception;

public class MsalClientException extends MsalException {

    public MsalClientException(String message) {
        super(message);
    }
}
