/*
 * Mutable report description that decides sampling once and renders its report text once. The
 * ExceptionInfo setters delegate to with* methods, which return ExceptionInfoImpl for chaining,
 * while setSampling writes its fields directly. shouldReport caches its verdict in sampleState.
 * getErrorMessage caches a ReportBuilder made by the overridable createDetail and buildReport
 * hooks. Both therefore reflect only the fields set before their first call.
 */
package org.velreren.basecore.exception;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.basecore.report.ReportBuilder;
import org.velreren.basecore.report.ReportDetail;
import org.velreren.basecore.util.JsonUtil;

public class ExceptionInfoImpl implements ExceptionInfo {
    protected String module;
    protected String category;
    protected String action;
    protected boolean silent;
    protected Throwable throwable;
    protected int level;
    protected int sampleRatio;
    protected int sampleBase;
    protected ReportBuilder reportBuilder;

    /**
     * -1: 未被处理
     * 0: 采样被丢
     * 1: 采样通过
     */
    private int sampleState = -1;

    @Nullable
    @Override
    public String getErrorMessage() {
        // The report text is built once and cached. Changes to module, category, action, sampling
        // or level after the first call do not show in it.
        if (this.reportBuilder == null) {
            ReportDetail detail = createDetail();
            // createDetail may be overridden to return null; the sampling ratio is then skipped
            // and buildReport receives null.
            if (detail != null) {
                detail.setRatio(sampleRatio, sampleBase);
            }
            // If buildReport returns null, reportBuilder stays null, so this call returns null and
            // the next call tries to build again.
            reportBuilder = buildReport(detail);
        }
        return reportBuilder != null ? reportBuilder.build() : null;
    }

    protected ReportBuilder buildReport(ReportDetail detail) {
        ReportBuilder builder = new ReportBuilder();
        // level stays the level, module becomes the tag, and category the message.
        builder.setLevel(level).setTag(module).setMessage(category).setSource(detail);
        return builder;
    }

    /**
     * Defaults are level 3 and sampling 10 of 100, i.e. about 10% of reports kept.
     */
    public ExceptionInfoImpl() {
        this.level = 3;
        this.sampleRatio = 10;
        this.sampleBase = 100;
    }

    @Override
    public ExceptionInfo setLevel(int level) {
        return withLevel(level);
    }

    @Override
    public ExceptionInfo setSampling(int ratio, int base) {
        this.sampleRatio = ratio;
        this.sampleBase = base;
        return this;
    }

    @Override
    public ExceptionInfo setModule(String module) {
        return withModule(module);
    }

    @Override
    public ExceptionInfo setThrowable(Throwable throwable, boolean silent) {
        return storeThrowable(throwable, silent);
    }

    @Nullable
    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public ExceptionInfo setCategory(String category) {
        return withCategory(category);
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    public ExceptionInfoImpl withLevel(int level) {
        this.level = level;
        return this;
    }

    /**
     * Throwable and silent flag are always set together; silent selects the handler-list path in
     * ExceptionProcessor.process.
     */
    public ExceptionInfoImpl storeThrowable(Throwable t, boolean silent) {
        this.throwable = t;
        this.silent = silent;
        return this;
    }

    @Override
    public ExceptionInfo setAction(String action) {
        return withAction(action);
    }

    @Override
    public boolean shouldReport() {
        // Only the first call decides. A null or empty module or category gives 0 without
        // sampling, so a report with a module but no category is never sent. Otherwise
        // JsonUtil.shouldSample(sampleRatio, sampleBase) picks 1 or 0, and every later call reuses
        // that answer.
        if (sampleState < 0) {
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(category)) {
                sampleState = JsonUtil.shouldSample(sampleRatio, sampleBase) ? 1 : 0;
            } else {
                sampleState = 0;
            }
        }
        return sampleState > 0;
    }

    /**
     * Protected hook; the default detail carries only the action, which may be null.
     */
    protected ReportDetail createDetail() {
        return new ReportDetail(action);
    }

    public ExceptionInfoImpl withCategory(String category) {
        this.category = category;
        return this;
    }

    public ExceptionInfoImpl withModule(String module) {
        this.module = module;
        return this;
    }

    public ExceptionInfoImpl withAction(String action) {
        this.action = action;
        return this;
    }
}
