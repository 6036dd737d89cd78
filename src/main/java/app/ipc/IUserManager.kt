package app.ipc

import android.os.IInterface

/** The engine's user manager binder (me.kang.virtual.x.server.IUserManager), served by UserManagerStub2. */
interface IUserManager : IInterface
