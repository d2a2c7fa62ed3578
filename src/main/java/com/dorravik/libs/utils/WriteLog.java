/*
 * A thread that appends text lines to a log file named by its creation time. write only queues the
 * line and may be called from any thread; lines reach the file only after start. run takes the
 * lines in order and appends each with a newline. An interrupt ends the loop, and so does an
 * IOException, after which lines still queue but are never written.
 */
package com.dorravik.libs.utils;

import android.content.Context;

import com.calmetia.xiaojin.bluebatterymanagersecond.storage.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Appends the written lines to a file in StoragePaths.logDir, from its own thread once started.
 */
public class WriteLog extends Thread {
    private static final String TAG = WriteLog.class.getSimpleName();

    private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final File file;

    public WriteLog(Context context) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // The name is fixed at construction to the second, so two instances made in the same
        // second share one file.
        file = new File(StoragePaths.logDir, "Log" + sdf.format(new Date()) + ".txt");
    }

    public void write(String line) {
        lines.add(line);
    }

    @Override
    public void run() {
        // The directory is created before the first write; the mkdirs result is not checked.
        file.getParentFile().mkdirs();
        try {
            while (true) {
                // take blocks until a line arrives; an interrupt while waiting throws
                // InterruptedException and ends the thread.
                String line = lines.take();
                // The file is reopened in append mode and closed for each line, so every line is
                // written out before the next take.
                FileWriter writer = new FileWriter(file, true);
                writer.write(line + "\n");
                writer.close();
            }
        } catch (InterruptedException e) {
            LogUtils.debug(TAG, "stopped");
        } catch (IOException e) {
            LogUtils.error(TAG, "write failed: " + e);
        }
    }
}
