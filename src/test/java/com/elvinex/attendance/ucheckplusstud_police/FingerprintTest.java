/*
 * Tests the biometric step of a start where a login is stored and the agency setting for
 * fingerprint use is "Y". setUp logs in, sets that flag, installs a package entry in the shadow
 * package manager, starts the app and waits until a BiometricPrompt session exists. Each test then
 * ends that session with success or an error code through ShadowBiometricPrompt. It checks the
 * dialog, screen or settings intent that follows. The two hardware-error tests go on into
 * FingerPrintCheckActivity and drive ShadowFingerprintManager directly.
 */
package com.elvinex.attendance.ucheckplusstud_police;

import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.click;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.dialog;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.message;
import static com.elvinex.attendance.ucheckplusstud_police.AppDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import androidx.biometric.BiometricPrompt;

import com.elvinex.attendance.ucheckplusstud_police.Activity.AttendanceCheckActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.FingerPrintCheckActivity;
import com.elvinex.attendance.ucheckplusstud_police.Activity.IntroActivity;
import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The fingerprint check of a logged-in start when the agency asks for it. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    @Rule
    public final AppDevice device = new AppDevice();
    /**
     * The intro screen from setUp, kept so tests can check that a closing dialog finishes it.
     */
    private IntroActivity intro;

    @Before
    public void setUp() throws Exception {
        device.login("stud01", "pass01");
        UniversityInformation.getInstance(device.app).setFingerprintUseYN("Y");
        PackageInfo vaccine = new PackageInfo();
        vaccine.packageName = "com.ahnlab.v3mobileplus";
        shadowOf(device.app.getPackageManager()).installPackage(vaccine);
        intro = device.startApp();
        // Every test needs this wait, because ShadowBiometricPrompt can only end a session that
        // already exists.
        waitFor(ShadowBiometricPrompt::getCurrentPrompt);
    }

    /**
     * Ends the current session with errorCode and the text "reason " plus the code, then runs
     * queued main-looper work so the app's callback has acted before any assertion; code 10 gives
     * "reason 10", as cancelOffersRetryOnTheSamePrompt expects.
     */
    private void promptEnds(int errorCode) {
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(errorCode, "reason " + errorCode);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successOpensAttendance() throws Exception {
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Idling runs the success callback, which is what starts the next screen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }

    @Test
    public void lockoutShowsItsMessageAndCloses() throws Exception {
        promptEnds(BiometricPrompt.ERROR_LOCKOUT);

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.fingerprint_many_try), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void cancelOffersRetryOnTheSamePrompt() throws Exception {
        promptEnds(BiometricPrompt.ERROR_USER_CANCELED);

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.fingerprint_failed_reason) + " reason 10", message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // Retry is proven by a new current prompt appearing, not by any dialog or screen.
        assertNotNull(waitFor(ShadowBiometricPrompt::getCurrentPrompt));
    }

    @Test
    public void noneEnrolledOffersTheSecuritySettings() throws Exception {
        promptEnds(BiometricPrompt.ERROR_NO_BIOMETRICS);

        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.fingerprint_not_exist), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The settings screen is started by action, so the intent's action is compared rather than
        // a class.
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(device.app).getNextStartedActivity().getAction());
    }

    @Test
    public void noHardwareFallsBackToTheLegacyCheckWhoseSuccessOpensThePage() throws Exception {
        // Reports hardware present and one enrolled fingerprint before the prompt error;
        // theLegacyCheckWithoutSensorShowsWhyAndCloses leaves both unset and gets the no-hardware
        // dialog instead.
        ShadowFingerprintManager fingerprintManager = Shadow.extract(device.app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprintManager.setIsHardwareDetected(true);
        fingerprintManager.setDefaultFingerprints(1);
        promptEnds(BiometricPrompt.ERROR_HW_NOT_PRESENT);

        Activity legacyCheck = device.next();
        assertEquals(FingerPrintCheckActivity.class, legacyCheck.getClass());
        // A failed match must leave the legacy screen open with the not-match text before a
        // success moves on.
        fingerprintManager.authenticationFails();
        assertTrue(AppDevice.texts(legacyCheck.getWindow().getDecorView()).contains(device.app.getString(R.string.fingerprint_not_match)));
        fingerprintManager.authenticationSucceeds();
        assertEquals(AttendanceCheckActivity.class, device.next().getClass());
    }

    @Test
    public void theLegacyCheckWithoutSensorShowsWhyAndCloses() throws Exception {
        promptEnds(BiometricPrompt.ERROR_HW_UNAVAILABLE);

        Activity legacyCheck = device.next();
        AlertDialog dialog = dialog();
        assertEquals(device.app.getString(R.string.fingerprint_no_hardware), message(dialog));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(legacyCheck.isFinishing());
    }
}
