/*
 * Static constants only: a one-entry Android permission array and a raw List of three package
 * names built with Kotlin's listOf.
 */
package app.info;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class AppConfig {
    public static final String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
    public static final List whitelistPackages = CollectionsKt.listOf(new String[]{"air.tv.douyu.android", "com.codoon.gps", "com.tencent.mm"});
}
