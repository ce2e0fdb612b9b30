/*
 * Stand-in for the Flutter embedding's MethodChannel, written for this project. There is no Dart
 * side: invokeMethod logs the call and, as Flutter does when no Dart handler is registered for a
 * method, answers a given Result with notImplemented() on the main thread.
 */
package io.flutter.plugin.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MethodChannel {

    private static final String TAG = "MethodChannel";

    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        Log.d(TAG, name + " " + method + " " + arguments);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.notImplemented();
                }
            });
        }
    }

    /** Receives the Dart side's answer to invokeMethod. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
