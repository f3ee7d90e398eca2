package com.evverix.sfwa.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Intents to pick a file and to navigate, and the file behind a picked URI.
 */
public class IntentUtil {

    public static Intent selectFile(String type) {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType(type)
                .addCategory(Intent.CATEGORY_OPENABLE);
    }

    /**
     * A file: URI gives its path; a content: URI is copied into the cache folder first.
     */
    public static File getFilePath(Context context, Intent data) throws IOException {
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String name = uri.getLastPathSegment();
        File file = new File(context.getCacheDir(), name == null ? "picked" : new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("无法读取 " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }

    public static Intent openNavigationIntent(double lat, double lon) {
        return openNavigationIntent(String.format(Locale.US, "%.6f", lat), String.format(Locale.US, "%.6f", lon));
    }

    public static Intent openNavigationIntent(String lat, String lon) {
        return FunctionKt.openNavigationIntent(lat, lon, lat + "," + lon);
    }
}
