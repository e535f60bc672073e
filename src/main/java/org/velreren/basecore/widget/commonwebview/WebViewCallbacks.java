/*
 * Groups four single-method callback interfaces, so each one can be given as a lambda, as
 * UrlInterceptorHolder does with UrlInterceptor.
 */
package org.velreren.basecore.widget.commonwebview;

public class WebViewCallbacks {

    public interface ConditionCheck {
        boolean check();
    }

    public interface FlagCallback {
        boolean accept(boolean flag);
    }

    public interface ShareResultCallback {
        void onShareResult(WebViewShareItem item, String platform);
    }

    public interface UrlInterceptor {
        /**
         * @param url 原始 URL
         * @return 拦截处理后的 URL
         */
        String intercept(String url);
    }

}
