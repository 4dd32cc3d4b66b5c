/*
 * A bare WebView screen: no settings or client are changed, so JavaScript stays off and link
 * handling is the WebView's default.
 */
package com.talnovel.unauthorizedapp.Ui;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnovel.unauthorizedapp.R;

/**
 * Shows the page named by the "url" extra.
 */
public class CodeWebView extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_web_view);
        webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
