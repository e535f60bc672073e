/*
 * Serializable description of a video item: album and video ids, resource and video types, title,
 * image and flags. Its identity is the pair albumId and order, so hash-based sets and maps treat
 * two items that match on both as one.
 */
package org.velreren.video.module.download.exbean;

import java.io.Serializable;

public class SdBean implements Serializable {
    public String albumId;
    public int bizType;
    public boolean is3D;
    public String varietyLastId;
    public int videoType;
    public String tvId;
    public int resType;
    public String title;
    public String imageUrl;
    public int order;
    public int enabled = 1;
    public int reserveType;

    /**
     * Equality depends only on albumId and order; all other fields are ignored.
     */
    public boolean equals(Object obj) {
        // String.valueOf turns a null albumId into the text "null". Two null ids therefore match
        // without throwing. The getClass check means a subclass instance never equals a plain
        // SdBean.
        return this == obj || (obj != null && getClass() == obj.getClass() && this.order == ((SdBean) obj).order && String.valueOf(this.albumId).equals(String.valueOf(((SdBean) obj).albumId)));
    }

    public int hashCode() {
        // Uses the same two fields as equals, so equal objects always hash alike. For example,
        // albumId "a" with order 2 hashes to 97 + 2 = 99.
        return String.valueOf(this.albumId).hashCode() + this.order;
    }

    public String toString() {
        return "_SD{aid='" + this.albumId + '\'' + ", tvid='" + this.tvId + '\'' + ", res_type=" + this.resType + ", title='" + this.title + '\'' + ", imgurl='" + this.imageUrl + '\'' + ", video_type=" + this.videoType + ", is3DSource=" + this.is3D + ", order=" + this.order + ", variety_last_id=" + this.varietyLastId + ", reserveType=" + this.reserveType + ", videoBizType=" + this.bizType + '}';
    }
}
