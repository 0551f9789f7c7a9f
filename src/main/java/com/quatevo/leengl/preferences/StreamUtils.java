/*
 * Closes a possibly null stream inside finally blocks; an IOException from close is swallowed, so
 * it never replaces the outcome of the try block.
 */
package com.quatevo.leengl.preferences;

import java.io.Closeable;
import java.io.IOException;

class StreamUtils {
    /**
     * Closes the stream, if any, and ignores a failure to close it.
     */
    static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Nothing more to do with it.
            }
        }
    }
}
