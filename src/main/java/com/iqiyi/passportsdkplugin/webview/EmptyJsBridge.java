/*
 * Implements every bridge callback listed here as a no-op: void handlers ignore their arguments,
 * and the two string getters return null. This lets a web view run with a script bridge attached,
 * while page requests routed to these methods get no native effect from this class.
 */
package com.iqiyi.passportsdkplugin.webview;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.iqiyi.webcontainer.router.RouterListener;

import org.json.JSONObject;
import org.velreren.basecore.widget.commonwebview.CommonJsBridge;

/**
 * Returned by BaseLineBridgeImpl.getJsBridge, with a new instance created on each call.
 */
public class EmptyJsBridge extends CommonJsBridge {
    public EmptyJsBridge() {
    }

    @Override
    protected void close() {
    }

    @Override
    protected void closePage(JSONObject json) {
    }

    @Override
    public void getCoordinates() {
    }

    @Override
    public String getLoginCookie() {
        // Null stands for no login cookie, so code reading it must accept null.
        return null;
    }

    @Override
    public String getUserId(Context context) {
        // Returns null for any context; the argument is not read.
        return null;
    }

    @Override
    public void getDeviceId() {
    }

    @Override
    protected void handleCardClick(JSONObject funcObj, JSONObject statObj) {
    }

    @Override
    protected void buildUrl(String url) {
    }

    @Override
    protected void dismissLoading() {
    }

    @Override
    protected void installApp(JSONObject obj) {
    }

    @Override
    protected void markIconUrl(String imgIcoUrl) {
    }

    @Override
    protected void initPage() {
    }

    @Override
    protected void checkAppStatus(JSONObject obj) {
    }

    @Override
    protected void checkPluginStatus(JSONObject obj) {
    }

    @Override
    protected void downloadApp(JSONObject appJson) {
    }

    @Override
    protected void downloadPlugin(JSONObject obj) {
    }

    @Override
    protected void loadPage(JSONObject obj) {
    }

    @Override
    protected void openApp(JSONObject appJson) {
    }

    @Override
    protected void requestHttp(String url) {
    }

    @Override
    protected void scanQrCode() {
    }

    @Override
    protected void sendPagePingback() {
    }

    @Override
    public void sendAdClickPingback() {
    }

    @Override
    protected void sendSectionPingback(int flag) {
    }

    @Override
    protected void setTitle(String tabName) {
    }

    @Override
    protected void share(JSONObject obj) {
    }

    @Override
    protected void shareData(JSONObject obj) {
    }

    @Override
    protected void showMenu(JSONObject obj) {
    }

    @Override
    protected void syncData(JSONObject obj) {
    }

    @Override
    protected void hideMenu(JSONObject obj) {
    }

    @Override
    protected void login(String vipTag) {
    }

    @Override
    public void interactWithHtml() {
    }

    @Override
    public void stopRecordAudio() {
    }

    @Override
    protected void syncUser(JSONObject obj) {
    }

    @Override
    protected void uploadVideo(JSONObject obj) {
    }

    @Override
    protected void charge(JSONObject obj) {
    }

    @Override
    public void openOppoAppStore(JSONObject data) {
    }

    @Override
    public void openVivoAppStore(JSONObject jsonObj) {
    }

    @Override
    public void openGyroscope(JSONObject data) {
    }

    @Override
    public void openVideoCapture(JSONObject data) {
    }

    @Override
    public void stopGyroscope() {
    }

    @Override
    public void openRouter(Context context, String url, RouterListener listener) {
    }

    @Override
    public void openPlayer(JSONObject obj) {
    }

    @Override
    public void startVoiceSearch(WebView webView, Activity activity) {
    }

    @Override
    public void checkApkExists(JSONObject jsonObj) {
    }

    @Override
    public void addCalendarEvent(JSONObject data) {
    }
}
