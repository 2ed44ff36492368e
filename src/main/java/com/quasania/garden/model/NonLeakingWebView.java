package com.quasania.garden.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * WebView that does not keep its Activity alive once destroyed: it is built on the application
 * context and holds the Activity only weakly, for starting the links it opens outside.
 */
public class NonLeakingWebView extends WebView {

	public NonLeakingWebView(Context context, AttributeSet attrs) {
		super(context.getApplicationContext(), attrs);
		setWebViewClient(new LinkClient(context));
	}

	@Override
	public void destroy() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null)
			parent.removeView(this);
		super.destroy();
	}

	/**
	 * Loads file: pages in place. Any other link (http, mailto, tel) goes to whatever app views it,
	 * started from the Activity while it exists, else from the application context in a new task.
	 */
	private static class LinkClient extends WebViewClient {
		private final WeakReference<Context> activityRef;

		LinkClient(Context activity) {
			activityRef = new WeakReference<Context>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("file:"))
				return false;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			Context ctx = activityRef.get();
			if (ctx == null) {
				ctx = view.getContext();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				ctx.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
				// No app on the device views this kind of link.
			}
			return true;
		}
	}
}
