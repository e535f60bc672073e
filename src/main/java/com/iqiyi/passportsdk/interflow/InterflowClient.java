/*
 * Connects this app to a passport service and activities in another package through Binder
 * transactions and explicit intents. Both bind helpers start and then bind the service through
 * bindInterflowService. Their anonymous ServiceConnection sends one transaction once connected and
 * then unbinds, and a refused bind, a failed transaction or a disconnect each end in the
 * callback's onFailure. bindForInfo first asks getServiceVersion for the service version and picks
 * the request format from it. The activity starters pass the caller's package and a request id
 * with the intent, and startInterflowActivity encrypts a ticket with the id held by
 * InterflowRequest.
 */
package com.iqiyi.passportsdk.interflow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.interflow.callback.BundleCallback;
import com.iqiyi.passportsdk.interflow.callback.ResultCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;
import com.iqiyi.passportsdk.interflow.core.InterflowRequest;
import com.iqiyi.passportsdk.interflow.security.CallerVerifier;
import com.iqiyi.passportsdk.interflow.security.CryptoUtil;
import com.iqiyi.passportsdk.util.PassportLogger;

import java.util.List;

public class InterflowClient {

    /**
     * Names both package and class, so the intent resolves to that one service only; the
     * availability check and the bind path both use it.
     */
    static Intent buildServiceIntent() {
        Intent intent = new Intent("iqiyi.intent.action.passport.InterflowService");
        intent.setPackage(InterflowConstants.PACKAGE_NAME);
        intent.setClassName(InterflowConstants.PACKAGE_NAME, "com.iqiyi.passportsdk.interflow.core.InterflowService");
        return intent;
    }

    public static void startPhoneAccountActivity(Context context, long requestId) {
        // Does nothing when running inside the target package itself or when CallerVerifier
        // rejects the host signature.
        if (isSelfPackage(context) || !CallerVerifier.isHostSigned(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(InterflowConstants.PACKAGE_NAME);
        intent.setClassName(InterflowConstants.PACKAGE_NAME, "org.velreren.android.video.ui.account.PhoneAccountActivity");
        // The version, caller package and request id extras travel with the intent so the opened
        // activity can tell who called it.
        intent.putExtra("EXTRA_INTERFLOW_VERSION", 4);
        intent.putExtra("EXTRA_INTERFLOW_PACKAGE", context.getPackageName());
        intent.putExtra("EXTRA_INTERFLOW_REQUEST_ID", requestId);
        // NEW_TASK is required because the context passed in need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result arrives later through InterflowCallback, a Binder handed to the service, not
     * through this method's return.
     */
    public static void bindForCallback(@NonNull final ResultCallback callback) {
        boolean result = bindInterflowService(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Parcel parcel = Parcel.obtain();
                // A fresh random id for each connection goes to the service in the bundle and to
                // InterflowCallback, which also holds this connection and the service binder.
                long requestId = CryptoUtil.randomSeed();
                Bundle bundle = new Bundle();
                bundle.putLong("KEY_INTERFLOW_REQUEST_ID", requestId);
                parcel.writeBundle(bundle);
                InterflowCallback interflowCallback = new InterflowCallback(this, service, requestId);
                interflowCallback.setListener(callback);
                // The strong binder lets the service call back into this process later; the call
                // is sent with a null reply parcel, so nothing is read back here.
                parcel.writeStrongBinder(interflowCallback);
                try {
                    // A false return means the service did not handle the code, so the connection
                    // is dropped and the caller is told of failure at once.
                    if (!service.transact(Binder.FIRST_CALL_TRANSACTION + 18, parcel, null, 0)) {
                        unbindAndFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    unbindAndFail();
                } finally {
                    // Recycled on every path, including after an exception from transact.
                    parcel.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindAndFail();
            }

            // unbindService can throw if the connection is no longer bound; the finally block
            // makes sure onFailure still runs.
            void unbindAndFail() {
                try {
                    PassportSdk.getContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFailure();
                }
            }
        });
        if (!result) { //bind intent failed, call onFailure
            callback.onFailure();
        }
    }

    /**
     * Reads login state and user name from the service and gives them to the callback as a Bundle,
     * or calls onFailure.
     */
    public static void bindForInfo(@NonNull final BundleCallback callback) {
        boolean result = bindInterflowService(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // getServiceVersion returns 0 when the version transaction fails or throws, so a
                // version of 0 leads straight to failure.
                int version = getServiceVersion(service);
                if (version < 1) { //service version unavailable
                    unbindAndFail();
                    return;
                }

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle result = null;
                try {
                    // For example, version 2 takes the encrypted path below, while version 3 or
                    // any higher one gets a plain Bundle back.
                    if (version < 3) {
                        // older services reply with an encrypted InterflowObj
                        long requestId = CryptoUtil.randomSeed();
                        Bundle bundle = new Bundle();
                        bundle.putLong("KEY_INTERFLOW_REQUEST_ID", requestId);
                        data.writeBundle(bundle);
                        if (service.transact(Binder.FIRST_CALL_TRANSACTION + 17, data, reply, 0)) {
                            // The InterflowObj class loader is needed so the parcelable inside the
                            // bundle can be rebuilt in this process.
                            Bundle oldResult = reply.readBundle(InterflowObj.class.getClassLoader());
                            InterflowObj obj = oldResult.getParcelable("KEY_INTERFLOW_OBJ");
                            if (obj != null) {
                                result = new Bundle();
                                result.putBoolean("KEY_INFO_ISLOGIN", obj.success);
                                // The same requestId that was sent is the decryption key, so both
                                // uses must come from the one randomSeed call above.
                                result.putString("KEY_INFO_UNAME", CryptoUtil.decrypt(obj.payload, requestId));
                            }
                        }
                    } else {
                        // Newer services take an empty request parcel and reply with the finished
                        // Bundle directly.
                        if (service.transact(Binder.FIRST_CALL_TRANSACTION + 21, data, reply, 0)) {
                            result = reply.readBundle(InterflowObj.class.getClassLoader());
                        }
                    }
                    // A false transact, a missing object and an empty reply all leave result null
                    // and end in failure.
                    if (result != null) {
                        callback.onResult(result);
                        PassportSdk.getContext().unbindService(this);
                    } else {
                        unbindAndFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    unbindAndFail();
                } finally {
                    data.recycle();
                    reply.recycle();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbindAndFail();
            }

            void unbindAndFail() {
                try {
                    PassportSdk.getContext().unbindService(this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.onFailure();
                }
            }
        });
        if (!result) { //bind intent failed, call onFailure
            callback.onFailure();
        }
    }

    /**
     * Checks only whether the explicit service intent resolves on this device; it does not bind or
     * start anything.
     */
    public static boolean isInterflowServiceAvailable(Context context) {
        if (isSelfPackage(context) || !CallerVerifier.isHostSigned(context)) {
            return false;
        }
        Intent intent = buildServiceIntent();
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        // No match can come back as null or as an empty list, and both count as unavailable.
        return resolveInfos != null && resolveInfos.size() > 0;
    }

    /**
     * Reports 0 as the unknown version when transact returns false or throws; otherwise returns
     * the first int of the reply.
     */
    static int getServiceVersion(IBinder binder) {
        int version = 0;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (!binder.transact(Binder.FIRST_CALL_TRANSACTION + 16, data, reply, 0)) {
                return version;
            }
            // Returning inside try still runs the finally block, so both parcels are recycled.
            return reply.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return version;
    }

    /**
     * The service is started before binding, so it stays running after this client unbinds. A
     * failed start is only logged; other exceptions are logged and reported as false.
     */
    static boolean bindInterflowService(ServiceConnection connection) {
        boolean result = false;
        try {
            Intent intent = buildServiceIntent();
            try {
                PassportSdk.getContext().startService(intent); //start
            } catch (Exception e) {
                PassportLogger.logFormat("Interflow", "Exception:%s", e.getMessage());
            }
            // BIND_AUTO_CREATE creates the service if it is not running; a false result means no
            // connection will be delivered, which the callers turn into onFailure.
            result = PassportSdk.getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (!result) {
                PassportLogger.log("Interflow", "getIqiyiLoginInfo:!bind");
            }
        } catch (Exception e) {
            PassportLogger.logFormat("Interflow", "Exception:%s", e.getMessage());
        }
        return result;
    }

    /**
     * Targets the package recorded in InterflowRequest, and encrypts the ticket with that
     * request's id so the other side can decrypt it.
     */
    public static void startInterflowActivity(String interflowTicket) {
        InterflowRequest currentRequest = InterflowRequest.getInstance();
        Intent intent = new Intent();
        intent.setPackage(currentRequest.packageName);
        intent.setClassName(currentRequest.packageName, "org.velreren.android.video.ui.account.interflow.InterflowActivity");
        // A null or empty ticket still opens the activity, just without the EXTRA_INTERFLOW_OBJ
        // extra.
        if (!TextUtils.isEmpty(interflowTicket)) {
            InterflowObj obj = new InterflowObj();
            obj.payload = CryptoUtil.encrypt(interflowTicket, currentRequest.requestId);
            intent.putExtra("EXTRA_INTERFLOW_OBJ", obj);
        }
        // The SDK context used below is not an Activity, so NEW_TASK is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PassportSdk.getContext().startActivity(intent);
    }

    /**
     * Compares the running app's package with the target package, letting callers avoid talking to
     * themselves.
     */
    public static boolean isSelfPackage(@NonNull Context context) {
        String packageName = context.getPackageName();
        return InterflowConstants.PACKAGE_NAME.equals(packageName);
    }

}
