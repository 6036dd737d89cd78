/*
 * Sets up the engine in a Robolectric process, then raises the user limit from 2 to 3 and tries to
 * lower it to 0. After each step it checks the limit read back and which numbered spaces the user
 * manager can find.
 */
package me.kang.virtual.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import aidl.service.IUserManager;
import android.app.Application;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import me.kang.virtual.core.XBinderProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import user.bridge.UserInfoAccess;

/**
 * The export API's user limit (VirtualBoxCore.setMaxUser/getMaxUser) is kept by the engine's user
 * manager, which creates no user beyond it; a limit below 1 is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaxUserTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void maxUserIsKeptByTheUserManagerAndLimitsNewUsers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        IUserManager users = UserInfoAccess.INSTANCE.getUserManager();

        VirtualBoxCore.setMaxUser(2);
        assertEquals(2, VirtualBoxCore.getMaxUser());
        assertNotNull(users.findUser("Space 2", 0));
        assertNull(users.findUser("Space 3", 0));

        // Raising the limit to 3 is enough for "Space 3" to be found, with no user created
        // explicitly in between.
        VirtualBoxCore.setMaxUser(3);
        assertEquals(3, VirtualBoxCore.getMaxUser());
        assertNotNull(users.findUser("Space 3", 0));

        // A limit of 0 is below 1 and throws IllegalStateException; the next check shows the
        // failed call leaves the earlier limit of 3 in place.
        assertThrows(IllegalStateException.class, () -> VirtualBoxCore.setMaxUser(0));
        assertEquals(3, VirtualBoxCore.getMaxUser());
    }
}
