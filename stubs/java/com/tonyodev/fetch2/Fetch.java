/*
 * Small working replacement for the fetch2 download library (com.tonyodev.fetch2), written for
 * this project. A Fetch instance downloads its enqueued requests one at a time, highest priority
 * first, over HttpURLConnection on a background thread, writing each to its request's file, and
 * reports every event to its listeners on the main thread. A paused download resumes where it
 * stopped when the server honours a Range request. With retry on network gain, a download that
 * fails while no network is up waits and starts again when a network comes back.
 */
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps downloads only in memory and runs a single worker thread, unlike fetch2, which stores
 * downloads in a database that outlives the process and can run several downloads at once up to
 * its concurrent limit.
 */
public class Fetch {

    private static final int BUFFER_SIZE = 8192;
    private static final int TIMEOUT_MS = 20000;

    private final FetchConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Integer, Download> downloads = new ConcurrentHashMap<>();
    /** One worker thread; waiting tasks are ordered by priority, then by enqueue order. */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new PriorityBlockingQueue<Runnable>());
    private final AtomicLong taskSequence = new AtomicLong();
    private ConnectivityManager.NetworkCallback networkCallback;
    private volatile boolean closed;

    public static class Impl {
        /** Every call makes a new, independent instance. */
        public static Fetch getInstance(FetchConfiguration fetchConfiguration) {
            return new Fetch(fetchConfiguration);
        }
    }

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Queues the request. func gets the request once it is queued; func2 gets an error when this
     * instance already has an unfinished download to the same file from the same url.
     */
    public Fetch enqueue(final Request request, final Func<Request> func, final Func<Error> func2) {
        Download existing = downloads.get(request.getId());
        if (existing != null && existing.state != Download.State.COMPLETED && existing.state != Download.State.FAILED) {
            final Error error = new Error("REQUEST_WITH_FILE_PATH_ALREADY_EXIST", null);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (func2 != null) {
                        func2.call(error);
                    }
                }
            });
            return this;
        }
        final Download download = new Download(request);
        downloads.put(download.getId(), download);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (func != null) {
                    func.call(request);
                }
                for (FetchListener listener : activeListeners()) {
                    listener.onAdded(download);
                }
                for (FetchListener listener : activeListeners()) {
                    listener.onQueued(download, false);
                }
            }
        });
        executor.execute(new DownloadTask(download));
        return this;
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /** Pauses a queued or running download; the partial file is kept. */
    public Fetch pause(int id) {
        final Download download = downloads.get(id);
        if (download == null) {
            return this;
        }
        synchronized (download) {
            if (download.state == Download.State.QUEUED || download.state == Download.State.WAITING_NETWORK) {
                // Not running, so it is reported here; its queued task will find it paused.
                download.state = Download.State.PAUSED;
                post(new Event() {
                    @Override
                    public void send(FetchListener listener) {
                        listener.onPaused(download);
                    }
                });
            } else if (download.state == Download.State.DOWNLOADING) {
                // The worker stops at its next read and reports the pause.
                download.state = Download.State.PAUSED;
            }
        }
        return this;
    }

    /** Queues a paused download again; other states are left as they are. */
    public Fetch resume(int id) {
        final Download download = downloads.get(id);
        if (download == null) {
            return this;
        }
        synchronized (download) {
            if (download.state != Download.State.PAUSED) {
                return this;
            }
            download.state = Download.State.QUEUED;
        }
        post(new Event() {
            @Override
            public void send(FetchListener listener) {
                listener.onResumed(download);
            }
        });
        executor.execute(new DownloadTask(download));
        return this;
    }

    public Fetch resumeAll() {
        for (Download download : downloads.values()) {
            resume(download.getId());
        }
        return this;
    }

    /** Stops this instance: running downloads stop, listeners get no more events. */
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        executor.shutdownNow();
        listeners.clear();
        if (networkCallback != null) {
            connectivityManager().unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    public boolean isClosed() {
        return closed;
    }

    private interface Event {
        void send(FetchListener listener);
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FetchListener listener : activeListeners()) {
                    event.send(listener);
                }
            }
        });
    }

    /** The listeners to notify now: none once the instance is closed. */
    private List<FetchListener> activeListeners() {
        return closed ? Collections.<FetchListener>emptyList() : listeners;
    }

    private ConnectivityManager connectivityManager() {
        return (ConnectivityManager) configuration.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private boolean isNetworkAvailable() {
        return connectivityManager().getActiveNetwork() != null;
    }

    /** Puts the download in the waiting state and starts watching for a network. */
    private void waitForNetwork(final Download download) {
        synchronized (download) {
            if (download.state != Download.State.DOWNLOADING) {
                return;
            }
            download.state = Download.State.WAITING_NETWORK;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                if (networkCallback == null) {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requeueWaitingDownloads();
                                }
                            });
                        }
                    };
                    connectivityManager().registerDefaultNetworkCallback(networkCallback);
                }
                for (FetchListener listener : activeListeners()) {
                    listener.onWaitingNetwork(download);
                }
            }
        });
    }

    private void requeueWaitingDownloads() {
        if (closed) {
            return;
        }
        for (Download download : downloads.values()) {
            synchronized (download) {
                if (download.state != Download.State.WAITING_NETWORK) {
                    continue;
                }
                download.state = Download.State.QUEUED;
            }
            executor.execute(new DownloadTask(download));
        }
    }

    private final class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final Download download;
        private final long sequence = taskSequence.getAndIncrement();

        DownloadTask(Download download) {
            this.download = download;
        }

        @Override
        public int compareTo(DownloadTask other) {
            int byPriority = other.download.request.getPriority().compareTo(download.request.getPriority());
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }

        @Override
        public void run() {
            synchronized (download) {
                if (closed || download.state != Download.State.QUEUED) {
                    return;
                }
                download.state = Download.State.DOWNLOADING;
            }
            post(new Event() {
                @Override
                public void send(FetchListener listener) {
                    // Always passes an empty block list and a block count of zero, unlike fetch2,
                    // which reports the download's blocks here.
                    listener.onStarted(download, Collections.<DownloadBlock>emptyList(), 0);
                }
            });
            HttpURLConnection connection = null;
            try {
                File file = new File(download.request.getFile());
                long existing = file.exists() ? file.length() : 0;
                connection = (HttpURLConnection) new URL(download.request.getUrl()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                for (Map.Entry<String, String> header : download.request.getHeaders().entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                // A download that was paused part way asks only for the rest.
                if (existing > 0 && download.downloaded == existing) {
                    connection.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = connection.getResponseCode();
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (code != HttpURLConnection.HTTP_OK && !append) {
                    fail(new Error("REQUEST_NOT_SUCCESSFUL", code + " " + connection.getResponseMessage()), null);
                    return;
                }
                long length = connection.getContentLengthLong();
                download.downloaded = append ? existing : 0;
                download.total = length >= 0 ? download.downloaded + length : -1;
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                long startTime = System.currentTimeMillis();
                long startBytes = download.downloaded;
                int lastProgress = download.getProgress();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (closed) {
                            return;
                        }
                        if (download.state == Download.State.PAUSED) {
                            out.flush();
                            post(new Event() {
                                @Override
                                public void send(FetchListener listener) {
                                    listener.onPaused(download);
                                }
                            });
                            return;
                        }
                        out.write(buffer, 0, read);
                        download.downloaded += read;
                        int progress = download.getProgress();
                        // Reports progress each time the whole percent changes, unlike fetch2,
                        // which reports it on its configured progress interval.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                            final long bytesPerSecond = (download.downloaded - startBytes) * 1000 / elapsed;
                            final long eta = download.total > 0 && bytesPerSecond > 0
                                    ? (download.total - download.downloaded) * 1000 / bytesPerSecond : -1;
                            post(new Event() {
                                @Override
                                public void send(FetchListener listener) {
                                    listener.onProgress(download, eta, bytesPerSecond);
                                }
                            });
                        }
                    }
                }
                // A pause that comes after the last byte has nothing left to pause: it completes.
                download.total = download.downloaded;
                download.state = Download.State.COMPLETED;
                post(new Event() {
                    @Override
                    public void send(FetchListener listener) {
                        listener.onCompleted(download);
                    }
                });
            } catch (IOException e) {
                if (closed) {
                    return;
                }
                if (configuration.retryOnNetworkGain && !isNetworkAvailable()) {
                    waitForNetwork(download);
                } else {
                    fail(new Error(e.toString(), null), e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void fail(final Error error, final Throwable throwable) {
            download.state = Download.State.FAILED;
            post(new Event() {
                @Override
                public void send(FetchListener listener) {
                    listener.onError(download, error, throwable);
                }
            });
        }
    }
}
