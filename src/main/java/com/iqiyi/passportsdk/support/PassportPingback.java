/*
 * Builds analytics pingback URLs for the passport flows and sends them. Each public sender picks a
 * page, seat, block and embed flag, and all of them funnel into sendPingback. That method stamps
 * device, user, version, VIP and login-state fields from PassportSdk and LoginState, then hands
 * the finished URL to the account manager. Event senders first join their event names into one
 * seat. Quick-login clicks map a button index and the current login request code to a seat and
 * page pair. No request is made when the account manager is absent.
 */
package com.iqiyi.passportsdk.support;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;

public class PassportPingback {

    /**
     * Combines the app region and language into the mod field, for example tw with zh_TW gives
     * tw_t and cn with zh_CN gives cn_s. Any other pair returns null, which StringBuilder later
     * writes as the text null.
     */
    private static String getAreaLanguage() {
        String mod = null;
        if (("tw").equals(PassportSdk.getPassportContext().getApp_lm())) {
            if ("zh_CN".equals(PassportSdk.getPassportContext().getLang())) {
                mod = "tw_s";
            } else if ("zh_TW".equals(PassportSdk.getPassportContext().getLang())) {
                mod = "tw_t";
            }
        } else if (("cn").equals(PassportSdk.getPassportContext().getApp_lm())) {
            if ("zh_CN".equals(PassportSdk.getPassportContext().getLang())) {
                mod = "cn_s";
            } else if ("zh_TW".equals(PassportSdk.getPassportContext().getLang())) {
                mod = "cn_t";
            }
        }
        return mod;
    }

    /**
     * which selects the button, and values outside 0 to 5 send nothing. The login request code
     * selects the suffix: codes 1, 2 and 3 use 2, 3 and 4, and any other code uses 1. For example,
     * code 2 with which 3 sends seat qkln_wecht3 on page quick_login3.
     */
    public static void sendQuickLoginClick(int which) {
        if (LoginState.getInstance().getLoginRequestCode() == 1) {
            switch (which) {
                case 0:
                    sendSeatPingback("qkln_btn2", "quick_login2");
                    break;
                case 1:
                    sendSeatPingback("qkln_back2", "quick_login2");
                    break;
                case 2:
                    sendSeatPingback("qkln_sms2", "quick_login2");
                    break;
                case 3:
                    sendSeatPingback("qkln_wecht2", "quick_login2");
                    break;
                case 4:
                    sendSeatPingback("qkln_qq2", "quick_login2");
                    break;
                case 5:
                    sendSeatPingback("qkln_psw2", "quick_login2");
                    break;
                default:
                    break;
            }
        } else if (LoginState.getInstance().getLoginRequestCode() == 2) {
            switch (which) {
                case 0:
                    sendSeatPingback("qkln_btn3", "quick_login3");
                    break;
                case 1:
                    sendSeatPingback("qkln_back3", "quick_login3");
                    break;
                case 2:
                    sendSeatPingback("qkln_sms3", "quick_login3");
                    break;
                case 3:
                    sendSeatPingback("qkln_wecht3", "quick_login3");
                    break;
                case 4:
                    sendSeatPingback("qkln_qq3", "quick_login3");
                    break;
                case 5:
                    sendSeatPingback("qkln_psw3", "quick_login3");
                    break;
                default:
                    break;
            }
        } else if (LoginState.getInstance().getLoginRequestCode() == 3) {
            switch (which) {
                case 0:
                    sendSeatPingback("qkln_btn4", "quick_login4");
                    break;
                case 1:
                    sendSeatPingback("qkln_back4", "quick_login4");
                    break;
                case 2:
                    sendSeatPingback("qkln_sms4", "quick_login4");
                    break;
                case 3:
                    sendSeatPingback("qkln_wecht4", "quick_login4");
                    break;
                case 4:
                    sendSeatPingback("qkln_qq4", "quick_login4");
                    break;
                case 5:
                    sendSeatPingback("qkln_psw4", "quick_login4");
                    break;
                default:
                    break;
            }
        } else {
            switch (which) {
                case 0:
                    sendSeatPingback("qkln_btn1", "quick_login1");
                    break;
                case 1:
                    sendSeatPingback("qkln_back1", "quick_login1");
                    break;
                case 2:
                    sendSeatPingback("qkln_sms1", "quick_login1");
                    break;
                case 3:
                    sendSeatPingback("qkln_wecht1", "quick_login1");
                    break;
                case 4:
                    sendSeatPingback("qkln_qq1", "quick_login1");
                    break;
                case 5:
                    sendSeatPingback("qkln_psw1", "quick_login1");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Page view with no seat or block, so the type field becomes 22.
     */
    public static void sendPagePingback(String rpage) {
        sendPingback("http://pingback.example/v5/alt/act?", rpage, null, null, false);
    }

    /**
     * The seat wins over the block when the type is chosen, so a non-blank rseat still yields 20
     * even when a block is given.
     */
    public static void sendClickPingback(String rpage, String rseat, String block) {
        sendPingback("http://pingback.example/v5/alt/act?", rpage, rseat, block, false);
    }

    /**
     * The argument order is seat then page, unlike sendClickPingback.
     */
    public static void sendSeatPingback(String rseat, String rpage) {
        sendPingback("http://pingback.example/v5/alt/act?", rpage, rseat, null, false);
    }

    /**
     * Every sender reaches the network through this method, and with a null account manager it
     * does nothing.
     */
    private static void sendPingback(String baseUrl, String rpage, String rseat, String block, boolean embed) {
        if (null != PassportSdk.getAccountManager()) {
            StringBuilder url = new StringBuilder(baseUrl);
            UserInfo userInfo = PassportSdk.getUserInfo();
            // Type code is 20 if rseat is non-blank, else 21 if block is non-blank, else 22.
            String type = !ConfigProvider.isBlank(rseat) ? "20" : !ConfigProvider.isBlank(block) ? "21" : "22";
            // One timestamp feeds both stime and rn, so the two fields match within a request.
            long ts = System.currentTimeMillis();
            url.append("t=").append(type).append("&")
                    .append("bstp=").append("0").append("&")
                    .append("p1=").append(PassportSdk.getPassportContext().getPingbackPlatform()).append("&")
                    .append("u=").append(ConfigProvider.encodeUrl(PassportSdk.getPassportContext().getDeviceId())).append("&")
                    .append("pu=").append(userInfo.getLoginResponse() == null ? "" : userInfo.getLoginResponse().getUserId()).append("&")
                    .append("v=").append(ConfigProvider.getVersionName(PassportSdk.getContext())).append("&")
                    .append("stime=").append(ts).append("&")
                    .append("rn=").append(ts).append("&")
                    .append("hu=").append(getVipCode()).append("&")
                    .append("qyidv2=").append(PassportSdk.getPassportContext().getQyidv2()).append("&")
                    .append("mod=").append(getAreaLanguage()).append("&")
                    .append("s2=").append(LoginState.getInstance().getSource()).append("&")
                    .append("s3=").append(LoginState.getInstance().getDeviceName()).append("&")
                    .append("s4=").append(LoginState.getInstance().getCodeType());
            // Optional fields follow the fixed s4 field and are added only when non-blank, so each
            // carries its own leading ampersand.
            if (!ConfigProvider.isBlank(rpage)) {
                url.append("&rpage=").append(rpage);
            }
            if (!ConfigProvider.isBlank(rseat)) {
                url.append("&rseat=").append(rseat);
            }
            if (!ConfigProvider.isBlank(block)) {
                url.append("&block=").append(block);
            }
            // Embedded senders pass true and get the extra mcnt field, while the others pass
            // false.
            if (embed) {
                url.append("&mcnt=").append("login_embed");
            }
            PassportSdk.getAccountManager().pingback(url.toString());
        }
    }

    /**
     * Builds the seat as psprt followed by each non-null event, joined with underscores, and
     * deleteCharAt drops the trailing separator. Events a, null, b give psprt_a_b, and no events
     * give just psprt.
     */
    public static void sendEventPingback(String rpage, String... events) {
        StringBuilder rseat = new StringBuilder(100).append("psprt").append("_");
        for (String event : events) {
            if (event != null) {
                rseat.append(event).append("_");
            }
        }
        rseat.deleteCharAt(rseat.length() - 1);
        sendSeatPingback(rseat.toString(), rpage);
    }

    // Maps the user's VIP type, remaining days and status to the pingback "hu" code.
    private static int getVipCode() {
        int hu;
        UserInfo userInfo = PassportSdk.getUserInfo();
        // A missing user info, login response or VIP block reports -1.
        if (userInfo == null || userInfo.getLoginResponse() == null || userInfo.getLoginResponse().vip == null) {
            hu = -1;
        } else {
            int vipType = 0;
            int surplus = 0;
            int vipStatus = 0;
            // The fields parse in order under one try. A malformed value leaves that field and any
            // later one at 0, while earlier parsed values are kept. For example, v_type 1 with
            // surplus x ends with surplus and status at 0, which yields -1.
            try {
                if (userInfo.getLoginResponse().vip.v_type != null && !ConfigProvider.isBlank(userInfo.getLoginResponse().vip.v_type)) {
                    vipType = Integer.parseInt(userInfo.getLoginResponse().vip.v_type);
                }
                if (userInfo.getLoginResponse().vip.surplus != null && !ConfigProvider.isBlank(userInfo.getLoginResponse().vip.surplus)) {
                    surplus = Integer.parseInt(userInfo.getLoginResponse().vip.surplus);
                }
                if (userInfo.getLoginResponse().vip.status != null && !ConfigProvider.isBlank(userInfo.getLoginResponse().vip.status)) {
                    vipStatus = Integer.parseInt(userInfo.getLoginResponse().vip.status);
                }
            } catch (NumberFormatException e) {
                LogBuffer.log("PassportPingback", e.toString());
            }

            // Branch order matters: any positive type with days left and status 0 or 2 returns 0
            // before the type checks run. Each later pair of clauses reduces to type N, status 1
            // and surplus not negative. So type 1, status 1, surplus 0 gives 3, type 3 gives 2,
            // and type 4 gives 4.
            if (vipType > 0 && surplus > 0 && (vipStatus == 2 || vipStatus == 0)) {
                hu = 0;
            } else if (vipType == 1 && surplus > 0 && vipStatus == 1 || vipType == 1 && vipStatus == 1 && surplus == 0) {
                hu = 3;
            } else if (vipType == 3 && surplus > 0 && vipStatus == 1 || vipType == 3 && vipStatus == 1 && surplus == 0) {
                hu = 2;
            } else if (vipType == 4 && surplus > 0 && vipStatus == 1 || vipType == 4 && vipStatus == 1 && surplus == 0) {
                hu = 4;
            } else {
                hu = -1;
            }
        }
        return hu;
    }

    /**
     * Embedded page view with the same fields as sendPagePingback plus mcnt.
     */
    public static void sendEmbedPingback(String rpage) {
        sendPingback("http://pingback.example/v5/alt/act?", rpage, null, null, true);
    }

    public static void sendEmbedSeatPingback(String rseat, String rpage) {
        sendPingback("http://pingback.example/v5/alt/act?", rpage, rseat, null, true);
    }

    /**
     * Uses the same seat joining as sendEventPingback but sends through the embedded path.
     */
    public static void sendEmbedEventPingback(String rpage, String... events) {
        StringBuilder rseat = new StringBuilder(100).append("psprt").append("_");
        for (String event : events) {
            if (event != null) {
                rseat.append(event).append("_");
            }
        }
        rseat.deleteCharAt(rseat.length() - 1);
        sendEmbedSeatPingback(rseat.toString(), rpage);
    }

    /**
     * Follows the same field and type rules as the other senders but goes to the separate pop
     * endpoint, without the embed flag.
     */
    public static void sendPopPingback(String rpage) {
        sendPingback("http://pingback.example/pop?", rpage, null, null, false);
    }
}
