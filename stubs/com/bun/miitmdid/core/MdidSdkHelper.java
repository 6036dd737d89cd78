// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which no registry serves: only the members this app calls.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Entry points of the OAID SDK. This stand-in has no identifier provider behind it: InitSdk
 * reports that the device is not supported and never makes up an id.
 */
public final class MdidSdkHelper {

    /** InitSdk result: no identifier provider is available on this device. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private static final IdSupplier UNSUPPORTED = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }
    };

    private MdidSdkHelper() {
    }

    /** True when cert is a readable X.509 certificate that is valid now. */
    public static boolean InitCert(Context context, String cert) {
        if (cert == null || cert.trim().isEmpty()) {
            return false;
        }
        try {
            X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(cert.getBytes(StandardCharsets.US_ASCII)));
            x509.checkValidity();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Tells listener that no identifier is supported and returns INIT_ERROR_DEVICE_NOSUPPORT. */
    public static int InitSdk(Context context, boolean logOn, boolean getOaid, boolean getVaid,
            boolean getAaid, IIdentifierListener listener) {
        if (listener != null) {
            listener.onSupport(UNSUPPORTED);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
