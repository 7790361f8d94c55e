package com.elvinex.attendance.ucheckplusstud_police.Etc;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.elvinex.attendance.ucheckplusstud_police.R;

/**
 * The fingerprint prompt of API 28 and later; each authenticate() opens it again, and the outcome
 * goes to the callback on the main thread.
 */
public class BioAuthFactory {
    private final BiometricPrompt mBiometricPrompt;
    private final BiometricPrompt.PromptInfo mPromptInfo;

    public BioAuthFactory(FragmentActivity activity, BiometricPrompt.AuthenticationCallback callback) {
        mBiometricPrompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback);
        mPromptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.fingerprint_auth))
                .setNegativeButtonText(activity.getString(R.string.cancel_btn))
                .build();
    }

    public void authenticate() {
        mBiometricPrompt.authenticate(mPromptInfo);
    }
}
