/*
 * Settings for an image pick-and-crop request, filled with defaults in the constructor and then
 * read or changed directly through public fields. Every new instance also takes a fresh uri from
 * CropHelper.generateUri.
 */
package com.edu.k12.crophelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class CropParams {
	public static final int DEFAULT_COMPRESS_WIDTH = 640;
	public static final int DEFAULT_COMPRESS_HEIGHT = 854;
	public static final int DEFAULT_COMPRESS_QUALITY = 90;
	public static final String CROP_TYPE = "image/*";
	public static final String OUTPUT_FORMAT = Bitmap.CompressFormat.JPEG.toString();
	public static final int DEFAULT_ASPECT = 1;
	public static final int DEFAULT_OUTPUT = 300;

	public String type;
	public String outputFormat;
	public String crop;
	public boolean scale;
	public boolean returnData;
	public boolean noFaceDetection;
	public boolean scaleUpIfNeeded;
	public boolean enable;
	public boolean rotateToCorrectDirection;
	public boolean compress;
	public int compressQuality;
	public int compressWidth;
	public int compressHeight;
	public int aspectX;
	public int aspectY;
	public int outputX;
	public int outputY;
	public Uri uri;
	public Context context;

	/**
	 * Defaults: 1:1 aspect, 300 by 300 output, scaling allowed, no data returned, rotation off,
	 * compression off but preset to 640 by 854 at quality 90.
	 */
	public CropParams(Context context) {
		this.context = context;
		this.type = CROP_TYPE;
		this.outputFormat = OUTPUT_FORMAT;
		// crop is held as the string "true", not as a boolean.
		this.crop = "true";
		this.scale = true;
		this.returnData = false;
		this.noFaceDetection = true;
		this.scaleUpIfNeeded = true;
		this.enable = true;
		this.rotateToCorrectDirection = false;
		this.compress = false;
		this.compressQuality = DEFAULT_COMPRESS_QUALITY;
		this.compressWidth = DEFAULT_COMPRESS_WIDTH;
		this.compressHeight = DEFAULT_COMPRESS_HEIGHT;
		this.aspectX = DEFAULT_ASPECT;
		this.aspectY = DEFAULT_ASPECT;
		this.outputX = DEFAULT_OUTPUT;
		this.outputY = DEFAULT_OUTPUT;
		refreshUri();
	}

	/**
	 * Replaces uri with a new value from CropHelper.generateUri; the constructor runs it once, and
	 * each later call overwrites the previous uri.
	 */
	public void refreshUri() {
		uri = CropHelper.generateUri();
	}
}
