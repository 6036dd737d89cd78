/*
 * Server-side Binder dispatcher for the user-management interface. Each case casts this to
 * UserDataDirectory and either forwards the decoded arguments or reads its fields directly. Code
 * 12 scans the user tables inline under the directory's lock instead of calling a method, and
 * codes 16 and 17 read and write maxUserCount as a plain property. Replies put a presence flag
 * before each nullable parcelable and a count before each list.
 */
package app.ipc

import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import user.manage.UserDataDirectory

abstract class UserManagerStub2: Binder(), IUserManager {
    init {
        attachInterface(this, "me.kang.virtual.x.server.IUserManager")
    }

    final override fun asBinder(): IBinder {
        return this
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Only calls in the standard transaction range must carry the descriptor token. The
        // interface query below needs none and is answered before dispatch.
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) data.enforceInterface("me.kang.virtual.x.server.IUserManager")
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString("me.kang.virtual.x.server.IUserManager")
            return true
        }
        when (code) {
            1 -> {
                val p0: String? = data.readString(); val p1: Int = data.readInt()
                val _result = (this as UserDataDirectory).createUser(p0, p1)
                reply?.writeNoException()
                // Results are written with PARCELABLE_WRITE_RETURN_VALUE, which marks them to the
                // parcelable as return values.
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, Parcelable.PARCELABLE_WRITE_RETURN_VALUE) } else { reply?.writeInt(0) }
            }
            2 -> {
                val p0: Int = data.readInt()
                val _result = (this as UserDataDirectory).removeUser(p0)
                reply?.writeNoException()
                // The boolean result is sent as 1 or 0.
                reply?.writeInt(if (_result) 1 else 0)
            }
            3 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                (this as UserDataDirectory).setUserName(p0, p1)
                reply?.writeNoException()
            }
            4 -> {
                val p0: Int = data.readInt(); val p1: Bitmap? = if (data.readInt() != 0) Bitmap.CREATOR.createFromParcel(data) else null
                (this as UserDataDirectory).setUserIcon(p0, p1)
                reply?.writeNoException()
            }
            5 -> {
                val p0: Int = data.readInt()
                val _result = (this as UserDataDirectory).getUserIcon(p0)
                reply?.writeNoException()
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, Parcelable.PARCELABLE_WRITE_RETURN_VALUE) } else { reply?.writeInt(0) }
            }
            6 -> {
                val p0: Boolean = data.readInt() != 0
                val _result = (this as UserDataDirectory).getUsers(p0)
                reply?.writeNoException()
                // getUsers must return a non-null list. Only the size is written, with no -1
                // marker for null, followed by a presence flag per element.
                reply?.writeInt(_result.size)
                for (_iv in _result) { if (_iv != null) { reply?.writeInt(1); _iv.writeToParcel(reply!!, Parcelable.PARCELABLE_WRITE_RETURN_VALUE) } else { reply?.writeInt(0) } }
            }
            7 -> {
                val p0: Int = data.readInt()
                val _result = (this as UserDataDirectory).getUserInfo(p0)
                reply?.writeNoException()
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, Parcelable.PARCELABLE_WRITE_RETURN_VALUE) } else { reply?.writeInt(0) }
            }
            8 -> {
                val p0: Boolean = data.readInt() != 0
                (this as UserDataDirectory).setEnabled(p0)
                reply?.writeNoException()
            }
            9 -> {
                val _result = (this as UserDataDirectory).isEnabled()
                reply?.writeNoException()
                reply?.writeInt(if (_result) 1 else 0)
            }
            10 -> {
                data.readInt()
                reply?.writeNoException()
            }
            11 -> {
                val p0: Int = data.readInt()
                val _result = (this as UserDataDirectory).getUserSerialNumber(p0)
                reply?.writeNoException()
                reply?.writeInt(_result)
            }
            12 -> {
                val p0: Int = data.readInt()
                val service = this as UserDataDirectory
                // Stays -1 when no user matches.
                var _result = -1
                // Holding service.lock for the whole scan keeps mUserIds, mUsers and
                // mRemovingUserIds consistent with any code that changes them under the same lock.
                synchronized(service.lock) {
                    // first user with the given serial number; partial users only count while being removed
                    for (userId in service.mUserIds) {
                        // An id with no entry in mUsers is skipped. Example: with mUserIds [0, 10,
                        // 11] and p0 = 5, suppose user 10 has serial 5 but is partial and not in
                        // mRemovingUserIds. User 10 is skipped, and if user 11 also has serial 5
                        // the reply is 11; otherwise it is -1.
                        var info = service.mUsers.get(userId)
                        if (info != null && info.partial && !service.mRemovingUserIds.contains(userId)) {
                            info = null
                        }
                        if (info != null && info.serialNumber == p0) {
                            _result = userId
                            break
                        }
                    }
                }
                reply?.writeNoException()
                reply?.writeInt(_result)
            }
            // Codes 13 to 15 have no case here and fall through to Binder.onTransact.
            16 -> {
                val _result = (this as UserDataDirectory).maxUserCount
                reply?.writeNoException()
                reply?.writeInt(_result)
            }
            // Stores the incoming int into maxUserCount exactly as sent; the reply carries no
            // value.
            17 -> {
                (this as UserDataDirectory).maxUserCount = data.readInt()
                reply?.writeNoException()
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        // Each listed code returns true after writing its reply.
        return true
    }
}
