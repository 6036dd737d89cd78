/*
 * Picks a patch from an update config by a fixed base id, the device SDK level and the app
 * channel, then installs a patch file already on disk or downloads it and installs it on
 * completion. One shared instance keeps the chosen patch path in rootDir and a patchInstalling
 * flag that makes applyTinkerUpdates stop early. Each install also stores a preference flag, which
 * loadNativeLibsIfNeeded later reads to decide whether to load the native library for the device
 * ABI.
 */
package app.update;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.example.common_moudle.tinker.base.BaseTinkerApplication;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import download.DownloadListener;
import download.DownloadTask;
import download.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.common.SpUtil;
import common.SpeedUtils;

public class TinkerHelper {

    /**
     * Created lazily by the synchronized getInstance; that single instance holds all the state
     * below.
     */
    public static TinkerHelper instance;

    public static synchronized TinkerHelper getInstance(){
        if (instance==null){
            instance = new TinkerHelper();
        }
        return instance;
    }

    /**
     * Copied from the chosen entry's silent flag and saved as the native-library preference when
     * the install is requested.
     */
    public boolean cleanAfterInstall = false;

    /**
     * Full path of the patch file, used both as the download target and as the path handed to the
     * installer; when null or empty, no install happens.
     */
    public String rootDir;

    public String logTag = "TinkerHelper";

    public String installSoKey = "key_tinker_install_so";

    /**
     * Set before an install or download begins; only a download error resets it in this class.
     */
    public boolean patchInstalling = false;

    public final void saveSoInstallFlag(boolean flag) {
        SpUtil.putBoolean(BaseTinkerApplication.getsInstance(), installSoKey, flag);
    }

    public final boolean isSoInstalled() {
        boolean result = SpUtil.getBoolean2(BaseTinkerApplication.getsInstance(), installSoKey, false);
        return result;
    }

    /**
     * Native libraries load only when the last install saved true, which comes from the patch
     * entry's silent flag.
     */
    public void loadNativeLibsIfNeeded(final Application application) {
        if (isSoInstalled()) {
            installNativeLibrary(application);
        }
    }

    public final void installNativeLibrary(Application application) {
        // pick the native library ABI from the device's primary ABI
        String[] abi = DeviceUtils.getABIs();
        if (abi != null && abi.length > 0) {
            String currentAbi = abi[0];
            if (!TextUtils.isEmpty(currentAbi)) {
                // Any primary ABI other than arm64-v8a falls back to armeabi-v7a; for example, a
                // device reporting x86_64 first gets armeabi-v7a.
                String abiName = "arm64-v8a".equals(currentAbi) ? "arm64-v8a" : "armeabi-v7a";
                TinkerLoadLibrary.installNavitveLibraryABI(application, abiName);
                // Runs after the ABI install, so the library lookup happens once that ABI has been
                // installed.
                System.loadLibrary("core-client");
            }
        }
    }

    /**
     * Completion installs the file at rootDir; an error clears patchInstalling so a later
     * applyTinkerUpdates can start again; progress-type events are ignored.
     */
    public final DownloadListener patchListener = new DownloadListener() {
        @Override
        public void completed(DownloadTask task) {
            Log.e(logTag,"completed");
            installDownloadedPatch();
        }
        @Override
        public void error(DownloadTask task, Throwable throwable) {
            patchInstalling = false;
            Log.e(logTag,""+throwable.getMessage());
        }
        @Override
        public void warn(DownloadTask task) { }
        @Override
        public void pending(DownloadTask task, int ofs, int total) { }
        @Override
        public void paused(DownloadTask task, int ofs, int total) { }
        @Override
        public void progress(DownloadTask task, int ofs, int total) { }
    };

    /**
     * The flag is saved before the install is requested, so it reflects cleanAfterInstall at that
     * moment.
     */
    public final void installDownloadedPatch() {
        if (!TextUtils.isEmpty(rootDir)) {
            saveSoInstallFlag(cleanAfterInstall);
            Log.e(logTag,"安装补丁");
            TinkerInstaller.onReceiveUpgradePatch(BaseTinkerApplication.getsInstance(), rootDir);
        }
    }

    /**
     * Walks releases, then patch groups, then entries, and acts on each entry of type whole whose
     * channel is empty or equals channelName. An entry marked installed is installed or downloaded
     * unless its group's version is already loaded; any other matching entry clears the current
     * patch. Any exception is logged and ends the walk.
     */
    public void applyTinkerUpdates(Context context, TinkerUpdateConfig updateRequest, String channelName){
        try {
            String tinkerId = "base-1.0.6";
            Log.e(logTag,"will dealTinker");
            List<TinkerUpdateConfig.ReleaseInfo> tinkerUpdateBeanList = updateRequest.releases;
            if (tinkerUpdateBeanList != null && tinkerUpdateBeanList.size() > 0) {
                Log.e(logTag,""+tinkerUpdateBeanList.size());
                Log.e(logTag,"tinkerId:"+tinkerId);
                for (TinkerUpdateConfig.ReleaseInfo tinkerBean : tinkerUpdateBeanList) {
                    Log.e(logTag,"releaseTinkerId:"+tinkerBean.tinkerId);
                    if (tinkerId.equals(tinkerBean.tinkerId)) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Both bounds are inclusive: with minSdk 21 and maxSdk 30, SDK 21 through
                        // 30 pass.
                        if (sdkInt >= tinkerBean.minSdk && sdkInt <= tinkerBean.maxSdk) {
                            List<TinkerUpdateConfig.PatchGroup> patchGroups = tinkerBean.patchGroups;
                            if (patchGroups != null && patchGroups.size() > 0) {
                                for (TinkerUpdateConfig.PatchGroup update : patchGroups) {
                                    for (TinkerUpdateConfig.PatchEntry info : update.patches) {
                                        if (info != null && "whole".equals(info.type)&&(TextUtils.isEmpty(info.channel) || info.channel.equals(channelName))) {
                                            if (info.installed) {
                                                // The version of the currently loaded patch, read
                                                // from its package config, or null when no patch is
                                                // loaded.
                                                String newVersion = Tinker.with(context).isTinkerLoaded() ? Tinker.with(context).getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion") : null;
                                                Log.e(logTag,"tinker已经安装:"+newVersion);
                                                if (newVersion!=null &&newVersion.equals(update.patchVersion)){
                                                    Log.e(logTag,"tinker已经安装");
                                                    continue;
                                                }
                                                cleanAfterInstall = info.silent;
                                                // Layout is storage path, tinkerPatch, tinkerId,
                                                // patchVersion and patchName, for example
                                                // tinkerPatch/base-1.0.6/3/patch.apk.
                                                String patchBaseDir = SpeedUtils.getStoragePath(context, null) + "tinkerPatch";
                                                String patchPath = patchBaseDir + File.separator + tinkerBean.tinkerId + File.separator + update.patchVersion + File.separator + update.patchName;
                                                // An entry whose version or name would resolve
                                                // outside the patch directory, for example through
                                                // .., is skipped.
                                                if (!isInsideDir(patchBaseDir, patchPath)) {
                                                    Log.e(logTag,"invalid patch path:"+patchPath);
                                                    continue;
                                                }
                                                rootDir = patchPath;
                                                Log.e(logTag,"rootDir:"+rootDir);
                                                // A further matching entry while an install is
                                                // running ends the whole call rather than only
                                                // skipping that entry.
                                                if (patchInstalling) {
                                                    Log.e(logTag,"tinker当前已安装");
                                                    return;
                                                } else {
                                                    patchInstalling = true;
                                                }
                                                // A file already at the path is installed directly,
                                                // without downloading it again.
                                                if (FileUtils.isFileExists(rootDir)) {
                                                    installDownloadedPatch();
                                                } else {
                                                    Log.e(logTag,"线程名称:"+Thread.currentThread().getName());
                                                    String url = info.url;
                                                    // Returns immediately; patchListener installs the
                                                    // file once the download completes.
                                                    Downloader.getInstance().create(url).setPath(rootDir).setListener(patchListener).start();
                                                }
                                            } else {
                                                // A matching entry not marked installed removes any
                                                // applied patch and turns off native-library loading
                                                // on later starts.
                                                TinkerInstaller.cleanPatch(context);
                                                saveSoInstallFlag(false);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }else if (tinkerUpdateBeanList == null){
                Log.e(logTag,"tinkerUpdateBeanList null");
            }else if (tinkerUpdateBeanList.size()<=0){
                Log.e(logTag,"tinkerUpdateBeanList.size == " +tinkerUpdateBeanList.size());
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e(logTag,""+e.getMessage());
        }

    }

    private static boolean isInsideDir(String baseDir, String path) throws IOException {
        // The appended separator makes a sibling such as tinkerPatchX fail the prefix test;
        // canonical paths resolve .. first, and an IOException reaches the caller's catch.
        String base = new File(baseDir).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }
}
