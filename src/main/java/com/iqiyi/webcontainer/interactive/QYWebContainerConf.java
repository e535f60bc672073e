package com.iqiyi.webcontainer.interactive;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What WebContainerActivity is started with (intent extra "_$$_navigation"): the page, the
 * navigation bar and progress bar looks, and the classes of the interactive handler and the bridge
 * bundle. Subclasses write their fields after these (see CommonWebViewConfiguration).
 */
public class QYWebContainerConf implements Parcelable {
    public String loadUrl;
    public String titleText;
    public boolean lockTitleText = false;

    public String handlerClassName;
    public String fallbackHandlerClassName;
    /** registry key, then class name, of the page's BridgerBundle */
    public String bridgerClassName = "";
    public String bridgerClassPackageClassName = "";

    /** 1-4: a NavigationBar (2 and 4 with a down arrow, 3 and 4 handed to the handler), 5: the handler's own bar */
    public int navigationBarType = 1;
    public int titleColor = Color.WHITE;
    public int titleSize = 14;
    public int navigationBarColor = Color.rgb(25, 25, 25);
    public int backButtonNormalColor = Color.rgb(176, 176, 176);
    public int backButtonPressedColor = Color.rgb(100, 100, 100);
    public int closeButtonIcon = 0;
    public int startColor = Color.rgb(11, 190, 6);
    public int endColor = Color.rgb(120, 220, 110);
    public boolean showProgress = true;

    public int titleBarStyle = 1;
    public int navigationBarCloseBtnColor = Color.rgb(176, 176, 176);
    public String extraString1;
    public String extraString2;
    public int intExtra1;
    public int intExtra2;
    public int intExtra4;

    public QYWebContainerConf() {
    }

    protected QYWebContainerConf(Parcel source) {
        this.loadUrl = source.readString();
        this.titleText = source.readString();
        this.lockTitleText = source.readInt() == 1;
        this.handlerClassName = source.readString();
        this.fallbackHandlerClassName = source.readString();
        this.bridgerClassName = source.readString();
        this.bridgerClassPackageClassName = source.readString();
        this.navigationBarType = source.readInt();
        this.titleColor = source.readInt();
        this.titleSize = source.readInt();
        this.navigationBarColor = source.readInt();
        this.backButtonNormalColor = source.readInt();
        this.backButtonPressedColor = source.readInt();
        this.closeButtonIcon = source.readInt();
        this.startColor = source.readInt();
        this.endColor = source.readInt();
        this.showProgress = source.readInt() == 1;
        this.titleBarStyle = source.readInt();
        this.navigationBarCloseBtnColor = source.readInt();
        this.extraString1 = source.readString();
        this.extraString2 = source.readString();
        this.intExtra1 = source.readInt();
        this.intExtra2 = source.readInt();
        this.intExtra4 = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loadUrl);
        dest.writeString(this.titleText);
        dest.writeInt(this.lockTitleText ? 1 : 0);
        dest.writeString(this.handlerClassName);
        dest.writeString(this.fallbackHandlerClassName);
        dest.writeString(this.bridgerClassName);
        dest.writeString(this.bridgerClassPackageClassName);
        dest.writeInt(this.navigationBarType);
        dest.writeInt(this.titleColor);
        dest.writeInt(this.titleSize);
        dest.writeInt(this.navigationBarColor);
        dest.writeInt(this.backButtonNormalColor);
        dest.writeInt(this.backButtonPressedColor);
        dest.writeInt(this.closeButtonIcon);
        dest.writeInt(this.startColor);
        dest.writeInt(this.endColor);
        dest.writeInt(this.showProgress ? 1 : 0);
        dest.writeInt(this.titleBarStyle);
        dest.writeInt(this.navigationBarCloseBtnColor);
        dest.writeString(this.extraString1);
        dest.writeString(this.extraString2);
        dest.writeInt(this.intExtra1);
        dest.writeInt(this.intExtra2);
        dest.writeInt(this.intExtra4);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<QYWebContainerConf> CREATOR = new Parcelable.Creator<QYWebContainerConf>() {
        @Override
        public QYWebContainerConf createFromParcel(Parcel source) {
            return new QYWebContainerConf(source);
        }

        @Override
        public QYWebContainerConf[] newArray(int size) {
            return new QYWebContainerConf[size];
        }
    };
}
