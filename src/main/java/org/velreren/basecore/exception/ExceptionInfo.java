package org.velreren.basecore.exception;

import android.support.annotation.Nullable;

/**
 * Fluent description of one exception report; setters return this. ExceptionProcessor checks
 * shouldReport() before anything else, then isSilent() to choose which handler path runs.
 */
public interface ExceptionInfo {

    /**
     * 当前异常的错误信息
     * */
    @Nullable
    String getErrorMessage();

    /**
     * 设置上报级别
     * @param level 上报级别
     * @return this
     */
    ExceptionInfo setLevel(int level);

    /**
     * 异常上报的采样因子
     * <p>即ratio在base中所占的比例</p>
     * <p>比如: ratio = 10, base = 100 时, 表示占比为10%</p>
     * @param ratio 采样分子
     * @param base 采样基数
     * @return this
     */
    ExceptionInfo setSampling(int ratio, int base);

    /**
     * 当前异常发生的业务模块
     * @param module 异常模块
     * @return this
     * */
    ExceptionInfo setModule(String module);

    /**
     * 当前异常对应的Throwable
     * @param t 异常
     * @param silent: 为true时交由ExceptionHandler列表进行异常转换
     * @return this
     */
    ExceptionInfo setThrowable(Throwable t, boolean silent);

    /**
     * Throwable的获取接口
     * */
    @Nullable
    Throwable getThrowable();

    /**
     * 指定异常的类别
     * @param category 异常类别
     * @return this
     */
    ExceptionInfo setCategory(String category);

    /**
     * 设置action，用于创建上报详情
     *
     * @param action action
     * @return this
     */
    ExceptionInfo setAction(String action);

    /**
     * 完全静默模式
     *
     * @return boolean
     */
    boolean isSilent();

    /**
     * 当前异常是否上报
     * @return true: 允许上报
     * */
    boolean shouldReport();
}
