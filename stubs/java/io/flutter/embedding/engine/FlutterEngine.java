/*
 * Stand-in for the Flutter embedding's FlutterEngine, written for this project. There is no Dart
 * VM: the engine only owns the DartExecutor that channels are opened on, and destroy() only logs
 * that it was called.
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public void destroy() {
        Log.d("FlutterEngine", "destroyed " + this);
    }
}
