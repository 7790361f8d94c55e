/*
 * Static helpers that turn a server result key into a local message, read the device language,
 * check the device model for location reports, clear every stored model and read the app's version
 * code.
 */
package com.elvinex.attendance.ucheckplusstud_police.Util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elvinex.attendance.ucheckplusstud_police.Custom.CustomConst;
import com.elvinex.attendance.ucheckplusstud_police.Model.AuthInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.Setting;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.UserInformation;

import java.util.Arrays;

public class CommonUtil {

    /**
     * A server key such as "error.api.tokeninvalid" reads as the string error_api_tokeninvalid; a
     * key with no string is returned as it is.
     */
    public static String getResultMsgResFromResultString(String result, Context context) {
        // Example: "error.api.tokeninvalid" becomes "error_api_tokeninvalid". getIdentifier gives
        // 0 when no string of that name exists, and then the key itself comes back. result must
        // not be null.
        int resId = context.getResources().getIdentifier(result.replace('.', '_'), "string", context.getPackageName());
        return resId == 0 ? result : context.getString(resId);
    }

    public static String getDeviceLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Models whose location providers report off while they work.
     */
    public static boolean checkDeviceHasGPSIssue() {
        // The match is exact and case-sensitive: "SM-G920S" matches, "sm-g920s" does not.
        return Arrays.asList(CustomConst.GPS_ISSUE_MODELS).contains(Build.MODEL);
    }

    public static void clearAllLocalUserData(Context context) {
        // Empties all four preferences files; the device id comes from the system and is kept.
        UserInformation.getInstance(context).clearData();
        UniversityInformation.getInstance(context).clearData();
        AuthInformation.getInstance(context).clearData();
        Setting.getInstance(context).clearData();
    }

    public static int getCurrentVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package lookup fails.
            return 0;
        }
    }
}
