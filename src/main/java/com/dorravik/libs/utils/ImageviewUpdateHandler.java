package com.dorravik.libs.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

/**
 * Handles messages on the given looper, so that looper must be the one the ImageView belongs to.
 * Expects msg.obj to be a file path String and msg.arg1 a fallback resource.
 */
class ImageviewUpdateHandler extends Handler {

    ImageView imageView;

    public ImageviewUpdateHandler(Looper looper, ImageView imageView) {
        super(looper);
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String uri = (String)msg.obj;
        int defaultResId = msg.arg1;
        File bmFile = new File(uri);
        if (bmFile.exists()) {

            Drawable drawable = Drawable.createFromPath(uri);

            if (drawable != null) {
                imageView.setImageDrawable(drawable);
            } else {
                imageView.setImageResource(defaultResId);
            }
        } else {
            imageView.setImageResource(defaultResId);
            Log.i("ImageLoadingUtils", "loading failed");
        }
    }
}
