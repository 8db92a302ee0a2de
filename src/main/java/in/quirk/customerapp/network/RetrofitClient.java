/*
 * Builds the single QuirkApi instance in a static initializer, which runs when the class is first
 * used. It sets up an OkHttpClient with timeouts, logging, header and error interceptors and an
 * optional disk cache. It then hands that client to Retrofit along with a Gson converter and a
 * base URL taken from the quirk.api.url system property, or a default.
 */
package in.quirk.customerapp.network;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import in.quirk.customerapp.Quirk;
import in.quirk.customerapp.network.interceptor.ErrorInterceptor;
import in.quirk.customerapp.network.interceptor.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class RetrofitClient{

    public static QuirkApi service;

    static {

        // Dynamically construct and configure OkHttpClient

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // A connect timeout or read timeout throws SocketTimeoutException, which ApiCallback maps
        // to error code 65534.
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(25, TimeUnit.SECONDS);
        builder.addInterceptor(createLoggingInterceptor());
        builder.addInterceptor(new HeaderInterceptor());

        // The app context must already exist when this class first loads.
        File cacheDir = getHttpCacheDir(Quirk.getAppContext());
        Cache cache = null;

        // A failure to create the cache is swallowed, so requests simply go without a cache.
        if(cacheDir != null){
            try{
                // 10 MB
                cache = new Cache(cacheDir, 10485760L);
            }catch(Throwable t){
                // Continue without a cache
            }
        }

        if(cache != null)
            builder.cache(cache);

        builder.interceptors().add(new ErrorInterceptor());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("quirk.api.url", "https://www.service.example/"))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .client(builder.build())
                .build();

        service = retrofit.create(QuirkApi.class);
    }

    private static Interceptor createLoggingInterceptor(){

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request bodies can carry passwords, so only request and response lines are logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return interceptor;
    }

    public static File getHttpCacheDir(Context context){
        File cacheDir;

        // On API 8 and above the app's external cache directory is used, which can be null when
        // external storage is unavailable; older devices get a path built by hand.
        if(isExternalCacheSupported())
            cacheDir = context.getExternalCacheDir();
        else{
            String key = "/Android/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + key);
        }

        return cacheDir;
    }

    /**
     * External caching supported in API Level 8 and above.
     */
    public static boolean isExternalCacheSupported(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
}
