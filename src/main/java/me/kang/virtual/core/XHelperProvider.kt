/*
 * A content provider that holds no data; its only behavior is to answer one call method with an
 * empty bundle.
 */
package me.kang.virtual.core

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle

class XHelperProvider : ContentProvider() {

    /**
     * The exact method string gets a new empty Bundle. Any other method is passed to
     * ContentProvider's default call.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        return if (method == "@init_x") {
                Bundle()
            }
            else super.call(method,arg,extras)

    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }


    override fun getType(uri: Uri): String? {
        return null
    }


    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        return 0
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?
    ): Int {
        return 0
    }
}
