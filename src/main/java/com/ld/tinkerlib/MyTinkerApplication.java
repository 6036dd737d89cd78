/*
 * Declares the Tinker application entry, passing TinkerApplication the flags, delegate class name,
 * loader class name and a false flag.
 */
package com.ld.tinkerlib;

import com.tencent.tinker.loader.app.TinkerApplication;

public class MyTinkerApplication extends TinkerApplication {

    public MyTinkerApplication() {
        super(15,
                "com.ld.cph.space.LdApplication",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
