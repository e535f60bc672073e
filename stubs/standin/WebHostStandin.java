/*
 * Stand-in for the host program's side of the older web container (com.iqiyi.webcontainer.dependent.WebHost,
 * which the embedding app implements and sets on WebDependent.webDependent): it trusts the hosts it is given
 * (shouldOverrideUrl), plays no url in a native player (isAllowedHost), adds nothing to urls, has no user logged
 * in, and records every call in asked() so a run can see what the container asked of its host.
 */
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.webcontainer.bridge.WebviewCorePanel;
import com.iqiyi.webcontainer.dependent.WebHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.velreren.android.corejar.model.Game;
import org.velreren.basecore.widget.commonwebview.WebViewCallbacks;

public class WebHostStandin implements WebHost {
    private final List<String> trustedHosts;
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());
    private String title;

    public WebHostStandin(String... trustedHosts) {
        this.trustedHosts = Arrays.asList(trustedHosts);
    }

    public List<String> asked() {
        return asked;
    }

    private boolean trusted(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && trustedHosts.contains(host);
    }

    @Override
    public boolean isDebug() {
        asked.add("isDebug");
        return false;
    }

    @Override
    public String getUserAgent(Context context) {
        asked.add("getUserAgent");
        return "standin-host";
    }

    @Override
    public boolean isLoggedIn() {
        asked.add("isLoggedIn");
        return false;
    }

    @Override
    public boolean isAllowedHost(String url) {
        asked.add("isAllowedHost " + url);
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        asked.add("shouldOverrideUrl " + url);
        return trusted(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        asked.add("onActivityResult " + requestCode);
    }

    @Override
    public boolean handleUrl(Activity activity, String url) {
        asked.add("handleUrl " + url);
        return false;
    }

    @Override
    public void setTitle(String title) {
        asked.add("setTitle " + title);
        this.title = title;
    }

    @Override
    public String getHomeUrl() {
        asked.add("getHomeUrl");
        return null;
    }

    @Override
    public String getCurrentUrl() {
        asked.add("getCurrentUrl");
        return null;
    }

    @Override
    public String getAppVersion(Context context) {
        asked.add("getAppVersion");
        return null;
    }

    @Override
    public String appendParams(String url) {
        asked.add("appendParams " + url);
        return url;
    }

    @Override
    public void reload() {
        asked.add("reload");
    }

    @Override
    public WebViewCallbacks.ShareResultCallback getShareCallback(WebviewCorePanel webviewCorePanel) {
        asked.add("getShareCallback");
        return null;
    }

    @Override
    public void openGame(Game game, String statisticsSource) {
        asked.add("openGame " + statisticsSource);
    }
}
