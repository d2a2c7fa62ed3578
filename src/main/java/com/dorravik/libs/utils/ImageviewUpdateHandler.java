/*
 * Sets an ImageView's picture on the looper's thread from a message that holds a file path in obj
 * and a fallback drawable resource id in arg1.
 */
package com.dorravik.libs.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;

class ImageviewUpdateHandler extends Handler {

    ImageView imageView;

    public ImageviewUpdateHandler(Looper looper, ImageView imageView) {
        super(looper);
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String path = (String)msg.obj;
        int defaultResId = msg.arg1;
        File file = new File(path);
        if (file.exists()) {

            // A null result means the file exists but could not be decoded as an image, so the
            // fallback resource is shown, as for a missing file.
            Drawable drawable = Drawable.createFromPath(path);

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
