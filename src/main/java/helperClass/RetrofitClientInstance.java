/*
 * Builds the Retrofit client for the vessel server address in AppConfig, using Gson for bodies and
 * RxJava call adapters. Each call creates a new OkHttp client and overwrites the static field, so
 * earlier callers keep their own instance.
 */
package helperClass;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {
    private static Retrofit retrofit;
    private static SessionManager sessionManager;

    public static Retrofit getRetrofitInstance() {
        try {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // Connect, write and read timeouts are each 520 seconds, so long uploads or downloads
            // do not time out early.
            httpClient.connectTimeout(520, TimeUnit.SECONDS)
                    .writeTimeout(520, TimeUnit.SECONDS)
                    .readTimeout(520, TimeUnit.SECONDS);

            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.VESSEL_URL_SERVER)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(httpClient.build())
                    .build();
        } catch ( IllegalArgumentException ex) {
            // Retrofit's builder throws IllegalArgumentException for a base URL it cannot accept,
            // and callers then get null and must check for it.
            return null;
        }
        return retrofit;
    }
}
