/*
 * Stand-in for the Weibo SDK 4.x (com.sina.weibo.sdk, once on bintray; the newer releases have another API).
 */
package com.sina.weibo.sdk.api;

import android.content.Intent;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;

    public void writeTo(Intent intent) {
        if (textObject != null) {
            intent.putExtra("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            intent.putExtra("_weibo_message_image", imageObject.imageData);
            intent.putExtra("_weibo_message_image_path", imageObject.imagePath);
        }
        if (mediaObject != null) {
            intent.putExtra("_weibo_message_media_title", mediaObject.title);
            intent.putExtra("_weibo_message_media_url", mediaObject.actionUrl);
            intent.putExtra("_weibo_message_media_id", mediaObject.identify);
        }
    }
}
