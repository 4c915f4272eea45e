/*
 * Base class for list adapters. It keeps an inflater from the given context for subclasses to
 * build their rows, and offers two image helpers that differ only in their placeholders.
 */
package ralnevo.ImageLoaderHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralnevo.thmeythmey.R;

/**
 * A BaseAdapter whose rows show images through Universal Image Loader.
 */
public abstract class MyBaseAdapterWithImageLoader extends BaseAdapter {
    protected LayoutInflater mInflater;

    public MyBaseAdapterWithImageLoader(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    protected void displayImage(String url, ImageView imageView) {
        // Resource 0 sets no placeholder, so nothing is drawn in place of the image while it loads
        // or after it fails.
        ImageLoaderHelper.diaplayImage(url, imageView, ImageLoaderHelper.newOption(0, 0));
    }

    protected void displayImageBigHolder(String url, ImageView imageView) {
        // Shows the large loading drawable while the image downloads, and the large no-photo
        // drawable when the URL is empty or the load fails.
        ImageLoaderHelper.diaplayImage(url, imageView, ImageLoaderHelper.newOption(R.drawable.ic_photo_loading_big, R.drawable.ic_no_photo_big));
    }
}
