/*
 * Small working replacement for the image picker library's ImageInternalFetcher
 * (com.giljulio.imagepicker), written for this project. It decodes an image file (a file path
 * Uri, with or without the file scheme, or a content Uri) scaled down to about the fetcher's
 * size and shows it in an ImageView.
 */
package com.giljulio.imagepicker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageInternalFetcher {

    private final Context context;
    /** Wanted width and height in pixels; the image is scaled down by powers of two towards it. */
    private final int imageSize;

    public ImageInternalFetcher(Context context, int imageSize) {
        this.context = context.getApplicationContext();
        this.imageSize = imageSize;
    }

    /**
     * Shows the image that data (a Uri, or a path) points at in imageView. An image that can't be
     * read leaves the view empty, so a reused view shows no stale picture.
     */
    public void loadImage(Object data, ImageView imageView) {
        Uri uri = data instanceof Uri ? (Uri) data : Uri.parse(String.valueOf(data));
        // Decodes on the calling thread with no cache. The library's loadImage decodes in a
        // background task.
        imageView.setImageBitmap(decodeScaled(uri));
    }

    private Bitmap decodeScaled(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return decode(uri, options);
    }

    /** The largest power of two that keeps both sides at least imageSize. */
    private int sampleSize(int width, int height) {
        int sampleSize = 1;
        while (width / (sampleSize * 2) >= imageSize && height / (sampleSize * 2) >= imageSize) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        try (InputStream in = new BufferedInputStream(scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)
                ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
