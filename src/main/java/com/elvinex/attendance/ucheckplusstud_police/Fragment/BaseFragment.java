package com.elvinex.attendance.ucheckplusstud_police.Fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.elvinex.attendance.ucheckplusstud_police.Activity.BaseFragmentActivity;

/**
 * Base of the app's fragments: the request queue with IntroActivity's policy (10 s, no retry),
 * and the host screen's speech and message dialog.
 */
public class BaseFragment extends Fragment {
    protected final int SOCKET_TIMEOUT = 10 * 1000; // 10000ms
    protected RequestQueue mRequestQueue;
    protected RetryPolicy mPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestQueue = Volley.newRequestQueue(getContext());
    }

    @Override
    public void onDestroy() {
        // a reply that comes after this is dropped, not handed to a detached fragment
        mRequestQueue.cancelAll(request -> true);
        super.onDestroy();
    }

    protected void say(String text) {
        ((BaseFragmentActivity) requireActivity()).say(text);
    }

    protected void showAlertDialog(String title, String message, boolean cancelable) {
        ((BaseFragmentActivity) requireActivity()).showAlertDialog(title, message, cancelable, false);
    }
}
