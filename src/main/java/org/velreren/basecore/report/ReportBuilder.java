/*
 * Serializes its own fields to JSON through JsonUtil and offers chainable setters. When a
 * ReportDetail source is set, build first copies that source's JSON into cachedInfo; source is
 * transient, so Gson omits it from the output.
 */
package org.velreren.basecore.report;

import android.text.TextUtils;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.util.JsonUtil;

public class ReportBuilder {

    protected String tag;
    /**
     * Kept as a string that defaults to "3"; setLevel stores ints the same way.
     */
    protected String level = String.valueOf(3);
    protected String message;
    //inner build
    protected String cachedInfo;
    private transient ReportDetail source;

    public String build() {
        String json;
        try {
            //if set detail, 自动将详细信息 赋值给 cachedInfo
            if (source != null) {
                String info = source.toJson();
                // An empty detail JSON leaves any earlier cachedInfo in place.
                if (!TextUtils.isEmpty(info)) {
                    cachedInfo = info;
                }
            }
            json = JsonUtil.toJson(this);
        } catch (Exception error) {
            // Debug builds rethrow the failure; otherwise build returns an empty string.
            if (CoreLogs.Log2.isDebug()) throw error;
            json = "";
        }

        return json;
    }

    public final ReportBuilder setLevel(int level) {
        this.level = String.valueOf(level);
        return this;
    }

    public ReportBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ReportBuilder setSource(ReportDetail source) {
        this.source = source;
        return this;
    }

    public ReportBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

}
