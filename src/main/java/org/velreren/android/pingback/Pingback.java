package org.velreren.android.pingback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.url.UrlParser;
import org.velreren.android.pingback.internal.util.StringUtils;
import org.velreren.android.pingback.internal.log.Logger2;
import org.velreren.android.pingback.exception.PingbackException;

/**
 * Pingback Entity
 */
public final class Pingback implements Serializable {
    /**
     * Holds up to 10 recycled instances. Releasing an instance already in the pool throws
     * IllegalStateException, which recycle() catches.
     */
    private static final Pools.Pool<Pingback> pool = new Pools.SynchronizedPool<Pingback>(10);

    /**
     * Changing this value stops previously serialized pingbacks from being read back.
     */
    private static final long serialVersionUID = 909050000L;

    /**
     * Sendee Url
     */
    private String url;

    /**
     * Request params
     */
    private Map<String, String> params;

    /**
     * Send policy
     */
    private SendPolicy sendPolicy;

    /**
     * Batch type
     */
    private BatchType batchType;

    /**
     *  Pingback send method
     */
    private HttpMethod method;

    /**
     * Add common params or not
     */
    private boolean addDefaultParams;

    /**
     * Create time for Pingback instance
     */
    private long createTime;

    /**
     * Parsed path by url
     */
    private String path;

    /**
     * Parsed params by url
     */
    private Map<String, String> pathParams;

    /**
     * Pingback Id
     */
    private long trackId;

    /**
     * Assigned id, -1 if none
     */
    private long id = -1;

    /**
     * Params means additional parameter added in {@link PingbackConfig#getDefaultInterceptor()}
     */
    private boolean addExtraParams;

    /**
     * Transient, so a deserialized copy is never returned to the pool by recycle().
     */
    private transient boolean pooled = false;

    /*-----------------------------Fields related to Delay policy--------------------------*/

    /**
     * Set only DeLay policy
     * The unit of this field is millsecond.
     * e.g. delayTime=10000 means the delay time is 10 seconds.
     */
    private long delayTime;

    /**
     * Actual send time.
     */
    private transient long sendTime = 0;

    /*-----------------------------Fields related to retry--------------------------*/
    /**
     * Target time for defer sending.
     */
    private long delayTarget = 0;

    /**
     * Count of retrying
     */
    private int retryCount;

    /**
     * Max count limit for retrying
     */
    private int retryLimit;

    @Deprecated
    protected Pingback(String url, @Nullable Map<String, String> params, SendPolicy sendPolicy, BatchType batchType,
                       HttpMethod method, boolean addDefaultParams) {
        init(url, params, sendPolicy, batchType, method, addDefaultParams);
    }

    /**
     * Do not use!
     */
    @Deprecated
    public static Pingback ofUrl(String url) {
        return Pingback.create().setUrl(url).disableDefaultParams();
    }

    /**
     * @deprecated Do not use this method!!!!.
     * This method exists just to keep compatible to the legacy design.
     */
    @Deprecated
    public static Pingback obtain(String url, @Nullable Map<String, String> params, SendPolicy sendPolicy, boolean addDefaultParams) {
        // A reused instance is fully reinitialised by init(), which also clears every retry, delay
        // and id field.
        Pingback pingback = pool.acquire();
        if (pingback == null) {
            Logger2.logDebug("PingbackManager.PingbackClass", "Create new");
            pingback = new Pingback(url, params, sendPolicy, BatchType.BATCH, defaultMethod(), addDefaultParams);
        } else {
            Logger2.logDebug("PingbackManager.PingbackClass", "Obtained from pool");
            // Must run before pooled is set below, because init() calls reset(), which clears
            // pooled.
            pingback.init(url, params, sendPolicy, BatchType.BATCH, defaultMethod(), addDefaultParams);
        }

        // IMPORTANT!!!!!! Avoid multiple recycle.
        pingback.pooled =  true;
        return pingback;
    }

    private static Pingback obtainWithPolicy(SendPolicy sendPolicy) {
        return obtain(null, null, sendPolicy, true);
    }

    private void init(String url, @Nullable Map<String, String> params, SendPolicy sendPolicy, BatchType batchType,
                      HttpMethod method, boolean addDefaultParams) {
        this.url = url;
        this.params = params;
        this.sendPolicy = sendPolicy;
        this.batchType = batchType;
        this.method = method;
        this.addDefaultParams = addDefaultParams;
        this.createTime = System.currentTimeMillis();
        this.trackId = this.createTime; // track id reuses the create time
        reset();
        checkConfig();
    }

    private static HttpMethod defaultMethod() {
        return HttpMethod.GET;
    }

    public static Pingback create() {
        return obtainWithPolicy(SendPolicy.IMMEDIATELY);
    }

    private boolean defaultParamsApplied;

    private boolean extraParamsApplied;

    /**
     * Each interceptor runs at most once until reset() clears the flags. stime is added only if
     * neither the url nor the params already carry it.
     */
    private void applyCommonParams() {
        if (addDefaultParams && !defaultParamsApplied) {
            // getUrl() may replace an invalid url with the configured default before the lookup.
            PingbackInterceptor defaultParamsInterceptor = PingbackConfig.getInstance().getInterceptor(getUrl());
            if (defaultParamsInterceptor != null) {
                defaultParamsInterceptor.accept(this);
            } else {
                Logger2.logWarning("PingbackManager.PingbackClass", "No common parameters registered for url: ", getUrl());
            }
            // Marked applied even when no interceptor exists, so the warning is logged only once
            // per use.
            defaultParamsApplied = true;
        }

        if (addExtraParams && !extraParamsApplied) {
            ensureParams(); // avoid param to be null for next operation.
            PingbackInterceptor extraParamsInterceptor = PingbackConfig.getInstance().getDefaultInterceptor();
            if (extraParamsInterceptor != null) {
                extraParamsInterceptor.accept(this);
            }
            extraParamsApplied = true;
        }

        // stime is the creation time in ms, so retries of the same instance keep the same value.
        if (!TextUtils.isEmpty(url) && !url.contains("stime=")) {
            addParamIfAbsent("stime", String.valueOf(createTime));
        }
    }

    /**
     * Clears per-send state only; url, params and policy are set by init() or clearFields().
     */
    private void reset() {
        // for delay policy
        delayTime = 0L;

        retryCount = 0;

        retryLimit = 0;

        delayTarget = 0L;

        pathParams = null;

        path = null;

        // Cleared here, so any caller that needs pooled must set it after reset().
        pooled = false;

        sendTime = -1L;

        id = -1L;

        defaultParamsApplied = false;

        extraParamsApplied = false;
    }

    private void ensureParams() {
        if(params == null){
            params = new LinkedHashMap<>();
        }
    }

    /**
     * Restores neutral defaults before the instance enters the pool, so no url or params carry
     * over into the next obtain().
     */
    private void clearFields() {
        this.url = null;
        this.params = null;
        this.sendPolicy = SendPolicy.ACCUMULATE;
        this.batchType = BatchType.BATCH;
        this.method = defaultMethod();
        this.addDefaultParams = true;
        this.addExtraParams = false;
        this.createTime = -1L;
        this.trackId = -1L;
        reset();
    }

    /**
     * The result is cached while path is non-null. Split limit 2 keeps any later '?' in the query,
     * e.g. "h/p?a=1?b" gives path "h/p" and query "a=1?b".
     */
    private void parsePath() {
        if (path == null) {
            String src = getUrl();
            String query = null;
            if (src.indexOf('?') >= 0) {
                String[] parts = src.split("\\?", 2);
                path = parts[0];
                query = parts[1];
            } else {
                path = src;
            }

            pathParams = UrlParser.parseQuery(query);
        }
    }

    /**
     * Use it for debugging purpose only.
     */
    private void checkConfig() {
        // Diagnostics only; nothing is checked when logging is off.
        if (!Logger2.isEnabled()) {
            return;
        }

        /* Report parameters placed in the Url query string */
        if (!TextUtils.isEmpty(url) && url.indexOf('?') >= 0) {
            if (method == HttpMethod.GET) {
                Logger2.logInfo("PingbackManager.PingbackClass", "Passing pingback parameters in Url query string! -- ", url);
            } else {
                Logger2.logWarning("PingbackManager.PingbackClass", "Passing pingback parameters in Url query string while Posting -- ", url);
            }
        }

        /* Must set send policy to be DELAY if Delay Time is set*/
        if (delayTime > 0 && sendPolicy != SendPolicy.DELAY) {
            Logger2.logError("PingbackManager.PingbackClass", new RuntimeException("Invalid Pingback config: Set a delay time but mSendPolicy is not DELAY!"));
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Pingback{");
        sb.append("trackId=").append(trackId)
          .append(", id=").append(id)
          .append(", mSendPolicy=").append(sendPolicy)
          .append(", mBatchType=").append(batchType)
          .append(", mPbMethod=").append(method)
          .append(", mAddDefaultParams=").append(addDefaultParams);

        // 10 is the cap applied by setRetry, so it is shown as guaranteed delivery.
        if (retryLimit >= 10) {
            sb.append(", Retry=[Guaranteed], Requested=").append(retryCount);
        } else if (retryLimit > 0) {
            sb.append(", Retry=").append(retryCount).append("/").append(retryLimit);
        } else {
            sb.append(", Retry=[DISABLED]");
        }

        sb.append(", mParams=").append(params)
          .append(", mUrl=").append(url)
          .append('}');

        return sb.toString();
    }

    /**
     * Setup the retry limit option per item, capped at 10
     */
    public Pingback setRetry(int retryLimit) {
        // Only the first call takes effect. It sets retryCount to 1, so later calls are ignored.
        if (retryCount <= 0) {
            if (retryLimit >= 10) {
                this.retryLimit = 10;
            } else {
                this.retryLimit = retryLimit;
            }

            // Counting starts at 1, so with limit 3, retry() succeeds twice (count 1, then 2) and
            // stops at 3.
            retryCount = 1;
        }

        return this;
    }

    /**
     *
     * A shorthand to {@code setRetry(10)}
     */
    public Pingback setGuaranteed(boolean guaranteed) {
        // setGuaranteed(false) still uses up the one-time setRetry call, so retries stay off.
        if (guaranteed) {
            setRetry(10);
        } else {
            setRetry(0);
        }
        return this;
    }

    /**
     * Set the delay time according to {@code delayTime} for DELAY {@link SendPolicy}.
     * <ul>
     * <li>delayTime < 1000 LEAD to SendPolicy.IMMEDIATELY
     * <li>delayTime >= 1000 LEAD to SendPolicy.DELAY
     * </ul>
     * @param delayTime Time in millisecond<b>(ms)</b>
     *
     */
    public Pingback setDelay(long delayTime) {
        // Overwrites any policy, ACCUMULATE included: 1000 ms or more gives DELAY, anything less
        // gives IMMEDIATELY.
        if (delayTime >= 1000) {
            this.delayTime = delayTime;
            this.sendPolicy = SendPolicy.DELAY;
            Logger2.logDebug("PingbackManager.PingbackClass",
                    "Set delay: ", delayTime, " ms");
        } else {
            this.delayTime = 0L;
            this.delayTarget = 0L;
            this.sendPolicy = SendPolicy.IMMEDIATELY;
        }
        return this;
    }

    /**
     * Set the delay time <b>In Seconds (s)</b> for {@link SendPolicy#DELAY},
     * {@code setDelaySeconds(1) == setDelay(1000)}
     * @param delaySeconds Time in second<b>(s)</b>
     * @see #setDelay(long)
     */
    public Pingback setDelaySeconds(long delaySeconds) {
        return setDelay(delaySeconds * 1000L);
    }

    /**
     * Set url for sendee.
     */
    public Pingback setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Add a Pingback param
     */
    public Pingback addParam(@NonNull String key, @Nullable String value) {
        ensureParams();
        // A null value is dropped silently, but the map is still created.
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Add a Pingback param if key does NOT exists
     */
    public Pingback addParamIfAbsent(@NonNull String key, @Nullable String value) {
        // A key that is present counts even if its value is null.
        if (params != null && params.containsKey(key)) {
            return this;
        }
        return addParam(key, value);
    }

    /**
     * Set Pingback parameters.
     * If parameters already exist, it throws when logging is enabled and merges newParams otherwise.
     */
    public Pingback setParams(Map<String, String> newParams) {
        if (newParams != null) {
            if (params == null) {
                // Stores the caller's map itself, so later addParam calls write into it.
                params = newParams;
            } else {
                // With logging on, a second call fails fast. Otherwise keys from newParams
                // overwrite existing ones.
                if (Logger2.isEnabled()) {
                    throw new PingbackException("Parameters already initialized");
                } else {
                    params.putAll(newParams);
                }
            }
        }
        return this;
    }

    /**
     * Set the flag to add default parameters of current url
     * @param add {@code true} append default parameters for current {@link #getUrl()}
     *            {@code false} do NOT append defaults
     */
    public Pingback setAddDefaultParams(boolean add) {
        this.addDefaultParams = add;
        return this;
    }

    /**
     * Get all the Pingback parameters
     */
    @NonNull
    public final Map<String, String> getParams() {
        ensureParams();

        // Common params are merged here only when logging is on. Otherwise prepareParams() must
        // run before the params are complete.
        if (Logger2.isEnabled()) {
            applyCommonParams();
        }

        return params;
    }

    /**
     * Set the flag to use {@link PingbackConfig#getDefaultInterceptor()} to add {@link Pingback} parameters
     */
    public Pingback setAddExtraParams(boolean addExtraParams) {
        this.addExtraParams = addExtraParams;
        return this;
    }

    /**
     * Set the pingback id.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Hand this pingback to the dispatcher.
     */
    public final void send() {
        PingbackDispatcher.getInstance().dispatch(this);
    }

    /**
     * Recycle pingback instance after it is sent. Warning! Do NOT use it directly
     */
    public void recycle() {
        // Only instances from obtain() are pooled. clearFields() resets pooled, so a second
        // recycle() does nothing.
        if (pooled) {
            clearFields();
            try {
                // Returns false when all 10 slots are taken; the instance is then simply dropped.
                if (!pool.release(this)) {
                    Logger2.logDebug("PingbackManager.PingbackClass", "Pool is full.");
                } else {
                    Logger2.logDebug("PingbackManager.PingbackClass", "Pingback recycled.");
                }
            } catch (IllegalStateException e) {
                Logger2.logDebug("PingbackManager.PingbackClass", "Already in pool.");
            }
        }
    }

    /**
     * Force generates whole parameters {@link #getParams()} before sending.
     * It should be called before serializing current pingback.
     * @see #getParams()
     */
    public final void prepareParams() {
        applyCommonParams();
    }

    /**
     * Get the url, falling back to the default url when it is invalid.
     */
    public final String getUrl() {
        // Writes the default into the field, so it stays in place once substituted.
        if (StringUtils.isInvalidString(url)) {
            url = PingbackConfig.getInstance().getDefaultUrl();
        }
        return url;
    }

    void resetId() {
        id = -1L;
    }

    public long getId() {
        return id;
    }

    public boolean hasId() {
        // Zero and negative ids both count as unassigned.
        return id > 0;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public BatchType getBatchType() {
        return batchType;
    }

    public long getDelayTarget() {
        return delayTarget;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public boolean getAddDefaultParams() {
        return addDefaultParams;
    }

    public Pingback disableDefaultParams() {
        this.addDefaultParams = false;
        return this;
    }

    public final String getPath() {
        parsePath();
        return path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public final Map<String, String> getPathParams() {
        parsePath();
        return pathParams;
    }

    /**
     * The delay grows by 10 s per attempt: count 1 gives 10 s, count 2 gives 20 s. The limit is at
     * most 10, so the delay stays at or below 90 s.
     */
    boolean retry() {
        boolean success;
        final int currentCount = retryCount;
        if (currentCount >= retryLimit) {
            success = false;
        } else {
            long delay = 10 * currentCount;
            if (delay > 300) {
                delay = 300;
            }
            retryCount++;
            // Any delay of 10 s or more switches the policy to DELAY.
            setDelaySeconds(delay);
            // Reports the attempt number before the increment, and replaces the value set by the
            // previous retry.
            addParam("retry_times", String.valueOf(currentCount));
            success = true;
        }

        return success;
    }

    public long getSendTime() {
        return sendTime;
    }

    public boolean getAddExtraParams() {
        return addExtraParams;
    }

    public Pingback setLightRetry() {
        return setRetry(3);
    }

    /**
     * After setRetry(0) this is false even though retryCount is 1.
     */
    boolean hasRetry() {
        return retryLimit != 0;
    }

    long updateDelayTarget() {
        if (sendPolicy == SendPolicy.DELAY) {
            // An absolute wall-clock time: a delayTime of 10000 set at time T gives T + 10000.
            // Other policies get 0.
            delayTarget = System.currentTimeMillis() + delayTime;
            Logger2.logDebug("PingbackManager.PingbackClass", "Delay target time updated: ", delayTarget);
        } else {
            delayTarget = 0L;
        }
        return delayTarget;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public Pingback setPost() {
        this.method = HttpMethod.POST;
        return this;
    }
}
