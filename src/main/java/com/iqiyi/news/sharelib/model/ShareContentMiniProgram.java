/*
 * A share payload of type 3 that adds a news id; WechatShareManager.shareMiniProgram casts to this
 * class and puts newsId into the mini program page path.
 */
package com.iqiyi.news.sharelib.model;

/**
 * 微信分享时,需要新加的参数
 */

public class ShareContentMiniProgram extends ShareContent {

    public String newsId;

    @Override
    public int getShareType() {
        return 3;
    }

    public ShareContentMiniProgram(String title, String content, String url, String imgPath, byte[] imgBytes, String id) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imagePath = imgPath;
        this.imageData = imgBytes;
        this.shareType = getShareType();

        this.newsId = id;
    }
}
