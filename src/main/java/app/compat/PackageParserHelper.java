/*
 * Parses package certificates across Android releases by dispatching to the mirror of the
 * PackageParser signature that matches the running API level. Its static state comes from the
 * host's package info, so VirtualCore must already hold that info before this class is first
 * touched. Otherwise class loading fails.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.os.Build;

import app.core.VirtualCore;
import app.hook.AppHostHolder;
import app.service.ServiceLocator;

import me.kang.virtual.os.VirtualOs;
import me.kang.vm.exp.VmRuntimeException;

import mirror.android.content.pm.FrameworkPackageUserStateDefault;
import mirror.android.content.pm.PackageParserJellyBean;
import mirror.android.content.pm.PackageParserJellyBean17;
import mirror.android.content.pm.PackageParserLollipop;
import mirror.android.content.pm.PackageParserLollipop22;
import mirror.android.content.pm.PackageParserMarshmallow;
import mirror.android.content.pm.PackageParserNougat;
import mirror.android.content.pm.PackageParserP;
import mirror.android.content.pm.PackageParserT;
import mirror.android.content.pm.PackageUserState;

public abstract class PackageParserHelper {

    /**
     * The host package's group ids, also used as the readiness check during static initialisation.
     */
    public static final int[] gids;
    public static final int sdkInt;
    @SuppressLint("NewApi")
    public static final Object defaultUserState;

	/**
	 * call vms init first pls
	 */
	static {
		// A missing host PackageInfo or null gids throws. Because this happens in a static
		// initialiser, the class then fails to load.
		PackageInfo app = ((VirtualCore) ServiceLocator.get(AppHostHolder.class)).hostPackageInfo;
		gids = app != null ? app.gids : null;
		if (gids == null) throw new VmRuntimeException("call vms init first pls");
		sdkInt = Build.VERSION.SDK_INT;
		android.os.Process.myUid();
		VirtualOs osInstance = VirtualOs.instance;
		// Tiramisu and later use FrameworkPackageUserStateDefault, and earlier levels use
		// PackageUserState.
		defaultUserState = sdkInt >= Build.VERSION_CODES.TIRAMISU? FrameworkPackageUserStateDefault.ctor.newInstance()
				: PackageUserState.ctor.newInstance();
	}

	@SuppressLint({"NewApi", "SdCardPath"})
	public static void collectPackageCertificates(PackageParser parser, PackageParser.Package pkg, int flag) throws Throwable {
		// Checks run from newest to oldest so the first match is the highest applicable signature.
		// From P on, the flag argument is ignored and true is passed. Tiramisu also passes the
		// parser, while P and Nougat pass only the package.
		if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
			PackageParserT.collectCertificates.callWithException(parser, pkg, true);
		} else if (sdkInt >= Build.VERSION_CODES.P) {
			PackageParserP.collectCertificates.callWithException(pkg, true);
		} else if (sdkInt >= Build.VERSION_CODES.N) {
			PackageParserNougat.collectCertificates.callWithException(pkg, flag);
		} else if (sdkInt >= Build.VERSION_CODES.M) {
			PackageParserMarshmallow.collectCertificates.callWithException(parser, pkg, flag);
		} else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			PackageParserLollipop22.collectCertificates.callWithException(parser, pkg, flag);
		} else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
			PackageParserLollipop.collectCertificates.callWithException(parser, pkg, flag);
		} else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			PackageParserJellyBean17.collectCertificates.callWithException(parser, pkg, flag);
		} else if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
			PackageParserJellyBean.collectCertificates.callWithException(parser, pkg, flag);
		} else {
			// Below Jelly Bean the plain mirror call is used instead of callWithException.
			mirror.android.content.pm.PackageParser.collectCertificates.call(parser, pkg, flag);
		}
	}

}
