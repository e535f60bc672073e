/*
 * Image share content: the url field holds the image path or URL, and the share type is 2.
 */
package com.iqiyi.news.sharelib.model;

public class ShareContentImage extends ShareContent {

    public ShareContentImage(String imgePathOrUrl) {
        url = imgePathOrUrl;
    }

    @Override
    public int getShareType() {
        return 2;
    }
}
