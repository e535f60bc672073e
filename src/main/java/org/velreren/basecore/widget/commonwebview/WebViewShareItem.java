/*
 * Carries the data for one share from the web view: platform, title, description, image, link, a
 * share type, an optional Bundle, the platforms used last time and a result listener. Each field
 * is set and read through plain accessors with no checks, and toString prints them all on one
 * line.
 */
package org.velreren.basecore.widget.commonwebview;

import android.os.Bundle;

import java.util.ArrayList;

import org.velreren.android.corejar.deliver.share.ShareBean;

public class WebViewShareItem {

    private String platform;//the platform which user call button share
    private String title;//title
    private String desc;// desc
    private String imgUrl;//image link
    private String link;//url jump to
    /**
     * Defaults to 1 until setShareType is called; no value passed in is checked.
     */
    private int shareType = 1;

    private Bundle mpBundle;


    private ArrayList<String> lastSharePlatforms;

    public void setLastSharePlatforms(ArrayList<String> platformList) {
        // Stores the list passed in, not a copy, so later changes to that list show up in
        // getLastSharePlatforms.
        lastSharePlatforms = platformList;
    }

    /**
     * Returns null when no list was set; otherwise it returns a new array copied from the list at
     * the time of the call, so an empty list gives an empty array.
     */
    public String[] getLastSharePlatforms() {
        String[] platformArrs = null;
        if (lastSharePlatforms != null) {
            platformArrs = new String[lastSharePlatforms.size()];
            lastSharePlatforms.toArray(platformArrs);
        }
        return platformArrs;
    }

    private ShareBean.IonShareResultListener ionShareResultListener;

    /**
     * @return the ionShareResultListener
     */
    public ShareBean.IonShareResultListener getIonShareResultListener() {
        return ionShareResultListener;

    }

    /**
     * @param ionShareResultListener the ionShareResultListener to set
     */
    public void setIonShareResultListener(ShareBean.IonShareResultListener ionShareResultListener) {
        this.ionShareResultListener = ionShareResultListener;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImgUrl(String imgurl) {
        this.imgUrl = imgurl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLink() {
        return link;
    }

    public Bundle getMPBundle() {
        return mpBundle;
    }

    public void setMPBundle(Bundle bundle) {
        this.mpBundle = bundle;
    }

    @Override
    public String toString() {
        // The listener is printed with no colon after its label, and null fields print as the text
        // null.
        StringBuilder builder = new StringBuilder().append("WebViewShareItem = ")
                .append("platform:").append(platform).append(";").append("title:").append(title).append(";").append("desc:")
                .append(desc).append(";").append("imgUrl:").append(imgUrl).append(";").append("link:").append(link)
                .append(";").append("shareType:").append(shareType).append(";").append("lastSharePlatformList:")
                .append(lastSharePlatforms).append(";").append("ionShareResultListener").append(ionShareResultListener)
                .append(";").append("mMPBundle:").append(mpBundle);


        return  builder.toString();
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

}
