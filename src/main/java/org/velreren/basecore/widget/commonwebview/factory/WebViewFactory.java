/*
 * Builds a ScrollWebView ready for app pages: createWebView constructs the view, then runs a fixed
 * series of static steps that change its settings, layer type or process state. JavaScript, DOM
 * storage, geolocation and autoplay are turned on, and file access starts off through the public
 * setFileAccess, which callers can call again later. Several steps act only on particular API
 * levels or device makers.
 */
package org.velreren.basecore.widget.commonwebview.factory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.widget.commonwebview.ScrollWebView;

public class WebViewFactory
{
	public static ScrollWebView createWebView(Context context)
	{
		ScrollWebView webView = new ScrollWebView(context);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Runs before configureSettings, so the suffix is added to the default user agent the view
		// reports.
		setUserAgent(context, webView);
		configureSettings(webView);
		enableGeolocation(context, webView);
		applySamsungLayerFix(webView);
		setFileAccess(false, webView);
		resetAccessibilityState(context);
		return webView;
	}

	private static void setUserAgent(Context context, ScrollWebView webView)
	{
		// The tag stays videoapp only when the package name is com.videoapp.video, after the
		// underscores in the literal become dots; any other package gets altapp.
		String appTag = "videoapp";
		if (!context.getPackageName().equals("com_videoapp_video".replaceAll("_", ".")))
			appTag = "altapp";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = packageInfo.versionName;
			String userAgentString = webView.getSettings().getUserAgentString();
			StringBuffer userAgent = new StringBuffer();
			// Example: a default agent X with version name 2.1 becomes "X VideoappApp/videoapp
			// VideoappVersion/2.1". If the package lookup throws, the agent is left unchanged.
			userAgent.append(userAgentString).append(" ").append("VideoappApp/").append(appTag).append(" ").append("VideoappVersion/").append(versionName);
			webView.getSettings().setUserAgentString(userAgent.toString());
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	private static void configureSettings(ScrollWebView webView)
	{
		try
		{
			webView.getSettings().setJavaScriptEnabled(true);
		}
		catch (Exception e) {}
		if (Build.VERSION.SDK_INT >= 14) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		if (Build.VERSION.SDK_INT >= 17) {
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setUseWideViewPort(true);
		// Below API 19 the narrow-column layout is used; from 19 TEXT_AUTOSIZING is tried, and
		// NORMAL is set if that call throws.
		if (Build.VERSION.SDK_INT < 19) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			try
			{
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			}
			catch (Exception e)
			{
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			}
		}
		// Software rendering is forced only on API 16 or 17, and only when DeviceCompat reports
		// that the device needs it.
		if (((Build.VERSION.SDK_INT == 16) || (Build.VERSION.SDK_INT == 17)) && (DeviceCompat.isLayerFixNeeded())) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public static void setFileAccess(boolean allowed, WebView webView)
	{
		webView.getSettings().setAllowFileAccess(allowed);
		// The from-file-URL settings are applied only above API 15; universal access from file
		// URLs stays off whatever allowed is.
		if (Build.VERSION.SDK_INT > 15) {
			try
			{
				webView.getSettings().setAllowFileAccessFromFileURLs(allowed);
				webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static void resetAccessibilityState(Context context)
	{
		int sdkInt = Build.VERSION.SDK_INT;
		try
		{
			// Acts only on API 17 with a non-null context, and only while accessibility is
			// enabled; any failure, including a missing setState method, is swallowed.
			if ((sdkInt == 17) && (context != null))
			{
				AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService("accessibility");
				if (accessibilityManager.isEnabled())
				{
					// Resets the accessibility manager state through its hidden setState method
					Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", new Class[] { Integer.TYPE });
					setStateMethod.setAccessible(true);
					setStateMethod.invoke(accessibilityManager, new Object[] { Integer.valueOf(0) });
				}
			}
		}
		catch (Exception e) {}
	}

	private static void enableGeolocation(Context context, ScrollWebView webView)
	{
		webView.getSettings().setGeolocationEnabled(true);
		// The geolocation database lives in the app's private files directory.
		webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());
	}

	private static void applySamsungLayerFix(ScrollWebView webView)
	{
		if ((Build.MANUFACTURER.toLowerCase().contains("samsung")) && (Build.VERSION.SDK_INT == 18)) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
}
