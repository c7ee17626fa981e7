/*
 * Checks VersionU's version helpers under Robolectric. The first test writes a version name and
 * code into the shadow package manager's entry for the app and expects them back, also joined as
 * name, parenthesis and code. The second asks for a package that is not installed and expects null
 * for the texts and 0 for the code.
 */
package cn.selvonia.commons.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsTheInstalledPackagesVersion() {
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.versionName = "1.1";
        info.versionCode = 1;

        // The expected text fixes the exact spacing: one space after the opening parenthesis and
        // one before the closing one.
        assertEquals("1.1( 1 )", VersionU.getVersionInfo(context));
        assertEquals(1, VersionU.getVersionCode(context));
        assertEquals("1.1", VersionU.getVersionName(context));
    }

    @Test
    public void unknownPackageGivesNullAndZero() {
        // Only the package name changes; the lookup still goes to the application's package
        // manager, which does not know that name.
        Context other = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "cn.selvonia.not.installed";
            }
        };

        assertNull(VersionU.getVersionInfo(other));
        assertEquals(0, VersionU.getVersionCode(other));
        assertNull(VersionU.getVersionName(other));
    }
}
