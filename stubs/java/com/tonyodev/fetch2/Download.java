/*
 * Part of a small working replacement for the fetch2 download library, written for this project:
 * the state of one enqueued Request, as handed to the FetchListener.
 */
package com.tonyodev.fetch2;

/**
 * A class here. In fetch2, Download is an interface.
 */
public class Download {

    enum State { QUEUED, DOWNLOADING, PAUSED, WAITING_NETWORK, COMPLETED, FAILED }

    final Request request;
    volatile State state = State.QUEUED;
    volatile long downloaded;
    /** Content length in bytes, or -1 while unknown. */
    volatile long total = -1;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public String getUrl() {
        return request.getUrl();
    }

    /** Percent downloaded (0 to 100), or -1 while the size is unknown. */
    public int getProgress() {
        long size = total;
        if (size <= 0) {
            return size == 0 && state == State.COMPLETED ? 100 : -1;
        }
        return (int) (downloaded * 100 / size);
    }
}
