/*
 * Finds APK files and turns them into UploadFileInfo entries for display. loadApk scans the
 * external Downloads directory recursively on the IO dispatcher, reads each APK's metadata and
 * MD5, and posts the list to apkListLive. listApkPaths is a separate recursive walk that returns
 * only absolute paths, and it matches APKs by name suffix instead of by FileUtils extension.
 */
package com.example.moudle_home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.example.common_moudle.bean.UploadFileInfo
import com.example.common_moudle.bean.UploadFileType
import app.common.SmileLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.util.Locale

class InstallationPackageViewModel: AppAddViewModel() {

    /**
     * Created on first access; it is filled with postValue from a background thread.
     */
    val apkListLive by lazy {
        MutableLiveData<List<UploadFileInfo>>()
    }

    /**
     * The comparison ignores case, so "APK" and "apk" both match.
     */
    private fun isApkFile(file: File): Boolean = "apk".equals(FileUtils.getFileExtension(file), ignoreCase = true)
    fun listApkPaths(root: File?): MutableList<String> {
        val apkPaths = mutableListOf<String>()
        // A null, missing or non-directory root yields an empty list instead of an error.
        if (root == null || !root.exists() || !root.isDirectory) {
            return apkPaths
        }
        collectApkPaths(root, apkPaths)
        return apkPaths
    }

    private fun collectApkPaths(dir: File, apkPaths: MutableList<String>) {
        // listFiles returns null for unreadable directories, so those subtrees are skipped
        // silently.
        val children = dir.listFiles() ?: return
        for (child in children) {
            if (child.isDirectory) {
                collectApkPaths(child, apkPaths)
            } else if (child.isFile && child.name.lowercase(Locale.getDefault()).endsWith(".apk")) {
                apkPaths.add(child.absolutePath)
            }
        }
    }

    fun loadApk(){
        viewModelScope.launch (Dispatchers.IO){
            val list = buildApkInfoList()
            // postValue is needed because this runs off the main thread.
            apkListLive.postValue(list)
        }
    }




    private fun buildApkInfoList(): List<UploadFileInfo> {
        val downloadDir = PathUtils.getExternalDownloadsPath()

        val files = FileUtils.listFilesInDirWithFilter(downloadDir, ::isApkFile, true)
        val resultList = mutableListOf<UploadFileInfo>()
        for (file in files) {
            // APKs that AppUtils cannot parse return null and are left out, so the list can be
            // shorter than the files found.
            val info = AppUtils.getApkInfo(file) ?: continue

            val entity = UploadFileInfo().apply {
                val filePath = file.absolutePath
                path = filePath
                icon = info.icon
                name = info.name
                // size holds raw bytes and ssize holds readable size text for the same file.
                size = FileUtils.getLength(filePath)
                ssize = FileUtils.getSize(file)
                fileName = FileUtils.getFileName(file)
                packageName = info.packageName
                // versionName "1.2" becomes "V1.2".
                version = "V${info.versionName}"

                type = UploadFileType.APK
                // Hashing reads the whole file, so scan time grows with total APK size.
                md5 = FileUtils.getFileMD5ToString(file)
            }
            resultList.add(entity)
        }

        SmileLog.debugTagged("west", "resultList ${resultList.size}")
        return resultList
    }
}
