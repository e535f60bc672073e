package com.iqiyi.passportsdk.model;

import java.io.Serializable;

/**
 * One third-party account bound to the user: the SNS type and the account's token, id and name.
 */
public class SNSBindInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String atoken;
    private int snstype;
    private String ouid;
    private String uname;

    public String getAtoken() {
        return atoken;
    }

    public void setAtoken(String atoken) {
        this.atoken = atoken;
    }

    public int getSnstype() {
        return snstype;
    }

    public void setSnstype(int snstype) {
        this.snstype = snstype;
    }

    public String getOuid() {
        return ouid;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }
}
