/*
 * Masks emails and phone numbers for display with a run of asterisks. The two static methods share
 * no state, and each returns its input, an empty string or a partly masked copy.
 */
package org.velreren.android.video.ui.account.prefs;

import android.text.TextUtils;

import com.iqiyi.passportsdk.util.PassportUtils;

public class AccountMaskUtils {

    /**
     * 邮箱地址过滤
     *
     * 特殊邮箱：两位前面一位字母用*号，后面字母*去或者不用
     *
     * 普通邮箱：两位以上，中间可以换成*号，使用多长替换多长
     */
    public static String maskEmail(String email) {
        // Only addresses that pass the passport email check are masked; any other string comes
        // back unchanged, and a one-character local part is also left as is.
        if(PassportUtils.isValidEmail(email)){
            String result=email;
            String[] parts=result.split("@");
            String frontPart=parts[0];
            int count=frontPart.length();
            if(count==2){
                StringBuilder builder=new StringBuilder(frontPart.substring(0,1));
                builder.append("*").append("@").append(parts[1]);
                result=builder.toString();
            }else if(count>2){
                StringBuilder builder=new StringBuilder(frontPart.substring(0,1));
                for (int i=0;i<count-2;i++){
                    builder.append("*");
                }
                builder.append(frontPart.substring(count-1,count)).append("@").append(parts[1]);
                result=builder.toString();
            }
            return result;
        }
        return email;
    }

    /**
     * 方法：
     * 1、长度不小于6位时取中间4位替换成****返回。
     * 2、不足6位，直接展示全部手机号
     * @param regionCode 区号
     * @param phoneNumber 手机号
     * @return 带有*的手机号
     */
    public static String formatPhoneNumber(String regionCode,String phoneNumber){
        if(TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        String maskStr = "****";
        StringBuilder result = new StringBuilder();
        if(!TextUtils.isEmpty(regionCode)) {
            result.append("+").append(regionCode).append(" ");
        }
        // The region code is prepended even when the number is too short to mask, so a five-digit
        // number still gets the "+code " prefix.
        int length=phoneNumber.length();
        if(length<6){
            result.append(phoneNumber);
            return result.toString();
        }
        // The four stars are centred: for length 11, start is (11-4)/2 = 3, so "12345678901"
        // becomes "123****8901". For length 6, start is 1 and only the first and last digits
        // remain.
        int start=(length-4)/2;
        String start_str = phoneNumber.substring(0, start);
        String end_str = phoneNumber.substring(start + 4, length);
        result.append(start_str).append(maskStr).append(end_str);
        return result.toString();
    }
}
