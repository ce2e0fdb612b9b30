/*
 * Collects a second user's name and password to record their agreement to the current inspection,
 * then checks that inspection with the server before the parent screen moves on. A tap on the
 * submit row runs validate, and only when both fields are filled does validateAgreedByUser post
 * the credentials to the office or vessel endpoint. If that answer succeeds and carries user
 * details, the agreer's name, designation and time go into the session and
 * validateInspectionByUser posts the stored inspection with the logged-in user. A Success status
 * there makes the parent SubmitInspectionNew call switchFragment(3), and an OK on an ERROR dialog
 * clears local tables and opens the inspection list.
 */
package com.zalranor.inspectionreporttool;

import com.oblelin.qhse.LoginActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import helperClass.AppConfig;
import helperClass.CommonFunctions;
import helperClass.CustomDialog;
import helperClass.SessionManager;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renviVik.CommonDAO;

/**
 * Implements CustomDialog.DialogListener so that every dialog this fragment shows reports its OK
 * back to onOkClick.
 */
public class AgreedByFragment extends Fragment implements CustomDialog.DialogListener
{
    /**
     * Puts the status flag into the arguments bundle under STATUS_AGR, where the framework keeps
     * it when the fragment is recreated.
     */
    public static AgreedByFragment newInstance(Boolean status)
    {
        Bundle args = new Bundle();
        args.putBoolean(STATUS_AGR, status);
        AgreedByFragment fragment = new AgreedByFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static final String STATUS_AGR = "STATUS";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_agreedby, container, false);
    }

    /**
     * Binds the views and helpers once the layout exists. Because inspectionId is read from the
     * session here, the later inspection check uses the inspection that was current when this view
     * was built, not when submit is pressed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        edtUserName = view.findViewById(R.id.edtUserNameValidate);
        edtPassword = view.findViewById(R.id.edtPasswordValidate);
        textInputLaytUserName = view.findViewById(R.id.textInputLaytUserName);
        textInputLaytPassword = view.findViewById(R.id.textInputLaytPassword);
        session = new SessionManager(getActivity());
        commonFunc = new CommonFunctions(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);
        commonDAO = new CommonDAO(getActivity());
        this.inspectionId = String.valueOf(session.getInspecID());
        dialogListener = this;

        llSubmit = view.findViewById(R.id.llSubmit);
        llSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both requests run only when validate finds both fields non-empty. Otherwise the
                // error hints stay on the input layouts and nothing is sent.
                if (validate())
                {
                    validateAgreedByUser(usernameForValidate, passwordForValidate);
                }
            }
        });
        edtUserName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Any edit clears the username error that validate set, so a stale hint does not
                // stay while the user types.
                textInputLaytUserName.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
        edtPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Same as for the username: typing clears the password error.
                textInputLaytPassword.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });
    }

    EditText edtUserName;
    EditText edtPassword;
    String userName;
    String designation;
    String agreedByTime;
    ProgressDialog pDialog;
    CommonDAO commonDAO;
    private SessionManager session;
    LinearLayout llSubmit;
    private String inspectionId;
    private CustomDialog.DialogListener dialogListener;
    /**
     * These hold the untrimmed field text captured by validate, and validateAgreedByUser trims it
     * before sending.
     */
    String usernameForValidate;
    String passwordForValidate;
    TextInputLayout textInputLaytUserName;
    TextInputLayout textInputLaytPassword;
    private CommonFunctions commonFunc;

    /**
     * Returns true only when neither field is empty. Only the empty string counts as empty, so a
     * field holding just spaces passes here and is trimmed to empty later. With both fields empty,
     * both layouts get an error, so the user sees every missing field at once.
     */
    private Boolean validate()
    {
        Boolean isValid = false;
        usernameForValidate = edtUserName.getText().toString();
        passwordForValidate = edtPassword.getText().toString();
        if (usernameForValidate.equals(""))
        {
            textInputLaytUserName.setError(getText(R.string.enter_username));
            if (passwordForValidate.equals(""))
                textInputLaytPassword.setError(getText(R.string.enter_password));
        }
        else if (passwordForValidate.equals(""))
        {
            textInputLaytPassword.setError(getText(R.string.enter_password));
        }
        else
        {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Posts the trimmed credentials while the non-cancelable progress dialog blocks input. A
     * transactionStatus other than Y, a parse error or a network error re-enables the submit row.
     * The success path hands over to validateInspectionByUser.
     */
    private void validateAgreedByUser(final String username, final String password)
    {
        if (CommonFunctions.isNetworkAvailable(getActivity()))
        {
            pDialog.setMessage("Loading..");
            CommonFunctions.showDialog(pDialog);
            JSONObject params = new JSONObject();
            try
            {
                params.put("Username", username.trim());
                params.put("Password", password.trim());
                params.put("APIToken", "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            String url_validate_agreedby_user;
            url_validate_agreedby_user = session.getOfficeUrl() + AppConfig.URL_VALIDATE_AGREEDBY_USER;
            // Vessel logins use the vessel base URL; otherwise the office base URL.
            if (session.getIsVesselLogin())
            {
                url_validate_agreedby_user = session.getVesselUrl() + AppConfig.URL_VESSEL_VALIDATE_AGREEDBY_USER;
            }
            Log.d("url", url_validate_agreedby_user);
            // A new request queue is created per call rather than shared, and stopped once its one
            // request is answered.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_validate_agreedby_user, params, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    requestQueue.stop();
                    try
                    {
                        // If isAutenticateVesselUser rejects the answer, control goes straight to
                        // closing the dialog below, with no message shown from here.
                        if (commonFunc.isAutenticateVesselUser(response))
                        {
                            JSONObject commonEntity = response.getJSONObject("commonEntity");
                            String message = commonEntity.getString("message").toString();
                            // matches needs the whole value to equal Y. For example, YES or a
                            // lowercase y takes the else branch and shows the server message.
                            if (commonEntity.getString("transactionStatus").toString().matches("Y"))
                            {
                                // JSONObject.NULL.equals(null) is true, so a userDetails that is
                                // JSON null skips storing. A missing userDetails key makes get
                                // throw, which lands in the catch.
                                if (!response.get("userDetails").equals(null))
                                {
                                    JSONObject result = response.getJSONObject("userDetails");
                                    userName = result.getString("name").toString();
                                    designation = result.getString("designation").toString();
                                    agreedByTime = result.getString("timeStamp").toString();
                                    // These session values are written before the inspection
                                    // check, so they stay set even if that check fails.
                                    session.setAgreedBy(true);
                                    session.setAgreedByUserName(userName);
                                    session.setAgreedByUserDesignation(designation);
                                    session.setAgreedByUserTime(agreedByTime);
                                    // The second call keeps the dialog up and hides it on its own
                                    // answer.
                                    validateInspectionByUser();
                                    return;
                                }
                            }
                            else
                            {
                                llSubmit.setEnabled(true);
                                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        llSubmit.setEnabled(true);
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                    // Runs after every answer but the one that starts the second call; the catch
                    // branch has already dismissed the dialog, so it is closed twice on that path.
                    CommonFunctions.hideDialog(pDialog);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    requestQueue.stop();
                    llSubmit.setEnabled(true);
                    CommonFunctions.hideDialog(pDialog);
                    Toast.makeText(getActivity(), AppConfig.SOMETHING_WENT_WRONG, Toast.LENGTH_LONG).show();
                }
            });

            // Each attempt may wait up to 250000 ms, about four minutes, and uses Volley's default
            // retry count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsonObjectRequest);
        }
        else
        {
            // Offline, nothing is sent. The NO_INTERNET dialog reports back to onOkClick, which
            // acts only on the ERROR tag, so its OK does nothing further.
            CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null).show(getFragmentManager(), "dialog");
            llSubmit.setEnabled(true);
        }
    }

    /**
     * Builds a body with UserModel (the session's user and device ids) and InspectionListEntity, a
     * one-element array holding the first stored record for inspectionId, then posts it. If the
     * DAO returns no record, obj stays empty and an empty JSON object is still posted.
     */
    public void validateInspectionByUser()
    {
        if (CommonFunctions.isNetworkAvailable(getActivity()))
        {
            pDialog.setMessage("Loading..");
            CommonFunctions.showDialog(pDialog);
            JSONObject obj = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            JSONObject params = new JSONObject();
            ArrayList<InspectionListEntityModel> inspectionListModel = commonDAO.fetchRespectiveInspectionModelDetails(this.inspectionId);
            if (!inspectionListModel.isEmpty())
            {
                try
                {
                    object.put("id", inspectionListModel.get(0).getId());
                    object.put("inspectionId", inspectionListModel.get(0).getInspectionId());
                    object.put("timeStamp", inspectionListModel.get(0).getTimeStamp());
                    jsonArray.put(object);
                    params.put("UserId", session.getUserID());
                    params.put("DeviceId", session.getDeviceID());
                    params.put("ApiToken", "");
                    obj.put("UserModel", params);
                    obj.put("InspectionListEntity", jsonArray);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            String url_validateInspectionUser;

            url_validateInspectionUser = session.getOfficeUrl() + AppConfig.URL_VALIDATE_INSPECTION_USER;
            if (session.getIsVesselLogin())
            {
                url_validateInspectionUser = session.getVesselUrl() + AppConfig.URL_VESSEL_VALIDATE_INSPECTION_USER;
            }
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_validateInspectionUser, obj, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    requestQueue.stop();
                    try
                    {
                        // A missing commonEntity or status key throws JSONException. The catch
                        // below handles it by re-enabling submit, and the dialog is then closed.
                        JSONObject commonEntity = response.getJSONObject("commonEntity");
                        // Authorization is checked first. Only when isAuthourized is exactly Y is
                        // transactionStatus looked at.
                        if (commonEntity.getString("isAuthourized").toString().matches("Y"))
                        {
                        if (commonEntity.getString("transactionStatus").toString().matches("Y"))
                        {
                            JSONArray jsonArray = response.getJSONArray("inspectionValidationEntity");
                            // Only the first validation entry decides the result. If the parent
                            // fragment is not a SubmitInspectionNew, the cast throws and the catch
                            // re-enables the submit row.
                            JSONObject jobject = jsonArray.getJSONObject(0);
                            if (jobject.getString("status").toString().matches("Success"))
                            {
                                session.setAgreedBy(true);
                                ((SubmitInspectionNew) getParentFragment()).switchFragment(3);
                            }
                            else
                            {
                                llSubmit.setEnabled(true);
                                // Error dialogs carry the ERROR tag, so their OK in onOkClick
                                // clears local tables and returns to the inspection list.
                                CustomDialog.newInstance("ERROR", dialogListener, jobject.getString("message").toString(), null).show(getFragmentManager(), "dialog");
                            }
                        }
                        else
                        {
                            llSubmit.setEnabled(true);
                            CustomDialog.newInstance("ERROR", dialogListener, commonEntity.getString("message").toString(), null).show(getFragmentManager(), "dialog");
                        }
                    }
                    else
                    {
                        // Not authorized: log the user out and return to the login screen
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        session.setLogin(false);
                        Toast.makeText(getActivity(), R.string.loggedOut, Toast.LENGTH_LONG).show();
                        // The host activity is finished after LoginActivity starts, so pressing
                        // back does not return to this form.
                        Objects.requireNonNull(getActivity()).finish();
                    }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        llSubmit.setEnabled(true);
                    }
                    // Runs on every answer path, including after logout, so the dialog left up
                    // since the first request is closed here.
                    CommonFunctions.hideDialog(pDialog);
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    requestQueue.stop();
                    // Any Volley failure, including a server error or a timeout, is reported with
                    // the no_internet text.
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    llSubmit.setEnabled(true);
                    CommonFunctions.hideDialog(pDialog);
                }
            });

            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(250000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsonObjectRequest);
        }
        else
        {
            // Started from the first call's answer, that call's dialog is still up.
            CommonFunctions.hideDialog(pDialog);
            CustomDialog.newInstance("NO_INTERNET", dialogListener, "", null).show(getFragmentManager(), "dialog");
            llSubmit.setEnabled(true);
        }
    }

    @Override
    public void onOkClick(String from)
    {
        // Only the ERROR tag acts. It clears all local tables, passing false, and replaces the
        // container with InspectionList.newInstance(1), added to the back stack.
        if (from.equals("ERROR"))
        {
            commonDAO.clearAllTables(false);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, InspectionList.newInstance(1), "InspectionList").addToBackStack(null).commit();
        }
    }
}
