/*
 * Stand-in for the carrier one-tap login SDK (the mobile operator's number-authentication service): the SDK that
 * reads the number of the SIM this device is on from the carrier network, hands the app a masked number
 * (prefetch) and a one-time token for that number (authorize), and that the passport server redeems the token with.
 * Here the device's number is the SIM number the phone reports (TelephonyManager.getLine1Number); each token is
 * issued for that number and redeemed once (numberOf). Answers arrive on the main thread; asked() reports what the
 * app asked.
 */
package carrier;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OneTapAuth {

    /** The answer of a prefetch (masked number, no token) or an authorize (masked number and token). */
    public interface Callback {
        void onSuccess(String maskedNumber, String token);

        void onFailure(String msg);
    }

    private static final List<String> asked = new ArrayList<>();
    private static final Map<String, String> tokens = new HashMap<>();

    /** The masked number of this device's SIM. */
    public static void prefetch(Context context, Callback callback) {
        answer(context, "prefetch", false, callback);
    }

    /** A one-time token for this device's SIM number. */
    public static void authorize(Context context, Callback callback) {
        answer(context, "authorize", true, callback);
    }

    /** What the passport server learns from a token: the number it was issued for, once; null if unknown. */
    public static synchronized String numberOf(String token) {
        return token == null ? null : tokens.remove(token);
    }

    /** The calls asked so far, oldest first. */
    public static synchronized List<String> asked() {
        return new ArrayList<>(asked);
    }

    private static void answer(Context context, String what, final boolean withToken, final Callback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String number = tm == null ? null : tm.getLine1Number();
        final String token;
        synchronized (OneTapAuth.class) {
            asked.add(what);
            token = withToken && !TextUtils.isEmpty(number) ? "ot" + UUID.randomUUID().toString().replace("-", "") : null;
            if (token != null) {
                tokens.put(token, number);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(number)) {
                    callback.onFailure("no SIM number on the carrier network");
                } else {
                    String masked = number.length() > 7 ? number.substring(0, 3) + "****" + number.substring(7) : number;
                    callback.onSuccess(masked, token);
                }
            }
        });
    }
}
