package in.quirk.customerapp.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import in.quirk.customerapp.Quirk;

import java.io.File;
import java.io.IOException;

/**
 * Holds the app's Picasso instance, with a memory cache sized from the heap and a 25 MB disk cache
 * of HTTP responses.
 */
public class CacheManager {
    private static CacheManager instance;
    private Context context;
    private Picasso picasso;

    public CacheManager(Context context) {
        this.context = context;
        initPicasso();
    }

    /**
     * The lazy singleton is bound to the application context from Quirk, not to any activity.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(Quirk.getInstance());
        }
        return instance;
    }

    private void initPicasso() {
        // Memory cache sized from the app's memory class (in MB), disk cache of 25 MB
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Memory class is in MB. One MB is held back and a seventh of the rest is cached, as in
        // Picasso's own default, so 64 gives 63 MB / 7 = 9437184 bytes. The int product overflows
        // at 2048 MB or more.
        int heapSize = activityManager.getMemoryClass();
        if (heapSize >= 2) {
            heapSize = heapSize - 1;
        }
        LogUtils.logDebug(getClass().getSimpleName(), "CacheManager: heapSizeInMB: " + heapSize);
        picasso = new Picasso.Builder(context)
                .memoryCache(new LruCache(heapSize * 1024 * 1024 / 7)) //convert to bytes
                .downloader(new OkHttpDownloader(createHttpClient(25)))
                .indicatorsEnabled(false)
                .build();
    }

    public Picasso getPicasso() {
        if (picasso == null) {
            initPicasso();
        }
        return picasso;
    }

    /**
     * diskCacheSize is in MB: 25 gives 26214400 bytes. If building the cache throws, the error is
     * printed and the client is returned with no disk cache.
     */
    private OkHttpClient createHttpClient(int diskCacheSize) {
        OkHttpClient client = new OkHttpClient();

        client.networkInterceptors().add(new CacheControlInterceptor());
        try {
            File diskCache = new File(context.getExternalCacheDir(), "picasso-cache");
            client.setCache(new Cache(diskCache, diskCacheSize * 1024 * 1024));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client;
    }

    /**
     * Runs as a network interceptor, so it rewrites only responses fetched from the network. Each
     * one is stored as cacheable for 31536000 seconds (365 days), whatever headers the server
     * sent.
     */
    class CacheControlInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .header("Cache-Control", "public, max-age=31536000, max-stale=31536000") // cache responses for one year
                    .build();
        }
    }
}
