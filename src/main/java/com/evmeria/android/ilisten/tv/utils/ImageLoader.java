/*
 * Wraps Glide so screens can load a URL, Uri or Bitmap into an ImageView as a bitmap, with
 * optional size, placeholder, error image, listener and rounded corners. The shorter overloads
 * forward to the full one with zeros, which it reads as "leave that option unset", so every
 * request goes through one options builder. Both getInstance and get return the same shared
 * instance.
 */
package com.evmeria.android.ilisten.tv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide. A 0 size, resource or radius means none.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public static ImageLoader get() {
        return instance;
    }

    public void load(Context context, String url, ImageView view, int placeholder) {
        // The same resource serves as placeholder and error image, with no size override, listener
        // or rounding.
        load(context, url, view, 0, placeholder, placeholder, null, 0);
    }

    public void load(Context context, Uri uri, ImageView view, int size, int placeholder, int error,
                     RequestListener<Bitmap> listener) {
        // A radius of 0 keeps square corners.
        load(context, (Object) uri, view, size, placeholder, error, listener, 0);
    }

    /**
     * model is a URL string, a Uri or a Bitmap.
     */
    public void load(Context context, Object model, ImageView view, int size, int placeholder, int error,
                     RequestListener<Bitmap> listener, int radius) {
        RequestOptions options = new RequestOptions();
        // A size of 200 becomes a 200x200 override; 0 or less lets Glide size the image to the
        // view.
        if (size > 0) {
            options = options.override(size);
        }
        if (placeholder != 0) {
            options = options.placeholder(placeholder);
        }
        if (error != 0) {
            options = options.error(error);
        }
        if (radius > 0) {
            options = options.transform(new RoundedCorners(radius));
        }
        // asBitmap makes the request deliver a Bitmap, which matches the RequestListener<Bitmap>
        // type of the listener.
        Glide.with(context).asBitmap().load(model).apply(options).listener(listener).into(view);
    }
}
