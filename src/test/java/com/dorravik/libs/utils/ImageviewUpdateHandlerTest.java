/*
 * Writes a small PNG to the cache directory, then sends ImageviewUpdateHandler two messages on the
 * main looper, one naming the file and one naming a path that does not exist. Each message carries
 * the fallback resource in arg1 and the path in obj. The looper runs after each message so that
 * the view can be checked.
 */
package com.dorravik.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.calmetia.xiaojin.bluebatterymanagersecond.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ImageviewUpdateHandler shows the image file, or the fallback resource when it is missing. */
@RunWith(RobolectricTestRunner.class)
public class ImageviewUpdateHandlerTest {

    @Test
    public void showsTheFileOrFallsBackToTheResource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        ImageviewUpdateHandler handler = new ImageviewUpdateHandler(Looper.getMainLooper(), view);
        File file = new File(app.getCacheDir(), "cell.png");
        FileOutputStream out = new FileOutputStream(file);
        // The image is 3 by 2, so a decoded width of 3 shows the file was used rather than the
        // fallback.
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        handler.obtainMessage(0, R.mipmap.dcxx, 0, file.getPath()).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        assertEquals(3, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // Appending ".gone" names a missing file, so the view must fall back to dcxx.
        handler.obtainMessage(0, R.mipmap.dcxx, 0, file.getPath() + ".gone").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.dcxx, shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
