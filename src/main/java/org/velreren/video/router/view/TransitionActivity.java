/*
 * Shows a loading screen while a route is resolved from cloud-fetched schemes, then launches it.
 * onCreate reads a registry id and JSON from the intent, and routeToTarget asks
 * DynamicSchemeFetcher to update the schemes. On success, RouteCenter builds a RouteRequest from
 * that id and JSON, and ActivityRouter starts it. A fetch failure or a null request swaps the
 * loading view for the empty view. Tapping the empty view reruns the same steps with the stored id
 * and JSON.
 */
package org.velreren.video.router.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import org.velreren.android.corejar.CoreLogs;
import org.velreren.basecore.utils.ErrorReporter;
import org.velreren.basecore.utils.IntentUtils;
import org.velreren.video.router.R;
import org.velreren.video.router.exception.RouterException;
import org.velreren.video.router.dynamic.DynamicSchemeFetcher;
import org.velreren.video.router.request.RouteRequest;
import org.velreren.video.router.router.ActivityRouter;
import org.velreren.video.router.router.RouteCenter;

public class TransitionActivity extends FragmentActivity implements View.OnClickListener {

    private static final String TAG = "TransitionActivity";

    private static final String PARAM_REGISTRY_ID = "PARAM_REGISTRY_ID";
    private static final String PARAM_REGISTRY_JSON = "PARAM_REGISTRY_JSON";

    /**
     * Kept from onCreate so that a tap on the empty view can retry with the same pair.
     */
    private String registryId;
    private String registryJson;

    private View loadingView;
    private View emptyView;

    private void initViews() {
        loadingView = findViewById(R.id.router_loading_view);
        emptyView = findViewById(R.id.router_empty_view);

        emptyView.setOnClickListener(this);
    }

    // 从云控拉去路由表，并跳转到目标Activity
    private void routeToTarget(final Context context, final String registryId, final String registryJson) {
        // This runs on every attempt, retries included, so each one reports a RouterException
        // naming the id before the fetch starts.
        ErrorReporter.report(new RouterException("Route "+registryId+" not found"),"update dynamic schemes");

        DynamicSchemeFetcher dynamicSchemeFetcher = new DynamicSchemeFetcher.Builder()
                .setContext(context)
                .build();
        dynamicSchemeFetcher.fetch(new DynamicSchemeFetcher.Callback2<Void>() {

            @Override
            public void onFailure() {
                setLoadingVisible(false);
                setEmptyVisible(true);
            }

            @Override
            public void onSuccess(Void data) {
                // The fetch only refreshes the schemes; the request is then built from the
                // intent's id and JSON, and null means the route is still unresolved.
                RouteRequest request = RouteCenter.getInstance().getRouteRequestFromCloud(registryId, registryJson);
                if (request != null) {
                    // This screen is finished before the target starts, so it does not stay in the
                    // back stack behind it.
                    finish();
                    ActivityRouter.getInstance().startByRequestWithCallback(context, request, null); // 启动目标Activity
                } else {
                    setLoadingVisible(false);
                    setEmptyVisible(true);
                }
            }
        });
    }

    private void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.router_empty_view) {
            setLoadingVisible(true);
            setEmptyVisible(false);
            routeToTarget(this, registryId, registryJson);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_transition);
        initViews();

        registryId = IntentUtils.getStringExtra(getIntent(), PARAM_REGISTRY_ID);

        registryJson = IntentUtils.getStringExtra(getIntent(), PARAM_REGISTRY_JSON);

        // Both values feed getRouteRequestFromCloud, so if either is empty the activity closes at
        // once without fetching.
        if (TextUtils.isEmpty(registryId) || TextUtils.isEmpty(registryJson)) {
            CoreLogs.Log2.e(TAG, "Invalid Intent parameters, key=", registryId, ", json=", registryJson);
            finish();
            return;
        }

        setLoadingVisible(true);
        setEmptyVisible(false);
        routeToTarget(this, registryId, registryJson);
    }
}
