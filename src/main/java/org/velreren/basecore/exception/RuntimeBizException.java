/*
 * Unchecked counterpart of BizException whose getThrowable may hand out the wrapped cause instead
 * of itself. setModule stores the text that getErrorMessage returns, and report passes this
 * exception to ReporterProxy.
 */
package org.velreren.basecore.exception;

import android.text.TextUtils;

public class RuntimeBizException extends RuntimeException implements Reportable {

    private static final String className = RuntimeBizException.class.getSimpleName();
    private static final String exceptionName = Exception.class.getSimpleName();

    protected String module;
    protected Throwable cause;

    public RuntimeBizException() {
        super("qiyi_biz_exception");
    }

    public RuntimeBizException(String message) {
        super(message);
    }

    public RuntimeBizException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }

    /**
     * 当异常状况满足以下条件时，{@link #getThrowable}会返回内部Throwable:
     * <p>1. 当前类名为RuntimeBizException</p>
     * <p>2. 内部Throwable不为null 且其类名不是Exception</p>
     * @return boolean
     */
    private boolean isUnwrappable() {
        // Example: new RuntimeBizException(new NullPointerException()) reports the
        // NullPointerException. It reports itself when the cause is a plain new Exception(), when
        // the object is a subclass, or when it came from the String constructor, where cause stays
        // null.
        return TextUtils.equals(this.getClass().getSimpleName(), className) && this.cause != null
            && !TextUtils.equals(cause.getClass().getSimpleName(), exceptionName);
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
        return isUnwrappable() ? cause : this;
    }

    @Override
    public void report() {
        ReporterProxy.report(this);
    }
}
