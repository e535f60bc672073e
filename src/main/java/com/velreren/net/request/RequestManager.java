/*
 * Process-wide holder of the Dispatcher that Request2.execute uses. getInstance creates the single
 * instance on first use. init stores the dispatcher and then raises the initialized flag.
 */
package com.velreren.net.request;

public class RequestManager {
    /************** 单例信息 *****************************************************************/

    private static RequestManager instance = null;
    public static RequestManager getInstance(){
       if(instance == null){
            synchronized (RequestManager.class){
                if(instance == null){
                    instance = new RequestManager();
                }
            }
       }
       return instance;
    }

    /************** 配合对象 *****************************************************************/

    private Tag tag = null;

    /**
     * Volatile, so a dispatcher set by init on one thread is visible to execute on another.
     */
    volatile Dispatcher dispatcher = null;

    /***************** 控制变量 ***************************************************************/
    private volatile boolean initialized = false;


    public boolean isInitialized(){
        return initialized;
    }

    /**
     * Sets the dispatcher that Request2.execute hands its requests to.
     */
    public synchronized void init(Dispatcher dispatcher){
        this.dispatcher = dispatcher;
        // The flag is set after the dispatcher, so a thread that sees initialized as true also
        // sees that dispatcher. Calling init again simply replaces the dispatcher.
        initialized = true;
    }


}
