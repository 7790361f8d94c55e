/*
 * Gives each screen spoken guidance and a one-button message dialog. The speech engine is made on
 * the first say() call and starts asynchronously. Text asked for before the engine is ready is
 * held and spoken from the engine's start callback. onDestroy shuts the engine down.
 */
package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.speech.tts.TextToSpeech;

import androidx.fragment.app.FragmentActivity;

import com.elvinex.attendance.ucheckplusstud_police.R;

/**
 * Base of the app's screens: spoken guidance and the plain message dialog.
 */
public class BaseFragmentActivity extends FragmentActivity {
    private TextToSpeech mTextToSpeech;
    /**
     * Set only by the engine's start callback. It stays false until then, and also when the engine
     * fails to start, in which case text is held but not spoken.
     */
    private boolean mTextToSpeechReady;
    /**
     * What was said before the speech engine was ready; spoken once it is.
     */
    private String mPendingSpeech;

    public Context getContext() {
        return this;
    }

    public void say(String text) {
        if (mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(getApplicationContext(), status -> {
                mTextToSpeechReady = (status == TextToSpeech.SUCCESS);
                if (mTextToSpeechReady && mPendingSpeech != null) {
                    say(mPendingSpeech);
                }
            });
        }
        if (mTextToSpeechReady) {
            // QUEUE_FLUSH cuts off whatever is being spoken, so the newest guidance is heard
            // without waiting behind older text.
            mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
        } else {
            // Only the latest text is held: a second call before the engine is ready replaces the
            // first.
            mPendingSpeech = text;
        }
    }

    /**
     * The app has no side menu: the action bar offers no home button.
     */
    public void disableDrawer() {
        // getActionBar() is null when the theme has no action bar, hence the check.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void showAlertDialog(String title, String message, boolean cancelable, final boolean finishOnConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(getString(R.string.confirm_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With finishOnConfirm, the confirm button also closes the screen; on a
                // non-cancelable dialog that button is then the member's only way out.
                if (finishOnConfirm) {
                    finish();
                }
            }
        });
        // Nothing is shown once the screen is finishing, so a message raised while it closes is
        // dropped.
        if (!isFinishing()) {
            builder.show();
        }
    }

    @Override
    protected void onDestroy() {
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }
}
