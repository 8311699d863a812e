/*
 * Shows an about page: a top bar whose title uses a font from the app's assets, a back button that
 * closes the screen, and a web view that loads a page under a server base address. The web view is
 * looked up in initView before loadUrl runs, so the page loads as part of onCreate.
 */
package com.cymenia.cloudparking.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymenia.cloudparking.R;

public class CPAboutActivity extends AppCompatActivity {
    private WebView webView;
    /**
     * Built once for each instance: the base comes from the server.url system property, or from a
     * built-in default when that property is unset, and the fixed page path is then appended.
     */
    String url = System.getProperty("server.url", "http://web.example") + "/view/my/agreementapp.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpabout);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        TextView tv_title = (TextView) findViewById(R.id.txt_topBar_title);
        Typeface tf = Typeface.createFromAsset(
                this.getAssets(), "fonts/title_font.otf");
        tv_title.setTypeface(tf);
        ((ImageButton) findViewById(R.id.imgBtn_topBar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);

        loadUrl(url);
    }

    public void loadUrl(String url) {
        // Skips loading if called before initView has found the web view.
        if (webView != null) {
            webView.loadUrl(url);
            webView.reload();
        }
    }
}
