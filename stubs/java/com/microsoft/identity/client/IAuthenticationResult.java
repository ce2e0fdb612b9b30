/*
 * Stand-in for MSAL's IAuthenticationResult, written for this project: the outcome of a
 * successful sign-in.
 */
package com.microsoft.identity.client;

public interface IAuthenticationResult {

    IAccount getAccount();
}
