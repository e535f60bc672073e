/*
 * Checked exception that reports itself. setModule stores the text that getErrorMessage returns,
 * getThrowable always returns this exception itself, and report hands it to ReporterProxy for
 * delivery on a background job.
 */
package org.velreren.basecore.exception;

public class BizException extends Exception implements Reportable {

    protected String module;
    protected Throwable cause;
    public BizException() {
        super("qiyi_biz_exception");
    }

    public BizException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }

    @Override
    public String getErrorMessage() {
        return module;
    }

    @Override
    public Reportable setModule(String module) {
        this.module = module;
        return this;
    }

    @Override
    public final Throwable getThrowable() {
        return this;
    }

    @Override
    public void report() {
        ReporterProxy.report(this);
    }
}
