/*
 * Builds signed request parameters and RSA-encrypted fields for passport calls. appendSign and
 * signParams sign the same way. Parameters sort by key in a TreeMap, gain a qd_sg seed from
 * buildSignSeed and are joined as key=value pairs with '&'. The passport context's getQdsc then
 * turns the joined text into qd_sc; appendSign hashes the text with md5 first, signParams does
 * not. encryptField and encryptUserInfo turn text into a Base64 RSA block through rsaEncrypt and
 * fall back to an empty string on failure.
 */
package com.iqiyi.passportsdk.internal;

import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.interflow.security.SignChecker;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.util.PassportUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RequestSigner
{
    static String buildSignSeed()
    {
        // Joins device id, own package signature, current time in milliseconds and user id with
        // '-', as in D-S-T-U; with no login response the last part is empty, giving D-S-T-. The
        // timestamp makes the seed, and so the signature, differ between calls.
        return String.format("%s-%s-%s-%s",
                             PassportSdk.getPassportContext().getDeviceId(),
                             SignChecker.getPackageSign(PassportSdk.getContext(), PassportSdk.getContext().getPackageName()),
                             System.currentTimeMillis() + "",
                             PassportSdk.getUserInfo().getLoginResponse() != null ? PassportSdk.getUserInfo().getLoginResponse().getUserId() : ""
                                                                                     );
    }

    public static String appendSign(String url)
    {
        String seed = buildSignSeed();
        // With no '?' idx is -1, so urlPrefix is empty and the whole url is treated as the query.
        int idx = url.indexOf('?');
        String urlPrefix = url.substring(0, idx + 1);
        String query = url.substring(idx + 1, url.length());
        TreeMap<String, String> params = new TreeMap<String, String>();
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++)
        {
            int pos = pairs[i].indexOf("=");
            // Pairs without '=' or with an empty value, such as "a" or "c=", are dropped and
            // neither signed nor sent.
            if (pos == -1)
            {
                continue;
            }
            int len = pairs[i].length();
            if (pos + 1 >= len)
            {
                continue;
            }
            // A repeated key keeps its last value, since put replaces it; values stay as written,
            // with no re-encoding.
            params.put(pairs[i].substring(0, pos), pairs[i].substring(pos + 1, len));
        }

        // qd_sg is added before joining, so it is signed with the rest. For "u?b=2&a=1&c=" the
        // body becomes "a=1&b=2&qd_sg=SEED".
        params.put("qd_sg", seed);
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> sets = params.entrySet();
        for (Map.Entry<String, String> entry : sets)
        {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(key).append("=").append(value).append("&");
        }
        // Removes the trailing '&'; the map is never empty here because qd_sg was just added.
        builder.deleteCharAt(builder.length() - 1);
        String bodyStr = builder.toString();
        // getQdsc signs the md5 of the body, not the body itself.
        String sign = PassportSdk.getPassportContext().getQdsc(PassportUtils.md5(bodyStr));
        builder.setLength(0);
        // qd_sc is appended after the signed body, so it takes no part in its own signature.
        builder.append(urlPrefix).append(bodyStr).append("&qd_sc=").append(sign);
        return builder.toString();

    }

    public static String rsaEncrypt(String data, BigInteger modulus, BigInteger privateExponent)
    {
        try
        {
            byte[] stringBytes = data.getBytes("UTF-8");
            // Builds a private key from the given modulus and exponent and applies raw RSA with no
            // padding to the UTF-8 bytes.
            RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, privateExponent);
            PrivateKey priv;
            KeyFactory keyFactory = null;
            keyFactory = KeyFactory.getInstance("RSA");
            priv = keyFactory.generatePrivate(privateKeySpec);
            byte[] buf = null;
            Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
            rsa.init(Cipher.ENCRYPT_MODE, priv);
            buf = rsa.doFinal(stringBytes);
            // NO_WRAP keeps the Base64 text on one line.
            return new String(Base64.encode(buf, Base64.NO_WRAP), "UTF8");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
        // Every caught failure is logged and yields null, which encryptField turns into an empty
        // string.
        return null;
    }

    public static String buildVcodeUrl(boolean isstatic)
    {
        StringBuilder sb = new StringBuilder();
        // Fixed width 180 and height 50; timestamp, session id (QC005) and device data follow, and
        // appendSign signs the finished url.
        sb.append("https://passport.example/apis/register/vcode.action?");
        sb.append("width=180");
        sb.append("&height=50");
        sb.append("&agenttype=" + PassportSdk.getPassportContext().getAgentType());
        sb.append("&ptid=" + PassportSdk.getPassportContext().getPtid());
        sb.append("&timestamp=" + System.currentTimeMillis());
        sb.append("&QC005=" + LoginManager.getInstance().getSessionId());
        // isstatic maps to static=1 or static=0.
        sb.append("&static=" + (isstatic ? "1" : "0"));
        sb.append("&device_id=" + PassportSdk.getPassportContext().getDeviceId());
        sb.append("&dfp=" + PassportSdk.getPassportContext().getDfp());
        return appendSign(sb.toString());
    }

    public static void signParams(TreeMap<String, String> params)
    {
        // Mutates the caller's map: qd_sg is added before signing and qd_sc after, so qd_sc is not
        // in the signed text.
        String seed = buildSignSeed();
        params.put("qd_sg", seed);
        StringBuilder builder = new StringBuilder();
        Set<Map.Entry<String, String>> sets = params.entrySet();
        for (Map.Entry<String, String> entry : sets)
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if (PassportUtils.isEmpty(value))
            {
                // Empty or null values sign as "key=", but only in the joined text; the map keeps
                // its original value.
                value = "";
            }
            builder.append(key).append("=").append(value).append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        // Unlike appendSign, the joined text reaches getQdsc without md5.
        String sign = PassportSdk.getPassportContext().getQdsc(builder.toString());
        params.put("qd_sc", sign);

    }

    public static String encryptField(String content)
    {
        String encryptString = "";
        if (TextUtils.isEmpty(content))
        {
            return encryptString;
        }
        // The modulus comes as a decimal string from the passport context; the exponent is fixed
        // at 65537.
        final BigInteger modulus = new BigInteger(PassportSdk.getPassportContext().getRSAModulus());
        final BigInteger privateExponent = new BigInteger("65537");
        encryptString = rsaEncrypt(content, modulus, privateExponent);
        if (TextUtils.isEmpty(encryptString))
        {
            // A null from rsaEncrypt becomes an empty string, so callers get a string in every
            // case.
            encryptString = "";
        }
        return encryptString;
    }
    /**
     * The current user's uid and authcookie (with a random part when asked) as one RSA-encrypted
     * field; empty when nobody is logged in.
     */
    public static String encryptUserInfo(boolean addRandom)
    {
        UserInfo.LoginResponse response = PassportSdk.getUserInfo().getLoginResponse();
        // Needs both LOGIN status and a login response; if either is missing the result is empty.
        if (PassportSdk.getUserInfo().getUserStatus() != UserInfo.USER_STATUS.LOGIN || response == null)
        {
            return "";
        }
        // Fields join with commas: uid 123 and cookie C give "123,C". With addRandom a
        // non-negative random int is appended, as in "123,C,42", so the encrypted text differs
        // between calls.
        String info = response.getUserId() + "," + response.cookie_qencry;
        if (addRandom)
        {
            info = info + "," + new java.util.Random().nextInt(Integer.MAX_VALUE);
        }
        return encryptField(info);
    }
    /**
     * The signed form of a QR login url as a Uri; token is the QR token the url already carries.
     */
    public static android.net.Uri buildUri(String url, String token)
    {
        return android.net.Uri.parse(appendSign(url));
    }
}
