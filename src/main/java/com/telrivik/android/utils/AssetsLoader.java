package com.telrivik.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads remote images into views.
 */
public class AssetsLoader {

    public static ImageLoader getImageLoader(Context context) {
        return new ImageLoader(context);
    }

    public static class ImageLoader {

        private Context mContext;

        private ImageLoader(Context context) {
            mContext = context;
        }

        /**
         * An empty url leaves the view as it is.
         */
        public void DisplayImage(String url, ImageView view) {
            Picasso.with(mContext).load(url == null || url.isEmpty() ? null : url).into(view);
        }
    }
}
