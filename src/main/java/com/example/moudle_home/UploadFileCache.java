/*
 * Process-wide static cache of uploaded file info. replaceUploadFiles stores a new list and count
 * and clears the first-load flag, while the getters return the shared state directly.
 */
package com.example.moudle_home;

import com.example.common_moudle.bean.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

import annotations.NonNull2;
import annotations.Nullable2;

public final class UploadFileCache {

    @NonNull2
    public static final UploadFileCache instance = new UploadFileCache();

    // -1 until the first list has been stored
    public static int uploadCount = -1;

    @NonNull2
    public static List<UploadFileInfo> uploadFiles = new ArrayList<>();

    public static boolean firstLoad = true;

    /**
     * A null list keeps the old entries but sets the count to 0, and a non-null list is copied
     * into the existing list. Either way, firstLoad becomes false.
     */
    public static void replaceUploadFiles(@Nullable2 List<? extends UploadFileInfo> files) {
        if (files != null) {
            uploadFiles.clear();
            uploadFiles.addAll(files);
            uploadCount = files.size();
        }
        if (files == null) {
            uploadCount = 0;
        }
        firstLoad = false;
    }

    @NonNull2
    public static List<UploadFileInfo> getUploadFiles() {
        // Returns the live shared list, not a copy, so callers see later replacements.
        return uploadFiles;
    }

    public static int getUploadCount() {
        return uploadCount;
    }

    public static boolean isFirstLoad() {
        return firstLoad;
    }

    public static void setFirstLoad(boolean firstLoad) {
        UploadFileCache.firstLoad = firstLoad;
    }
}
