package org.velreren.basecore.exception;

/**
 * BizException and RuntimeBizException implement report() by passing themselves to ReporterProxy.
 * ReporterProxy forwards getThrowable() and getErrorMessage() to the ErrorReporter.
 */
public interface Reportable {
    /**
     * 当前异常的错误信息
     * <p>会在{@link ErrorReporter#report(Throwable e, String errorMessage)}时返回</p>
     * @return Nullable
     * */
    String getErrorMessage();

    /**
     * 当前错误对应的业务模块
     * @param module: 业务模块
     * @return this
     * */
    Reportable setModule(String module);

    /**
     * 获取错误/异常本体
     * <p>会在{@link ErrorReporter#report(Throwable e, String errorMessage)}时返回</p>
     * */
    Throwable getThrowable();

    /**
     * 异步上报，最终通过{@link ErrorReporter#report(Throwable e, String errorMessage)}交给调用方
     * */
    void report();
}
