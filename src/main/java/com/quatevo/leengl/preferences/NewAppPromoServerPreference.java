/*
 * Reads its url attribute and shows any copy kept in the cache directory at once, by passing that
 * file's URI through a ContentDownloadTask on the constructing thread. It then starts an
 * asynchronous fetch of the url with a second task. That second task is told whether a copy
 * already existed. The two static methods take promotion bytes to the summary, and
 * cacheAndShowPromotion first writes them to the kept file.
 */
package com.quatevo.leengl.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

import com.quatevo.leengl.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A preference that shows, as its summary, a promotion fetched from the promo server at its url
 * attribute. The first promotion fetched is kept in the app's cache; from then on it shows at
 * once, and each new fetch only shows its promotion.
 */
public class NewAppPromoServerPreference extends Preference {
    private final File keptCopy;

    public NewAppPromoServerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewAppPromoServerPreference);
        String url;
        try {
            url = a.getString(R.styleable.NewAppPromoServerPreference_url);
        } finally {
            // recycle hands the TypedArray back to the system; the finally block runs it even if
            // reading the attribute throws.
            a.recycle();
        }
        keptCopy = new File(context.getCacheDir(), "promo");
        boolean kept = keptCopy.exists();
        if (kept) {
            ContentDownloadTask keptReader = new ContentDownloadTask(this, false);
            // downloadBytes and handleResult are called directly here, not through execute, so the
            // kept copy is shown before the constructor returns.
            keptReader.handleResult(keptReader.downloadBytes(keptCopy.toURI().toString()));
        }
        // The second argument is true only when no copy was kept.
        new ContentDownloadTask(this, !kept).execute(url);
    }

    /**
     * Keeps the promotion in the cache, then shows it.
     */
    static void cacheAndShowPromotion(NewAppPromoServerPreference preference, byte[] promotion) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(preference.keptCopy);
            // Opening a FileOutputStream this way replaces any earlier contents of the kept file.
            output.write(promotion);
        } catch (IOException e) {
            // Not kept; it still shows.
        } finally {
            StreamUtils.closeQuietly(output);
        }
        showPromotion(preference, promotion);
    }

    /**
     * Shows the promotion.
     */
    static void showPromotion(NewAppPromoServerPreference preference, byte[] promotion) {
        preference.setSummary(new String(promotion, StandardCharsets.UTF_8));
    }
}
