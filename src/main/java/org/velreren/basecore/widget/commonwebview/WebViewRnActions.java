/*
 * Holds only string constants that name actions, with no behaviour of its own. The two pingback
 * constants share the same description but have different values, so callers must pick the one
 * that matches the action they mean.
 */
package org.velreren.basecore.widget.commonwebview;

public class WebViewRnActions {

    /**
     * 关闭
     */
    public static final String RN_CLOSE = "close";

    /**
     * 前端埋点上报
     */
    public static final String RN_SHOW_PAGE_PINGBACK = "show_page_pingback";

    /**
     * 前端埋点上报
     */
    public static final String RN_SHOW_SECTION_PINGBACK = "show_section_pingback";

    /**
     * 标记图标
     */
    public static final String RN_MARK_ICON = "mark_icon_url";

    /**
     * 处理卡片点击
     */
    public static final String RN_HANDLE_CARD_CLICK = "handle_card_click";

    /**
     * 隐藏加载
     */
    public static final String RN_DISMISS_LOADING = "dismiss_loading";

    /**
     * 构建 URL
     */
    public static final String RN_BUILD_URL = "build_url";

    /**
     * HTTP 请求
     */
    public static final String RN_HTTP_REQUEST = "http_request";


}
