/*
 * Callback contract for a crop flow: supplies its CropParams, receives intents to launch, and
 * hears each outcome.
 */
package com.edu.k12.crophelper;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
    public CropParams getCropParams();

    public void handleIntent(Intent intent, int requestCode);

    public void onPhotoCropped(Uri uri);

    public void onCompressed(Uri uri);

    public void onCancel();

    public void onFailed(String message);
}
