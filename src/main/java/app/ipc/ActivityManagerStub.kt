/*
 * Serves Binder calls for the "me.kang.virtual.x.server.IActivityManager" interface by turning
 * each numbered transaction code into one method call on the same object cast to
 * ActivityManagerHolder. onTransact checks the interface token on call-range codes, then reads the
 * arguments from data in the exact order the caller wrote them. It invokes the holder, writes the
 * no-exception header and then any result into reply. Most branches cast this to
 * ActivityManagerHolder, so a subclass that is not one fails with ClassCastException on those
 * codes. Codes with no branch go to Binder.onTransact, and INTERFACE_TRANSACTION answers with the
 * descriptor.
 */
package app.ipc

import android.app.IServiceConnection
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Process
import android.os.RemoteException
import app.bridge.ActivityManagerHolder
import app.bridge.ServiceRecordManager
import me.kang.virtual.remote.PluginInfo
import me.kang.virtual.remote.RemoteRecord

/**
 * Server-side dispatcher that is both the Binder and its own IInterface; concrete behaviour comes
 * from the ActivityManagerHolder methods each branch calls on this same instance.
 */
abstract class ActivityManagerStub : Binder(), IInterface {
  init {
    // Registers this object as the local implementation for the descriptor, so queryLocalInterface
    // with that string returns this instance to same-process callers instead of a proxy; the
    // string must match the one checked in onTransact and the one returned for
    // INTERFACE_TRANSACTION.
    attachInterface(this, "me.kang.virtual.x.server.IActivityManager")
  }

  /**
   * The stub is its own interface object, so the binder handed out is this instance; final so
   * subclasses cannot return a different binder.
   */
  final override fun asBinder(): IBinder {
    return this
  }

  /**
   * Unmarshals, dispatches and marshals for every supported code; returns true once a branch has
   * filled reply, otherwise defers to Binder. Reads and writes here must stay in the same order as
   * the caller's proxy, since parcels carry no field names.
   */
  @Throws(RemoteException::class)
  final override fun onTransact(
    code: Int,
    data: Parcel,
    reply: Parcel,
    flags: Int,
  ): Boolean {
    // Only codes between FIRST_CALL_TRANSACTION and LAST_CALL_TRANSACTION carry an interface token
    // written by the caller; system codes such as INTERFACE_TRANSACTION lie outside this range and
    // are not checked. enforceInterface throws SecurityException when the token differs from the
    // descriptor.
    if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
      data.enforceInterface("me.kang.virtual.x.server.IActivityManager")
    }
    // Branches are matched by value, so their textual order (53 after 55, 58 to 60 after 71) does
    // not matter; codes without a branch, such as 61 to 64, reach the super call.
    when (code) {
      1 -> {
        // Reading the binder first is required because the caller wrote it first; every later read
        // depends on this position.
        val _arg0 = data.readStrongBinder()
        val _result = (this as ActivityManagerHolder).registerProcess(_arg0)
        // The no-exception header must precede the result, since the client reads the exception
        // header before it reads any payload.
        reply.writeNoException()
        // Booleans travel as ints: 1 for true, 0 for false.
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      2 -> {
        val _arg0 = data.readInt()
        val _result = (this as ActivityManagerHolder).isAppPid(_arg0)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      3 -> {
        val _arg0 = data.readInt()
        // Replies with whatever int getUidByPid returns for the given pid, written after the
        // header.
        val _result = (this as ActivityManagerHolder).getUidByPid(_arg0)
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      4 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readInt()
        (this as ActivityManagerHolder).stopPackage(_arg0, _arg1)
        reply.writeNoException()
        return true
      }
      5 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = data.readInt()
        val _arg2 = data.readInt()
        val _arg3 = data.readInt()
        val _arg4 = data.readInt()
        (this as ActivityManagerHolder).updateActivityState(_arg0, _arg1, _arg2, _arg3, _arg4)
        reply.writeNoException()
        return true
      }
      6 -> {
        val arg = ParcelHelper.readTypedObject(data, me.kang.virtual.remote.PluginInfo.CREATOR)
        (this as ActivityManagerHolder).addPlugin(arg)
        reply.writeNoException()
        return true
      }
      7 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1: Intent?
        if ((0 != data.readInt())) {
          _arg1 = Intent.CREATOR.createFromParcel(data)
        } else {
          _arg1 = null
        }
        val _arg2 = data.readStrongBinder()
        val _arg3 = data.readInt()
        (this as ActivityManagerHolder).onActivityCreated(_arg0, _arg1, _arg2, _arg3)
        reply.writeNoException()
        return true
      }
      8 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1: Intent?
        if ((0 != data.readInt())) {
          _arg1 = Intent.CREATOR.createFromParcel(data)
        } else {
          _arg1 = null
        }
        // A boolean sent as an int; any nonzero value is true.
        val _arg2 = 0 != data.readInt()
        val _arg3 = data.readInt()
        (this as ActivityManagerHolder).onActivityFinished(_arg0, _arg1, _arg2, _arg3)
        reply.writeNoException()
        return true
      }
      9 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readInt()
        (this as ActivityManagerHolder).processManager.killPackage(_arg0, _arg1)
        reply.writeNoException()
        return true
      }
      10 -> {
        val _arg0 = data.readString()
        val _result = (this as ActivityManagerHolder).isPackageRunning(_arg0)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      11 -> {
        // createTypedArray reads a length and then that many Intents; a negative length yields
        // null.
        val _arg0 = data.createTypedArray(Intent.CREATOR)
        val _arg1 = data.createStringArray()
        val _arg2 = data.readStrongBinder()
        val _arg3: Bundle?
        if ((0 != data.readInt())) {
          _arg3 = Bundle.CREATOR.createFromParcel(data)
        } else {
          _arg3 = null
        }
        val _arg4 = data.readInt()
        // Five arguments in wire order: intents, resolved types, token, optional options bundle
        // and a trailing int; the int result is written back unchanged.
        val _result = (this as ActivityManagerHolder).startActivities(_arg0, _arg1, _arg2, _arg3, _arg4)
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      12 -> {
        // The Intent comes through ParcelHelper.readTypedObject, while the ActivityInfo and Bundle
        // after it use the inline marker-then-CREATOR pattern; both must match how the caller
        // wrote each field.
        val _arg0 = ParcelHelper.readTypedObject(data, Intent.CREATOR)
        val _arg1: ActivityInfo?
        if ((0 != data.readInt())) {
          _arg1 = ActivityInfo.CREATOR.createFromParcel(data)
        } else {
          _arg1 = null
        }
        val _arg2 = data.readStrongBinder()
        val _arg3: Bundle?
        if ((0 != data.readInt())) {
          _arg3 = Bundle.CREATOR.createFromParcel(data)
        } else {
          _arg3 = null
        }
        val _arg4 = data.readString()
        val _arg5 = data.readInt()
        val _arg6 = data.readInt()
        // All seven values read above are passed through in order, and the int result is the only
        // payload returned.
        val _result = (this as ActivityManagerHolder).startActivity(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6)
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      13 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readInt()
        val _arg2 = 0 != data.readInt()
        val _result = (this as ActivityManagerHolder).isAppRunning(_arg0, _arg1, _arg2)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      14 -> {
        // Remaining capacity out of 100 slots
        val size = 100 - (this as ActivityManagerHolder).processRecords.size
        reply.writeNoException()
        reply.writeInt(size)
        return true
      }
      15 -> {
        // Reports the pid of the process running this stub, with no holder call and nothing read
        // from data.
        val pid = Process.myPid()
        reply.writeNoException()
        reply.writeInt(pid)
        return true
      }
      16 -> {
        // Hands the caller the int produced by getNextIndex; nothing is read from data.
        val packageIndex = (this as ActivityManagerHolder).getNextIndex()
        reply.writeNoException()
        reply.writeInt(packageIndex)
        return true
      }
      17 -> {
        val pkg = data.readString()
        // Calls the companion-level getPackageUid, not an instance method, and replies 1 unless it
        // returns -1. A null package string fails the !! with NullPointerException.
        val success = ActivityManagerHolder.getPackageUid(pkg!!) != -1
        reply.writeNoException()
        reply.writeInt(if (success) 1 else 0)
        return true
      }
      18 -> {
        (this as ActivityManagerHolder).killAllApps()
        reply.writeNoException()
        return true
      }
      19 -> {
        val _arg0 = data.readInt()
        // The process name may be null; writeString encodes null so the client reads it back as
        // null.
        val _result = (this as ActivityManagerHolder).getProcessName(_arg0)
        reply.writeNoException()
        reply.writeString(_result)
        return true
      }
      20 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        val _result = (this as ActivityManagerHolder).finishActivityAffinity(_arg0, _arg1)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      21 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = data.readStrongBinder()
        val _arg2 = data.readInt()
        (this as ActivityManagerHolder).linkActivities(_arg0, _arg1, _arg2)
        reply.writeNoException()
        return true
      }
      22 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        (this as ActivityManagerHolder).onActivityResumed(_arg0, _arg1)
        reply.writeNoException()
        return true
      }
      23 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        // The boolean from onActivityDestroyed is returned as 1 or 0, unlike the resumed and
        // paused callbacks, which return only the header.
        val _result = (this as ActivityManagerHolder).onActivityDestroyed(_arg0, _arg1)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      24 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        (this as ActivityManagerHolder).onActivityPaused(_arg0, _arg1)
        reply.writeNoException()
        return true
      }
      25 -> {
        val _arg0 = data.readStrongBinder()
        (this as ActivityManagerHolder).attachClient(_arg0)
        reply.writeNoException()
        return true
      }
      26 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        (this as ActivityManagerHolder).onProcessStarted(_arg0, _arg1, _arg2)
        reply.writeNoException()
        return true
      }
      27 -> {
        val arg = ParcelHelper.readTypedObject(data, Intent.CREATOR)
        (this as ActivityManagerHolder).sendBroadcast(arg)
        reply.writeNoException()
        return true
      }
      28 -> {
        val _arg0 = ParcelHelper.readTypedObject(data, ComponentName.CREATOR)
        val _arg1 = data.readStrongBinder()
        val _arg2 = data.readInt()
        val _arg3: Notification?
        if ((0 != data.readInt())) {
          _arg3 = Notification.CREATOR.createFromParcel(data)
        } else {
          _arg3 = null
        }
        val _arg4 = 0 != data.readInt()
        val _arg5 = data.readInt()
        (this as ActivityManagerHolder).setServiceForeground(_arg1, _arg2, _arg3, _arg4, _arg5)
        reply.writeNoException()
        return true
      }
      29 -> {
        val _arg0 = data.readStrongBinder()
        val _result = (this as ActivityManagerHolder).getTaskInfo(_arg0)
        reply.writeNoException()
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return
        // value; ParcelHelper writes it into reply after the header.
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      30 -> {
        val _arg0 = ParcelHelper.readTypedObject(data, Intent.CREATOR)
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        // Only the Intent and the final int reach resolveService; the string in between is read so
        // the int comes from the right position.
        val _result = (this as ActivityManagerHolder).resolveService(_arg0, _arg2)
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      31 -> {
        val _arg0 = data.readInt()
        val _arg1: ProviderInfo?
        if ((0 != data.readInt())) {
          _arg1 = ProviderInfo.CREATOR.createFromParcel(data)
        } else {
          _arg1 = null
        }
        val _result = (this as ActivityManagerHolder).acquireProvider(_arg0, _arg1)
        reply.writeNoException()
        // A null provider binder is written as a null reference, which the client reads back as
        // null.
        reply.writeStrongBinder(_result)
        return true
      }
      32 -> {
        val _arg0 = data.readInt()
        val _result = (this as ActivityManagerHolder).getRunningServices(_arg0)
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      33 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        val _result = (this as ActivityManagerHolder).getPackageForToken(_arg0, _arg1)
        reply.writeNoException()
        reply.writeString(_result)
        return true
      }
      34 -> {
        // Wraps the received binder as an IServiceConnection, a proxy for a remote caller or the
        // local object when in-process.
        val _arg0 = IServiceConnection.Stub.asInterface(data.readStrongBinder())
        val _result = data.readInt()
        // The int read just above moves past its slot; only the connection is passed to
        // unbindService, and its boolean is returned as 1 or 0.
        val _result1 = (this as ActivityManagerHolder).unbindService(_arg0)
        reply.writeNoException()
        reply.writeInt(if (_result1) 1 else 0)
        return true
      }
      35 -> {
        val _arg0 = ParcelHelper.readTypedObject(data, Intent.CREATOR)
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        val _result = (this as ActivityManagerHolder).peekService(_arg0, _arg2)
        reply.writeNoException()
        reply.writeStrongBinder(_result)
        return true
      }
      36 -> {
        val _arg0 = ParcelHelper.readTypedObject(data, RemoteRecord.CREATOR)
        val _arg1 = data.readInt()
        (this as ActivityManagerHolder).addRecord(_arg0, _arg1)
        reply.writeNoException()
        return true
      }
      37 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        val activityStack = (this as ActivityManagerHolder).activityStack
        // Looks up the record for the caller's token, then follows its resultTo token to the
        // record that receives its result, both under the same int from the request.
        val _result = activityStack.findRecord(_arg0, _arg1)
        var pkg: String? = null
        // Package of the record this activity reports its result to
        val resultToRecord = if (_result == null) null else activityStack.findRecord(_arg0, _result.resultTo)
        if (resultToRecord != null) {
          pkg = resultToRecord.info.packageName
        }
        reply.writeNoException()
        // Writes null when either lookup finds nothing, so the client receives null rather than an
        // empty string.
        reply.writeString(pkg)
        return true
      }
      38 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = data.readStrongBinder()
        val _arg2: Intent?
        if ((0 != data.readInt())) {
          _arg2 = Intent.CREATOR.createFromParcel(data)
        } else {
          _arg2 = null
        }
        val _arg3 = data.readString()
        val _arg4 = IServiceConnection.Stub.asInterface(data.readStrongBinder())
        val _arg5 = data.readInt()
        val _arg6 = data.readInt()
        // The two leading binders and the resolved-type string are read only to reach the later
        // fields; bindService sees the optional intent, the connection and the two trailing ints.
        val _result = (this as ActivityManagerHolder).bindService(_arg2, _arg4, _arg5, _arg6)
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      39 -> {
        val serviceManager = data.readStrongBinder()
        reply.writeNoException()
        // The is check succeeds only when readStrongBinder returns the local ServiceRecordManager
        // object itself, which happens for a caller in this process; a proxy from another process
        // is not an instance, so the reply is 0.
        reply.writeInt(if ((serviceManager is ServiceRecordManager)) 1 else 0)
        return true
      }
      40 -> {
        val _arg0 = data.readInt()
        // Same shape as the uid lookup for code 3 but calls getUserIdByPid; the int result is
        // passed back as is.
        val _result = (this as ActivityManagerHolder).getUserIdByPid(_arg0)
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      41 -> {
        val _arg0 = data.readInt()
        val _result = (this as ActivityManagerHolder).getProcessPackages(_arg0)
        reply.writeNoException()
        // writeStringList writes a length and then each string; a null list is encoded so the
        // client reads null.
        reply.writeStringList(_result)
        return true
      }
      42 -> {
        val _arg0 = data.readInt()
        val _result = (this as ActivityManagerHolder).getPackageForPid(_arg0)
        reply.writeNoException()
        reply.writeString(_result)
        return true
      }
      43 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        // Two strings and an int in wire order; the record found, possibly null, is written as a
        // typed return value.
        val _result = (this as ActivityManagerHolder).queryRecord(_arg0, _arg1, _arg2)
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      44 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readInt()
        val _arg2 = data.readInt()
        val _arg3 = data.readInt()
        val _result = (this as ActivityManagerHolder).getServices(_arg0, _arg1, _arg2, _arg3)
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      45 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        val _result = (this as ActivityManagerHolder).getActivityRecordInfo(_arg0, _arg1)
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      46 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readInt()
        (this as ActivityManagerHolder).removePackage(_arg0, _arg1)
        reply.writeNoException()
        return true
      }
      47 -> {
        val _arg0 = 0 != data.readInt()
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        val _arg3 = data.readInt()
        // The leading boolean comes from a nonzero int; the int result of startProcess is written
        // back.
        val _result = (this as ActivityManagerHolder).startProcess(_arg0, _arg1, _arg2, _arg3)
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      48 -> {
        val token = data.readStrongBinder()
        val _arg0: Intent?
        if ((0 != data.readInt())) {
          _arg0 = Intent.CREATOR.createFromParcel(data)
        } else {
          _arg0 = null
        }
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        // Only the optional Intent and the trailing int reach stopService; the token and string
        // are read so that int is taken from its own slot.
        val serviceName = (this as ActivityManagerHolder).stopService(_arg0, _arg2)
        reply.writeNoException()
        reply.writeInt(serviceName)
        return true
      }
      49 -> {
        val component = ParcelHelper.readTypedObject(data, ComponentName.CREATOR)
        val token = data.readStrongBinder()
        val id = data.readInt()
        val _arg1 = data.readInt()
        val holder = this as ActivityManagerHolder
        // Holds the holder's monitor across the flags check and the stop, so any other code
        // locking the same holder cannot change the record between the two.
        val success = synchronized(holder){
          // The nullable cast passes for null or a local ServiceRecordManager; any other binder
          // throws ClassCastException.
          val service = token as app.bridge.ServiceRecordManager?
          // An id of -1 matches any record
          if (service != null && (service.flags == id || id == -1)) {
            // The component from the request is required here; a null component fails the !! with
            // NullPointerException.
            holder.stopServiceRecord(service, component!!)
            true
          } else false
        }
        reply.writeNoException()
        reply.writeInt(if (success) 1 else 0)
        return true
      }
      50 -> {
        val _arg0 = data.readInt()
        val _arg1 = data.readStrongBinder()
        val _result = (this as ActivityManagerHolder).getCallingActivity(_arg0, _arg1)
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      51 -> {
        val _arg0 = data.readString()
        val _arg1 = 0 != data.readInt()
        val _arg2 = data.readInt()
        (this as ActivityManagerHolder).setPackageState(_arg0, _arg1, _arg2)
        reply.writeNoException()
        return true
      }
      52 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readInt()
        val _result = (this as ActivityManagerHolder).isPackageLaunched(_arg0, _arg1)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      54 -> {
        // Kotlin evaluates arguments left to right, so the inline reads consume string, string,
        // int in wire order; reordering the arguments would change what each receives.
        val _result = (this as ActivityManagerHolder).resolveService(data.readString(), data.readString(), data.readInt())
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      55 -> {
        val _arg0 = ParcelHelper.readTypedObject(data, Intent.CREATOR)
        // The Intent is read before the int because the local is initialised first, matching the
        // order the caller wrote them.
        val _result = (this as ActivityManagerHolder).startService(_arg0, data.readInt())
        reply.writeNoException()
        ParcelHelper.writeTypedObject(reply, _result, 1)
        return true
      }
      53 -> {
        val _arg0 = data.readStrongBinder()
        // The receiver token goes to finishReceiver and its boolean returns as 1 or 0; code 53
        // sits here after 55 but is matched by value.
        val _result = (this as ActivityManagerHolder).finishReceiver(_arg0)
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      56 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = data.readStrongBinder()
        val _arg2 = data.readInt()
        (this as ActivityManagerHolder).attachActivityToken(_arg0, _arg1, _arg2)
        reply.writeNoException()
        return true
      }
      57 -> {
        val _arg0 = data.readString()
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        (this as ActivityManagerHolder).restartProcess(_arg0, _arg1, _arg2)
        reply.writeNoException()
        return true
      }
      65 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = ParcelHelper.readTypedObject(data, Intent.CREATOR)
        val _arg2 = data.readStrongBinder()
        (this as ActivityManagerHolder).publishService(_arg0, _arg1, _arg2, data.readInt())
        reply.writeNoException()
        return true
      }
      66 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = data.readInt()
        val _arg2 = data.readInt()
        (this as ActivityManagerHolder).serviceDoneExecuting(_arg0, _arg1, _arg2, data.readInt())
        reply.writeNoException()
        return true
      }
      67 -> {
        val _arg0 = data.readStrongBinder()
        val _arg1 = data.readInt()
        val _arg2 = data.readInt()
        val _arg3 = data.readInt()
        (this as ActivityManagerHolder).setServiceState(_arg0, _arg1, _arg2, _arg3, data.readInt())
        reply.writeNoException()
        return true
      }
      68 -> {
        val _arg0 = ParcelHelper.readTypedObject(data, me.kang.virtual.remote.UserAppInfo.CREATOR)
        (this as ActivityManagerHolder).registerApplication(_arg0)
        reply.writeNoException()
        return true
      }
      69 -> {
        val _arg0 = 0 != data.readInt()
        val _arg1 = data.readString()
        val _arg2 = data.readInt()
        // The boolean, string and int read above come first, and the last int is read inline when
        // queryProvider is called.
        val _result = (this as ActivityManagerHolder).queryProvider(_arg0, _arg1, _arg2, data.readInt())
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      70 -> {
        // A single int in and a single int out, with no named locals.
        val _result = (this as ActivityManagerHolder).getProcessState(data.readInt())
        reply.writeNoException()
        reply.writeInt(_result)
        return true
      }
      71 -> {
        val _result = (this as ActivityManagerHolder).isUidRunning(data.readInt())
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      58 -> {
        // The process name string is read inline and the boolean reply is 1 or 0.
        val _result = (this as ActivityManagerHolder).isVirtualAppProcess(data.readString())
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      59 -> {
        val _arg0 = data.readString()
        val _result = (this as ActivityManagerHolder).isAppInactive(_arg0, data.readInt())
        reply.writeNoException()
        reply.writeInt(if (_result) 1 else 0)
        return true
      }
      60 -> {
        val _arg0 = data.readString()
        val _arg1 = 0 != data.readInt()
        (this as ActivityManagerHolder).setAppInactive(_arg0, _arg1, data.readInt())
        reply.writeNoException()
        return true
      }
      IBinder.INTERFACE_TRANSACTION -> {
        // No exception header here, matching Binder's own reply for this code, so clients read the
        // descriptor string directly.
        reply.writeString("me.kang.virtual.x.server.IActivityManager")
        return true
      }
    }
    // Binder.onTransact handles the system codes it knows and returns false for the rest.
    return super.onTransact(code, data, reply, flags)
  }

  companion object {
    /**
     * 0 lies below FIRST_CALL_TRANSACTION (1), so it matches none of the dispatched branches.
     */
    const val DEFAULT_CODE: Int = 0
  }
}
