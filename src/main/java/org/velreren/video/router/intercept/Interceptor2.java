package org.velreren.video.router.intercept;

import android.content.Context;

import org.velreren.video.router.registry.RegistryBean;

/**
 * Two hooks: shouldIntercept decides from a parsed registry entry, and dispatch handles the url
 * when it does.
 */
public interface Interceptor2 {

    /**
     * 是否需要拦截
     *
     * @param registry 注册表解析对象
     * @return 返回是否需要拦截，true表示拦截，false表示不拦截
     */
    boolean shouldIntercept(RegistryBean registry);

    /**
     * 拦截处理函数
     *
     * @param context
     * @param registry      注册表解析对象
     * @param url           当前路由地址
     */
    void dispatch(Context context, RegistryBean registry, String url);
}
