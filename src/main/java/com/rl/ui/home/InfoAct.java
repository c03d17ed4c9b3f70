/*
 * Web screen under a titled bar that loads the address passed in the "url" intent extra into a
 * WebView.
 */
package com.rl.ui.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rl.lv.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

/**
 * 网页：显示 url 指向的页面
 */
public class InfoAct extends AbsTitleNetFragmentAct {
	private WebView web;

	@Override
	protected int getContentView() {
		return R.layout.activity_web;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("详情");
	}

	@Override
	protected void initView() {
		web = (WebView) findViewById(R.id.web);
		// With a WebViewClient set, links followed from the page load inside this WebView instead
		// of being handed to another app.
		web.setWebViewClient(new WebViewClient());
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
