/*
 * Holds a named detail with ratio fields and serializes itself with JsonUtil.
 */
package org.velreren.basecore.report;

import org.velreren.basecore.util.JsonUtil;

public class ReportDetail {
    protected String name;
    //ratio control
    protected int threshold = -10000;
    protected String ratio;

    public ReportDetail(String name) {
        this.name = name;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    public void setRatio(int threshold, int count) {
        // For example, setRatio(10, 100) stores "10/100".
        this.ratio = String.valueOf(threshold) + "/" + String.valueOf(count);
    }

}
