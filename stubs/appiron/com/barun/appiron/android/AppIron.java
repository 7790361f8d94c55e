package com.barun.appiron.android;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

/**
 * Stand-in for the AppIron app-integrity SDK, which no package registry serves. It inspects
 * nothing and calls no server: a well-formed http(s) check URL gives "0000" with a fresh token and
 * session id, anything else "1100" (cannot connect).
 */
public class AppIron {
    private static AppIron sInstance;
    private String mToken;
    private String mSessionId;

    public static synchronized AppIron getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppIron();
        }
        return sInstance;
    }

    public String authApp(String checkUrl) {
        try {
            URL url = new URL(checkUrl);
            if (!url.getProtocol().startsWith("http") || url.getHost().isEmpty()) {
                return "1100";
            }
        } catch (MalformedURLException e) {
            return "1100";
        }
        mToken = UUID.randomUUID().toString();
        mSessionId = UUID.randomUUID().toString();
        return "0000";
    }

    public String getToken() {
        return mToken;
    }

    public String getSessionId() {
        return mSessionId;
    }
}
