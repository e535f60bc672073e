/*
 * Picks which registered loader serves a request, based on the type of the request's view, the
 * Fresco flag in the config and whether a Fresco loader was registered. Since isSpecialView
 * returns false, a SimpleDraweeView, a plain ImageView or no view all get the Fresco loader when
 * it is available and the legacy loader otherwise. Any other view type throws
 * IllegalStateException. setLoader fills in the loaders after construction, so selection works
 * only after ImageLoader.init has registered them.
 */
package org.velreren.basecore.imageloader;

import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Load policy:
 *
 * // user view type
 * if
 *      view instanceof ImageView --> use Legacy or Fresco imageloader
 *      view instanceOf SimpleDraweeView --> use Fresco imageloader
 *      else use Glide imageloader
 *
 *
 */
public final class LoaderSelector {
    private LoaderConfig config;
    private BaseImageLoader frescoLoader;
    private BaseImageLoader glideLoader;
    private BaseImageLoader legacyLoader;
    private boolean legacyOnly = false;

    public LoaderSelector(LoaderConfig config) {
        this.config = config;
        this.legacyOnly = isSpecialDevice();
    }

    private static boolean isSpecialDevice() {
        return false;
    }

    private boolean isSpecialView(View view) {
        return false;
    }

    private boolean isFrescoAvailable() {
        // Both conditions are needed, because the flag can be on while no Fresco loader was
        // registered.
        return config.isFrescoEnabled() && frescoLoader != null;
    }

    public BaseImageLoader selectLoader(ImageRequest request) {
        View view = request.getView();
        BaseImageLoader loader = null;
        if (view != null) {
            // Checked before ImageView because SimpleDraweeView is a subclass of ImageView.
            if (view instanceof SimpleDraweeView) {
                loader = isFrescoAvailable() ? frescoLoader : isSpecialView(view) ? glideLoader : legacyLoader;
            } else if (view instanceof ImageView) {
                loader = isSpecialView(view) ? glideLoader : isFrescoAvailable() ? frescoLoader : legacyLoader;
            } else if (isSpecialView(view)) {
                loader = glideLoader;
            } else {
                // A view that is not an image view is rejected instead of getting a default
                // loader.
                throw new IllegalStateException("unsupported view type=" + view.getClass().getName());
            }
        } else {
            loader = isSpecialView(null) ? glideLoader : isFrescoAvailable() ? frescoLoader : legacyLoader;
        }

        return loader;
    }

    public void setLoader(BaseImageLoader.LoaderType type, BaseImageLoader loader) {
        // Each call replaces the loader in its slot.
        switch (type) {
            case LEGACY_LOADER:
                this.legacyLoader = loader;
                break;
            case FRESCO_LOADER:
                this.frescoLoader = loader;
                break;
            case GLIDE_LOADER:
                this.glideLoader = loader;
                break;
        }
    }

    public void setPaused(boolean pause) {
        // Needs the legacy loader to be set; called before init registers it, this throws
        // NullPointerException.
        legacyLoader.setPaused(pause);
        if (isFrescoAvailable())
            frescoLoader.setPaused(pause);
        if (isSpecialView(null))
            glideLoader.setPaused(pause);
    }

}
