/*
 * Loads font files from the app's assets and keeps one Typeface per file name in a static map, so
 * repeated lookups reuse the same object. getTypeface maps style numbers 1 to 5 to Roboto files
 * and any other number to Roboto-Regular.
 */
package in.quirk.customerapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import in.quirk.customerapp.Quirk;

import java.util.HashMap;

public class TypefaceCache {
    private static HashMap<String, Typeface> cache = new HashMap<>();

    public static Typeface getTypefaceFromAssets(String fileName) {
        if (cache.containsKey(fileName)) {
            return cache.get(fileName);
        } else {
            // Built from the application's assets, not a caller's context, and kept for the life
            // of the process. A missing asset file makes createFromAsset throw before anything is
            // cached.
            cache.put(fileName, Typeface.createFromAsset(Quirk.getInstance().getAssets(), fileName));
            return cache.get(fileName);
        }
    }

    public static Typeface getTypeface(Context context, int style, boolean bypassCache) {
        String typefacePath;
        switch (style) {
            case 3:
                typefacePath = "Roboto-Bold.ttf";
                break;
            case 4:
                typefacePath = "RobotoCondensed-Bold.ttf";
                break;
            case 5:
                typefacePath = "RobotoCondensed-Regular.ttf";
                break;
            case 2:
                typefacePath = "Roboto-Medium.ttf";
                break;
            case 1:
                typefacePath = "Roboto-Light.ttf";
                break;
            default:
                typefacePath = "Roboto-Regular.ttf";
                break;
        }
        // Bypassing builds a new Typeface from the given context on every call and leaves the
        // cache untouched.
        if (bypassCache) {
            return Typeface.createFromAsset(context.getAssets(), typefacePath);
        } else {
            return getTypefaceFromAssets(typefacePath);
        }
    }
}
