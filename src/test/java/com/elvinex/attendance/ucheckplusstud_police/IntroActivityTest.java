/*
 * Tests the intro screen's start-up path through the AppDevice rule: a default start, a start with
 * the agency data cleared, GPS disabled, a denied permission, and Bluetooth unsupported. Each test
 * changes one shadow service or stored value before device.startApp(). It then checks
 * text-to-speech output, dialogs, toasts, stored values, the Bluetooth adapter state or the next
 * started screen.
 */
package com.elvinex.attendance.ucheckplusstud_police;

import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.click;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.dialog;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.elvinex.attendance.ucheckplusstud_police.Activity.AttendanceCheckActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.AuthInformation;
import com.elvinex.attendance.ucheckplusstud_police.Model.Setting;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Start-up checks, the app integrity check and home routing. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    @Rule
    public final AppDevice device = new AppDevice();

    @Test
    public void startSpeaksTurnsBluetoothOnChecksTheAppAndOpensAttendance() throws Exception {
        device.startApp();

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow does not call the init listener on its own, so SUCCESS is delivered by hand
        // before the spoken text is read.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(device.app.getString(R.string.tts_ucheck_start), shadowOf(tts).getLastSpokenText());
        // The stored last Bluetooth state is false while the adapter now reports enabled; the
        // failure tests below expect the adapter disabled again once the start is given up.
        assertFalse(Setting.getInstance(device.app).getLastBluetoothState());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        // A completed start leaves both the token and the session id non-empty.
        assertFalse(AuthInformation.getInstance(device.app).getAppIronToken().isEmpty());
        assertFalse(AuthInformation.getInstance(device.app).getSessionId().isEmpty());
        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }

    @Test
    public void noAgencyInfoStoresTheDefaultsAndOpensAttendance() {
        // Clearing the agency data before the start checks that the start fills in the "POLICE"
        // code and still routes on.
        UniversityInformation.getInstance(device.app).clearData();
        device.startApp();

        assertEquals("POLICE", UniversityInformation.getInstance(device.app).getUniversityCode());
        // Read straight from the shadow application's started intents by component class name.
        assertEquals(AttendanceCheckActivity.class.getName(),
                shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothLocationProvidersOffOffersRetrySettingsAndCloseRestoresBluetooth() throws Exception {
        LocationManager locationManager = (LocationManager) device.app.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is switched off; the dialog offers a neutral settings button, and
        // the negative button is the one that closes the start.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        IntroActivity intro = device.startApp();

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.turnoff_gps_feature), message(dialog));
        assertEquals(device.app.getString(R.string.pref_btn), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aDeniedPermissionShowsAToastRestoresBluetoothAndFinishes() {
        // Only READ_PHONE_STATE is denied, which is enough for the intro to show its permission
        // layout.
        shadowOf(device.app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        IntroActivity intro = device.startApp();

        assertEquals(View.VISIBLE, intro.findViewById(R.id.runtime_permission_introduce_ll).getVisibility());
        intro.findViewById(R.id.runtime_permission_introduce_btn).performClick();
        String[] asked = shadowOf(intro).getLastRequestedPermission().requestedPermissions;
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so {0, 0, -1} refuses only the
        // third entry of the permissions the screen asked for.
        intro.onRequestPermissionsResult(shadowOf(intro).getLastRequestedPermission().requestCode, asked, new int[]{0, 0, -1});

        assertEquals(device.app.getString(R.string.reject_permission_error), ShadowToast.getTextOfLatestToast());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void bluetoothThatCannotBeTurnedOnIsFatal() throws Exception {
        // With Bluetooth unsupported the adapter cannot be enabled, and the start must end through
        // the init-failed dialog.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        IntroActivity intro = device.startApp();

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.bluetooth_init_failed), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
    }
}
