/*
 * Serializable holder for an APK's package name, version name and version code.
 */
package com.example.common_moudle.util;

import java.io.Serializable;

public class ApkInfo implements Serializable {
    public String packageName;
    public String versionName;
    public int versionCode;

    public ApkInfo() {
    }
}
