package com.elvinex.attendance.ucheckplusstud_police.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvinex.attendance.ucheckplusstud_police.Model.UniversityInformation;

/**
 * The agency's home page, where members sign up.
 */
public class JoinStudActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // pages open in this screen, not in a browser
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(UniversityInformation.getInstance(this).getHomeUrl());
    }
}
