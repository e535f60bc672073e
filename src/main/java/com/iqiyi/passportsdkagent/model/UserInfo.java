package com.iqiyi.passportsdkagent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Host side of the passport plug-in: the user as the host sees it. The agent copies it to and from
 * the SDK's own UserInfo by a JSON round trip, so the field names are those of the SDK model.
 */
public class UserInfo implements Parcelable {
    private String userStatus;
    private String userAccount;
    private String areaCode;
    private String lastIcon;
    private String auth;
    private LoginResponse loginResponse;

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        userStatus = in.readString();
        userAccount = in.readString();
        areaCode = in.readString();
        lastIcon = in.readString();
        auth = in.readString();
        if (in.readInt() != 0) {
            loginResponse = new LoginResponse(in);
        }
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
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

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userStatus);
        dest.writeString(userAccount);
        dest.writeString(areaCode);
        dest.writeString(lastIcon);
        dest.writeString(auth);
        if (loginResponse != null) {
            dest.writeInt(1);
            loginResponse.writeToParcel(dest);
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public String toString() {
        return "UserInfo{userStatus=" + userStatus + ", userAccount=" + userAccount + ", loginResponse=" + loginResponse + "}";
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

    public static class LoginResponse {
        private String userId;
        public String uname;
        public String icon;
        public String phone;
        public String area_code;
        public String email;
        public String gender;
        public String birthday;
        public String city;
        public String province;
        public String self_intro;
        public String cookie_qencry;
        public String bind_type;
        public String accountType;

        public LoginResponse() {
        }

        LoginResponse(Parcel in) {
            userId = in.readString();
            uname = in.readString();
            icon = in.readString();
            phone = in.readString();
            area_code = in.readString();
            email = in.readString();
            gender = in.readString();
            birthday = in.readString();
            city = in.readString();
            province = in.readString();
            self_intro = in.readString();
            cookie_qencry = in.readString();
            bind_type = in.readString();
            accountType = in.readString();
        }

        void writeToParcel(Parcel dest) {
            dest.writeString(userId);
            dest.writeString(uname);
            dest.writeString(icon);
            dest.writeString(phone);
            dest.writeString(area_code);
            dest.writeString(email);
            dest.writeString(gender);
            dest.writeString(birthday);
            dest.writeString(city);
            dest.writeString(province);
            dest.writeString(self_intro);
            dest.writeString(cookie_qencry);
            dest.writeString(bind_type);
            dest.writeString(accountType);
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "LoginResponse{userId=" + userId + ", uname=" + uname + ", phone=" + phone + "}";
        }
    }
}
