package com.evverix.sfwa.common;

import java.io.File;

/**
 * Folders on the storage that getStoragePath() finds.
 */
public class FileUtil {

    /**
     * The named folder under the storage root, created when missing.
     */
    public static File getSdcardFileDir(String name) {
        File dir = new File(FunctionKt.getStoragePath(), name);
        dir.mkdirs();
        return dir;
    }
}
