/*
 * Downloads the whole body at one URL on a background thread and, back on the UI thread, passes
 * the bytes to a static method of NewAppPromoServerPreference. The flag given to the constructor
 * picks between cacheAndShowPromotion and showPromotion. A failed download passes nothing on.
 */
package com.quatevo.leengl.preferences;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class ContentDownloadTask extends AsyncTask<String, Void, byte[]> {
    final NewAppPromoServerPreference preference;
    private boolean cacheResult;

    public ContentDownloadTask(NewAppPromoServerPreference pref, boolean cache) {
        preference = pref;
        cacheResult = cache;
    }

    /**
     * Runs from onPostExecute on the UI thread. A null buffer from a failed download stops here,
     * so neither promotion method sees it.
     */
    protected void handleResult(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        
        if (cacheResult) {
            NewAppPromoServerPreference.cacheAndShowPromotion(preference, buffer);
        } else {
            NewAppPromoServerPreference.showPromotion(preference, buffer);
        }
    }
    
    /**
     * Reads only urls[0], so an empty array throws inside the try and returns null like any other
     * failure. The stream is copied into memory in 1024-byte chunks, and both streams are closed
     * whether or not the copy finished.
     */
    protected byte[] downloadBytes(String... urls) {
        byte[] buffer = null;
        ByteArrayOutputStream output = null;
        InputStream data = null;
        
        try {    
            URL url = new URL(urls[0]);
            URLConnection conn = url.openConnection();
            conn.connect();

            data = new BufferedInputStream(url.openStream(), 8192);
            
            output = new ByteArrayOutputStream();
            int count = -1;
            byte readBuffer[] = new byte[1024];
            while ((count = data.read(readBuffer)) != -1) {
                output.write(readBuffer, 0, count);
            }
            output.flush();
            buffer = output.toByteArray();
        } catch (Exception e) {
            // A failed download yields null.
        } finally {
            StreamUtils.closeQuietly(data);
            StreamUtils.closeQuietly(output);
        }

        return buffer;
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        return downloadBytes(urls);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        handleResult(result);
    }
}
