/*
 * Stand-in for the Flutter embedding's FlutterActivity, written for this project (the Flutter
 * modules are not part of this build). It is a plain Activity host: onCreate makes an engine,
 * hands it to configureFlutterEngine and shows a plain screen with the route it was started with
 * (the "route" extra set by withNewEngine().initialRoute(...).build(context), "/" by default).
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    /** Intent extra that holds the initial route, as in the real embedding. */
    public static final String EXTRA_INITIAL_ROUTE = "route";
    private static final String DEFAULT_INITIAL_ROUTE = "/";

    private FlutterEngine flutterEngine;

    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(FlutterActivity.class);
    }

    /** Builds the Intent that starts a FlutterActivity (or subclass) on a new engine. */
    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private String initialRoute = DEFAULT_INITIAL_ROUTE;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public NewEngineIntentBuilder initialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_INITIAL_ROUTE, initialRoute);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This engine is never destroyed here, unlike Flutter, which destroys an engine it made
        // once the activity goes away.
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);

        // No Flutter view here: the screen only names the route that was asked for.
        TextView routeView = new TextView(this);
        routeView.setGravity(Gravity.CENTER);
        routeView.setTextSize(20);
        routeView.setText(getInitialRoute());
        setContentView(routeView);
    }

    /** The route from the launch intent, or "/" when none was given. */
    public String getInitialRoute() {
        String route = getIntent() != null ? getIntent().getStringExtra(EXTRA_INITIAL_ROUTE) : null;
        return route != null ? route : DEFAULT_INITIAL_ROUTE;
    }

    /**
     * Empty here; Flutter's FlutterActivity registers the generated plugins in this method.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Activity getActivity() {
        return this;
    }
}
