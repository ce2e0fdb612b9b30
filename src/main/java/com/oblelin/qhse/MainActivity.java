/*
 * Native launcher screen that shows an inspection-tool tile and three Flutter module tiles, hosts
 * Flutter engines and handles logout. During creation it caches a fresh engine running the default
 * Dart entrypoint, wires the tiles, shows a timed loading overlay and registers a share-log
 * shortcut. configureFlutterEngine opens the method channel that onStart then uses to push the
 * stored session values to Dart each time the screen becomes visible. Tile clicks show a progress
 * bar and start Flutter screens at fixed routes, and onResume hides that bar on return. Logout
 * either resets the session locally or first posts to the office server, then opens LoginActivity
 * and finishes.
 */
package com.oblelin.qhse;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.pm.Signature;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalranor.inspectionreporttool.HomeActivity;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import common.ShareActivity;
import common.TopExceptionHandler;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.SessionManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;

public class MainActivity extends FlutterActivity {
    /**
     * Clickable tile layouts; each listener set in onCreate launches one screen.
     */
    ConstraintLayout linIRT, linRA, linWorkPermit, linToolBox;
    /**
     * Cards around the three Flutter tiles, made invisible when the session is not a vessel login.
     */
    CardView cvRiskAssesment, cvWorkPermit, cvToolBox;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    CommonDAO commonDAO;
    ImageView ivLogout;
    ProgressBar progressBar,progressBarStart;
    CommonFunctions commonFunctions;
    Context mContext;
    RelativeLayout relativelLoading;
    /**
     * flutterEngine holds the engine that onCreate caches under "my_engine_id"; it is not the
     * engine the tiles launch.
     */
    FlutterEngine flutterEngine, flutterEngine1;
    /**
     * Set in configureFlutterEngine, so it is null until the activity's engine is attached;
     * callFlutterMethod depends on it.
     */
    MethodChannel methodChannel;
    /**
     * Same channel name as MyFlutterActivity, so Dart code on either engine listens under one
     * name.
     */
    private static final String CHANNEL_NAME = "com.irt.ra_module_back";
    /**
     * Assigned only by the loadAccount callback.
     */
    private IAccount mAccount;
    /* Azure AD Variables */
    private ISingleAccountPublicClientApplication mSingleAccountApp;


    /**
     * FlutterActivity calls this while it attaches its engine, which happens inside
     * super.onCreate, so the channel and session manager exist before onStart runs
     * callFlutterMethod. The channel is bound to getFlutterEngine(), the activity's own engine,
     * not to the parameter's field namesake or the cached engine.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);

        // Built on the application context; onCreate later replaces it with one built on the
        // activity.
        sessionManager = new SessionManager(getApplicationContext());
        methodChannel = new MethodChannel(getFlutterEngine().getDartExecutor().getBinaryMessenger(), CHANNEL_NAME);

        Log.e("::: SSSS ::: inside mainactivity","something");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so Dart receives fresh session values each time the user comes back
        // from another screen.
        callFlutterMethod();
    }

    @Override
    protected void onResume() {
        // Tile clicks show progressBar before launching a Flutter screen; hiding it here means the
        // returning user sees no spinner.
        super.onResume();
        Log.e("inside resume","something");
        if (progressBar != null &&  progressBar.getVisibility() == View.VISIBLE){
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Packs five session values as strings and sends them to Dart as "getSessionVariables". A user
     * ID of 0, as left by logout, is sent as "0". Success, error and not-implemented replies are
     * only printed, so a Dart side without a handler does not stop the screen.
     */
    public void callFlutterMethod(){

        Map<String, String> mapSessionData = new HashMap<>();

        mapSessionData.put("userId", String.valueOf(sessionManager.getUserID()));
        mapSessionData.put("deviceId", sessionManager.getDeviceID());
        mapSessionData.put("vesselId", sessionManager.getVesselId());
        mapSessionData.put("vesselObjectId", sessionManager.getVesselObjectId());
        mapSessionData.put("baseURL", sessionManager.getVesselUrl());

        System.out.println("userId from native...."+ (sessionManager.getUserID()));
        System.out.println("deviceId from native...."+ (sessionManager.getDeviceID()));
        System.out.println("vesselId from native...."+ (sessionManager.getVesselId()));
        System.out.println("vesselObjectId from native...."+ (sessionManager.getVesselObjectId()));
        System.out.println("vessel URL from native...."+ (sessionManager.getVesselUrl()));

        methodChannel.invokeMethod("getSessionVariables", mapSessionData, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                System.out.print("success");
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                System.out.print("error");
            }

            @Override
            public void notImplemented() {
                System.out.print("notImplemented");
            }
        });
    }

    @Override

    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);

    /* Startup Screen set load till start up activity loads */
        setContentView(R.layout.activity_main);

        // Installed for every thread, so an uncaught exception anywhere in the process goes to
        // TopExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(MainActivity.this));

        commonDAO = new CommonDAO(getApplicationContext());

        /* Flutter engine starts here */
        new FlutterActivity.NewEngineIntentBuilder(MyFlutterActivity.class);

        // This engine starts the default Dart entrypoint and is cached under "my_engine_id", in
        // place of the one an earlier launcher cached, which is destroyed. The tile launches below
        // use withNewEngine, so they do not use this cached engine.
        FlutterEngine cachedEngine = FlutterEngineCache.getInstance().get("my_engine_id");
        if (cachedEngine != null) {
            cachedEngine.destroy();
        }
        flutterEngine = new FlutterEngine(this);
        // The default entrypoint runs the Dart main function on this engine before it is cached,
        // so the cached engine is already running when stored.
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        FlutterEngineCache.getInstance().put("my_engine_id", flutterEngine);

        /* Flutter engine ends here */

        /* Initailizing resources */
        linIRT = this.findViewById(R.id.clInspectionReportTool);
        linRA = this.findViewById(R.id.clRiskAssesment);
        linWorkPermit = this.findViewById(R.id.clWorkPermit);
        linToolBox = this.findViewById(R.id.clToolBox);

        // These cards are looked up separately from the tiles because visibility is toggled on the
        // cards.
        cvRiskAssesment = this.findViewById(R.id.cvRiskAssesment);
        cvWorkPermit = this.findViewById(R.id.cvWorkPermit);
        cvToolBox = this.findViewById(R.id.cvToolBox);

        ivLogout = this.findViewById(R.id.ivLogout);

        progressBar = this.findViewById(R.id.progress_loader);

        progressBarStart = this.findViewById(R.id.progress_loader_start);

        relativelLoading = this.findViewById(R.id.rlLoading);

        // Replaces the application-context session manager from configureFlutterEngine; both read
        // the same stored session, only the context differs.
        sessionManager = new SessionManager(this);

        progressDialog = new ProgressDialog(this);

        // Created on the UI thread, so its delayed runnables run there and may touch views; the
        // toolbox tile reuses it.
        Handler handler = new Handler();

        Log.e("outside handler","something");
        // The overlay shows from the start; after 6 s the network check below decides the rest, so
        // it stays about 26 s in all when online and 6 s when offline.
        relativelLoading.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {

            public void run() {

                Log.e("inside handler","something");
                relativelLoading.setVisibility(View.GONE);
                relativelLoading.setVisibility(View.VISIBLE);
                // commonFunctions is first assigned here, 6 s after creation, so it is null before
                // that.
                commonFunctions = new CommonFunctions(getActivity());

                Handler hideHandler = new Handler();
                if (commonFunctions.isNetworkAvailable(getActivity())) {
                    // Online: keep the loading overlay a while longer before hiding it
                    hideHandler.postDelayed(new Runnable() {

                        public void run() {
                            Log.e("inside handler","something");
                            relativelLoading.setVisibility(View.GONE);
                        }

                    }, 20 * 1000);
                } else {
                    relativelLoading.setVisibility(View.GONE);
                }
            }

        }, 6 * 1000);

        // With a non-vessel login only the inspection tile and logout remain usable; INVISIBLE
        // keeps the cards' layout space.
        if (!sessionManager.getIsVesselLogin()) {
            cvWorkPermit.setVisibility(View.INVISIBLE);
            cvRiskAssesment.setVisibility(View.INVISIBLE);
            cvToolBox.setVisibility(View.INVISIBLE);
        }

        try {
            // Looks up the package whose ID is stored in the session, not necessarily this app,
            // and logs a Base64 SHA digest of each signing certificate. If that package is not
            // installed, NameNotFoundException is logged and nothing else happens.
            PackageInfo info = getPackageManager().getPackageInfo(sessionManager.getCurrentApplicationId(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // The inspection tool opens as a native activity, not through Flutter.
        linIRT.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Intent windowChanged = new Intent(MainActivity.this, HomeActivity.class);

                startActivity(windowChanged);

            }

        });

        // Each launch builds a new engine at "/riskassesment", so Dart state here does not come
        // from the cached engine or from the channel set up in configureFlutterEngine.
        linRA.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);

                startActivity(

                        FlutterActivity.withNewEngine()

                                .initialRoute("/riskassesment")

                                .build(MainActivity.this));

            }

        });

        // Same pattern as the risk assessment tile, with the "/workpermit" route.
        linWorkPermit.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);

                startActivity(

                        FlutterActivity.withNewEngine()

                                .initialRoute("/workpermit")

                                .build(MainActivity.this));

            }

        });

        // Unlike the other Flutter tiles, the launch is posted 2000 ms later on the shared
        // handler, with the progress bar shown meanwhile.
        linToolBox.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                progressBar.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(
                                FlutterActivity.withNewEngine()
                                        .initialRoute("/toolbox-talks")
                                        .build(MainActivity.this));
                    }

                }, 2000);
            }

        });

        // Builds a custom confirmation dialog on every tap; OK runs logout, Cancel only dismisses.
        ivLogout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // The builder takes the inflated custom layout, so title, message and buttons are
                // set on its views, not through builder methods.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

                LayoutInflater inflater = getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.custom_alert_dialog, null);

                alertDialog.setView(dialogView);

                final AlertDialog alert = alertDialog.create();

                TextView txtTitle1 = dialogView.findViewById(R.id.txtTitle);

                TextView txtMessage1 = dialogView.findViewById(R.id.txtMessage);

                Button btnOk1 = dialogView.findViewById(R.id.btnOk);

                Button btnCancel1 = dialogView.findViewById(R.id.btnCancel);

                txtTitle1.setText("Logout");

                txtMessage1.setText(R.string.proceedMsg);

                txtTitle1.setTextSize(16);

                txtMessage1.setTextColor(getResources().getColor(R.color.app_theme));

                btnOk1.setText("OK");

                // OK calls logout() without dismissing the dialog. Each branch finishes the activity
                // once logged out, which closes it.
                btnOk1.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {

                        logout();

                    }

                });

                btnCancel1.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View arg0) {

                        // Cancel leaves the session untouched.
                        alert.dismiss();

                    }

                });

                alert.show();

            }

        });

        // Dynamic shortcuts exist from API 25 (N_MR1) on, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            try {

                ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);

                // The shortcut opens ShareActivity with the action string "Send email", which
                // ShareActivity can check.
                final Intent ivtSend = new Intent(this, ShareActivity.class);

                ivtSend.setAction("Send email");
                final ShortcutInfo sendEmail = new ShortcutInfo.Builder(this, "compose_email")
                        .setShortLabel("Share log")

                        .setLongLabel("Share log to us")

                        .setDisabledMessage("Report sending is disabled")

                        .setIcon(Icon.createWithResource(this, R.drawable.ic_share_black_18dp))

                        .setIntent(ivtSend)

                        .build();


                if (mShortcutManager != null) {
                    // setDynamicShortcuts replaces any dynamic shortcuts already published with
                    // this single list, so repeated creation does not add duplicates. Any
                    // exception in this block is caught and the shortcut is simply not registered.
                    mShortcutManager.setDynamicShortcuts(Arrays.asList(sendEmail));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns at once when no MSAL single-account app is held; otherwise the loaded account, or
     * null when none is signed in, is stored in mAccount asynchronously. Account changes and
     * errors are ignored.
     */
    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }

        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(@Nullable IAccount activeAccount) {
                mAccount = activeAccount;
            }

            @Override
            public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {

            }

            @Override
            public void onError(@NonNull MsalException exception) {

            }
        });
    }

    /**
     * Vessel logins are cleared locally with no network call; other logins post to the office
     * server first and clear only when it answers. Both paths reset the same session fields, set
     * the Azure logout flag to "Y", open LoginActivity and finish this activity.
     */
    private void logout() {

        // A vessel login is reset straight away, even without a network connection.
        if (sessionManager.getIsVesselLogin()) {

            commonDAO.clearAllTables(true);
            sessionManager.setLogin(false);
            sessionManager.setUserID(0);
            sessionManager.setUserName("");
            sessionManager.setDeviceID("");
            sessionManager.setVesselId("");
            sessionManager.setVesselObjectId("");
            sessionManager.setAgreedBy(false);
            sessionManager.setAgreedByUserName("");
            sessionManager.setAgreedByUserDesignation("");
            sessionManager.setRank("");
            sessionManager.setVesselName("");
            sessionManager.setVesselMaidenName("");
            sessionManager.setVesselUrl("");
            sessionManager.setUserImagePath("");
            sessionManager.setRegistrationId("");
            sessionManager.setUserLoginName("");
            sessionManager.setIsVesselLogin(false);
            sessionManager.setInspecID(0);
            sessionManager.setInspecName("");
            sessionManager.setInspecDate("");
            // VesselUrl is reset a second time here.
            sessionManager.setVesselUrl("");
            sessionManager.setApiTokenMicrosoftLogin("");
            // "Y" marks an Azure logout for whatever reads this flag later.
            sessionManager.setAzureLogout("Y");
            System.out.println("RRRRR     logout out "  );
            Intent loginPage = new Intent(MainActivity.this, LoginActivity.class);
            startActivity(loginPage);
            // finish removes this screen so Back from the login page does not return to the tiles.
            finish();

        } else {
            // The dialog blocks the screen until one of the Volley callbacks below dismisses it.
            progressDialog.setMessage("Logging out..");
            progressDialog.show();

            JSONObject jsonObject = new JSONObject();
            try {
                // Both values are sent as strings; if a put fails, the exception is printed and
                // the request goes out with whatever fields were added.
                jsonObject.put("UserId", String.valueOf(sessionManager.getUserID()));
                jsonObject.put("DeviceId", String.valueOf(sessionManager.getDeviceID()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String logOut_url = AppConfig.URL_LOGOUT;
            Log.d("url", logOut_url);
            Log.d("params", jsonObject.toString());

            // A new queue per logout; both callbacks stop it after the single request finishes.
            RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
            // The full URL is the stored office base URL followed by AppConfig.URL_LOGOUT.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, sessionManager.getOfficeUrl() + logOut_url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Success resets exactly the fields the vessel branch resets, in the
                            // same order.
                            queue.stop();
                            progressDialog.dismiss();
                            commonDAO.clearAllTables(true);
                            sessionManager.setLogin(false);
                            sessionManager.setUserID(0);
                            sessionManager.setUserName("");
                            sessionManager.setDeviceID("");

                            sessionManager.setVesselId("");
                            sessionManager.setVesselObjectId("");

                            sessionManager.setAgreedBy(false);
                            sessionManager.setAgreedByUserName("");
                            sessionManager.setAgreedByUserDesignation("");

                            sessionManager.setRank("");
                            sessionManager.setVesselName("");
                            sessionManager.setVesselMaidenName("");

                            sessionManager.setVesselUrl("");
                            sessionManager.setUserImagePath("");
                            sessionManager.setRegistrationId("");

                            sessionManager.setUserLoginName("");
                            sessionManager.setIsVesselLogin(false);

                            sessionManager.setInspecID(0);
                            sessionManager.setInspecName("");
                            sessionManager.setInspecDate("");

                            sessionManager.setVesselUrl("");
                            sessionManager.setApiTokenMicrosoftLogin("");
                            sessionManager.setAzureLogout("Y");

                            Intent i = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure only the queue and dialog are closed; the session stays logged
                    // in, so the user remains on this screen and can try again.
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    queue.stop();
                    progressDialog.dismiss();
                }
            });
            // Adding request to request queue
            int socketTimeout = 250000;
            // 250000 ms gives each attempt 250 s; retry count and backoff multiplier are Volley's
            // defaults.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsonObjReq.setRetryPolicy(policy);
            queue.add(jsonObjReq);
        }

    }


}
