/*
 * Thin static wrappers over the ImageLoader singleton. The library refuses to work until that
 * singleton is initialised, which MyAppBase does at app start.
 */
package ralnevo.ImageLoaderHelper;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows images through Universal Image Loader.
 */
public class ImageLoaderHelper {

    public static void diaplayImage(String url, ImageView imageView, DisplayImageOptions options) {
        // Loads url into imageView in the background, using whatever placeholders and caching the
        // options set.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Same as the method above, but the listener also receives the loading events, such as start,
     * completion and failure.
     */
    public static void diaplayImage(String url, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * @param loadingRes drawable shown while loading
     * @param failRes    drawable shown when the image can't be had
     */
    public static DisplayImageOptions newOption(int loadingRes, int failRes) {
        // One resource covers both an empty URI and a failed load. Memory and disk caching are
        // both on, so a URL seen before is served from the cache instead of the network. Each call
        // builds a new options object.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
}
