/*
 * Formats account values for display: a seconds timestamp as a date string, an email with its
 * local part masked, and a phone number with four middle digits hidden.
 */
package org.velreren.android.video.ui.account.util;

import android.text.TextUtils;

import com.iqiyi.passportsdk.support.ConfigProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountFormatUtils {
    public static String formatTimestamp(int timestamp) {
        // The timestamp is in seconds; multiplying by 1000L does the sum in long, since an int
        // product would overflow past about 2,147,483 seconds. Formatting uses the default locale
        // and time zone.
        Date date = new Date(timestamp * 1000L);
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(date);
    }

    public static String maskEmail(String email) {
        if (ConfigProvider.isNotEmpty(email)) {
            String[] emailPart = email.split("@");
            int length = emailPart[0].length();
            if (length == 2) {
                email = new StringBuilder(emailPart[0].substring(0, 1)).append("*").append("@").append(emailPart[1]).toString();
            } else if (length > 2) {
                StringBuilder sb = new StringBuilder(emailPart[0].substring(0, 1));
                for (int i = 0; i < length - 2; i++) {
                    sb.append("*");
                }
                sb.append(emailPart[0].substring(length - 1, length + 0));
                email = sb.append("@").append(emailPart[1]).toString();
            }
        }
        return email;
    }

    public static String formatPhoneNumber(String countryCode, String number) {
        String result = "";
        // An empty number yields "" even when a country code is given.
        if (TextUtils.isEmpty(number)) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(countryCode)) {
            sb = sb.append("+").append(countryCode).append(" ");
        }
        int length = number.length();
        int mid = 4;
        // Numbers shorter than 6 characters are shown unmasked after the optional "+code " prefix.
        if (length < 6) {
            return sb.append(number).toString();
        }
        // For 11 digits "13812345678": show = 3, start is "138", end runs from index 7 giving
        // "5678", so the result is "138****5678"; with an odd length the end part gets one more
        // character.
        int show = (length - mid) / 2;
        String start = number.substring(0, show);
        String end = number.substring(show + mid, length);
        sb.append(start).append("****").append(end);
        return sb.toString();
    }
}
