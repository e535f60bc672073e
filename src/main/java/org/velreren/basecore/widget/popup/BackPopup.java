/*
 * Wraps a PopupWindow around an inflated strip with text, a logo, and close and back controls, and
 * places it near the bottom-left of the anchor's window. The constructor inflates the content
 * before building the window, so the setters can change it before or after show. show and dismiss
 * act only when the window's showing state calls for it.
 */
package org.velreren.basecore.widget.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ScreenUtils;
import org.velreren.basecore.utils.DensityUtils;
import org.velreren.widget.R;

public class BackPopup {

    private Context context;
    private View contentView;
    private View anchorView;
    private PopupWindow popupWindow;
    private TextView contentText;
    private ImageView logoView;

    
    public BackPopup(View anchor){
        context = anchor.getContext();
        anchorView = anchor;
        initViews();
        // Width wraps the content while the height is fixed at 28dp. The window takes no focus, so
        // key input stays with the app, and touches outside it are not handled by the popup.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(28.0f));
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
    }

    private void initViews() {
        // Inflation uses the context returned by getOriginalContext rather than the anchor's own
        // context.
        contentView = LayoutInflater.from(org.velreren.pluginlibrary.utils.ContextUtils.getOriginalContext(context)).inflate(R.layout.back_popupwindow_content,null);
        contentText = (TextView)contentView.findViewById(R.id.popup_content);
        logoView = (ImageView)contentView.findViewById(R.id.popup_logo);
    }

    public void setLogo(Drawable drawable){
        if (drawable == null){
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageDrawable(drawable);
        }
    }

    public void setCloseListener(View.OnClickListener listener){
        contentView.findViewById(R.id.popup_close).setOnClickListener(listener);
    }

    public void setContent(String content){
        contentText.setText(content);
    }

    public void setCloseVisible(boolean visible){
        contentView.findViewById(R.id.popup_close).setVisibility(visible? View.VISIBLE:View.GONE);
    }
    public boolean isShowing(){
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show(){
        if (popupWindow != null && !popupWindow.isShowing()){
            // With BOTTOM gravity, the y offset is measured up from the bottom edge: 73dp plus the
            // bottom bar height keeps the strip above that bar.
            int dy = DensityUtils.dip2px(73.0f);
            dy += ScreenUtils.getBottomBarHeight(context);
            popupWindow.showAtLocation(anchorView,Gravity.LEFT | Gravity.BOTTOM,0,dy);
        }
    }

    /**
     * A null drawable is ignored, so the current background stays.
     */
    public void setBackground(Drawable drawable) {
        if (drawable != null) {
            contentView.setBackgroundDrawable(drawable);
        }
    }

    public void setBackListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.popup_back).setOnClickListener(listener);
    }

    /**
     * An empty or null URL hides the logo. Otherwise the URL reaches ImageLoader only through the
     * view's tag.
     */
    public void setLogoUrl(String url) {
        if (TextUtils.isEmpty(url)){
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
            logoView.setTag(url);
            ImageLoader.loadImage(logoView);
        }
    }

    public View getAnchorView() {
        return anchorView;
    }

    /**
     * Errors from dismiss are swallowed in release builds but rethrown when Log2 reports debug
     * mode.
     */
    public void dismiss(){
        if (popupWindow != null && popupWindow.isShowing()){
            try {
                popupWindow.dismiss();
            } catch (Throwable e){
                if (Log2.isDebug()) throw e;
            }
        }
    }
}
