/*
 * Interface a host app implements for the web container. It covers user agent, app version and
 * login state, and decides which URLs are allowed, overridden or handled. It also appends URL
 * parameters, sets the title, reloads, forwards activity results, supplies a share callback for a
 * WebviewCorePanel and opens a Game.
 */
package com.iqiyi.webcontainer.dependent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iqiyi.webcontainer.bridge.WebviewCorePanel;

import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.commonwebview.WebViewCallbacks;

public interface WebHost {
	public boolean isDebug();
	public String getUserAgent(Context context);
	public boolean isLoggedIn();
	public boolean isAllowedHost(String url);
	public boolean shouldOverrideUrl(String url);
	public void onActivityResult(int requestCode, int resultCode, Intent intent);
	public boolean handleUrl(Activity activity, String url);
	public void setTitle(String title);
	public String getHomeUrl();
	public String getCurrentUrl();
	public String getAppVersion(Context context);
	public String appendParams(String url);
	public void reload();
	public WebViewCallbacks.ShareResultCallback getShareCallback(WebviewCorePanel webviewCorePanel);
	public void openGame(Game game, String statisticsSource);
}
