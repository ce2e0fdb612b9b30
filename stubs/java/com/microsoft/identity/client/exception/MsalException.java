/*
 * Stand-in for the Microsoft Authentication Library (MSAL) MsalException, written for this
 * project: the error a sign-in call reports.
 */
package com.microsoft.identity.client.exception;

public class MsalException extends Exception {

    public MsalException(String message) {
        super(message);
    }
}
