/*
 * Stores the agency's code, names, server URL, home page and yes/no switches in the
 * "UniversityInformation" preferences file, behind one instance per running application. Each
 * value is a string kept as given. A value never stored reads as "", so getHomeUrl() and
 * getUniversityUrl() return "" until the agency settings are stored. clearData empties the whole
 * file at once.
 */
package com.elvinex.attendance.ucheckplusstud_police.Model;

import android.content.Context;

/**
 * The agency the app serves: its names, server URL, home page and settings.
 */
public class UniversityInformation extends PreferenceModel {
    private static UniversityInformation sInstance;

    private UniversityInformation(Context context) {
        super(context, "UniversityInformation");
    }

    public static synchronized UniversityInformation getInstance(Context context) {
        // Rebuilt only when the application context differs from the stored one.
        if (sInstance == null || !sInstance.isFor(context)) {
            sInstance = new UniversityInformation(context);
        }
        return sInstance;
    }

    public String getUniversityCode() { return getString("university_code"); }
    public void setUniversityCode(String universityCode) { putString("university_code", universityCode); }

    public String getUniversityName() { return getString("university_name"); }
    public void setUniversityName(String universityName) { putString("university_name", universityName); }

    public String getUniversityEName() { return getString("university_ename"); }
    public void setUniversityEName(String universityEName) { putString("university_ename", universityEName); }

    public String getUniversityUrl() { return getString("university_url"); }
    public void setUniversityUrl(String universityUrl) { putString("university_url", universityUrl); }

    public String getHomeUrl() { return getString("home_url"); }
    public void setHomeUrl(String homeUrl) { putString("home_url", homeUrl); }

    /**
     * A yes/no switch kept as text, such as "N"; the comparison is left to the caller.
     */
    public String getFingerprintUseYN() { return getString("fingerprint_use_yn"); }
    public void setFingerprintUseYN(String fingerprintUseYN) { putString("fingerprint_use_yn", fingerprintUseYN); }

    /**
     * These switches are only written; no getter here reads them.
     */
    public void setUniversityMobileOpenYn(String mobileOpenYn) { putString("mobile_open_yn", mobileOpenYn); }
    public void setUniversityContacts(String contacts) { putString("contacts", contacts); }
    public void setUseKakaoContactsYN(String useKakaoContactsYN) { putString("use_kakao_contacts_yn", useKakaoContactsYN); }
    public void setUseKakaoContactsUrl(String useKakaoContactsUrl) { putString("use_kakao_contacts_url", useKakaoContactsUrl); }
    public void setAuthcodeUseYN(String authcodeUseYN) { putString("authcode_use_yn", authcodeUseYN); }
}
