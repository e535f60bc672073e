/*
 * Holds a single process-wide request context (protocol version, caller package name and request
 * id) taken from an Intent's interflow extras. Callers get the shared instance and call
 * parseIntent to fill it.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.util.PassportUtils;

/**
 * 请求上下文
 */

public class InterflowRequest {
    public int version;
    public String packageName;
    public long requestId;

    /**
     * The holder class creates the shared instance the first time getInstance reads it.
     */
    static class InstanceHolder{
        static InterflowRequest instance = new InterflowRequest();
    }

    InterflowRequest() {}

    public static InterflowRequest getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * All three extras are checked before any field is written. A null intent, version 0, an empty
     * package name or request id 0 returns false and keeps the previous values.
     */
    public boolean parseIntent(Intent intent){
        if(intent == null) return false;
        int version = PassportUtils.safeGetIntExtra(intent, "EXTRA_INTERFLOW_VERSION", 0);
        if(version == 0) return false;
        String pkgName = PassportUtils.safeGetStringExtra(intent, "EXTRA_INTERFLOW_PACKAGE");
        if(TextUtils.isEmpty(pkgName)) return false;
        long requestId = PassportUtils.safeGetLongExtra(intent, "EXTRA_INTERFLOW_REQUEST_ID", 0L);
        if(requestId == 0) return false;

        this.version = version;
        this.packageName = pkgName;
        this.requestId = requestId;
        return true;
    }
}
