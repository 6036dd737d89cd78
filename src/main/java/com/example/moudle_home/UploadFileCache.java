package com.example.moudle_home;

import com.example.common_moudle.bean.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

import annotation.NonNull2;
import annotation.Nullable2;

/**
 * All state is static, so every caller shares one cache.
 */
public final class UploadFileCache {

    @NonNull2
    public static final UploadFileCache instance = new UploadFileCache();

    // -1 until the first list has been stored
    public static int uploadCount = -1;

    @NonNull2
    public static List<UploadFileInfo> uploadFiles = new ArrayList<>();

    public static boolean firstLoad = true;

    /**
     * A null list leaves uploadFiles as it was but sets uploadCount to 0; either way, firstLoad
     * becomes false.
     */
    public final void replaceUploadFiles(@Nullable2 List<? extends UploadFileInfo> files) {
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
    public final List<UploadFileInfo> getUploadFiles() {
        return uploadFiles;
    }

    public final int getUploadCount() {
        return uploadCount;
    }

    public final boolean isFirstLoad() {
        return firstLoad;
    }

    public final void setFirstLoad(boolean firstLoad) {
        UploadFileCache.firstLoad = firstLoad;
    }
}
