/*
 * A web view configured for hosted pages. The constructors apply a fixed set of WebSettings and
 * install a JsBridge under a fixed interface name. After that the view relays scroll changes to an
 * optional listener, pushes events to the page through QIYI.cast, and passes a bundle of action
 * handlers to the bridge. Each settings step appends its code to the QoS invoke sequence, so the
 * recorded trail shows which steps ran.
 */
package com.iqiyi.webcontainer.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import java.util.HashMap;

import org.json.JSONObject;

public class NativeWebView extends ScrollWebView
{
	public interface ScrollListener
	{
		public void onScrolled(int l, int t);
	}

	/**
	 * Receives progress and title events from the chrome client; it may stay null.
	 */
	public WebviewCorePanel pageListener = null;
	private ContainerChromeClient chromeClient = null;
	private JsBridge bridge = null;
	private ScrollListener scrollListener = null;
	
	/**
	 * Chains through the three-argument constructor, so "0" is appended last. A full run records
	 * "1" from setOverScrollMode in the superclass constructor, then "2" through "16", then "0".
	 */
	public NativeWebView(Context context)
	{
		this(context, null);
		QosReporter.getInstance().appendInvokeSequence("0");
	}

	public NativeWebView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	/**
	 * Any exception from configuration is swallowed. If it stopped before the bridge was built,
	 * bridge stays null and isReady reports false.
	 */
	public NativeWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		try {
			configureSettings(context);
		} catch (Exception ignored) {
		}
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void configureSettings(Context context) throws Exception {
		final WebSettings settings = getSettings();
		QosReporter.getInstance().appendInvokeSequence("2");
		// A failure to enable JavaScript is caught on its own so the remaining settings still
		// apply; only "3" is then missing from the sequence.
		try {
			settings.setJavaScriptEnabled(true);
			QosReporter.getInstance().appendInvokeSequence("3");
		} catch (Exception ignored) {
		}
		settings.setBuiltInZoomControls(true);
		QosReporter.getInstance().appendInvokeSequence("4");
		settings.setSupportZoom(false);
		QosReporter.getInstance().appendInvokeSequence("5");
		settings.setLoadWithOverviewMode(true);
		QosReporter.getInstance().appendInvokeSequence("6");
		settings.setDefaultTextEncodingName("UTF-8");
		QosReporter.getInstance().appendInvokeSequence("7");
		settings.setLoadsImagesAutomatically(true);
		QosReporter.getInstance().appendInvokeSequence("8");
		settings.setDatabaseEnabled(true);
		QosReporter.getInstance().appendInvokeSequence("9");
		settings.setDomStorageEnabled(true);
		QosReporter.getInstance().appendInvokeSequence("10");
		settings.setSaveFormData(true);
		QosReporter.getInstance().appendInvokeSequence("11");
		settings.setUseWideViewPort(true);
		QosReporter.getInstance().appendInvokeSequence("12");
		// -1 is WebSettings.LOAD_DEFAULT.
		settings.setCacheMode(-1);
		QosReporter.getInstance().appendInvokeSequence("13");
		if (Build.VERSION.SDK_INT >= 14) {
			settings.setPluginState(WebSettings.PluginState.ON);
			QosReporter.getInstance().appendInvokeSequence("53");
		}
		if (Build.VERSION.SDK_INT >= 17) {
			settings.setMediaPlaybackRequiresUserGesture(false);
			QosReporter.getInstance().appendInvokeSequence("54");
		}
		settings.setSavePassword(false);
		QosReporter.getInstance().appendInvokeSequence("55");
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			QosReporter.getInstance().appendInvokeSequence("14");
		}
		// Below API 19 the layout uses narrow columns. Otherwise it tries text autosizing and
		// falls back to normal if that throws; "15" is appended on every path.
		if (Build.VERSION.SDK_INT < 19) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			QosReporter.getInstance().appendInvokeSequence("15");
		}else {
			try {
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
				QosReporter.getInstance().appendInvokeSequence("15");
			} catch (Exception ignored) {
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				QosReporter.getInstance().appendInvokeSequence("15");
			}
		}
		// The bridge is built last, so an exception from any earlier unguarded setting leaves it
		// unset.
		this.bridge = new JsBridge(context, this);
		addJavascriptInterface(this.bridge, "__$$$_native_call_");
		QosReporter.getInstance().appendInvokeSequence("16");
	}

	public ScrollListener getOnScrollChangedCallback()
	{
		return scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(scrollListener != null)
		{
			scrollListener.onScrolled(l, t);
		}
	}
	
	/**
	 * Has no effect when the bridge was never installed.
	 */
	public void setBridgerBundle(BridgerBundle handler) {
		if (bridge != null) {
			bridge.setHandler(handler);
		}
	}
	
	public void setOnScrollChangedCallback(ScrollListener onScrollChangedCallback)
	{
		this.scrollListener = onScrollChangedCallback;
	}
	
	/**
	 * A null map is sent as {}, so castEvent(3, null) evaluates "if (QIYI&&QIYI.cast)
	 * QIYI.cast(3,{});".
	 */
	public void castEvent(int event, HashMap data) {
		this.evaluateJavascript("if (QIYI&&QIYI.cast) QIYI.cast(" + event + "," + (data != null ? new JSONObject(data).toString() : "{}") + ");", null);
	}
	
	public void loadPage(String url) {
		this.loadUrl(url);
	}

	/**
	 * Settings applied and the JS bridge installed.
	 */
	public boolean isReady() {
		return bridge != null;
	}

	/**
	 * Any progress below 100 counts as loading.
	 */
	public boolean isLoading() {
		return getProgress() < 100;
	}
}
