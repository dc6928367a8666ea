/*
 * Shows a web page full screen under a title bar. Both come from the intent's "url" and "title"
 * extras. Back and the top-left button close the screen with a slide-out animation.
 */
package com.lornevex.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private TextView txtHeaderTitle;
	private ImageView back_button;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);

		back_button = findViewById(R.id.left_image_button);
		txtHeaderTitle = findViewById(R.id.titletopbar);
		webView = findViewById(R.id.webView);

		txtHeaderTitle.setText(getIntent().getStringExtra("title"));
		back_button.setOnClickListener(this);

		// With a WebViewClient set, links open inside this WebView instead of being passed to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_image_button) {
			close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen; it does not step back through the page history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}
