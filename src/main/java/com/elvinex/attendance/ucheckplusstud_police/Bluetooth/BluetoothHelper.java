/*
 * Wraps the device's default Bluetooth adapter behind one shared instance; each method looks the
 * adapter up again and treats a missing adapter as off.
 */
package com.elvinex.attendance.ucheckplusstud_police.Bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * The device's default Bluetooth adapter; a device without one reads as off and can't be turned on.
 */
public class BluetoothHelper {
    private static final BluetoothHelper sInstance = new BluetoothHelper();

    public static BluetoothHelper getInstance() {
        return sInstance;
    }

    public boolean bluetoothIsEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean enableBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // False when there is no adapter or the system refuses the request; true only means
        // turning on has started.
        return adapter != null && adapter.enable();
    }

    public void disableBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.disable();
        }
    }

    public String getBluetoothMacAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when the device has no adapter.
        return adapter == null ? null : adapter.getAddress();
    }
}
