/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * what to download (url) and where to save it (file), with its headers and priority.
 */
package com.tonyodev.fetch2;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private final String url;
    private final String file;
    private final Map<String, String> headers = new HashMap<>();
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** Same url and file give the same id; the Download made from this request has this id. */
    public int getId() {
        return 31 * url.hashCode() + file.hashCode();
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setNetworkType(NetworkType networkType) {
        // Kept but never read in this stub; fetch2 uses it to decide when a download may run.
        this.networkType = networkType;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    Map<String, String> getHeaders() {
        return headers;
    }
}
