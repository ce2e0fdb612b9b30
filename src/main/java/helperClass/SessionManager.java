/*
 * Wraps one private SharedPreferences file as typed get/set pairs for login state, user and vessel
 * details, inspection and report ids, server URLs, the socket address and agreement fields. Each
 * instance opens the file and a single Editor in its constructor. Every setter puts one key
 * through that editor and calls commit, so the value is written to disk before the setter returns.
 * Getters read straight from the preferences and fall back to a fixed default for each key when it
 * was never written. Other classes, such as the socket tasks, create their own instance and read
 * values set elsewhere, because every instance opens the same named file.
 */
package helperClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    // LogCat tag
    private static String TAG = "SessionManager";

    // Shared Preferences
    SharedPreferences pref;
    /**
     * The context is used only by the constructor to open the preferences file.
     */
    Context _context;
    /**
     * One editor is reused for the life of the instance, and each setter commits its own put
     * through it.
     */
    SharedPreferences.Editor editor;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "InspectionReportOblelin";

    // Constructor
    public SessionManager(Context context) {
        this._context = context;
        // MODE_PRIVATE keeps the file readable only by this app. Asking for the same name again
        // returns the same store, so separate instances share their values.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    // Initial validation
    private static final String VALIDATE_FIRST = "ValidateFirst";

    public void setValidateFirst(boolean validateFirst) {
        editor.putBoolean(VALIDATE_FIRST, validateFirst);
        // commit changes
        editor.commit();
        // The same log message is written by every boolean setter and by setUserID, whichever key
        // actually changed.
        Log.d(TAG, "User login session modified!");
    }
    public boolean getValidateFirst() {
        // Returns false until a value has been stored. The same holds for the other boolean
        // getters in this class.
        return pref.getBoolean(VALIDATE_FIRST, false);
    }

    // Agreed By User -- START
    private static final String AGREED_BY = "AgreedBy";
    public void setAgreedBy(boolean agreedBy) {
        editor.putBoolean(AGREED_BY, agreedBy);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }
    public boolean getAgreedBy() {
        return pref.getBoolean(AGREED_BY, false);
    }
    // Agreed By User -- END

    // Is from laptop
    private static final String IS_FROM_LAPTOP = "IS_FROM_LAPTOP";
    public void setIsFromLaptop(boolean isValue) {
        editor.putBoolean(IS_FROM_LAPTOP, isValue);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }
    public boolean getIsFromLaptop() {
        return pref.getBoolean(IS_FROM_LAPTOP, false);
    }
    // Is from laptop

    // User Login --START
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }
    public boolean isLoggedIn() {
        // A fresh install reads as logged out, because the default is false.
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }
    // User Login --END

    // User Id -- START
    private static final String KEY_USER_ID = "userID";
    public int getUserID(){
        // Returns 0 when no user id has been stored.
        return pref.getInt(KEY_USER_ID, 0);
    }
    public void setUserID(int userID) {
        editor.putInt(KEY_USER_ID, userID);
        // commit changes
        editor.commit();
        Log.d(TAG, "User login session modified!");
    }
    // User Id -- END

    // User Name -- START
    private static final String KEY_USER_NAME = "userName";
    public String getUserName() {
        // An unset key returns the literal "Administrator". The URL and application-id getters use
        // the same fallback, so that string cannot be told apart from a stored value equal to it.
        return pref.getString(KEY_USER_NAME, "Administrator");
    }
    public void setUserName(String userName) {
        editor.putString(KEY_USER_NAME, userName);
        editor.commit();
    }
    // User Name -- END

    // Vessel URL -- START
    private static final String VESSEL_URL = "VesselURL";
    public String getVesselUrl(){
        // Returns "Administrator" until a vessel URL is set.
        return pref.getString(VESSEL_URL, "Administrator");
    }
    public void setVesselUrl(String vesselURL) {
        editor.putString(VESSEL_URL, vesselURL);
        editor.commit();
    }
    // Vessel URL -- END

    // Office URL -- START
    private static final String OFFICE_URL = "OfficeURL";
    public String getOfficeUrl(){
        return pref.getString(OFFICE_URL, "Administrator");
    }

    private static final String CURRENT_FLAVOR = "CurrentFlavor";
    public void setCurrentFlavor(String currentFlavor) {
        editor.putString(CURRENT_FLAVOR, currentFlavor);
        editor.commit();
    }

    private static final String CURRENT_APPLICATION_ID = "ApplicationId";
    public String getCurrentApplicationId(){
        // Returns "Administrator" until an application id is set.
        return pref.getString(CURRENT_APPLICATION_ID, "Administrator");
    }
    public void setCurrentApplicationId(String applicationId) {
        editor.putString(CURRENT_APPLICATION_ID, applicationId);
        editor.commit();
    }

    public String getCurrentFlavor(){
        // Falls back to a fixed flavor string when no flavor has been stored.
        return pref.getString(CURRENT_FLAVOR, "bourbon");
    }

    public void setOfficeUrl(String officeURL) {
        editor.putString(OFFICE_URL, officeURL);
        editor.commit();
    }
    // Office URL -- END

    // User LogIn Name -- START
    private static final String KEY_USER_LOGIN_NAME = "userloginName";
    public String getUserLoginName() {
        return pref.getString(KEY_USER_LOGIN_NAME, "Administrator");
    }
    public void setUserLoginName(String userName) {
        editor.putString(KEY_USER_LOGIN_NAME, userName);
        editor.commit();
    }
    // User LogIn Name -- END

    // Notification Total -- START
    private static final String KEY_NOTIFICATION_COUNT = "notificationCount";

    public String getNotificationCount(){
        // The count is stored as a string, and the default is "0" rather than an int.
        return pref.getString(KEY_NOTIFICATION_COUNT, "0");
    }
    public void setNotificationCount(String notifCount) {
        editor.putString(KEY_NOTIFICATION_COUNT, notifCount);
        editor.commit();
    }
    // Notification Total -- END

    // Microsoft Azure -- START
    private static final String KEY_DEVICE_ID = "deviceID";
    private static final String AZURE_LOGOUT = "AzureLogout";
    public String getDeviceID(){
        // The device id is a string that defaults to "0".
        return pref.getString(KEY_DEVICE_ID, "0");
    }
    public void setDeviceID(String deviceID) {
        editor.putString(KEY_DEVICE_ID, deviceID);
        editor.commit();
    }

    public String getAzureLogout(){
        // This logout flag is stored as a string that defaults to "N".
        return pref.getString(AZURE_LOGOUT, "N");
    }
    public void setAzureLogout(String azureLogout) {
        editor.putString(AZURE_LOGOUT, azureLogout);
        editor.commit();
    }
    // Microsoft Azure -- END

    // Image Path -- START
    private static final String KEY_USER_IMAGE_PATH = "userImagePath";
    public void setUserImagePath(String userImage) {
        editor.putString(KEY_USER_IMAGE_PATH, userImage);
        editor.commit();
    }
    public String getUserImagePath() {
        // Returns the empty string when no image path is stored.
        return pref.getString(KEY_USER_IMAGE_PATH, "");
    }
    // Image Path -- END

    // Inspection ID -- START
    private static final String KEY_INSP_ID = "inspectionID";
    public long getInspecID(){
        // The id is a long that defaults to 0. SendFile turns it into a folder name, so an unset
        // id points at /VesselInspection/0.
        return pref.getLong(KEY_INSP_ID, 0);
    }
    public void setInspecID(long inspecID) {
        editor.putLong(KEY_INSP_ID, inspecID);
        editor.commit();
    }
    // Inspection ID -- END

    // Inspection Name -- START
    private static final String KEY_INSP_NAME = "inspectionName";
    public String getInspecName() {
        return pref.getString(KEY_INSP_NAME, "");
    }
    public void setInspecName(String inspecName) {
        editor.putString(KEY_INSP_NAME, inspecName);
        editor.commit();
    }
    // Inspection Name -- END

    // Inspection Date -- START
    private static final String KEY_INSP_DATE = "inspectionDate";
    public String getInspecDate() {
        return pref.getString(KEY_INSP_DATE, "");
    }

    public void setInspecDate(String inspecDate) {
        editor.putString(KEY_INSP_DATE, inspecDate);
        editor.commit();
    }
    // Inspection Date -- END

    // Registration Id -- START
    private static final String KEY_REGISTRATION_ID = "registrationID";
    public String getRegistrationId() {
        return pref.getString(KEY_REGISTRATION_ID, "0");
    }
    public void setRegistrationId(String registId) {
        editor.putString(KEY_REGISTRATION_ID, registId);
        editor.commit();
        // Logs the new id under the tag "Registration" after committing it.
        Log.d("Registration",registId);
    }
    // Registration Id -- END

    // Report IDs -- START
    private static final String KEY_INA_RPT_ID = "iNARptID";
    private static final String KEY_SVI_RPT_ID = "sVIRptID";
    public long getInaRptID(){
        // Both report ids are longs that default to 0 until their setters run.
        return pref.getLong(KEY_INA_RPT_ID, 0);
    }

    public long getSviRptID(){
        return pref.getLong(KEY_SVI_RPT_ID, 0);
    }

    public void setINARptID(long inaRptID) {
        editor.putLong(KEY_INA_RPT_ID, inaRptID);
        editor.commit();
    }

    public void setSVIRptID(long sviRptID) {
        editor.putLong(KEY_SVI_RPT_ID, sviRptID);
        editor.commit();
    }
    // Report IDs -- END

    // Open Status -- START
    private static final String KEY_OPEN_STATUS_ID = "openStatusID";
    public long getOpenStatusID(){
        // The value is stored with putInt and read back with getInt, then widened to long on
        // return. Reading it with getLong would throw ClassCastException, because
        // SharedPreferences keeps the stored type.
        return pref.getInt(KEY_OPEN_STATUS_ID, 0);
    }
    public void setOpenStatusID(int openStatus) {
        editor.putInt(KEY_OPEN_STATUS_ID, openStatus);
        editor.commit();
    }
    // Open Status -- END

    // Set and Get Ip address -- START
    private static final String IP_ADDRESS = "IpAddress";
    private static final String SOCKET_NUM = "SocketNum";
    public String getIpAddress(){
        // Defaults to the empty string. ReceiveFile and SendFile pass this value straight to new
        // Socket.
        return pref.getString(IP_ADDRESS, "");
    }
    public int getSocketNum(){
        // Defaults to port 0, which the socket tasks use as is when no port was saved.
        return pref.getInt(SOCKET_NUM, 0);
    }
    public void setIpAddress(String ipAddress) {
        editor.putString(IP_ADDRESS, ipAddress);
        editor.commit();
    }
    public void setSocketNum(int socketNum) {
        editor.putInt(SOCKET_NUM, socketNum);
        editor.commit();
    }
    // Set and Get Ip address -- END

    // Url number -- START
    public void seturlno(String urlno) {
        // Stored as a string under the literal key "urlno", which has no constant.
        editor.putString("urlno", urlno);
        // commit changes
        editor.commit();
    }

    public void addurlno() {
        // Parses the stored string, treating an unset key as "0", then stores the value plus one:
        // "4" becomes "5", and unset becomes "1". A non-numeric value makes parseInt throw
        // NumberFormatException. Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
        int i = Integer.parseInt(pref.getString("urlno", "0"));
        int a = i+1;
        seturlno(a+"");
    }
    // Url number -- END

    // Agreed By User Name -- START
    private static final String AGREED_BY_USER_NAME = "AgreedByUserName";
    private static final String AGREED_BY_USER_DESIGNATION = "AgreedByUserDesignation";
    public String getAgreedByUserName(){
        // The name and designation fields default to the empty string.
        return pref.getString(AGREED_BY_USER_NAME, "");
    }
    public void setAgreedByUserName(String agreedByUserName) {
        editor.putString(AGREED_BY_USER_NAME, agreedByUserName);
        editor.commit();
    }
    // Agreed By User Name -- END

    // Agreed By User Designation -- START
    public String getAgreedByUserDesignation(){
        return pref.getString(AGREED_BY_USER_DESIGNATION, "");
    }
    public void setAgreedByUserDesignation(String agreedByUserDesignation) {
        editor.putString(AGREED_BY_USER_DESIGNATION, agreedByUserDesignation);
        editor.commit();
    }
    // Agreed By User Designation -- END

    // Agreed By User Time -- START
    private static final String AGREED_BY_USER_TIME = "AgreedByUserTime";
    public String getAgreedByUserTime(){
        // The time is kept as whatever string the caller passes; this class neither parses nor
        // formats it.
        return pref.getString(AGREED_BY_USER_TIME, "");
    }
    public void setAgreedByUserTime(String agreedByUserTime) {
        editor.putString(AGREED_BY_USER_TIME, agreedByUserTime);
        editor.commit();
    }
    // Agreed By User Time -- END


    // API Token Microsoft Login -- START
    private static final String API_TOKEN_MICROSOFT_LOGIN = "ApiTokenMicrosoftLogin";
    public String getApiTokenMicrosoftLogin(){
        // Returns the empty string when no token has been stored.
        return pref.getString(API_TOKEN_MICROSOFT_LOGIN, "");
    }
    public void setApiTokenMicrosoftLogin(String apiTokenMicrosoftLogin) {
        editor.putString(API_TOKEN_MICROSOFT_LOGIN, apiTokenMicrosoftLogin);
        editor.commit();
    }
    // API Token Microsoft Login -- END


    // Set and Get IsVesselLogin -- START
    private static final String IS_VESSEL_LOGIN = "isVesselLogin";
    public Boolean getIsVesselLogin(){
        // The primitive boolean is autoboxed, so the Boolean returned is never null.
        return pref.getBoolean(IS_VESSEL_LOGIN, false);
    }
    public void setIsVesselLogin(boolean isVesselLogin) {
        editor.putBoolean(IS_VESSEL_LOGIN, isVesselLogin);
        editor.commit();
    }
    // Set and Get IsVesselLogin -- END


    // Rank -- START
    private static final String KEY_VESSEL_NAME = "vesselName";
    public String getRank(){
        // KEY_RANK is declared further down. A static final constant may be used in a method body
        // before its declaration.
        return pref.getString(KEY_RANK, "");
    }
    public void setRank(String rank) {
        editor.putString(KEY_RANK, rank);
        editor.commit();
    }
    // Rank -- END

    // Vessel Name -- START
    private static final String KEY_RANK = "rank";
    public String getVesselName(){
        return pref.getString(KEY_VESSEL_NAME, "");
    }
    public void setVesselName(String vesselName) {
        editor.putString(KEY_VESSEL_NAME, vesselName);
        editor.commit();
    }
    // Vessel Name -- END

    // Vessel Maiden Name -- START
    private static final String KEY_VESSEL_MAIDEN_NAME = "vesselMaidenName";
    public String getVesselMaidenName(){
        return pref.getString(KEY_VESSEL_MAIDEN_NAME, "");
    }
    public void setVesselMaidenName(String vesselMaidenName) {
        editor.putString(KEY_VESSEL_MAIDEN_NAME, vesselMaidenName);
        editor.commit();
    }
    // Vessel Maiden Name -- END

    // Vessel Id -- START
    private static final String KEY_VESSEL_ID = "vesselId";
    public String getVesselId(){
        // Unlike the inspection and report ids, the vessel id is stored as a string.
        return pref.getString(KEY_VESSEL_ID, "");
    }
    public void setVesselId(String vesselId) {
        editor.putString(KEY_VESSEL_ID, vesselId);
        editor.commit();
    }
    // Vessel Id -- END

    // Version Name -- START
    private static final String VERSION_NAME = "VersionName";
    public String getVersionName(){
        return pref.getString(VERSION_NAME, "");
    }
    public void setVersionName(String versionName) {
        editor.putString(VERSION_NAME, versionName);
        editor.commit();
    }
    // Version Name -- END


    // Version Code -- START
    private static final String VERSION_CODE = "VersionCode";
    public String getVersionCode(){
        // The version code is stored as a string, not an int, so numeric comparisons need parsing
        // by the caller.
        return pref.getString(VERSION_CODE, "");
    }
    public void setVersionCode(String versionCode) {
        editor.putString(VERSION_CODE, versionCode);
        editor.commit();
    }
    // Version Code -- END

    // Vessel Object Id -- START
    private static final String KEY_VESSEL_OBJECT_ID = "vesselObjectId";
    public String getVesselObjectId(){
        // Returns the empty string until an object id is stored.
        return pref.getString(KEY_VESSEL_OBJECT_ID, "");
    }
    public void setVesselObjectId(String vesselObjectId) {
        editor.putString(KEY_VESSEL_OBJECT_ID, vesselObjectId);
        editor.commit();
    }
    // Vessel Object Id -- END

}
