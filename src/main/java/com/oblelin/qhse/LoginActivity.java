/*
 * Runs the login screen: it signs a user in through one of three backend calls and then hands over
 * to MainActivity. The three sign-ins are a typed office login, a typed vessel login and a
 * Microsoft (MSAL) single-account sign-in whose user name and ID token go to the office login
 * endpoint. onCreate saves the build's URLs and flavor into SessionManager and AppConfig before
 * anything reads them back, then fetches feature flags that decide whether the vessel/office
 * toggle is shown. Every flow shares one progress dialog and writes its results into the session.
 * Base URLs can be tested and saved from a settings bottom sheet through the listener callbacks.
 */
package com.oblelin.qhse;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;

import common.AppController;

import helperClass.AppConfig;
import helperClass.BottomSheetFragment;
import helperClass.CommonFunctions;
import helperClass.CustomDialog;
import helperClass.SessionManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;
import renviVik.InspectionListDAO;

public class LoginActivity extends AppCompatActivity implements BottomSheetFragment.BaseUrlBottomSheetListeners,
        CustomDialog.DialogListener{
    /**
     * Request codes that onRequestPermissionsResult switches on to walk through audio, then
     * storage, then camera; each must stay distinct.
     */
    private static final int MY_PERMISSIONS_REQUEST_AUDIO_SOURCE = 123;
    private static final int MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 456;
    private static final int MY_PERMISSIONS_CAMERA = 780;

    Button btnContinue;
    EditText edtUserName, edtPassword;
    /**
     * Per-attempt values copied from the login response before being written to the session;
     * deviceId gets a fresh random UUID on every login attempt.
     */
    String loginName, userId, deviceId, regid, vesselName, vesselMaidenName, vesselId, rank, vesselObjectId;
    /**
     * Shared non-cancelable progress dialog used by all three login calls and the URL test; every
     * response and error path dismisses it.
     */
    private ProgressDialog pDialog;
    ProgressDialog progressDialog;
    SessionManager session;
    CommonFunctions commonFunctions;
    GoogleCloudMessaging gcm;
    CommonDAO commonDAO;
    /**
     * Filled from string resources in onCreate and pushed into the session, so later calls read
     * the URLs through SessionManager rather than these fields.
     */
    String vesselUrl = "";
    String officeUrl = "";
    String currentFlavor="";
    RadioGroup tglVessel;
    RadioButton rdoVessel, rdoOffice;
    private CustomDialog.DialogListener dialogListener;
    /**
     * Either the sheet restored under tag "TAG" or the one showBottomSheetDialog creates;
     * testBaseUrl and saveBaseUrl dismiss whichever is held here.
     */
    BottomSheetFragment bottomSheetFragment;
    ImageView imgsettings;
    TextView txtAppSupport;

    /* Azure AD Variables */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    /**
     * Account cached by MSAL, or null when nobody is signed in; updateUI enables or disables the
     * Microsoft sign-in button from it.
     */
    private IAccount mAccount;
    ConstraintLayout lloginMicrosoft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.login);

        // Kept as a field so anonymous listeners can hand this activity to CustomDialog as its
        // listener.
        dialogListener = this;
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        txtAppSupport = findViewById(R.id.txtAppSupport);
        btnContinue = findViewById(R.id.btnContinue);
        imgsettings = findViewById(R.id.imgsettings);
        tglVessel = findViewById(R.id.tglVessel);
        rdoVessel = findViewById(R.id.rdoVessel);
        rdoOffice = findViewById(R.id.rdoOffice);
        lloginMicrosoft = findViewById(R.id.llloginMicrosoft);
        // A settings sheet that the system restored with this screen is the one its test dismisses.
        bottomSheetFragment = (BottomSheetFragment) getSupportFragmentManager().findFragmentByTag("TAG");
        commonFunctions = new CommonFunctions(this);
        commonDAO = new CommonDAO(this);

        session = new SessionManager(getApplicationContext());

        // Cannot be dismissed by the user, so each request path has to call dismiss itself or the
        // screen stays blocked.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);

        // These writes must come before fetchFeatureRequest below, which builds its URL from
        // session.getOfficeUrl().
        vesselUrl=getResources().getString(R.string.vessel_url);
        officeUrl=getResources().getString(R.string.office_url);
        currentFlavor=BuildConfig.FLAVOR;
        session.setCurrentFlavor(currentFlavor);
        session.setOfficeUrl(officeUrl);
        session.setVesselUrl(vesselUrl);
        session.setCurrentApplicationId(getResources().getString(R.string.application_id));
        session.setVersionName(BuildConfig.VERSION_NAME);
        session.setVersionCode(String.valueOf(BuildConfig.VERSION_CODE));

        AppConfig.setVesselBaseURL(vesselUrl);
        AppConfig.setOfficeBaseURL(officeUrl);
        // Sent on every creation of this screen; its response decides whether the vessel/office
        // toggle is visible.
        fetchFeatureRequest();
        //Test Key Hash
        try {
            // Computes a SHA digest of each signing certificate of the configured application ID
            // and logs it Base64-encoded; every failure is only logged.
            PackageInfo info = getPackageManager().getPackageInfo(
                    session.getCurrentApplicationId(),
                    PackageManager.GET_SIGNATURES);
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

        // Requests RECORD_AUDIO only when it is not granted and no rationale is due; the storage
        // and camera requests follow from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                        MY_PERMISSIONS_REQUEST_AUDIO_SOURCE);
            }
        }
        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // User is already logged in. Take him to main activity
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            // finish() does not return from onCreate, so the listeners and MSAL setup below still
            // run on this closing instance.
            startActivity(intent);
            finish();
        }

        // Either the Enter key or the keyboard's Done action submits, picking the endpoint by the
        // vessel radio; there is no network dialog here, so offline the login methods simply do
        // nothing.
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                        (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if(rdoVessel.isChecked()) {
                        vesselLoginAuthentication();
                    }else{
                        loginAuthentication();
                    }
                }
                // Returning false lets the keyboard still apply its default handling of the
                // action.
                return false;
            }
        });

        txtAppSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Recipients = "support@company.example";

                String AppName = getResources().getString(R.string.app_name);

                // The body carries the Android release and device model from Build, and the
                // subject carries the session's current user ID.
                String body = " Comments : \n\n\n OS   : Android Version " + Build.VERSION.RELEASE
                        + "\n App Version name : 1.0.0\n App Version code : 4\n App Name : "+ AppName + "\n Device : " + Build.MODEL + "\n";

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{Recipients});
                intent.putExtra(Intent.EXTRA_SUBJECT, "IRT Android Support" + " [UserID: " + session.getUserID() + "]");
                intent.putExtra(Intent.EXTRA_TEXT, body);
                startActivity(Intent.createChooser(intent, "Send Email"));
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When offline a NO_INTERNET CustomDialog is shown and no request is made;
                // otherwise the checked radio chooses vessel or office login.
                if(!commonFunctions.isNetworkAvailable(LoginActivity.this)) {
                    CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null)
                            .show(getSupportFragmentManager(), "dialog");
                } else {
                    if (rdoVessel.isChecked()) {
                        vesselLoginAuthentication();

                    } else {
                        loginAuthentication();
                    }
                }
            }
        });

        imgsettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showBottomSheetDialog();

            }
        });

        // Choosing vessel shows the URL settings icon and hides Microsoft sign-in; typed
        // credentials are cleared so they are not submitted to the other backend.
        rdoVessel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rdoVessel.setTextColor(getResources().getColor(R.color.white));
                    rdoOffice.setTextColor(getResources().getColor(R.color.bkg_status_text_btn));
                    imgsettings.setVisibility(View.VISIBLE);
                    lloginMicrosoft.setVisibility(View.INVISIBLE);
                    edtUserName.setText("");
                    edtPassword.setText("");
                }
            }
        });

        // Mirror of the vessel listener: office mode hides the settings icon, shows Microsoft
        // sign-in and clears both fields.
        rdoOffice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    rdoVessel.setTextColor(getResources().getColor(R.color.bkg_status_text_btn));
                    rdoOffice.setTextColor(getResources().getColor(R.color.white));
                    imgsettings.setVisibility(View.INVISIBLE);
                    lloginMicrosoft.setVisibility(View.VISIBLE);
                    edtUserName.setText("");
                    edtPassword.setText("");
                }
            }
        });

        lloginMicrosoft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mSingleAccountApp stays null until the MSAL creation callback below fires, and
                // remains null if creation fails, so a click before then does nothing.
                if (mSingleAccountApp != null) {
                    mSingleAccountApp.signIn(LoginActivity.this, null, getScopes(), getAuthInteractiveCallback());
                }
            }
        });

        // Builds the single-account MSAL client from the raw config resource; on success
        // loadAccount checks for a cached account, and creation errors are ignored.
        PublicClientApplication.createSingleAccountPublicClientApplication(LoginActivity.this,
                R.raw.auth_config_single_account_debug,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;
                        loadAccount();
                    }

                    @Override
                    public void onError(MsalException exception) {
                    }
                });
    }

    /**
     * Lowercases the scope string and splits on spaces; "user.read" yields the one-element array
     * {"user.read"}.
     */
    private String[] getScopes() {
        return "user.read".toLowerCase().split(" ");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /* Callback for the interactive sign-in request; shows the progress dialog
     * until the request finishes.
     */

    private AuthenticationCallback getAuthInteractiveCallback() {
        // The progress dialog is shown when the callback is built, just before signIn starts, and
        // each of the three outcomes dismisses it.
        pDialog.setMessage("Logging in..");
        pDialog.show();
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {

                /* Successfully got a token, log in to the backend with it */
                Log.d(AppController.TAG, "Successfully authenticated");
                Log.d(AppController.TAG, "ID Username: " + authenticationResult.getAccount().getUsername());
                // Storing "N" clears any pending logout request, so loadAccount will not sign this
                // account out on the next launch.
                session.setAzureLogout("N");
                // The ID token saved here is sent later as APIToken by azureLoginAuthentication.
                session.setApiTokenMicrosoftLogin(authenticationResult.getAccount().getIdToken());
                /* Update account */
                mAccount = authenticationResult.getAccount();
                Gson gson = new Gson();
                String json = gson.toJson(authenticationResult);
                updateUI();
                // Passes the MSAL user name to the office login endpoint, which then uses an empty
                // password and the saved token.
                azureLoginAuthentication(authenticationResult.getAccount().getUsername());
                pDialog.dismiss();
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.d(AppController.TAG, "Authentication failed: " + exception.toString());
                // Both MSAL error kinds are handled the same way: logged, then the dialog is
                // dismissed.
                if (exception instanceof MsalClientException) {
                    /* Exception inside MSAL, more info inside MsalError.java */
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the STS, likely config issue */
                }
                pDialog.dismiss();
            }

            @Override
            public void onCancel() {
                /* User cancelled the authentication */
                Log.d(AppController.TAG, "User cancelled login.");
                pDialog.dismiss();
            }
        };
    }

    private void loadAccount() {
        // Returns quietly if the MSAL client has not been created yet.
        if (mSingleAccountApp == null) {
            return;
        }

        // Reads the cached account asynchronously; the logout flag from the session decides
        // whether to sign it out or just refresh the button state.
        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(@Nullable IAccount activeAccount) {
                mAccount = activeAccount;
                System.out.println("yyyyyyy" + mAccount);
                String value=session.getAzureLogout();
                // A pending Azure logout signs the cached account out
                if("Y".equals(value)) {
                    System.out.println("yyyyyyy" + value);
                    // Sign-out clears mAccount and re-enables the Microsoft button; the flag stays
                    // "Y" until the next successful sign-in writes "N".
                    mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
                        @Override
                        public void onSignOut() {
                            mAccount = null;
                            System.out.println("yyyyyyy" + mAccount);
                            updateUI();
                        }

                        @Override
                        public void onError(@NonNull MsalException exception) {
                            System.out.println("yyyyyyy" + exception.toString());
                        }
                    });
                }else{
                    updateUI();
                }
            }

            @Override
            public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
            }

            @Override
            public void onError(@NonNull MsalException exception) {
                System.out.println("tttttttttttttttttt" + exception.toString());
            }
        });
    }

    private void updateUI() {
        // The button is disabled while an account is cached and enabled when mAccount is null.
        if (mAccount != null) {
            lloginMicrosoft.setEnabled(false);
        } else {
            lloginMicrosoft.setEnabled(true);
        }
    }
    private void showBottomSheetDialog() {
        // Shown under tag "TAG", which onCreate looks up after a restore; not cancelable, so the
        // URL test or save success path is what dismisses it.
        bottomSheetFragment = BottomSheetFragment.newInstance(this);
        bottomSheetFragment.setCancelable(false);
        bottomSheetFragment.show(getSupportFragmentManager(), "TAG");
    }

    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false: a recoverable error shows the Play Services
        // dialog with request code 9000, any other closes this activity.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // Creates the GoogleCloudMessaging instance on first use, registers with
                    // AppConfig.SENDER_ID and saves the registration ID that logins send as
                    // TokenId.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    regid = gcm.register(AppConfig.SENDER_ID);
                    session.setRegistrationId(regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();

                }
                // An empty string means registration succeeded; on IOException the message text is
                // returned.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }
        }.execute(null, null, null);
    }

    /* Login authentication */
    public void loginAuthentication() {
        Log.d("url login auth normal", "url login auth normal");
        // Both fields are trimmed; if either is empty after trimming a toast asks for credentials
        // and no request is sent.
        String username = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        if ((username.trim().length() > 0) && (password.trim().length() > 0)) {
            // With no network this branch is skipped and nothing is shown; the Continue button's
            // own check supplies the dialog.
            if(commonFunctions.isNetworkAvailable(this)) {
                pDialog.setMessage("Logging in..");
                pDialog.show();
                JSONObject jsonParams = new JSONObject();
                deviceId = UUID.randomUUID().toString();
                try {
                    jsonParams.put("UserName", username);
                    jsonParams.put("Password", password);
                    jsonParams.put("DeviceId", deviceId);
                    // TokenId is whatever registration ID the session holds; APIToken is empty
                    // because this login is by password.
                    jsonParams.put("TokenId", session.getRegistrationId());
                    jsonParams.put("DeviceType", "ANDROID");
                    jsonParams.put("APIToken", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("url", session.getOfficeUrl()+AppConfig.URL_LOGIN_V4);

                // Add your request
                RequestQueue queue = Volley.newRequestQueue(this);
                // Posts to the office base URL from the session plus AppConfig.URL_LOGIN_V4; the
                // response handler runs on the main thread, so it can start MainActivity directly.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        session.getOfficeUrl()+AppConfig.URL_LOGIN_V4, jsonParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {

                        try {

                            Gson gson = new Gson();
                            String json = gson.toJson(result);
                            System.out.println("YYYYYYY" + json);
                            // Success is decided by CommonFunctions.isAutenticateVesselUserLogin;
                            // a failing result just dismisses the dialog and leaves the user on
                            // this screen.
                            if (commonFunctions.isAutenticateVesselUserLogin(result)) {
                                InspectionListDAO inspectionListDAO = new InspectionListDAO(LoginActivity.this);

                                session.setDeviceID(deviceId);
                                session.setLogin(true);
                                session.setIsVesselLogin(false);

                                // With org.json, JSONObject.NULL.equals(null) is true, so this is
                                // false when userDetails is JSON null; a missing key throws and
                                // lands in the catch.
                                if(!result.get("userDetails").equals(null)) {
                                    JSONObject userDetails = result.getJSONObject("userDetails");
                                    userId = userDetails.getString("userId").toString();
                                    loginName = userDetails.getString("loginName").toString();

                                    // Local tables are cleared only when a different user signs
                                    // in: stored ID 17 and response "42" clears them, stored 0 (no
                                    // prior user) or the same ID keeps them.
                                    if (session.getUserID() != 0 && Integer.parseInt(userId) != session.getUserID()) {
                                        commonDAO.clearAllTables(true);
                                    }
                                    // A non-numeric userId makes parseInt throw; the catch below
                                    // dismisses the dialog and no navigation happens.
                                    session.setUserID(Integer.parseInt(userId));
                                    session.setUserName(userDetails.getString("name").toString());
                                    session.setUserLoginName(loginName);

                                    // finish() removes the login screen from the back stack so
                                    // Back from MainActivity does not return here.
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }

                            // hide the progress dialog
                            pDialog.dismiss();

                        } catch (Exception e) {

                            e.printStackTrace();
                            pDialog.dismiss();
                        }

                    }
                    // when the response not receive comes some error.
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or server errors are logged and the dialog dismissed; the user
                        // sees no message.
                        VolleyLog.d("PANDA", "Error: " + error.getMessage());
                        Log.d("PANDA", error.toString());
                        pDialog.dismiss();
                    }
                });

                // Each attempt may wait 250000 ms (250 s); with Volley's default single retry and
                // backoff multiplier 1 the retry waits 500000 ms.
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(jsonObjectRequest);
            }


        } else {

            Toast.makeText(getApplicationContext(), "Please enter the credentials!", Toast.LENGTH_LONG).show();
        }
    }

    /* Azure login authentication */
    public void azureLoginAuthentication(String username) {
        Log.d("url login azure", "url azure");
        // Unlike the typed logins there is no credential check; offline, the request is skipped
        // and nothing is shown.
        if(commonFunctions.isNetworkAvailable(this)) {
            pDialog.setMessage("Logging in..");
            pDialog.show();
            JSONObject jsonParams = new JSONObject();
            deviceId = UUID.randomUUID().toString();
            try {
                jsonParams.put("UserName", username);
                // Password is empty because the MSAL ID token in APIToken stands in for it.
                jsonParams.put("Password", "");
                jsonParams.put("DeviceId", deviceId);
                jsonParams.put("TokenId", session.getRegistrationId());
                jsonParams.put("DeviceType", "ANDROID");
                jsonParams.put("APIToken", session.getApiTokenMicrosoftLogin());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("url", AppConfig.URL_LOGIN_V4);

            // Add your request
            RequestQueue queue = Volley.newRequestQueue(this);
            // Same endpoint and success handling as loginAuthentication, so a change to one office
            // flow normally needs the same change here.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    session.getOfficeUrl()+AppConfig.URL_LOGIN_V4, jsonParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {

                    try {

                        Gson gson = new Gson();
                        String json = gson.toJson(result);
                        System.out.println("yyyyyyy" + json);
                        if (commonFunctions.isAutenticateVesselUserLogin(result)) {
                            InspectionListDAO inspectionListDAO = new InspectionListDAO(LoginActivity.this);

                            session.setDeviceID(deviceId);
                            session.setLogin(true);
                            session.setIsVesselLogin(false);

                            if(!result.get("userDetails").equals(null)) {
                                JSONObject userDetails = result.getJSONObject("userDetails");
                                userId = userDetails.getString("userId").toString();
                                loginName = userDetails.getString("loginName").toString();

                                if (session.getUserID() != 0 && Integer.parseInt(userId) != session.getUserID()) {
                                    commonDAO.clearAllTables(true);
                                }
                                session.setUserID(Integer.parseInt(userId));
                                session.setUserName(userDetails.getString("name").toString());
                                session.setUserLoginName(loginName);

                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                        // hide the progress dialog
                        pDialog.dismiss();

                    } catch (Exception e) {

                        e.printStackTrace();
                        pDialog.dismiss();
                    }

                }
                // when the response not receive comes some error.
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    System.out.println("yyyyyyy" + error.toString());
                    VolleyLog.d("PANDA", "Error: " + error.getMessage());
                    Log.d("PANDA", error.toString());
                    pDialog.dismiss();
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonObjectRequest);
        }


    }

    /*Vessel Login authentication */
    public void vesselLoginAuthentication() {
        // Vessel login uses the same empty-field toast and network check as office login but no
        // APIToken field.
        String username = edtUserName.getText().toString().trim();
        String password = edtPassword.getText().toString().trim();
        if ((username.trim().length() > 0) && (password.trim().length() > 0)) {

            if(commonFunctions.isNetworkAvailable(this)) {
                pDialog.setMessage("Logging in..");
                pDialog.show();
                JSONObject jsonParams = new JSONObject();
                deviceId = UUID.randomUUID().toString();
                try {
                    jsonParams.put("UserName", username);
                    jsonParams.put("Password", password);
                    jsonParams.put("DeviceId", deviceId);
                    jsonParams.put("TokenId", session.getRegistrationId());
                    jsonParams.put("DeviceType", "ANDROID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Targets the vessel base URL from the session, which testBaseUrl or saveBaseUrl
                // may have replaced.
                Log.d("url", session.getVesselUrl()+AppConfig.URL_VESSEL_LOGIN);

                // Add your request
                RequestQueue queue = Volley.newRequestQueue(this);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                        session.getVesselUrl()+AppConfig.URL_VESSEL_LOGIN, jsonParams, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            if (commonFunctions.isAutenticateVesselUserLogin(result)) {
                                if(!result.get("userDetails").equals(null)) {
                                    JSONObject userDetails = result.getJSONObject("userDetails");
                                    userId = userDetails.getString("userId").toString();
                                    System.out.println("userId" + " " + userId);
                                    loginName = userDetails.getString("loginName").toString();
                                    // Vessel-only fields; getString throws if any key is absent,
                                    // which aborts the login through the catch.
                                    rank=userDetails.getString("rank").toString();
                                    vesselName=userDetails.getString("vesselName").toString();
                                    vesselMaidenName=userDetails.getString("vesselMaidenName").toString();
                                    vesselId=userDetails.getString("vesselId").toString();
                                    vesselObjectId=userDetails.getString("vesselObjectId").toString();


                                    System.out.print("userid" + " " + userId);
                                    System.out.print("vesselId" + " " + vesselId);
                                    System.out.print("vesselObjectId" + " " + vesselObjectId);

                                    // Same user-switch rule as the office flow: tables are cleared
                                    // before the new user ID is stored.
                                    if (session.getUserID() != 0 && Integer.parseInt(userId) != session.getUserID()) {
                                        commonDAO.clearAllTables(true);
                                    }
                                    session.setUserID(Integer.parseInt(userId));
                                    session.setUserName(userDetails.getString("name").toString());
                                    session.setUserLoginName(loginName);
                                    session.setRank(rank);
                                    session.setVesselName(vesselName);
                                    session.setVesselMaidenName(vesselMaidenName);
                                    session.setVesselId(vesselId);
                                    session.setVesselObjectId(vesselObjectId);
                                    // Here device ID and login state are written after all user
                                    // fields are read, and the vessel flag is set true so later
                                    // screens use the vessel URL.
                                    session.setDeviceID(deviceId);
                                    session.setLogin(true);
                                    session.setIsVesselLogin(true);

                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            // hide the progress dialog
                            pDialog.dismiss();

                        } catch (Exception e) {

                            e.printStackTrace();
                            pDialog.dismiss();
                        }

                    }
                    // when the response not receive comes some error.
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d("PANDA", "Error: " + error.getMessage());
                        Log.d("PANDA", error.toString());
                        pDialog.dismiss();
                    }
                });

                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                queue.add(jsonObjectRequest);

            }


        } else {

            Toast.makeText(getApplicationContext(), "Please enter the credentials!", Toast.LENGTH_LONG).show();
        }
    }

    // Each result falls through to request the next permission in the chain
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // When grantResults is empty the request was interrupted, so no block below issues the
        // next request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_AUDIO_SOURCE: {
                // The permission is first marked granted so a result array that lacks it counts as
                // granted; the loop then overwrites it with actual results.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
                // For code 123 with a non-empty result the audio, storage and camera blocks all
                // run in turn, so both follow-up requests are issued in one pass.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.RECORD_AUDIO);
                    }

                    // Requests storage with code 456, whose result re-enters this method and then
                    // asks for the camera.
                    CommonFunctions.checkAndRequestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
                }
            }
            case MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE: {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    // Camera is the last permission in the chain; its block issues no further
                    // request.
                    CommonFunctions.checkAndRequestPermissions(this, Manifest.permission.CAMERA,
                            MY_PERMISSIONS_CAMERA);
                }
            }
            case MY_PERMISSIONS_CAMERA: {
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, Manifest.permission.CAMERA);
                    }
                }
            }
        }
    }

    // Check receive feature setting request

    private void fetchFeatureRequest() {
        // Sends empty EmpId and DeviceId, so the feature list is fetched before any user is known.
        JSONObject jsonParams = new JSONObject();

        try {
            jsonParams.put("EmpId", "");
            jsonParams.put("DeviceId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("params", jsonParams.toString());
        Log.d("url", AppConfig.URL_FEATURE_ENTITY);
        RequestQueue queue = Volley.newRequestQueue(this);
        // The request has no progress dialog; a failure leaves the toggle with the visibility it
        // has from the layout.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                session.getOfficeUrl()+AppConfig.URL_FEATURE_ENTITY, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                System.out.println("FeatureResult Login" + result);
                try {
                    // Features are stored only when CommonFunctions.isAutenticateUser accepts the
                    // result.
                    if (commonFunctions.isAutenticateUser(result)) {

                        commonDAO.insertFeatures(result);
                        Boolean fetchVesselLogin=false;
                        // The stored IRT_VESSEL_LOGIN feature decides visibility: true shows the
                        // vessel/office toggle, false hides it completely with GONE.
                        fetchVesselLogin=commonDAO.fetchFeature("IRT_VESSEL_LOGIN");
                        if(fetchVesselLogin) {
                            tglVessel.setVisibility(View.VISIBLE);
                        }else{
                            tglVessel.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {

                    // Parsing or database errors are only printed; the login screen stays usable.
                    e.printStackTrace();
                }
            }

            // when the response not receive comes some error.
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.d("PANDA", "Error: " + error.getMessage());
                Log.d("PANDA", error.toString());
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonObjectRequest);
    }

    @Override
    public void onOkClick(String value) {
    }
    @Override
    public void testBaseUrl(String value) {
        // Offline shows NO_INTERNET without touching the sheet; an empty value shows
        // TEST_URL_EMPTY after briefly showing the dialog.
        if(!commonFunctions.isNetworkAvailable(LoginActivity.this)) {
            CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null)
                    .show(getSupportFragmentManager(), "dialog");
        }
        else {
            pDialog.setMessage("Checking connection...");
            pDialog.setCancelable(false);
            pDialog.show();
            if (value.isEmpty()) {
                pDialog.dismiss();
                CustomDialog.newInstance("TEST_URL_EMPTY", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
                return;
            }
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            String url = "";
            // The checked radio picks the test path under the entered value; the value is used as
            // typed, so a trailing slash would give a double slash in the URL.
            if (rdoVessel.isChecked()){
                url = value + "/LPSQAPIPALAPP/api/InspectionReportingToolMobile/TestVesselURL";
            }else{
                url = value + "/LPSQAPIService/api/InspectionReportingToolMobile/TestVesselURL";
            }

            JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The server must return a non-null commonEntity whose transactionStatus
                        // matches the regex "Y", meaning exactly the one character Y.
                        if(!response.get("commonEntity").equals(null)) {
                            JSONObject obj = response.getJSONObject("commonEntity");
                            String transactionStatus = obj.getString("transactionStatus").toString();
                            if(transactionStatus.matches("Y")){
                                bottomSheetFragment.dismiss();
                                CustomDialog.newInstance("TEST_URL", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
                                // The flag is written true just before it is read, so on success
                                // the vessel URL is always stored in both the session and
                                // AppConfig.VESSEL_URL_SERVER.
                                session.setIsVesselLogin(true);
                                if(session.getIsVesselLogin()) {
                                    session.setVesselUrl(value + "/LPSQAPIPALAPP/api/");
                                    AppConfig.VESSEL_URL_SERVER = value + "/LPSQAPIPALAPP/api/";
                                }
                                System.out.println("base url " + AppConfig.VESSEL_URL_SERVER);
                            }else {
                                // A status other than Y keeps the sheet open so another URL can be
                                // tried.
                                CustomDialog.newInstance("TEST_URL_ERROR", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
                            }
                        }
                        pDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any network error also keeps the sheet open and reports
                            // TEST_URL_ERROR.
                            pDialog.dismiss();
                            CustomDialog.newInstance("TEST_URL_ERROR", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
                        }
                    });


            requestQueue.add(jsonObjRequest);
        }
    }

    @Override
    public void saveBaseUrl(String value) {
        // An empty value is rejected before any request; this path shows no progress dialog.
        if(value.isEmpty()){
            CustomDialog.newInstance("TEST_URL_EMPTY", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
            return;
        }
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Saving always tests the service path, whichever radio is checked.
        String url = value + "/LPSQAPIService/api/InspectionReportingToolMobile/TestVesselURL";
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(!response.get("commonEntity").equals(null)) {
                        JSONObject obj = response.getJSONObject("commonEntity");
                        String transactionStatus = obj.getString("transactionStatus").toString();
                        if(transactionStatus.matches("Y")){
                                // On success the new base is written to the session and AppConfig,
                                // the vessel flag is set, and the sheet is closed.
                                session.setVesselUrl(value + "/LPSQAPIPALApp/api/");
                                AppConfig.setBaseURL(value + "/LPSQAPIPALApp/api/");
                            session.setIsVesselLogin(true);

                            bottomSheetFragment.dismiss();

                            // An alert with only an OK button shows the reboot message from
                            // resources; OK just closes it.
                            AlertDialog.Builder mBuilder= new AlertDialog.Builder(LoginActivity.this);
                            View mView= getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
                            mBuilder.setView(mView);
                            final AlertDialog dialog= mBuilder.create();

                            TextView txtTitle=mView.findViewById(R.id.txtTitle);
                            TextView txtMessage=mView.findViewById(R.id.txtMessage);
                            Button btnOk=mView.findViewById(R.id.btnOk);
                            Button btnCancel=mView.findViewById(R.id.btnCancel);

                            txtTitle.setText("IRT");
                            txtMessage.setText(R.string.reboot_app_message);
                            txtTitle.setTextSize(16);
                            txtMessage.setTextColor(getResources().getColor(R.color.app_theme));
                            btnCancel.setVisibility(View.GONE);
                            btnOk.setText("OK");


                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }

                            });

                            dialog.show();

                        }else {
                            CustomDialog.newInstance("TEST_URL_ERROR", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
                        }
                    }
                } catch (Exception e) {
                    // Errors while handling the response are only printed, so the sheet stays open
                    // with no message.
                    e.printStackTrace();
                    
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors show TEST_URL_ERROR and leave the saved URL unchanged.
                        CustomDialog.newInstance("TEST_URL_ERROR", dialogListener, "", null).show(getSupportFragmentManager(), "dialog");
                    }
                });


        requestQueue.add(jsonObjRequest);

    }
}
