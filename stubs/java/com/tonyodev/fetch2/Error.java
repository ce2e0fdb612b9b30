/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * why a download failed, with the server's HTTP status line when one was received.
 */
package com.tonyodev.fetch2;

/**
 * A class, unlike fetch2's Error enum.
 */
public final class Error {

    private final String description;
    private final String httpResponse;

    Error(String description, String httpResponse) {
        this.description = description;
        this.httpResponse = httpResponse;
    }

    /** The HTTP status line ("404 Not Found"), or null when no response was received. */
    public String getHttpResponse() {
        return httpResponse;
    }

    @Override
    public String toString() {
        return description;
    }
}
