/*
 * Flutter screen that, once its engine is attached, opens the shared channel and sends "start" to
 * Dart.
 */
package com.oblelin.qhse;

import android.os.Bundle;

import androidx.annotation.NonNull;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public class MyFlutterActivity extends FlutterActivity {

    FlutterEngine flutterEngine;
    private MethodChannel methodChannel;
    private static final String CHANNEL_NAME = "com.irt.ra_module_back";
    private String CHANNEL = "CHANNEL";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // requireNonNull throws if no engine is attached; this runs during onCreate.
        methodChannel = new MethodChannel(Objects.requireNonNull(getFlutterEngine()).getDartExecutor().getBinaryMessenger(), CHANNEL_NAME);

        String dataToPass = "dataToPass";
        // The argument is a fixed string, and no reply callback is passed, so any result or error
        // from Dart is dropped.
        methodChannel.invokeMethod("start", dataToPass);

        System.out.println("::: SSSS ::: inside flutterActivity");

    }


}
