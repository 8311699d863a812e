/*
 * Both decoders make two passes: one that reads only the bounds to get the picture's size, then a
 * real decode with the sample size that sampleSize picks. The stream variant buffers the whole
 * stream first because a stream cannot be read twice, while a resource is simply decoded again.
 */
package com.cymenia.cloudparking.utils.imageutil;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Decodes pictures scaled down by a power of two to about the size they are shown at. */
public class BitmapUtils {
    public static Bitmap decodeSampleBitmapFromStream(InputStream in, int reqWidth, int reqHeight) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read reports no more bytes; the stream is not closed here.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            byte[] data = bytes.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (IOException e) {
            // A read failure gives null, as does data that BitmapFactory cannot decode.
            return null;
        }
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Doubles the size while one more halving still leaves both sides at least the requested size.
     * For example, 4000x3000 asked for 1000x700 gives 2 (2000x1500), then 4 (1000x750), and stops
     * at 500 < 1000, so the result is 4. A zero or negative request leaves 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int size = 1;
        while (reqWidth > 0 && reqHeight > 0
                && options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }
}
