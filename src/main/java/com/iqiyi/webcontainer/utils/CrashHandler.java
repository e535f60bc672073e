/*
 * Installs a process-wide uncaught-exception handler the first time getInstance is called, keeping
 * the handler that was set before it. For each uncaught throwable, it sends the printed stack
 * trace to DebugSettings. When the trace names a web-container package, it also marks and sends a
 * QoS crash report. It then passes the throwable on to the earlier handler.
 */
package com.iqiyi.webcontainer.utils;

import com.iqiyi.webcontainer.bridge.QosReporter;
import com.iqiyi.webcontainer.conf.DebugSettings;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.velreren.android.corejar.CoreLogs;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private CrashHandler(){
        install();
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static class Holder{
        private static final CrashHandler INSTANCE = new CrashHandler();
    }

    public static CrashHandler getInstance(){
        return Holder.INSTANCE;
    }

    private boolean isWebContainerCrash(Throwable ex){
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        // Every uncaught trace is sent here, including those that do not match the package check
        // below.
        DebugSettings.sendSetting("crash",stringWriter.toString());
        return stringWriter!=null && stringWriter.toString()!=null
                && (stringWriter.toString().contains("com.iqiyi.webcontainer") ||
                stringWriter.toString().contains("org.velreren.android.video.commonwebview"));
    }

    private void install(){
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        CoreLogs.Log2.e("QYWebDependent",defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex){
        if (isWebContainerCrash(ex)) {
            QosReporter.getInstance().setIsCrash(1);
            QosReporter.getInstance().report();
        }
        // If no default handler existed before install, nothing further happens after the report.
        if(this.defaultHandler!=null)
            defaultHandler.uncaughtException(thread, ex);
    }
}
