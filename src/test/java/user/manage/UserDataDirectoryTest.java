/*
 * Boots the virtual environment on a Robolectric application and publishes UserManagerHolder.get()
 * under the binder name "user". It then drives that manager through a UserManagerProxy built from
 * JobSchedulerHolderTest.fetch("user"). findUser adds a user that getUsers(false) lists with the
 * one already present, and removeUser takes it back out.
 */
package user.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aidl.service.UserManagerProxy;
import app.binder.BinderCache;
import com.ld.cph.space.MainSettingConfig;
import job.service.JobSchedulerHolderTest;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.UserInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import user.UserManagerHolder;

/** A virtual user created through the "user" binder is listed beside user 0, and removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserDataDirectoryTest {

    @Test
    public void createdUserIsListedThenRemoved() throws Exception {
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        BinderCache.addService("user", UserManagerHolder.get());
        UserManagerProxy users = new UserManagerProxy(JobSchedulerHolderTest.fetch("user"));

        UserInfo created = users.findUser("Space 2", 2);
        // The new user is expected to get id 1, the id right after user 0.
        assertEquals(1, created.id);
        assertEquals(2, users.getUsers(false).size());
        assertEquals("Space 2", users.getUserInfo(1).name);

        users.removeUser(1);
        // After removal the list is back to one entry, and getUserInfo returns null for the
        // removed id instead of throwing.
        assertEquals(1, users.getUsers(false).size());
        assertNull(users.getUserInfo(1));
    }
}
