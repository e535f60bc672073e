/*
 * A plain view whose refreshTheme swaps one of three fixed background colours for a divider colour
 * from the PassportSdk registry. Only ColorDrawable backgrounds are handled; any other background
 * is left as set.
 */
package org.velreren.android.video.ui.account.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.util.PassportUtils;

public class  PView extends View implements ThemeAware {
    public PView(Context context) {
        super(context);
    }

    public PView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshTheme() {
        Drawable backgroundDrawable = getBackground();
        if (backgroundDrawable != null){
            if (backgroundDrawable instanceof ColorDrawable){
                // mutate gives this view its own drawable state, so setColor does not recolour
                // other views that share the same background resource.
                ColorDrawable colorDrawable = (ColorDrawable) backgroundDrawable.mutate();
                int backgroundColor = colorDrawable.getColor();
                String strDividerColorLight = PassportSdk.getCallbackRegistry().getDevideLineColorVertical();
                String strDividerColorMid = PassportSdk.getCallbackRegistry().getDevideLineColorPage();
                String strDividerColorDark = PassportSdk.getCallbackRegistry().getDevideLineColorEntrance();
                // In this else-if chain the first fixed colour that matches and has a non-empty
                // string wins. A colour that matches none of the three is kept.
                if (!PassportUtils.isEmpty(strDividerColorLight) && backgroundColor == Color.parseColor("#f1f1f1")){
                    colorDrawable.setColor(Color.parseColor(strDividerColorLight));
                }else if (!PassportUtils.isEmpty(strDividerColorMid) && backgroundColor == Color.parseColor("#e3e3e3")){
                    colorDrawable.setColor(Color.parseColor(strDividerColorMid));
                }else if (!PassportUtils.isEmpty(strDividerColorDark)&& backgroundColor == Color.parseColor("#f0f0f0")){
                    colorDrawable.setColor(Color.parseColor(strDividerColorDark));
                }
            }
        }
    }
}
