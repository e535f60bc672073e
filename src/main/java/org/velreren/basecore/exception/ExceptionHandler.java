package org.velreren.basecore.exception;

import android.support.annotation.NonNull;

/**
 * ExceptionProcessor calls matches(), then consumes(), and calls handle() only when not consumed.
 * The first matching handler in the list ends the search.
 */
public interface ExceptionHandler<T extends ExceptionInfo> {
    /**
     * 该方法返回true时，表示不再将此异常继续流转到接下来的ExceptionHandler
     * @return boolean true：标识已被消费，停止传递
     * */
    boolean consumes(@NonNull T exceptionInfo);

    /**
     * 当输入的类型与当前Handler明确时执行处理操作
     * @param t: 异常/错误
     * @param errorMessage: 错误信息
     * @return Reportable: 转换后的可上报异常
     * */
    Reportable handle(@NonNull Throwable t, String errorMessage);

    /**
     * 检查是否满足匹配条件
     */
    boolean matches(@NonNull T exceptionInfo);
}
