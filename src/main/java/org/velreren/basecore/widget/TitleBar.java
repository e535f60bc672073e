/*
 * Provides a title bar with a logo, a title, an optional content slot and a row of menu items
 * built from a menu resource. initAttributes inflates the layout, binds its parts and applies
 * Titlebar attributes. The PopupMenu serves as the Menu that items are inflated into. inflateMenu
 * creates one view per item in menuContainer at the same index, so onClick can map a tapped view
 * back to its MenuItem. The *ById setters find those views by menu item id, and updateMenuMargins
 * recomputes right margins whenever the menu views or their visibility change.
 */
package org.velreren.basecore.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.widget.R;

/**
 * CUSTOMER TITLEBAR
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    protected RelativeLayout titlebarLayout;

    protected ImageView logoView;

    protected TextView titleView;

    protected LinearLayout menuContainer;

    /**
     * Holds the inflated menu items; each item also has a view in menuContainer at the same
     * position, which onClick relies on.
     */
    protected PopupMenu popupMenu;

    private FrameLayout contentContainer;

    private View dividerView;

    private MenuItem.OnMenuItemClickListener menuItemClickListener;

    /**
     * Pixel size from the menuItemTextSize attribute; -1 keeps the 15 dip default.
     */
    private int menuItemTextSize = -1;

    protected int menuItemTextColor = Color.parseColor("#d0d0d0");

    /**
     * Typeface style from the attributes; -1 leaves the typeface untouched.
     */
    private int menuItemTextStyle = -1;

    /**
     * Gap to the right of icon items that are not rightmost. Field initializers run after the
     * super constructor, so getContext() is already set when dpToPx runs here.
     */
    private int menuSpace = dpToPx(6);

    protected boolean hasLogo = false;

    public TitleBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public LinearLayout getMenuContainer() {
        return menuContainer;
    }

    /**
     * Walks children from right to left and skips hidden ones, so the rightmost visible item gets
     * the edge margin: 12 dp for text, 6 dp for icons. Other visible text items get 12 dp, and
     * other icons get menuSpace.
     */
    private void updateMenuMargins() {
        boolean rightMost = true;
        int itemCount = menuContainer.getChildCount();
        for (int i = itemCount - 1; i >= 0; i--) {
            View view = menuContainer.getChildAt(i);
            if (view.getVisibility() == VISIBLE) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (rightMost) {
                    lp.rightMargin = view instanceof TextView ? dpToPx(12) : dpToPx(6);
                    rightMost = false;
                } else {
                    lp.rightMargin = view instanceof TextView ? dpToPx(12) : menuSpace;
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Finds the position of the clicked child and passes the menu item at that same position,
        // so child order must match menu order.
        int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = menuContainer.getChildAt(i);
            if (view == v) {
                Menu menu = popupMenu.getMenu();
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(menu.getItem(i));
                }
                break;
            }
        }
    }

    public void setContentView(View contentView) {
        // The content replaces the logo; repeated calls add more views, since nothing is removed.
        logoView.setVisibility(GONE);
        contentContainer.setVisibility(VISIBLE);
        contentContainer.addView(contentView);
    }

    public void setHomeAsUp(boolean homeAsUp) {
        // Only attaches the finishing listener; passing false leaves any existing logo listener in
        // place.
        if (homeAsUp)
            logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
    }

    public void setLogo(Drawable logo) {
        logoView.setImageDrawable(logo);
    }

    public void setLogoVisibility(boolean visibility) {
        if (logoView != null) {
            logoView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setOnLogoClickListener(OnClickListener listener) {
        logoView.setOnClickListener(listener);
    }

    public void setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnTitleClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleVisibility(boolean visibility) {
        if (titleView != null) {
            titleView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setTitlebarBackground(@ColorInt int color) {
        titlebarLayout.setBackgroundColor(color);
    }

    /**
     * 用TextView显示的
     */
    public void inflateMenu(@MenuRes int menuRes) {
        // Calls append: a second call inflates more items into the same Menu, and the loop starts
        // at the current child count, so views are made only for items that have none yet.
        Menu menu = popupMenu.getMenu();
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(menuRes, menu);
        for (int i = menuContainer.getChildCount(); i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View child;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 0;
            lp.topMargin = 0;
            lp.leftMargin = 0;
            // Icon items become fixed 32 dp ImageViews with 6 dp side margins; the tag holds the
            // item's menu index.
            if (item.getIcon() != null) {
                child = new ImageView(getContext());
                ((ImageView) child).setImageDrawable(item.getIcon());
                ((ImageView) child).setScaleType(ImageView.ScaleType.FIT_XY);
                lp.width = lp.height = dpToPx(32);
                lp.rightMargin = dpToPx(6);
                lp.leftMargin = dpToPx(6);
                child.setTag(i);
            } else {
                // Text items start at 15 dip, and the attribute size in pixels, if set, overrides
                // it.
                child = new TextView(getContext());
                ((TextView) child).setText(item.getTitle());
                ((TextView) child).setTextColor(menuItemTextColor);
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                if (menuItemTextSize > 0) {
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, menuItemTextSize);
                }
                if (menuItemTextStyle >= 0) {
                    ((TextView) child).setTypeface(((TextView) child).getTypeface(), menuItemTextStyle);
                }
                lp.rightMargin = dpToPx(12);
            }

            // The view id equals the menu item id, which is what the *ById setters look up.
            child.setId(item.getItemId());
            child.setOnClickListener(TitleBar.this);
            lp.weight = 1;
            menuContainer.addView(child, lp);
            // Hidden items are still added, so they keep their position and the index mapping used
            // by onClick.
            child.setVisibility(item.isVisible() ? VISIBLE : GONE);
        }
        updateMenuMargins();
    }

    public void setTextSizeById(@IdRes int resId, float textSize) {
        // Uses the one-argument setTextSize, so textSize is in sp, unlike the pixel sizes read
        // from attributes.
        View child = menuContainer.findViewById(resId);
        if (child != null && child instanceof TextView) {
            ((TextView) child).setTextSize(textSize);
        }
    }

    public void setTextStyleById(@IdRes int resId, int typefaceStyle) {
        // Negative styles are ignored, matching the -1 convention of menuItemTextStyle.
        if (typefaceStyle >= 0) {
            View child = menuContainer.findViewById(resId);
            if (child != null && child instanceof TextView) {
                ((TextView) child).setTypeface(((TextView) child).getTypeface(), typefaceStyle);
            }
        }
    }

    public void setIconById(@IdRes int resId, Drawable drawable) {
        if (drawable != null) {
            View child = menuContainer.findViewById(resId);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(drawable);
            }
        }
    }

    public void setTextById(@IdRes int resId, String text) {
        View child = menuContainer.findViewById(resId);
        if (child != null && child instanceof TextView) {
            ((TextView) child).setText(text);
        }
    }

    /**
     * Recomputes margins because hiding the rightmost item moves the edge margin to the next
     * visible one.
     */
    public void setVisibilityById(@IdRes int resId, boolean visible) {
        View child = menuContainer.findViewById(resId);
        if (child != null) {
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateMenuMargins();
        }
    }

    /**
     * With null attrs, as from the one-argument constructor, none of the attribute steps run, so
     * home-as-up is not wired. The menu attribute is read last, so the menu text size, color,
     * style and spacing are already set when its views are built.
     */
    protected void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.phone_title_bar, this, true);
        titlebarLayout = (RelativeLayout) findViewById(R.id.phone_title_bar);
        logoView = (ImageView) findViewById(R.id.phone_title_logo);
        titleView = (TextView) findViewById(R.id.phone_title_text);
        contentContainer = (FrameLayout) findViewById(R.id.phone_title_content_view);
        menuContainer = (LinearLayout) findViewById(R.id.phone_title_menu_container);
        dividerView = findViewById(R.id.phone_title_divider);
        popupMenu = new PopupMenu(context, menuContainer);
        if (null != attrs) {

            TypedArray a =
                    context.obtainStyledAttributes(attrs, R.styleable.Titlebar);

            // logo
            if (a.hasValue(R.styleable.Titlebar_tb_logo)) {
                hasLogo = true;
                final Drawable drawable = a.getDrawable(R.styleable.Titlebar_tb_logo);
                logoView.setImageDrawable(drawable);
            }

            // Defaults to true when the attribute is absent, so the logo finishes the hosting
            // Activity unless the layout sets it to false.
            setHomeAsUp(a.hasValue(R.styleable.Titlebar_homeAsUp) ? a.getBoolean(R.styleable.Titlebar_homeAsUp, true) : true);

            boolean showTitle = a.hasValue(R.styleable.Titlebar_showTitle) ? a.getBoolean(R.styleable.Titlebar_showTitle, true) : true;
            titleView.setVisibility(showTitle ? VISIBLE : GONE);

            if (a.hasValue(R.styleable.Titlebar_tb_title)) {
                CharSequence title = a.getText(R.styleable.Titlebar_tb_title);
                titleView.setText(title);
            }

            if (a.hasValue(R.styleable.Titlebar_titleTextColor)) {
                int titleTextColor = a.getColor(R.styleable.Titlebar_titleTextColor, Color.parseColor("#ffffff"));
                titleView.setTextColor(titleTextColor);
            }

            if (a.hasValue(R.styleable.Titlebar_titleTextSize)) {
                // Dimension attributes resolve to pixels, hence COMPLEX_UNIT_PX below.
                int titleTextSize = a.getDimensionPixelSize(R.styleable.Titlebar_titleTextSize, dpToPx(18));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            }

            if (a.hasValue(R.styleable.Titlebar_dividerColor)) {
                int color = a.getColor(R.styleable.Titlebar_dividerColor, Color.parseColor("#e7e7e7"));
                dividerView.setBackgroundDrawable(new ColorDrawable(color));
            }

            if (a.hasValue(R.styleable.Titlebar_menuItemTextSize)) {
                menuItemTextSize = a.getDimensionPixelSize(R.styleable.Titlebar_menuItemTextSize, -1);
            }

            if (a.hasValue(R.styleable.Titlebar_menuItemTextColor)) {
                menuItemTextColor = a.getColor(R.styleable.Titlebar_menuItemTextColor, Color.parseColor("#d0d0d0"));
            }

            if (a.hasValue(R.styleable.Titlebar_menuItemTextStyle)) {
                menuItemTextStyle = a.getInt(R.styleable.Titlebar_menuItemTextStyle, -1);
            }

            if (a.hasValue(R.styleable.Titlebar_menuSpace)) {
                menuSpace = a.getDimensionPixelSize(R.styleable.Titlebar_menuSpace, dpToPx(6));
            }

            if (a.hasValue(R.styleable.Titlebar_tb_menu)) {
                int menuId = a.getResourceId(R.styleable.Titlebar_tb_menu, 0);
                inflateMenu(menuId);
            }

            // Returns the TypedArray for reuse; it must not be read after this.
            a.recycle();
        }
    }

    /**
     * Converts dp to pixels rounded to the nearest pixel: 7 dp at density 1.5 is 10.5, plus 0.5
     * gives 11.
     */
    private int dpToPx(int dp) {
        Resources r = this.getContext().getResources();
        float px = (dp) * r.getDisplayMetrics().density;
        return (int) (px + 0.5);
    }

    private void finishActivity() {
        // Does nothing when the context is not an Activity.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public void addContentView(View contentView, FrameLayout.LayoutParams params) {
        logoView.setVisibility(GONE);
        contentContainer.setVisibility(VISIBLE);
        contentContainer.addView(contentView, params);
    }

    public void setTextColorById(@IdRes int id, @ColorInt int color) {
        View child = menuContainer.findViewById(id);
        if (child != null && child instanceof TextView) {
            ((TextView) child).setTextColor(color);
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the icon grows to a 44 dp square with no side margins,
     * replacing the 32 dp size set by inflateMenu.
     */
    public void setImageBitmapById(@IdRes int id, Bitmap bitmap) {
        if (null != bitmap) {
            View child = menuContainer.findViewById(id);
            if (child instanceof ImageView) {
                ImageView imageView = (ImageView) child;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                lp.height = lp.width = dpToPx(44);
                lp.leftMargin = 0;
                lp.rightMargin = 0;
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void setTextResById(@IdRes int id, @StringRes int res) {
        View child = menuContainer.findViewById(id);
        if (child != null && child instanceof TextView) {
            ((TextView) child).setText(res);
        }
    }

    public void setImageResById(@IdRes int id, @DrawableRes int imageRes) {
        View child = menuContainer.findViewById(id);
        if (child instanceof ImageView) {
            ((ImageView) child).setImageResource(imageRes);
        }
    }

    /**
     * Sets the icon's left margin and clears the right margin of its left neighbour, so the given
     * value becomes the whole gap between them. An unknown id gives index -1, and the first child
     * has no neighbour, so in both cases the second step is skipped.
     */
    public void setIconLeftMargin(@IdRes int id, int margin) {
        View child = menuContainer.findViewById(id);
        if (child instanceof ImageView) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((ImageView) child).getLayoutParams();
            if (lp != null) {
                lp.leftMargin = margin;
            }
        }
        int index = menuContainer.indexOfChild(child);
        if (index > 0) {
            View leftView = menuContainer.getChildAt(index - 1);
            if (leftView != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftView.getLayoutParams();
                if (lp != null) {
                    lp.rightMargin = 0;
                }
            }
        }
    }
}
