/*
 * Stand-in for the Flutter embedding's DartExecutor, written for this project. No Dart code is
 * shipped, so executing an entrypoint only logs it; the executor is the messenger that
 * MethodChannels are opened on.
 */
package io.flutter.embedding.engine.dart;

import android.util.Log;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private static final String TAG = "DartExecutor";

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        Log.d(TAG, "No Dart code in this build; entrypoint " + dartEntrypoint.dartEntrypointFunctionName + " not run");
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** Names the Dart function to start with. */
    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
