/*
 * Checks the member's fingerprint with the legacy FingerprintManager and, on success, moves on to
 * the next screen. The view is a single centred text line whose messages are also spoken. Missing
 * hardware, no enrolled finger or an engine error each end in a dialog whose confirm button closes
 * this screen. A mismatch only updates the message while the sensor keeps listening. The
 * cancellation signal made for the scan is cancelled in onDestroy so the sensor stops when the
 * screen goes.
 */
package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.elvinex.attendance.ucheckplusstud_police.R;

/**
 * Fingerprint check through the legacy FingerprintManager, where BiometricPrompt can't be used.
 * Success opens the page named by NEXT_ACTIVITY_ID by IntroActivity's rule: "LOGIN" or none is the
 * login screen, anything else the attendance screen.
 */
public class FingerPrintCheckActivity extends BaseFragmentActivity {
    private TextView mMessageTv;
    private CancellationSignal mCancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableDrawer();
        mMessageTv = new TextView(this);
        mMessageTv.setGravity(Gravity.CENTER);
        setContentView(mMessageTv);

        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        // Hardware is checked before enrolment: a device without a sensor gets the no-hardware
        // message, not the no-fingerprint one.
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            showAlertDialog(getString(R.string.dialog_tag), getString(R.string.fingerprint_no_hardware), false, true);
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            showAlertDialog(getString(R.string.dialog_tag), getString(R.string.fingerprint_not_exist), false, true);
        } else {
            mMessageTv.setText(R.string.fingerprint_touch);
            say(getString(R.string.fingerprint_touch));
            mCancellationSignal = new CancellationSignal();
            // No crypto object and flags 0: a plain match check, with the outcome handed to the
            // callback below.
            fingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    moveToNextActivity();
                }

                @Override
                public void onAuthenticationFailed() {
                    // the sensor keeps listening: the member tries again
                    mMessageTv.setText(R.string.fingerprint_not_match);
                    say(getString(R.string.fingerprint_not_match));
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    // An error ends the scan, so the screen closes once the reason is confirmed.
                    // An error that arrives while the screen is already finishing raises no
                    // dialog, since showAlertDialog skips a finishing screen.
                    showAlertDialog(getString(R.string.dialog_tag), getString(R.string.fingerprint_failed_reason) + " " + errString, false, true);
                }
            }, null);
        }
    }

    private void moveToNextActivity() {
        String nextActivityId = getIntent().getStringExtra("NEXT_ACTIVITY_ID");
        Class moveToClass = AttendanceCheckActivity.class;
        // Example: an extra of null, "" or "login" (case is ignored) opens the login screen; any
        // other text, such as "ATTEND", keeps the attendance screen.
        if (TextUtils.isEmpty(nextActivityId) || nextActivityId.equalsIgnoreCase("LOGIN")) {
            moveToClass = RegistStudActivity.class;
        }
        Intent intent = new Intent(this, moveToClass);
        // If the target screen is already in the task, the screens above it are cleared and that
        // instance is reused rather than stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing keeps the fingerprint screen out of the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        super.onDestroy();
    }
}
