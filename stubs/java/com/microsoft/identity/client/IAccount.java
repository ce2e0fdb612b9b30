/*
 * Stand-in for MSAL's IAccount, written for this project: the signed-in account.
 */
package com.microsoft.identity.client;

public interface IAccount {

    String getUsername();

    String getIdToken();
}
