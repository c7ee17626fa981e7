/*
 * Reads the running app's own version name and version code from the Android package manager. Each
 * public method gets a PackageInfo through the private lookup helper, which returns null when the
 * lookup fails. Callers then fall back to null, or to 0 for the version code.
 */
package cn.selvonia.commons.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionU {

    /**
     *
     * 版本名称和版本编码  例如版本名称1.1版本编码1 这个方法会返回 1.1( 1 )
     */
    public static String getVersionInfo(Context _Context) {
        PackageInfo info = getPackeageInfo(_Context);
        if (info != null) {
            return info.versionName + "( " + info.versionCode + " )";
        }

        return null;
    }

    /**
     *
     * 版本编码 上面的例子返回的是1
     */
    public static int getVersionCode(Context _Context) {
        PackageInfo info = getPackeageInfo(_Context);
        // Stays 0 when the lookup fails, so callers cannot tell a failed lookup from a real
        // version code of 0.
        int versionCode = 0;
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    private static PackageInfo getPackeageInfo(Context _Context) {
        PackageInfo packInfo = null;
        try {

            // Looks up the app's own package name. The version fields are filled whatever flag is
            // passed.
            packInfo = _Context.getPackageManager().getPackageInfo(
                    _Context.getPackageName(), PackageManager.GET_CONFIGURATIONS);

        } catch (PackageManager.NameNotFoundException e) {
            // 找不到包信息时返回 null
        }
        // Still null here if NameNotFoundException was caught.
        return packInfo;
    }

    /**
     *获取版本名称
     */
    public static String getVersionName(Context _Context) {
        PackageInfo info = getPackeageInfo(_Context);
        if (info != null) {
            return info.versionName;
        }
        return null;
    }
}
