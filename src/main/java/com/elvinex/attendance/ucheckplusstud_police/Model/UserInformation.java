/*
 * Keeps the logged-in member's name, number, token and a few account values in the
 * "UserInformation" preferences file, behind one shared instance. Unset values read as "".
 */
package com.elvinex.attendance.ucheckplusstud_police.Model;

import android.content.Context;

/**
 * The logged-in member: name, number and the token that the agency server issued.
 */
public class UserInformation extends PreferenceModel {
    private static UserInformation sInstance;

    private UserInformation(Context context) {
        super(context, "UserInformation");
    }

    public static synchronized UserInformation getInstance(Context context) {
        if (sInstance == null || !sInstance.isFor(context)) {
            sInstance = new UserInformation(context);
        }
        return sInstance;
    }

    /**
     * Empty until a token is stored; clearAllLocalUserData in CommonUtil empties it again.
     */
    public String getToken() { return getString("token"); }
    public void setToken(String token) { putString("token", token); }

    public String getStudentName() { return getString("student_name"); }
    public void setStudentName(String studentName) { putString("student_name", studentName); }

    public String getsNumber() { return getString("s_number"); }
    public void setsNumber(String sNumber) { putString("s_number", sNumber); }

    /**
     * The id, role and carrier check are write-only here.
     */
    public void setUserID(String userID) { putString("user_id", userID); }
    public void setRole(String role) { putString("role", role); }
    public void setCarrierCheck(String carrierCheck) { putString("carrier_check", carrierCheck); }
}
