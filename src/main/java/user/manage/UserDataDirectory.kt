/*
 * Keeps the virtual users in a SparseArray keyed by id and saves them through a FileStore parcel
 * in users/userlist.ini; each user's icon is a separate PNG file in the same folder. The
 * constructor loads the file and adds user 0 if it is missing. Each change to the user records
 * saves the whole list again. Changes and most reads synchronize on lock, and removal also takes
 * userLock. mUserIds is rebuilt after each add or remove as the id snapshot that getUserIds
 * copies.
 */
package user.manage

import aidl.service.FileStore
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcel
import android.util.SparseArray
import app.ipc.UserManagerStub2
import me.kang.virtual.remote.UserInfo
import storage.VirtualPaths
import java.io.File
import java.io.FileOutputStream

/**
 * The "user" service: the virtual users (copies of the space), kept in users/userlist.ini with an
 * icon file per user. User 0 always exists.
 */
class UserDataDirectory : UserManagerStub2() {
    @JvmField val lock = Any()
    @JvmField val userLock = Any()
    @JvmField val mUsers = SparseArray<UserInfo>()
    /**
     * Holds the ids of mUsers in key order, rebuilt by updateUserIds, so getUserIds only copies an
     * array.
     */
    @JvmField var mUserIds = IntArray(0)
    @JvmField val mRemovingUserIds = HashSet<Int>()
    /**
     * The serial for the next created user. It is saved with the list, so serials keep rising
     * across restarts even though ids are reused.
     */
    private var nextSerialNumber = 1
    private var enabled = true

    /** How many users (user 0 included) may exist; no limit until the host sets one. */
    @Volatile var maxUserCount = Int.MAX_VALUE
    /**
     * The users folder sits beside cache under the engine root, that is <data dir>/virtual/users.
     */
    private val usersDir = File(VirtualPaths.getCacheDir().parentFile, "users")
    private val store = object : FileStore(File(usersDir, "userlist.ini")) {
        override fun version() = 1

        // Layout is the next serial, the user count, then each UserInfo; read must take them in
        // the same order.
        override fun write(parcel: Parcel) {
            parcel.writeInt(nextSerialNumber)
            parcel.writeInt(mUsers.size())
            for (i in 0 until mUsers.size()) mUsers.valueAt(i).writeToParcel(parcel, 0)
        }

        override fun read(parcel: Parcel, version: Int) {
            nextSerialNumber = parcel.readInt()
            // Cleared first, so a load replaces the users instead of merging with them.
            mUsers.clear()
            var n = parcel.readInt()
            while (n-- > 0) {
                val info = UserInfo.CREATOR.createFromParcel(parcel)
                mUsers.put(info.id, info)
            }
        }
    }

    init {
        store.load()
        // User 0 is created when the file is missing or lacks it, and is saved at once.
        if (mUsers.get(0) == null) {
            mUsers.put(0, UserInfo(0, "Admin", 0))
            store.save()
        }
        updateUserIds()
    }

    private fun updateUserIds() {
        mUserIds = IntArray(mUsers.size()) { mUsers.keyAt(it) }
    }

    fun createUser(name: String?, flags: Int): UserInfo? {
        synchronized(lock) {
            // The limit counts user 0: with maxUserCount 2 and only user 0 present, one more user
            // may be created.
            if (mUsers.size() >= maxUserCount) return null
            var id = 1
            // Takes the lowest free id from 1 upward: with users 0, 1 and 3, the new user gets 2.
            while (mUsers.get(id) != null) id++
            val info = UserInfo(id, name, flags)
            // The serial is taken and then advanced, so each user created gets a distinct one.
            info.serialNumber = nextSerialNumber++
            mUsers.put(id, info)
            updateUserIds()
            store.save()
            return info
        }
    }

    fun removeUser(userId: Int): Boolean {
        synchronized(lock) {
            // User 0 can never be removed; an unknown id also returns false.
            if (userId == 0 || mUsers.get(userId) == null) return false
            mRemovingUserIds.add(userId)
            // Locks are taken in the order lock, then userLock, as cleanupUser expects of its
            // callers.
            synchronized(userLock) { cleanupUser(userId) }
            return true
        }
    }

    /** Drops the user's record and icon; callers hold lock, then userLock. */
    fun cleanupUser(userId: Int) {
        mUsers.remove(userId)
        updateUserIds()
        store.save()
        File(usersDir, "$userId.png").delete()
        mRemovingUserIds.remove(userId)
    }

    fun setUserName(userId: Int, name: String?) {
        synchronized(lock) {
            mUsers.get(userId)?.let {
                it.name = name
                store.save()
            }
        }
    }

    fun setUserIcon(userId: Int, icon: Bitmap?) {
        val file = File(usersDir, "$userId.png")
        // A null icon deletes the user's icon file.
        if (icon == null) {
            file.delete()
            return
        }
        // Overwrites any earlier icon. The quality value of 100 has no effect on lossless PNG.
        FileOutputStream(file).use { icon.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun getUserIcon(userId: Int): Bitmap? {
        val file = File(usersDir, "$userId.png")
        // A missing file gives null, and so does a file that fails to decode.
        return if (file.exists()) BitmapFactory.decodeFile(file.path) else null
    }

    /** All users; with excludeDying, the ones being removed are left out. */
    fun getUsers(excludeDying: Boolean): List<UserInfo> {
        synchronized(lock) {
            // Users come in ascending id order, as SparseArray keeps its keys sorted.
            return (0 until mUsers.size()).map { mUsers.valueAt(it) }
                .filter { !excludeDying || !mRemovingUserIds.contains(it.id) }
        }
    }

    fun getUserInfo(userId: Int): UserInfo? = synchronized(lock) { mUsers.get(userId) }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    fun isUserValid(userId: Int): Boolean = synchronized(lock) { mUsers.get(userId) != null }

    fun getUserIds(): IntArray = synchronized(lock) { mUserIds.copyOf() }

    /**
     * Returns -1 for an unknown user.
     */
    fun getUserSerialNumber(userId: Int): Int = synchronized(lock) { mUsers.get(userId)?.serialNumber ?: -1 }
}
