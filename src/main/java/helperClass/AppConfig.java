/*
 * Holds process-wide configuration as mutable static fields: an office base address, a vessel base
 * address, endpoint paths written relative to those bases, user-facing message strings, a refresh
 * interval and four LiveData holders for download start, progress, completion and error. The
 * setters replace a base address at runtime, so code that reads URL_SERVER or VESSEL_URL_SERVER
 * afterwards sees the new value. Each download holder is made by its getter on first use and the
 * same instance is returned on later calls.
 */
package helperClass;

import androidx.lifecycle.MutableLiveData;

public class AppConfig
{
    public static String URL_SERVER = "https://service.example/IRTMobileService/api/";
    /**
     * These paths carry no scheme or host, and each "Office/" path here has an
     * "InspectionReportingToolMobile/" counterpart for the vessel side.
     */
    public static String URL_UPLOAD_INSPECTION_MOBILE_TO_AZURE = "Office/UploadInspectionDetails";
    public static String URL_VESSEL_UPLOAD_INSPECTION_FROM_MOBILE_TO_VESSEL =  "InspectionReportingToolMobile/UploadInspectionFromMobileToVessel";
    public static String URL_FETCH_AZURE_INSPECTION_DETAILS = "Office/FetchAzureInspectionDetails";
    public static String URL_VESSEL_FETCH_AZURE_INSPECTION_DETAILS= "InspectionReportingToolMobile/GetInspectionListFromVessel";
    public static String URL_VALIDATE_INSPECTION_USER = "Office/ValidateInspectionByUser";
    public static String URL_VESSEL_VALIDATE_INSPECTION_USER = "InspectionReportingToolMobile/ValidateInspectionByUser";
    public static String URL_VALIDATE_AGREEDBY_USER = "Office/ValidateAgreedByUser";
    public static String URL_VESSEL_VALIDATE_AGREEDBY_USER = "InspectionReportingToolMobile/ValidateAgreedByUser";

    public static String VESSEL_URL_SERVER = "http://10.201.152.137:8080/LPSQAPIPALApp/api/";
    public static String SENDER_ID = "YOUR_SENDER_ID";


    public static String URL_VESSEL_LOGIN = "InspectionReportingToolMobile/VesselLogin";
    public static String URL_LOGIN = "Home/LoginRequest";
    public static String URL_LOGIN_V4 = "Home/LoginRequestIRTV4";
    public static String URL_LOGOUT = "Home/LogoutRequest";
    public static String URL_FETCH_USER_IMAGE = "Home/FetchImage";
    public static String URL_HISTORY_IMAGES = "Inspection/DownloadHistoryImages";
    public static String URL_FEATURE_ENTITY = "Office/FeatureResult";
    public static String URL_GENERATE_SAS_TOKEN = "Inspection/GenerateSASToken";
    public static String URL_IRZIP_DETAILS = "Inspection/IRZipDetails";

   public static String NO_INTERNET = "You are currently offline." ,
    SOMETHING_WENT_WRONG = "Something went wrong!";
    /**
     * 5 × 60 × 1000 gives 300000 milliseconds.
     */
    public static long TIME_TO_REFRESH = 5*60*1000;// 5 min

    // Created lazily as single-shot events for download progress reporting
    public static MutableLiveData<String> dwnldstarted, dwnldcmplted, dwnlderror;
    public static MutableLiveData<Integer> dwnldprgress;

    /**
     * Because the instance is created only when still null, whoever posts and whoever observes get
     * the same object.
     */
    public static MutableLiveData<String> getDwnldstarted(){
        if (dwnldstarted == null)
            dwnldstarted = new SingleLiveEvent<>();
        return dwnldstarted;
    }

    public static MutableLiveData<Integer> getDwnldprgress(){
        if (dwnldprgress == null)
            dwnldprgress = new SingleLiveEvent<>();
        return dwnldprgress;
    }

    public static MutableLiveData<String> getDwnldcmplted(){
        if (dwnldcmplted == null)
            dwnldcmplted = new SingleLiveEvent<>();
        return dwnldcmplted;
    }

    public static MutableLiveData<String> getDwnlderror(){
        if (dwnlderror == null)
            dwnlderror = new SingleLiveEvent<>();
        return dwnlderror;
    }

    public static void setVesselBaseURL(String baseURL)
    {
        VESSEL_URL_SERVER = baseURL;

    }
    /**
     * Like setVesselBaseURL, this assigns VESSEL_URL_SERVER; only setOfficeBaseURL changes
     * URL_SERVER.
     */
    public static void setBaseURL(String baseURL)
    {
        VESSEL_URL_SERVER = baseURL;

    }
    public static void setOfficeBaseURL(String baseURL)
    {
        URL_SERVER = baseURL;
    }

}
