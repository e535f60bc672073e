/*
 * Webpage share content carrying a title, text, page URL and an icon given as a path and/or raw
 * bytes, with share type 3.
 */
package com.iqiyi.news.sharelib.model;

public class ShareContentWebpage extends ShareContent {

    public ShareContentWebpage(String title, String content, String pageUrl, String iconImagePath, byte[] iconImageData) {
        this.title = title;
        this.content = content;
        this.url = pageUrl;
        this.imagePath = iconImagePath;
        this.imageData = iconImageData;
        // Also stores 3 in the shareType field, the field that ShareContentParcel reports as its
        // type.
        shareType = getShareType();
    }

    @Override
    public int getShareType() {
        return 3;
    }

}
