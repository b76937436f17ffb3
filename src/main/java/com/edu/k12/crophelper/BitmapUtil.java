package com.edu.k12.crophelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the crop flow.
 */
public class BitmapUtil {

    /** Decodes the image at uri (a file or content uri); null if it cannot be read or decoded. */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        InputStream in = null;
        try {
            // File uris are opened directly; other schemes go through the ContentResolver.
            if ("file".equals(uri.getScheme())) {
                in = new FileInputStream(uri.getPath());
            } else {
                in = context.getContentResolver().openInputStream(uri);
            }
            // decodeStream returns null for data it cannot decode.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("BitmapUtil", "decode failed: " + uri, e);
            return null;
        } finally {
            // Closed on every path, and a failing close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }
}
