/*
 * Builds pingback URLs for the passport pages and hands them to the account manager. Every send
 * goes through buildAndSend, which appends the shared fields (type code, platform, encoded device
 * id, user id, app version, time, getVipType, getRegionCode, session channel, platform and model),
 * then the optional rpage, rseat, block and embed marker. sendEvent and sendEmbedEvent first join
 * their parameters into an rseat value. The embed variants differ from the plain ones only in
 * setting the embed flag.
 */
package com.iqiyi.passportsdk.util;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.passportsdk.model.UserInfo;

public class Pingback {

	/**
	 * Crosses app_lm "tw" or "cn" with language "zh_CN" (suffix _s) or "zh_TW" (suffix _t), so
	 * "cn" with "zh_TW" gives "cn_t". Any other pair returns null, which StringBuilder.append
	 * writes into the URL as the text "null".
	 */
	static String getRegionCode() {
		String code = null;
		if ("tw".equals(PassportSdk.getPassportContext().getApp_lm())) {
			if ("zh_CN".equals(PassportSdk.getPassportContext().getLang())) {
				code = "tw_s";
			} else if ("zh_TW".equals(PassportSdk.getPassportContext().getLang())) {
				code = "tw_t";
			}
		} else if ("cn".equals(PassportSdk.getPassportContext().getApp_lm())) {
			if ("zh_CN".equals(PassportSdk.getPassportContext().getLang())) {
				code = "cn_s";
			} else if ("zh_TW".equals(PassportSdk.getPassportContext().getLang())) {
				code = "cn_t";
			}
		}
		return code;
	}

	public static void sendPingback(String rpage) {
		buildAndSend("http://msg.example/v5/alt/act?", rpage, null, null, false);
	}

	public static void sendPingback(String rseat, String rpage) {
		buildAndSend("http://msg.example/v5/alt/act?", rpage, rseat, null, false);
	}

	static void buildAndSend(String uri, String rpage, String rseat, String block, boolean isPop) {
		// With no account manager there is nothing to hand the URL to, so the pingback is dropped.
		if (PassportSdk.getAccountManager() == null) {
			return;
		}
		StringBuilder sb = new StringBuilder(uri);
		UserInfo user = PassportSdk.getUserInfo();

		// A non-empty rseat gives 20, otherwise a non-empty block gives 21, otherwise 22. So
		// sendPingback(rpage) sends t=22, and sendPingback(rseat, rpage) with a non-empty rseat
		// sends t=20.
		String t = !PassportUtils.isEmpty(rseat) ? "20" : !PassportUtils.isEmpty(block) ? "21" : "22";
		sb.append("t=").append(t).append("&bstp=").append("0")
				.append("&p1=").append(PassportSdk.getPassportContext().getPingbackPlatform())
				.append("&u=").append(PassportUtils.urlEncode(PassportSdk.getPassportContext().getDeviceId()))
				.append("&pu=").append(user.getLoginResponse() == null ? "" : user.getLoginResponse().getUserId())
				.append("&v=").append(PassportUtils.getAppVersionName(PassportSdk.getContext()))
				.append("&stime=").append(System.currentTimeMillis())
				.append("&hu=").append(getVipType())
				.append("&qyidv2=").append(PassportSdk.getPassportContext().getQyidv2())
				.append("&mod=").append(getRegionCode())
				.append("&s2=").append(LoginSession.getInstance().getChannel())
				.append("&s3=").append(LoginSession.getInstance().getPlatform())
				.append("&s4=").append(LoginSession.getInstance().getModel());
		// Null and empty values both leave their key out.
		if (!PassportUtils.isEmpty(rpage)) {
			sb.append("&rpage=").append(rpage);
		}
		if (!PassportUtils.isEmpty(rseat)) {
			sb.append("&rseat=").append(rseat);
		}
		if (!PassportUtils.isEmpty(block)) {
			sb.append("&block=").append(block);
		}
		if(isPop) {
			sb.append("&mcnt=login_embed");
		}
		PassportSdk.getAccountManager().pingback(sb.toString());
	}

	/**
	 * Joins the non-null params after the psprt prefix with underscores, then deletes the trailing
	 * underscore. ("p", "a", null, "b") yields "psprt_a_b", and no params yields "psprt". The
	 * result goes out as rseat, so the type is 20.
	 */
	public static void sendEvent(String rpage, String... params) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("psprt").append("_");
		for (String prm : params) {
			if (prm != null) {
				sb.append(prm).append("_");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		sendPingback(sb.toString(), rpage);
	}

	// 根据会员类型、剩余天数和状态计算hu参数
	static int getVipType() {
		// Also returned when there is no user, no login response or no vip data.
		int vipType = -1;
		UserInfo user = PassportSdk.getUserInfo();
		if (user == null || user.getLoginResponse() == null || user.getLoginResponse().vip == null) {
			return vipType;
		}
		int vType = 0;
		int surplus = 0;
		int status = 0;
		// Null or empty strings count as 0. If a field fails to parse, fields parsed before it
		// keep their numbers, the rest stay 0, and the mapping still runs.
		try {
			vType = user.getLoginResponse().vip.v_type == null || PassportUtils.isEmpty(user.getLoginResponse().vip.v_type) ? 0 : Integer.parseInt(user.getLoginResponse().vip.v_type);
			surplus = user.getLoginResponse().vip.surplus == null || PassportUtils.isEmpty(user.getLoginResponse().vip.surplus) ? 0 : Integer.parseInt(user.getLoginResponse().vip.surplus);
			status = user.getLoginResponse().vip.status == null || PassportUtils.isEmpty(user.getLoginResponse().vip.status) ? 0 : Integer.parseInt(user.getLoginResponse().vip.status);
		} catch (NumberFormatException e) {
			PassportLogger.log("PassportPingback", e.toString());
		}
		// Any positive type with days left and status 0 or 2 gives 0. Otherwise, with status 1 and
		// surplus zero or more, type 1 gives 3, type 3 gives 2 and type 4 gives 4. For example,
		// v_type "3", surplus "0", status "1" gives 2, while a negative surplus gives -1.
		if (vType > 0 && surplus > 0 && (status == 2 || status == 0)) {
			vipType = 0;
		} else if ((vType == 1 && surplus > 0 && status == 1)
				|| (vType == 1 && status == 1 && surplus == 0)) {
			vipType = 3;
		} else if ((vType == 3 && surplus > 0 && status == 1)
				|| (vType == 3 && status == 1 && surplus == 0)) {
			vipType = 2;
		} else if ((vType == 4 && surplus > 0 && status == 1)
				|| (vType == 4 && status == 1 && surplus == 0)) {
			vipType = 4;
		} else {
			vipType = -1;
		}
		return vipType;
	}
	public static void sendEmbedPingback(String rpage) {
		buildAndSend("http://msg.example/v5/alt/act?", rpage, null, null, true);
	}

	public static void sendEmbedPingback(String rseat, String rpage) {
		buildAndSend("http://msg.example/v5/alt/act?", rpage, rseat, null, true);
	}

	/**
	 * Same joining as sendEvent, but sent through sendEmbedPingback so the URL carries the embed
	 * marker.
	 */
	public static void sendEmbedEvent(String rpage, String... params) {
		StringBuilder sb = new StringBuilder(100);
		sb.append("psprt").append("_");
		for (String prm : params) {
			if (prm != null) {
				sb.append(prm).append("_");
			}
		}
		sb.deleteCharAt(sb.length() - 1);
		sendEmbedPingback(sb.toString(), rpage);
	}

}
