/*
 * Plain text share content that reports share type 1 and adds nothing else.
 */
package com.iqiyi.news.sharelib.model;

public class ShareContentText extends ShareContent {

    @Override
    public int getShareType() {
        return 1;
    }

}
