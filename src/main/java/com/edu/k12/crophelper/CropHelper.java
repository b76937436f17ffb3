package com.edu.k12.crophelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo from the camera or the gallery into CropParams.uri, then crops it (enable) or
 * compresses it (compress), and reports the result through the CropHandler.
 * <p>
 * The caller starts buildCameraIntent with REQUEST_CAMERA and buildGalleryIntent with
 * REQUEST_PICK (or REQUEST_CROP), and passes every onActivityResult to handleResult; results for
 * other request codes are ignored. A picked image is first copied to the params uri (the camera
 * writes there itself). Then:
 * <ul>
 * <li>enable: a crop intent on that uri goes to handler.handleIntent(intent, REQUEST_CROP); when it
 * comes back, onPhotoCropped(uri), followed by onCompressed(uri) if compress is also set;</li>
 * <li>compress only: the image is scaled down to fit compressWidth x compressHeight and saved as a
 * JPEG of compressQuality at the same uri, then onCompressed(uri);</li>
 * <li>neither: onPhotoCropped(uri) with the image as taken.</li>
 * </ul>
 * A cancelled request gives onCancel, anything that goes wrong onFailed.
 */
public class CropHelper {

    public static final String TAG = "CropHelper";

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_PICK = 129;

    private static final String CROP_CACHE_FOLDER = "Android/data/com.edu.k12/cache/crop";
    /**
     * Static, so it counts across all calls in the process.
     */
    private static int sUriCount = 0;

    /**
     * The folder all output images go to: the app's cache folder on external storage. It needs no
     * Context, because CropParams asks for a uri from its constructor.
     */
    public static File getCacheDir() {
        // Under the external storage root, so no Context is needed.
        return new File(Environment.getExternalStorageDirectory(), CROP_CACHE_FOLDER);
    }

    /** A new, not yet existing file in the cache folder. */
    public static Uri generateUri() {
        File cacheFolder = getCacheDir();
        if (!cacheFolder.exists()) {
            cacheFolder.mkdirs();
        }
        // Example: at millis 1000 with counter 0 the name is crop_1000_0.jpg. The counter keeps
        // names apart within one millisecond.
        String name = "crop_" + System.currentTimeMillis() + "_" + (sUriCount++) + ".jpg";
        // Only the uri is made; the file itself does not exist yet.
        return Uri.fromFile(new File(cacheFolder, name));
    }

    public static Intent buildCameraIntent(CropParams params) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to params.uri, so its result intent is not read.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    public static Intent buildGalleryIntent(CropParams params) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(params.type);
        return intent;
    }

    /** The system crop screen, reading and writing params.uri. */
    public static Intent buildCropFromUriIntent(CropParams params) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(params.uri, params.type);
        intent.putExtra("crop", params.crop);
        intent.putExtra("scale", params.scale);
        intent.putExtra("aspectX", params.aspectX);
        intent.putExtra("aspectY", params.aspectY);
        intent.putExtra("outputX", params.outputX);
        intent.putExtra("outputY", params.outputY);
        intent.putExtra("return-data", params.returnData);
        intent.putExtra("outputFormat", params.outputFormat);
        intent.putExtra("noFaceDetection", params.noFaceDetection);
        intent.putExtra("scaleUpIfNeeded", params.scaleUpIfNeeded);
        // Input and output are the same uri, so the crop overwrites the copied original.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
        return intent;
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        // A null handler drops the result without any callback.
        if (handler == null) {
            return;
        }
        // Results for other request codes are left to the caller.
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA && requestCode != REQUEST_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onCancel();
            return;
        }
        // Result codes other than OK and CANCELED are ignored without a callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onFailed("CropHandler's params MUST NOT be null!");
            return;
        }
        // Only a file uri, like those from generateUri, has a usable path here.
        File target = new File(params.uri.getPath());
        if (requestCode == REQUEST_CAMERA) {
            // The camera wrote the photo to params.uri.
            if (!isReal(target)) {
                handler.onFailed("Camera returned no photo");
                return;
            }
            onPhotoTaken(handler, params);
            return;
        }
        // REQUEST_PICK or REQUEST_CROP: either the gallery answering with the picked image, or
        // the crop screen answering for params.uri.
        Uri picked = data == null ? null : data.getData();
        // A uri equal to params.uri is taken as the crop result and not copied onto itself.
        if (picked != null && !picked.equals(params.uri)) {
            if (params.context == null) {
                handler.onFailed("CropParams' context MUST NOT be null!");
                return;
            }
            // The copy overwrites whatever is at the target.
            if (!copy(params.context, picked, target)) {
                handler.onFailed("Copy file to cached folder failed");
                return;
            }
            onPhotoTaken(handler, params);
        } else if (isReal(target)) {
            // With compress set, onPhotoCropped fires first, then onCompressed with the same uri
            // after the rewrite.
            handler.onPhotoCropped(params.uri);
            if (params.compress) {
                compressAndReport(handler, params);
            }
        } else {
            handler.onFailed("Returned data is null " + data);
        }
    }

    /** The image is at params.uri: crop it, compress it or hand it over as it is. */
    private static void onPhotoTaken(CropHandler handler, CropParams params) {
        if (params.enable) {
            // The crop screen's answer comes back through handleResult as REQUEST_CROP and reaches
            // the isReal branch.
            handler.handleIntent(buildCropFromUriIntent(params), REQUEST_CROP);
        } else if (params.compress) {
            compressAndReport(handler, params);
        } else {
            handler.onPhotoCropped(params.uri);
        }
    }

    private static void compressAndReport(CropHandler handler, CropParams params) {
        if (compress(new File(params.uri.getPath()), params.compressWidth, params.compressHeight,
                params.compressQuality)) {
            handler.onCompressed(params.uri);
        } else {
            handler.onFailed("Compress image failed");
        }
    }

    /**
     * Scales the image in file down to fit width x height (keeping its proportions) and saves it
     * back as a JPEG of the given quality.
     */
    private static boolean compress(File file, int width, int height, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(file, options);
        // A bounds-only decode returns no bitmap. The sizes stay non-positive when the file is
        // missing or not an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sampleSize = 1;
        // Picks the largest power of two that still leaves both sides at least width x height.
        // Example: 4000x3000 into 800x600 gives 4, decoding 1000x750.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decodeFile(file, options);
        if (bitmap == null) {
            return false;
        }
        // Uses the decoded size, which can differ from outWidth / sampleSize. Example: 1000x750
        // into 800x600 gives 0.8, then 800x600.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Never scales up.
        if (scale < 1f) {
            // Each side is at least 1, because createScaledBitmap rejects a size of 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        OutputStream out = null;
        try {
            // Opening truncates the source. It is already fully decoded into bitmap.
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "compress failed", e);
            return false;
        } finally {
            closeQuietly(out);
            // Recycled after compress on every path, including failure.
            bitmap.recycle();
        }
    }

    /** Decodes through a stream of our own, as BitmapUtil does. */
    private static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "decode failed", e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    private static boolean copy(Context context, Uri from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if ("file".equals(from.getScheme())) {
                in = new FileInputStream(from.getPath());
            } else {
                in = context.getContentResolver().openInputStream(from);
            }
            // openInputStream can return null, which counts as a failed copy.
            if (in == null) {
                return false;
            }
            File parent = to.getParentFile();
            // Recreates the folder in case it was removed after the uri was generated.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // True only after every byte has been written.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy failed", e);
            return false;
        } finally {
            // Each stream is closed even if the other one's close fails.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static boolean isReal(File file) {
        return file.exists() && file.length() > 0;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Deletes every file in the cache folder; true if all of them went. */
    public static boolean clearCacheDir() {
        File cacheFolder = getCacheDir();
        boolean result = true;
        File[] files = cacheFolder.listFiles();
        // listFiles gives null when the folder does not exist, and the result is then true.
        if (files != null) {
            for (File file : files) {
                // Only files are deleted. Subfolders stay and do not affect the result.
                if (file.isFile() && !file.delete()) {
                    result = false;
                }
            }
        }
        return result;
    }
}
