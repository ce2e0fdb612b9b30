/*
 * Wraps a Volley request whose parse step keeps the raw body bytes and exposes the response
 * headers through a public field, with caching turned off.
 */
package helperClass;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * A canned request for retrieving the response body at a given URL as a byte array.
 */
public class InputStreamVolleyRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;
    private HashMap<String, String> mParams;
    public Map<String, String> responseHeaders ;

    public InputStreamVolleyRequest(int method, String mUrl,HashMap<String, String> params ,
                                    Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, mUrl, errorListener);
        // With caching off, each send goes to the network.
        setShouldCache(false);
        mListener = listener;
        mParams=params;
    }

    @Override
    protected HashMap<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        // Volley encodes this map as the body for POST and PUT requests.
        return mParams;
    };

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {

        // Set during parsing before delivery, so the listener can read the headers when onResponse
        // runs.
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));

    }


}
