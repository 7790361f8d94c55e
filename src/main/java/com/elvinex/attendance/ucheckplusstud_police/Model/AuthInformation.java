/*
 * Stores the token and session id handed out by the app integrity check in the "AuthInformation"
 * preferences file, behind one instance per running application.
 */
package com.elvinex.attendance.ucheckplusstud_police.Model;

import android.content.Context;

/**
 * Token and session id that the app integrity check hands out; sent with each login and refresh.
 */
public class AuthInformation extends PreferenceModel {
    private static AuthInformation sInstance;

    private AuthInformation(Context context) {
        super(context, "AuthInformation");
    }

    public static synchronized AuthInformation getInstance(Context context) {
        // A new instance is made only when the stored one belongs to another application context;
        // otherwise every caller shares it.
        if (sInstance == null || !sInstance.isFor(context)) {
            sInstance = new AuthInformation(context);
        }
        return sInstance;
    }

    public String getAppIronToken() { return getString("appiron_token"); }
    public void setAppIronToken(String appIronToken) { putString("appiron_token", appIronToken); }

    public String getSessionId() { return getString("session_id"); }
    public void setSessionId(String sessionId) { putString("session_id", sessionId); }
}
