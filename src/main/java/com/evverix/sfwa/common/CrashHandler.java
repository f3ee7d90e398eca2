package com.evverix.sfwa.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Keeps a log of an uncaught crash under App.dir, then lets the previous handler run.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = App.Companion.getDir();
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash.log"), true))) {
            writer.println(DateTimeUtil.getYmdHms() + " " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception ignored) {
            // the previous handler still runs
        }
        if (previous != null) previous.uncaughtException(thread, ex);
    }
}
