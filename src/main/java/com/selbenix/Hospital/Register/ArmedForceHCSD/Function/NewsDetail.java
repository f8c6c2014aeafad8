/*
 * Displays one news page in a WebView, loading the URL passed in the starting Intent under "Target
 * News String". A loading cover is shown before loadUrl and is removed by MyWebViewClient when the
 * page finishes. Leaving by the back button or the back and home keys starts NewsList and sets the
 * helper's go-to-next-page flag before finishing. onStop reads that flag to decide whether to send
 * stopService.
 */
package com.selbenix.Hospital.Register.ArmedForceHCSD.Function;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.selbenix.Hospital.Register.ArmedForceHCSD.MainMenu;
import com.selbenix.Hospital.Register.ArmedForceHCSD.R;
import com.dradetor.mobile.register.common.libary.CommandList;
import com.dradetor.mobile.register.common.libary.CommandPool;
import com.dradetor.mobile.register.common.libary.CommonFunction;
import com.dradetor.mobile.register.common.libary.CommonFunctionCallBackActivity;

public class NewsDetail extends CommonFunctionCallBackActivity {
    private CommonFunction cf;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsdetail);
        cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
                CommandPool.HospitalRegisterNewsServiceDetailActivityID, CommandPool.HospitalID);
        cf.startLog(CommandList.FlurryID);
        cf.checkService();
        // The Intent must carry extras: a null Bundle throws on the next line, and a missing key
        // gives a null URL that is passed to loadUrl.
        final Bundle b = this.getIntent().getExtras();
        String url = b.getString("Target News String");
        final ImageButton returnButton = (ImageButton) findViewById(R.id.ret);
        returnButton.setOnClickListener(returnToLastPage);
        // Shown before loading starts so the cover stays up for the whole load until
        // onPageFinished calls hideCover.
        this.showCover("", "載入中...");

        final WebView webView = (WebView) findViewById(R.id.webView);
        // Enable Javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode together with a wide viewport scales the page to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Keep links inside this WebView
        webView.setWebViewClient(new MyWebViewClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        cf.checkService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        cf.sendMessageToService(CommandPool.stopService);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // stopService is sent only when the flag is false; returnSelectPage and
        // callBackFunctionRestart set it to true first, so those exits rely on onPause's send
        // alone.
        if (!cf.isGoToNextPage()) {
            cf.sendMessageToService(CommandPool.stopService);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cf.stopIntent();
        super.onDestroy();
    }

    /**
     * Setup back to the last activity while user click the back button on android.
     */
    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                returnSelectPage();
                // Replacing the key code keeps the superclass from handling back or home again
                // after returnSelectPage has already left.
                keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void callBackFunctionRestart() {
        super.callBackFunctionRestart();
        Intent intent = new Intent();
        intent.setClass(NewsDetail.this, MainMenu.class);
        startActivity(intent);
        if (null != cf)
            cf.setGoToNextPage(true);
        finish();
    }

    private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            returnSelectPage();
        }
    };

    private void returnSelectPage() {
        final Intent intent = new Intent();
        intent.setClass(this, NewsList.class);
        startActivity(intent);
        // Setting the flag before finish makes onStop skip its stopService send.
        cf.setGoToNextPage(true);
        finish();
    }

    /**
     * onPageStarted only hands on to the superclass.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hide the loading cover once the page is loaded
            hideCover();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Let the WebView load every link itself
            return false;
        }

    }
}
