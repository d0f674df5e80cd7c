/*
 * Shows product detail as a web page. The URL comes from the fragment arguments under "url" and
 * loads into a WebView with JavaScript, DOM storage and cookies on and the cache bypassed for
 * loads. Links open inside the same WebView, and cookies are synced before loading any link on the
 * starting page's host. A progress bar shows while a page loads and hides at 100.
 */
package com.jaltetro.shop.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jaltetro.shop.BaseFragment;
import com.jaltetro.shop.R;

import whb.framework.net.WFNetBase;
import whb.framework.net.WFNetTask;
import whb.framework.net.WFResponse;

public class ProductDetailFragment extends BaseFragment 
{
	private WebView webview;
	private String url;
	private ProgressBar progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		setContentView(R.layout.fragment_productdetail);
		super.onCreate(savedInstanceState);

		// getArguments must be non-null. Without a "url", the WebView is never set up. initPage
		// runs after super.onCreate and needs webview to be bound by then.
		url = getArguments().getString("url");
		if(url!=null)
			initPage();
	}

	@Override
	protected void findView() 
	{
		progress = (ProgressBar) findViewById(R.id.progressbar);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void setListener() 
	{
		
	}

	/**
	 * These network callbacks are left empty, since no code here sends a request.
	 */
	@Override
	public void callBackBefore(WFNetTask task) 
	{
		
	}

	@Override
	public void callBackAfter(WFNetTask task) 
	{
		
	}

	@Override
	public void callBackServerSuccess(WFNetTask task, WFResponse wfResp)
	{
	
	}

	@Override
	public void callBackServerFailed(WFNetTask task, WFResponse wfResp) 
	{
		
	}

	@Override
	public void callBackFailed(WFNetTask task, int failedType)
	{
		
	}
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initPage()
	{
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setSupportMultipleWindows(true);
		CookieManager.getInstance().setAcceptCookie(true);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setAllowFileAccess(true);
		webview.getSettings().setAppCacheEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setDatabaseEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WFWebViewClient());
		webview.loadUrl(url);
	}
	
	private class WFWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Cookies are synced only for links on the starting URL's host. Links to other hosts
			// load without syncing.
			if (isPageHost(url))
			{
				WFNetBase.synCookies(getActivity(), url);
			}
			view.loadUrl(url);
			// Returning true after loading the URL here keeps every link inside this WebView
			// rather than passing it on.
			return true;
		}
	}

	private boolean isPageHost(String target)
	{
		if (url == null || target == null)
			return false;
		// Hosts compare case-insensitively, so "Shop" and "shop" match. A null argument, or a
		// starting URL with no host, gives false.
		String baseHost = Uri.parse(url).getHost();
		String targetHost = Uri.parse(target).getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
	}
	public class WebChromeClient extends android.webkit.WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Any value below 100 shows the bar again if it was hidden, so each new page load
			// brings it back.
			if(newProgress == 100){
				progress.setVisibility(View.GONE);
			}else{
				if(progress.getVisibility() == View.GONE){
					progress.setVisibility(View.VISIBLE);
				}
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
}
