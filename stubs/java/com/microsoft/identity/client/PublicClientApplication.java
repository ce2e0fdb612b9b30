/*
 * Stand-in for MSAL's PublicClientApplication, written for this project (no Microsoft identity
 * service is reachable from this build). It is a single-account app: signIn asks for the account
 * name in a plain dialog and succeeds with it. The account is kept in the app's shared
 * preferences until signOut. Its id token is an unsigned JWT ("alg": "none") whose payload is
 * {"preferred_username": <account name>}.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import com.microsoft.identity.client.exception.MsalClientException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Holds no access tokens: a sign-in result carries only the account, while MSAL's result also
 * gives an access token for the requested scopes.
 */
public class PublicClientApplication implements ISingleAccountPublicClientApplication {

    private static final String PREFS_NAME = "msal_stand_in";
    private static final String KEY_USERNAME = "username";

    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PublicClientApplication(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The configuration resource is only named here; the stand-in has nothing to configure, so
     * the app is always created.
     */
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            final ISingleAccountApplicationCreatedListener listener) {
        final PublicClientApplication application = new PublicClientApplication(context);
        application.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCreated(application);
            }
        });
    }

    /**
     * Only onAccountLoaded is ever called here, unlike MSAL, which calls onAccountChanged when the
     * stored account differs from the one it last reported.
     */
    @Override
    public void getCurrentAccountAsync(final CurrentAccountCallback callback) {
        final IAccount account = loadAccount();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAccountLoaded(account);
            }
        });
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, final AuthenticationCallback callback) {
        // The scopes are never used, unlike MSAL, which asks the user's consent for them during
        // sign-in.
        if (loadAccount() != null) {
            callback.onError(new MsalClientException("An account is already signed in."));
            return;
        }
        final EditText nameInput = new EditText(activity);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        nameInput.setHint("name@company.com");
        if (loginHint != null) {
            nameInput.setText(loginHint);
        }
        new AlertDialog.Builder(activity)
                .setTitle("Microsoft sign-in")
                .setMessage("Account name")
                .setView(nameInput)
                .setPositiveButton("Sign in", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String username = nameInput.getText().toString().trim();
                        if (username.isEmpty()) {
                            callback.onError(new MsalClientException("No account name was given."));
                            return;
                        }
                        preferences.edit().putString(KEY_USERNAME, username).apply();
                        Account account = new Account(username);
                        callback.onSuccess(new AuthenticationResult(account));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    @Override
    public void signOut(final SignOutCallback callback) {
        preferences.edit().remove(KEY_USERNAME).apply();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSignOut();
            }
        });
    }

    private IAccount loadAccount() {
        String username = preferences.getString(KEY_USERNAME, null);
        return username != null ? new Account(username) : null;
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static final class Account implements IAccount {
        private final String username;
        private final String idToken;

        Account(String username) {
            this.username = username;
            String payload;
            try {
                payload = new JSONObject().put("preferred_username", username).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            this.idToken = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(payload) + ".";
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getIdToken() {
            return idToken;
        }

        @Override
        public String toString() {
            return username;
        }
    }

    private static final class AuthenticationResult implements IAuthenticationResult {
        private final Account account;

        AuthenticationResult(Account account) {
            this.account = account;
        }

        @Override
        public IAccount getAccount() {
            return account;
        }
    }
}
