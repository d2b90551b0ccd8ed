package com.fenvira.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.fenvira.game.NThirdLogin;
import com.fenvira.util.navigator.NativeCall;
import com.fenvira.util.navigator.NavigatorAction;
import com.fenvira.util.navigator.NavigatorListener;
import com.fenvira.util.navigator.NavigatorMap;

public class WebPageActivity extends Activity implements NavigatorListener {

	public static final String RESULT = "result";

	private WebView mWebView;

	private ProgressDialog mLoading;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				mLoading = ProgressDialog.show(WebPageActivity.this, null, (String) msg.obj);
				break;
			case 3:
				if (mLoading != null) {
					mLoading.dismiss();
				}
				break;
			case 1:
			case 4:
			case 99:
				setResult(RESULT_OK, new Intent().putExtra(RESULT, (String) msg.obj));
				if (msg.what == 99) {
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NThirdLogin.setContext(getApplicationContext());
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new NativeCall(this, handler), NativeCall.TAG);
		setContentView(mWebView);
		NavigatorAction action = NavigatorMap.getAction(getIntent());
		if (NavigatorMap.isActionValid(action)) {
			handleNavigation(action);
		}
	}

	@Override
	public void handleNavigation(NavigatorAction action) {
		mWebView.loadUrl(action.getParam());
	}
}
