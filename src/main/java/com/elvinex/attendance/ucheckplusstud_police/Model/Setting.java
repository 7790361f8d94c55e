/*
 * Keeps device-side flags and values in the "Setting" preferences file behind one shared instance.
 * The device id is read from the system instead of the file, so clearData leaves it as it is.
 */
package com.elvinex.attendance.ucheckplusstud_police.Model;

import android.content.Context;
import android.provider.Settings;

/**
 * Device-side settings: the Bluetooth state at start, the terms flag and the device id.
 */
public class Setting extends PreferenceModel {
    private static Setting sInstance;

    private Setting(Context context) {
        super(context, "Setting");
    }

    public static synchronized Setting getInstance(Context context) {
        if (sInstance == null || !sInstance.isFor(context)) {
            sInstance = new Setting(context);
        }
        return sInstance;
    }

    /**
     * Both flags read false until stored, so the terms count as not agreed on a first start.
     */
    public boolean getLastBluetoothState() { return getBoolean("last_bluetooth_state"); }
    public void setLastBluetoothState(boolean lastBluetoothState) { putBoolean("last_bluetooth_state", lastBluetoothState); }

    public boolean getTermsAgreeState() { return getBoolean("terms_agree_state"); }
    public void setTermsAgreeState(boolean termsAgreeState) { putBoolean("terms_agree_state", termsAgreeState); }

    /**
     * These three values are only written here; nothing in this class reads them back.
     */
    public void setNeedDBUpgrade(boolean needDBUpgrade) { putBoolean("need_db_upgrade", needDBUpgrade); }
    public void setLastUpdateDate(String lastUpdateDate) { putString("last_update_date", lastUpdateDate); }
    public void setBluetoothMacAddress(String bluetoothMacAddress) { putString("bluetooth_mac_address", bluetoothMacAddress); }

    /**
     * The device id that the agency server binds a member to.
     */
    public String getAndroidID() {
        // Read fresh from the system settings on each call, not cached.
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
