/*
 * Singleton that supplies a device fingerprint and collected environment data, reading each from
 * the preference cache first and the file cache second. Missing environment data is collected on a
 * background thread, Base64-encoded and written to both caches. A missing fingerprint makes
 * getCachedFingerPrintOrDoRequest start a thread that runs RequestDFP with the caller's listener.
 * getAllFingerPrintInfo bundles both values with platform, version and an HMAC-SHA1 signature.
 */
package com.velreren.security.fingerprint;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.security.fingerprint.action.DataCollector;
import com.velreren.security.fingerprint.action.RequestDFP;
import com.velreren.security.fingerprint.cache.LocalFingerPrintCacheHelper;
import com.velreren.dfp.exception.DfpException;
import com.velreren.dfp.util.FingerprintUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.CoreLogs.Log2;
import org.velreren.basecore.codec.Base64Utils;
import org.velreren.context.ContextHolder;
import org.velreren.video.module.fingerprint.exbean.FingerPrintListener;

/**
 * 指纹功能的管理类, 所以与的指纹功能都由此管理
 */
public class FingerPrintManager {
	public static final String TAG = "FingerPrintManager : ";
	
	/**
	 * Static, so the collection thread holds no reference to the manager; its only lasting effect
	 * is the cache writes inside collectEnvInfo.
	 */
	private static class CollectEnvTask implements Runnable {
        @Override
        public void run() {
            collectEnvInfo();
        }
    }

    private class RequestDfpThread extends Thread{
    	private Context context;
    	private FingerPrintListener callback;
    	
    	public RequestDfpThread(Context context,FingerPrintListener callback){
    		super("RequestDFPThread");
    		this.context = context;
    		this.callback = callback;
    	}

        @Override
        public void run() {
            RequestDFP dfp = new RequestDFP();
            dfp.requestFingerPrint(context,callback);
        }
    }
    
	/**
	 * Class initialization runs once, so concurrent first calls to getInstance still get a single
	 * instance.
	 */
	private static class InstanceHolder{
    	static FingerPrintManager instance = new FingerPrintManager();
    }
    
    private FingerPrintManager(){ }
    
    public static FingerPrintManager getInstance(){
    	return InstanceHolder.instance;
    }
    /**
     * 从本地SP(big sp, SP)获取指纹数据
     */
    private String getSPCachedFingerPrint(Context context) throws DfpException{
    	LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(context);
    	return helper.readFingerPrintFromSP();
    }
    
	/**
     * 从File获取指纹数据
     */
    private String getFileCachedFingerPrint(Context context) throws DfpException{
    	LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(context);
    	return helper.readFingerPrintFromFile();
    }
    
    /**
     * 采集环境信息,写入文件和 Preference, 按照规范编码
     */
    private static String collectEnvInfo(){
        DataCollector collector = new DataCollector(ContextHolder.appContext);
        collector.collectDeviceInfo();
        final String env = collector.getJsonString();
        // env.getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] encodedEnv = Base64Utils.encode(env.getBytes(), 2);
        final String finalEnvData = new String(encodedEnv);
        LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(ContextHolder.appContext);
        // The value is written to both stores so getCachedEnvInfo can fall back to the file when
        // the preference entry is gone.
        helper.writeDevInfoDataToBigSP(finalEnvData);
        helper.writeDevInfoDataToFile(finalEnvData);
        return finalEnvData;
    }
    /**
     * 在新线程中请求指纹，并回调相应的请求结果
     * @param callback
     */
    private void doRequestToServer(Context context, FingerPrintListener callback){
        RequestDfpThread task = new RequestDfpThread(context, callback);
        task.start();
    }
    /**
     * 异步去获取环境数据信息
     */
    private void collectDevInfoAsync(){
        // The caller does not wait, so the call that triggered collection still returns "".
        new Thread(new CollectEnvTask()).start();
    }

    /**
     * Collects on the caller's thread and also refreshes both caches.
     */
    public String getEnvInfo(){
        return collectEnvInfo();
    }

    /**
     * 将指纹参数打包获取
     * @param context
     * @return
     */
    public JSONObject getAllFingerPrintInfo(Context context){
        JSONObject json = new JSONObject();
        try{
            // Both lookups return "" rather than null, so "null" never enters the signed text. A
            // missing env value also starts background collection.
            String dfp = this.getCachedFingerPrint(context);
            String dim = getCachedEnvInfo(context);
            // For example, dfp "A" and dim "B" give the signed input "ABANDROID6.0"; the literal
            // suffix must stay in step with the ver and plat values put below.
            String sig = FingerprintUtils.hmacSha1(dfp + dim +"ANDROID6.0");
            json.put("dfp",dfp);
            json.put("dim",dim);
            json.put("ver","6.0");
            json.put("plat","ANDROID");
            json.put("sig",sig);
        } catch (JSONException e) {
        	Log2.log(TAG, e);
        }

        return json;
    }
    /**
     * 获取并返回指纹
     * 流程 : 1. 尝试从BigSpPreferences里面读取
     *        2. 尝试从本地文件中读取
     * @param context
     * @return 如果本地无或过期则返回空字符串
     */
    public String getCachedFingerPrint(Context context){
    	String dfp = null;
    	try {
			dfp = getSPCachedFingerPrint(context);
			// The file is read only when the preference cache returns null or empty.
			if(TextUtils.isEmpty(dfp)){
    			dfp = getFileCachedFingerPrint(context);
    		}
		} catch (DfpException e) {
			Log2.log(TAG, e);
		}
    	
    	if(dfp == null){
    		return "";
    	}
    	
    	return dfp;
    }
    /**
     * 只是BigSpPreferences里面读取Sp，File中不读取
     * @param context
     * @return 如果本地无或过期则返回空字符串
     */
    public String getOnlySPCachedFingerPrint(Context context){
        String dfp = null;
        LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(context);

        try {
                // Unlike getCachedFingerPrint, an empty preference value is returned as is and the
                // file is never read.
                dfp = helper.readFingerPrintFromSP();
                if (dfp == null) {
                    return "";
                }
        } catch ( DfpException e) {
            Log2.log(TAG, e);
            return "";
        }
        return dfp;
    }

    /**
     * 获取本地缓存的环境信息，如果本地没有，采用异步的方式获取
     * @param context 上下文
     * @return 环境信息，如果本地无或者错误则返回空字符串
     */
    public String getCachedEnvInfo(Context context){
    	LocalFingerPrintCacheHelper helper = new LocalFingerPrintCacheHelper(context);
        String envInfo =  helper.readDevInfoDataFromBigSP();
        // The file is consulted only when the preference value is null, so an empty preference
        // value is kept.
        if(envInfo == null){
            envInfo = helper.readDevInfoDataFromFile();
        }
        // An empty or missing value starts background collection, yet this call still returns "";
        // a later call can see the collected data.
        if(TextUtils.isEmpty(envInfo)){
            collectDevInfoAsync();
        }
        if(envInfo == null){
            return "";
        }
        return envInfo;
    }

    /**
     * Returns a cached fingerprint right away and also passes it to onSuccess. When both caches
     * are empty, it returns "" and hands the callback to a server request on a new thread.
     */
    public String getCachedFingerPrintOrDoRequest(Context context, FingerPrintListener callback){
    	String dfp = null;
    	try {
			dfp = getSPCachedFingerPrint(context);
			if(TextUtils.isEmpty(dfp)){
                dfp = getFileCachedFingerPrint(context);
            }
			if(TextUtils.isEmpty(dfp)){
                doRequestToServer(context, callback);
                dfp = "";
            }
    	} catch (Exception e) {
    		doRequestToServer(context, callback);
    		if(callback != null){
    			callback.onFailed("local dfp get exception : " + e.getMessage());
    			Log2.log(TAG, e);
    		}
            dfp = "";
    	}
    	
    	// onSuccess fires only for a non-empty cached value, never for a request started here.
    	if(!TextUtils.isEmpty(dfp) && callback != null){
    		callback.onSuccess(dfp);
    	}
    	
    	return dfp;
    }
}
