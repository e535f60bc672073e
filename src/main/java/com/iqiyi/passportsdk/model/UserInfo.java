package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The current passport user: login status, the last account/area code/icon entered, and the
 * server's login response with the user's fields and VIP blocks.
 */
public class UserInfo implements Parcelable, Cloneable {

    public enum USER_STATUS {
        LOGOUT,
        LOGIN
    }

    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private String userAccount;
    private String areaCode;
    private String lastIcon;
    private String auth;
    private int currentDayDownloadCount;
    private LoginResponse loginResponse;
    /**
     * Third-party accounts bound to this user, keyed by the SNS bind type as a string.
     */
    public HashMap<String, SNSBindInfo> mBindMap;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        userStatus = USER_STATUS.values()[in.readInt()];
        userAccount = in.readString();
        areaCode = in.readString();
        lastIcon = in.readString();
        auth = in.readString();
        currentDayDownloadCount = in.readInt();
        loginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
    }

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(USER_STATUS userStatus) {
        this.userStatus = userStatus;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLastIcon() {
        return lastIcon;
    }

    public void setLastIcon(String lastIcon) {
        this.lastIcon = lastIcon;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
        this.currentDayDownloadCount = currentDayDownloadCount;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    @Override
    public UserInfo clone() {
        try {
            UserInfo copy = (UserInfo) super.clone();
            if (loginResponse != null) {
                copy.loginResponse = loginResponse.clone();
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userStatus == null ? 0 : userStatus.ordinal());
        dest.writeString(userAccount);
        dest.writeString(areaCode);
        dest.writeString(lastIcon);
        dest.writeString(auth);
        dest.writeInt(currentDayDownloadCount);
        dest.writeParcelable(loginResponse, flags);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * The passport server's login answer: authcookie, profile fields, guide flags and VIP blocks.
     */
    public static class LoginResponse implements Parcelable, Cloneable {
        public String code;
        public String msg;
        public String cookie_qencry;
        public String uname;
        public String icon;
        public String phone;
        public String email;
        public String gender;
        public String birthday;
        public String city;
        public String province;
        public String self_intro;
        public String real_name;
        public String work;
        public String edu;
        public String industry;
        public String area_code;
        public String activated;
        public String accountType;
        public String bind_type;
        public String accept_notice;
        public String choose_content;
        public String privilege_content;
        public int insecure_account;
        public int imgtype;
        public int isNeedCode;
        public String master_device;
        public boolean need_up_msg;
        public String newdevice_phone;
        public String newdevice_area_code;
        public boolean newDeviceBindPhone;
        public boolean recommend_qrcode;
        public String token;
        public String loginState;
        public UgcInfo ugcLiveRecord;
        public Vip vip;
        public TennisVip tennisVip;
        public Vip funVip;
        public Vip sportVip;
        private String userId;

        public LoginResponse() {
        }

        protected LoginResponse(Parcel in) {
            code = in.readString();
            msg = in.readString();
            cookie_qencry = in.readString();
            uname = in.readString();
            icon = in.readString();
            phone = in.readString();
            email = in.readString();
            gender = in.readString();
            birthday = in.readString();
            city = in.readString();
            province = in.readString();
            self_intro = in.readString();
            real_name = in.readString();
            work = in.readString();
            edu = in.readString();
            industry = in.readString();
            area_code = in.readString();
            activated = in.readString();
            accountType = in.readString();
            bind_type = in.readString();
            accept_notice = in.readString();
            choose_content = in.readString();
            privilege_content = in.readString();
            insecure_account = in.readInt();
            imgtype = in.readInt();
            isNeedCode = in.readInt();
            master_device = in.readString();
            need_up_msg = in.readInt() == 1;
            newdevice_phone = in.readString();
            newdevice_area_code = in.readString();
            newDeviceBindPhone = in.readInt() == 1;
            recommend_qrcode = in.readInt() == 1;
            token = in.readString();
            loginState = in.readString();
            userId = in.readString();
            ClassLoader loader = LoginResponse.class.getClassLoader();
            ugcLiveRecord = in.readParcelable(loader);
            vip = in.readParcelable(loader);
            tennisVip = in.readParcelable(loader);
            funVip = in.readParcelable(loader);
            sportVip = in.readParcelable(loader);
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public LoginResponse clone() {
            try {
                LoginResponse copy = (LoginResponse) super.clone();
                copy.vip = vip == null ? null : vip.clone();
                copy.tennisVip = tennisVip == null ? null : (TennisVip) tennisVip.clone();
                copy.funVip = funVip == null ? null : funVip.clone();
                copy.sportVip = sportVip == null ? null : sportVip.clone();
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(msg);
            dest.writeString(cookie_qencry);
            dest.writeString(uname);
            dest.writeString(icon);
            dest.writeString(phone);
            dest.writeString(email);
            dest.writeString(gender);
            dest.writeString(birthday);
            dest.writeString(city);
            dest.writeString(province);
            dest.writeString(self_intro);
            dest.writeString(real_name);
            dest.writeString(work);
            dest.writeString(edu);
            dest.writeString(industry);
            dest.writeString(area_code);
            dest.writeString(activated);
            dest.writeString(accountType);
            dest.writeString(bind_type);
            dest.writeString(accept_notice);
            dest.writeString(choose_content);
            dest.writeString(privilege_content);
            dest.writeInt(insecure_account);
            dest.writeInt(imgtype);
            dest.writeInt(isNeedCode);
            dest.writeString(master_device);
            dest.writeInt(need_up_msg ? 1 : 0);
            dest.writeString(newdevice_phone);
            dest.writeString(newdevice_area_code);
            dest.writeInt(newDeviceBindPhone ? 1 : 0);
            dest.writeInt(recommend_qrcode ? 1 : 0);
            dest.writeString(token);
            dest.writeString(loginState);
            dest.writeString(userId);
            dest.writeParcelable(ugcLiveRecord, flags);
            dest.writeParcelable(vip, flags);
            dest.writeParcelable(tennisVip, flags);
            dest.writeParcelable(funVip, flags);
            dest.writeParcelable(sportVip, flags);
        }

        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
            @Override
            public LoginResponse createFromParcel(Parcel in) {
                return new LoginResponse(in);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };
    }

    /**
     * One VIP membership block of the login response.
     */
    public static class Vip implements Parcelable, Cloneable {
        public String code;
        public String status;
        public String type;
        public String v_type;
        public String level;
        public String deadline;
        public String surplus;
        public String autoRenew;
        public String pay_type;
        public String channel;
        public String name;

        public Vip() {
        }

        protected Vip(Parcel in) {
            code = in.readString();
            status = in.readString();
            type = in.readString();
            v_type = in.readString();
            level = in.readString();
            deadline = in.readString();
            surplus = in.readString();
            autoRenew = in.readString();
            pay_type = in.readString();
            channel = in.readString();
            name = in.readString();
        }

        @Override
        public Vip clone() throws CloneNotSupportedException {
            return (Vip) super.clone();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(code);
            dest.writeString(status);
            dest.writeString(type);
            dest.writeString(v_type);
            dest.writeString(level);
            dest.writeString(deadline);
            dest.writeString(surplus);
            dest.writeString(autoRenew);
            dest.writeString(pay_type);
            dest.writeString(channel);
            dest.writeString(name);
        }

        public static final Creator<Vip> CREATOR = new Creator<Vip>() {
            @Override
            public Vip createFromParcel(Parcel in) {
                return new Vip(in);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };
    }

    /**
     * The tennis VIP block; same fields as {@link Vip}.
     */
    public static class TennisVip extends Vip {

        public TennisVip() {
        }

        protected TennisVip(Parcel in) {
            super(in);
        }

        public static final Creator<TennisVip> CREATOR = new Creator<TennisVip>() {
            @Override
            public TennisVip createFromParcel(Parcel in) {
                return new TennisVip(in);
            }

            @Override
            public TennisVip[] newArray(int size) {
                return new TennisVip[size];
            }
        };
    }
}
