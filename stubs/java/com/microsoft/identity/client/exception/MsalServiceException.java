/*
 * Stand-in for MSAL's MsalServiceException, written for this project: an error from the sign-in
 * service. The stand-in talks to no service, so it never raises one; callers test for the type.
 */
package com.microsoft.identity.client.exception;

public class MsalServiceException extends MsalException {

    public MsalServiceException(String message) {
        super(message);
    }
}
