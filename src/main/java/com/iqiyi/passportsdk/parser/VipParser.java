/*
 * Builds a LoginResponse that carries only the general and tennis vip records from a vip-info JSON
 * reply. Both vip codes start at A00301. When the reply code is A00000, each code becomes A00000
 * if its block is present and null if it is absent. Unlike LoginResponseParser, it uses plain
 * getString with no defaults and no pay_type fallback. Any exception is only printed, and the
 * partly filled response is still returned.
 */
package com.iqiyi.passportsdk.parser;

import com.iqiyi.passportsdk.http.BaseJsonParser;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.model.UserInfo.TennisVip;
import com.iqiyi.passportsdk.model.UserInfo.Vip;

import org.json.JSONObject;

/**
 * 解析账号登陆的响应数据，将json转换为对应的实体类
 */

public class VipParser extends BaseJsonParser {

    @Override
    public Object parse(final JSONObject json) {
        return parseVipResponse(json);
    }


    /**
     * 获取vip会员信息
     *
     * @param json 后台返回的json数据
     * @return 解析后的LoginResponse实体类
     */
    public LoginResponse parseVipResponse(final JSONObject json) {
        // The response and both vip objects always exist on return, so callers can branch on
        // vip.code alone.
        final LoginResponse response = new LoginResponse();
        final Vip vip = new Vip();
        final TennisVip tennisVip = new TennisVip();
        response.tennisVip = tennisVip;
        response.vip = vip;
        //设置为A00301，表示没有该账号的vip信息
        tennisVip.code = "A00301";
        vip.code = "A00301";
        try {
            final String code = getString(json, "code");

            // For any other code, including a missing one, both vip codes stay A00301 and no other
            // field is set.
            if ("A00000".equals(code)) {
                final JSONObject data = getJsonObject(json, "data");
                final JSONObject vipInfo = getJsonObject(data, "qiyi_vip_info");
                final JSONObject qiyiTennisVipJsonObject = getJsonObject(data, "qiyi_tennis_vip");
                if (vipInfo != null) {
                    vip.code = code;

                    vip.autoRenew = getString(vipInfo, "autoRenew");
                    vip.level = getString(vipInfo, "level");
                    vip.v_type = getString(vipInfo, "vipType");

                    vip.pay_type = getString(vipInfo, "payType");
                    vip.status = getString(vipInfo, "status");
                    vip.type = getString(vipInfo, "type");
                    vip.surplus = getString(vipInfo, "surplus");
                    final JSONObject deadline = getJsonObject(vipInfo, "deadline");
                    if (deadline != null) {
                        vip.deadline = getString(deadline, "date");
                    }
                } else {
                    // Inside an A00000 reply, a missing block is marked with a null code. This
                    // lets callers tell "no such membership in this reply" apart from the A00301
                    // default.
                    vip.code = null;
                }

                if (qiyiTennisVipJsonObject != null) {
                    // Same handling as the general vip block, but read from qiyi_tennis_vip. The
                    // deadline keeps only its nested "date" string.
                    tennisVip.code = code;

                    tennisVip.autoRenew = getString(qiyiTennisVipJsonObject, "autoRenew");
                    tennisVip.level = getString(qiyiTennisVipJsonObject, "level");
                    tennisVip.v_type = getString(qiyiTennisVipJsonObject, "vipType");

                    tennisVip.pay_type = getString(qiyiTennisVipJsonObject, "payType");
                    tennisVip.status = getString(qiyiTennisVipJsonObject, "status");
                    tennisVip.type = getString(qiyiTennisVipJsonObject, "type");
                    tennisVip.surplus = getString(qiyiTennisVipJsonObject, "surplus");
                    final JSONObject tennisDeadline = getJsonObject(qiyiTennisVipJsonObject, "deadline");
                    if (tennisDeadline != null) {
                        tennisVip.deadline = getString(tennisDeadline, "date");
                    }
                } else {
                    tennisVip.code = null;
                }


            }
        } catch (final Exception e) {
            // The exception is swallowed here, so fields set before the failure remain in the
            // returned response.
            e.printStackTrace();
        }
        return response;
    }
}
