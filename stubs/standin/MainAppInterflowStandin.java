/*
 * Stand-in: the main video app's interflow service (com.qiyi.video, InterflowService), the other app the account
 * screens log in through (InterflowClient binds it). It answers the transactions InterflowClient sends: the service
 * version (FIRST_CALL_TRANSACTION + 16), its signed-in user (+ 21, plain bundle, version 3) and a login token for the
 * caller (+ 18: an opt key it gets from the passport server with its own authcookie, encrypted with the caller's
 * request id and handed to the caller's callback binder as transaction 20). signIn logs the main app's user in on the
 * passport server (the loopback stand-in). asked() lists what callers asked.
 */
package standin;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MainAppInterflowStandin extends Binder {
    private String authcookie;
    private String uname;
    private final List<String> asked = new ArrayList<>();

    /** The main app's user logs in there (account and password as the client sends them). */
    public void signIn(String account, String passwd) throws Exception {
        JSONObject answer = passport("/apis/reglogin/mobile_login.action",
                "email=" + URLEncoder.encode(account, "UTF-8") + "&passwd=" + URLEncoder.encode(passwd, "UTF-8"));
        JSONObject data = answer.optJSONObject("data");
        authcookie = data == null ? null : data.optString("authcookie", null);
        uname = data == null ? null : data.getJSONObject("userinfo").optString("nickname");
    }

    public List<String> asked() {
        return asked;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code - FIRST_CALL_TRANSACTION) {
            case 16:
                asked.add("version");
                reply.writeInt(3);
                return true;
            case 21: {
                asked.add("info");
                Bundle info = new Bundle();
                info.putBoolean("KEY_INFO_ISLOGIN", authcookie != null);
                info.putString("KEY_INFO_UNAME", uname);
                info.putString("KEY_INFO_UICON", "");
                reply.writeBundle(info);
                return true;
            }
            case 18: {
                asked.add("token");
                Bundle request = data.readBundle(getClass().getClassLoader());
                IBinder callback = data.readStrongBinder();
                long requestId = request.getLong("KEY_INTERFLOW_REQUEST_ID");
                Parcel result = Parcel.obtain();
                try {
                    JSONObject answer = authcookie == null ? null
                            : passport("/apis/user/generate_opt.action", "type=1&authcookie=" + URLEncoder.encode(authcookie, "UTF-8"));
                    JSONObject opt = answer == null ? null : answer.optJSONObject("data");
                    Bundle bundle = new Bundle();
                    if (opt != null) {
                        InterflowObj obj = new InterflowObj();
                        obj.success = true;
                        obj.payload = CryptoUtil.encrypt(opt.getString("opt_key"), requestId);
                        bundle.putParcelable("KEY_INTERFLOW_OBJ", obj);
                    }
                    result.writeBundle(bundle);
                    callback.transact(20, result, null, FLAG_ONEWAY);
                } catch (Exception e) {
                    return false;
                } finally {
                    result.recycle();
                }
                return true;
            }
            default:
                // 21 (not FIRST_CALL_TRANSACTION + 21): the caller's callback says it is done.
                return code == 21;
        }
    }

    private static JSONObject passport(String api, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandinServer.start().baseUrl() + "/passport.iqiyi.com" + api)
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(StandinServer.readAll(in), StandardCharsets.UTF_8));
        }
    }
}
