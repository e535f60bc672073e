package org.velreren.basecore.widget.commonwebview.factory;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebSettings;

import java.lang.reflect.Method;

import org.velreren.basecore.device.DeviceCompat;
import org.velreren.basecore.widget.commonwebview.ScrollWebView;

public class WebViewFactory
{
	/**
	 * File access is switched off after every other setting, so no step in this method turns it
	 * back on.
	 */
	public static ScrollWebView createWebView(Context paramContext)
	{
		ScrollWebView localScrollWebView = new ScrollWebView(paramContext);
		localScrollWebView.setScrollBarStyle(0);
		setUserAgent(paramContext, localScrollWebView);
		configureSettings(localScrollWebView);
		enableGeolocation(paramContext, localScrollWebView);
		applySamsungLayerFix(localScrollWebView);
		setFileAccess(false, localScrollWebView);
		resetAccessibilityState(paramContext);
		return localScrollWebView;
	}

	private static void setUserAgent(Context paramContext, ScrollWebView paramScrollWebView)
	{
		String str = "videoapp";
		// Compares against the dotted package name. Any other package gets the "altapp" tag in the
		// user agent.
		if (!paramContext.getPackageName().equals("com_videoapp_video".replaceAll("_", ".")))
			str = "altapp";
		try
		{
			PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
			String versionName = localPackageInfo.versionName;
			String userAgentString = paramScrollWebView.getSettings().getUserAgentString();
			StringBuffer localStringBuffer = new StringBuffer();
			// Keeps the default user agent and appends the app tag and the package versionName.
			localStringBuffer.append(userAgentString).append(" ").append("VideoappApp/").append(str).append(" ").append("VideoappVersion/").append(versionName);
			paramScrollWebView.getSettings().setUserAgentString(localStringBuffer.toString());
		}
		catch (Throwable localThrowable)
		{
			// If the package lookup fails, the default user agent is left unchanged.
			localThrowable.printStackTrace();
		}
	}

	private static void configureSettings(ScrollWebView paramScrollWebView)
	{
		try
		{
			paramScrollWebView.getSettings().setJavaScriptEnabled(true);
		}
		catch (Exception localException1) {}
		// Each version check matches the API level where that setting first exists, so older
		// levels skip it.
		if (Build.VERSION.SDK_INT >= 14) {
			paramScrollWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		if (Build.VERSION.SDK_INT >= 17) {
			paramScrollWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		if (Build.VERSION.SDK_INT >= 21) {
			paramScrollWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		paramScrollWebView.getSettings().setLoadWithOverviewMode(true);
		paramScrollWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		paramScrollWebView.getSettings().setLoadsImagesAutomatically(true);
		paramScrollWebView.getSettings().setDatabaseEnabled(true);
		paramScrollWebView.getSettings().setDomStorageEnabled(true);
		paramScrollWebView.getSettings().setSavePassword(false);
		paramScrollWebView.getSettings().setSaveFormData(true);
		paramScrollWebView.getSettings().setUseWideViewPort(true);
		// TEXT_AUTOSIZING exists from API 19. NORMAL is used if setting it throws.
		if (Build.VERSION.SDK_INT < 19) {
			paramScrollWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		} else {
			try
			{
				paramScrollWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
			}
			catch (Exception localException2)
			{
				paramScrollWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			}
		}
		if (((Build.VERSION.SDK_INT == 16) || (Build.VERSION.SDK_INT == 17)) && (DeviceCompat.isLayerFixNeeded())) {
			// Layer type 1 is software rendering. It is applied only on API 16 and 17 devices that
			// DeviceCompat flags.
			paramScrollWebView.setLayerType(1, null);
		}
	}

	private static void setFileAccess(boolean paramBoolean, ScrollWebView paramScrollWebView)
	{
		paramScrollWebView.getSettings().setAllowFileAccess(paramBoolean);
		// The from-file-URL settings are applied only above API 15.
		if (Build.VERSION.SDK_INT > 15) {
			try
			{
				paramScrollWebView.getSettings().setAllowFileAccessFromFileURLs(paramBoolean);
				paramScrollWebView.getSettings().setAllowUniversalAccessFromFileURLs(paramBoolean);
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
	}

	private static void resetAccessibilityState(Context paramContext)
	{
		int i = Build.VERSION.SDK_INT;
		try
		{
			// Runs only on API 17 with accessibility enabled. Any reflection failure is ignored.
			if ((i == 17) && (paramContext != null))
			{
				AccessibilityManager localAccessibilityManager = (AccessibilityManager)paramContext.getSystemService("accessibility");
				if (localAccessibilityManager.isEnabled())
				{
					// Resets the accessibility manager state through its hidden setState method
					Method localMethod = localAccessibilityManager.getClass().getDeclaredMethod("setState", new Class[] { Integer.TYPE });
					localMethod.setAccessible(true);
					localMethod.invoke(localAccessibilityManager, new Object[] { Integer.valueOf(0) });
				}
			}
		}
		catch (Exception localException) {}
	}

	private static void enableGeolocation(Context paramContext, ScrollWebView paramScrollWebView)
	{
		paramScrollWebView.getSettings().setGeolocationEnabled(true);
		// Geolocation data is stored under the app's files directory.
		paramScrollWebView.getSettings().setGeolocationDatabasePath(paramContext.getFilesDir().getPath());
	}

	private static void applySamsungLayerFix(ScrollWebView paramScrollWebView)
	{
		// Software rendering is applied only for this manufacturer on API 18.
		if ((Build.MANUFACTURER.toLowerCase().contains("samsung")) && (Build.VERSION.SDK_INT == 18)) {
			paramScrollWebView.setLayerType(1, null);
		}
	}
}
