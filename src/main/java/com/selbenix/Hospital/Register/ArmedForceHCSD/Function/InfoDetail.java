/*
 * Loads a web page whose address arrives in the launching intent under "Target Info String" and
 * covers the screen with a loading notice until the page finishes. MyWebViewClient keeps link
 * navigation inside the WebView and removes the cover in onPageFinished. The return button and the
 * back or home key go to InfoList, while the restart callback goes to MainMenu. Both paths set the
 * next-page flag before finishing, and onStop reads that flag.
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

public class InfoDetail extends CommonFunctionCallBackActivity {
	private CommonFunction cf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.infodetail);

		cf = new CommonFunction(this.getClass().getSimpleName(), this, false,
				CommandPool.HospitalRegisterInfoServiceDetailActivityID, CommandPool.HospitalID);
		cf.startLog(CommandList.FlurryID);
		cf.checkService();

		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// the next line would fail.
		final Bundle bundle = getIntent().getExtras();
		final String urlString = bundle.getString("Target Info String");

		final ImageButton btnReturn = (ImageButton) findViewById(R.id.ret);
		btnReturn.setOnClickListener(returnToLastPage);
		// The cover stays up until MyWebViewClient.onPageFinished calls hideCover.
		showCover("", "載入中...");

		final WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Zoom out the best fit your screen
		webView.getSettings().setLoadWithOverviewMode(true);
		// Honours the page's viewport meta tag; together with overview mode, the page starts
		// zoomed out to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.setWebViewClient(new MyWebViewClient());
		// Fully transparent, so the layout background shows through.
		webView.setBackgroundColor(Color.TRANSPARENT);

		webView.loadUrl(urlString);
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
		// Both exits set the next-page flag before finishing, so leaving through them skips this
		// second stop message. Other stops, such as switching apps, send it again after onPause.
		if (cf.isGoToNextPage() == false)
			cf.sendMessageToService(CommandPool.stopService);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		cf.stopIntent();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			returnSelectPage();
			// Replaced so the superclass handles an ordinary key instead of its own back handling
			// while this page is finishing.
			keyCode = KeyEvent.KEYCODE_0;
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void callBackFunctionRestart() {
		super.callBackFunctionRestart();
		final Intent intent = new Intent();
		intent.setClass(this, MainMenu.class);
		startActivity(intent);
		if (cf != null)
			cf.setGoToNextPage(true);
		finish();
	}

	private final View.OnClickListener returnToLastPage = new View.OnClickListener() {
		public void onClick(View v) {
			returnSelectPage();
		}
	};

	private void returnSelectPage() {
		final Intent intent = new Intent();
		intent.setClass(this, InfoList.class);
		startActivity(intent);
		// Set before finish so the onStop check sees it and skips the extra stop message.
		cf.setGoToNextPage(true);
		finish();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap fav) {
			super.onPageStarted(view, url, fav);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideCover();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load each clicked link itself instead of handing it
			// to another app.
			return false;
		}
	}

}
