/*
 * Collects the cover URL and the gallery's URLs into one list in the constructor. It then gives a
 * ViewPager one ImageView page per entry, each loaded through AssetsLoader.
 */
package com.telrivik.android.app.products.details;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrivik.android.utils.AssetsLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * One image page for the cover and one for each URL of the gallery, a JSON array ("" or "false"
 * for none).
 */
public class ProductGalleryImageAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mImages = new ArrayList<String>();

    public ProductGalleryImageAdapter(Context context, String gallery, String cover) {
        mContext = context;
        // The cover, when present, is always page 0: cover c with gallery ["a","b"] gives the
        // pages c, a and b.
        if (cover != null && !cover.isEmpty()) {
            mImages.add(cover);
        }
        if (gallery != null && !gallery.isEmpty() && !gallery.equals("false")) {
            try {
                JSONArray urls = new JSONArray(gallery);
                for (int i = 0; i < urls.length(); i++) {
                    mImages.add(urls.getString(i));
                }
            } catch (JSONException e) {
                // If the gallery cannot be parsed, its URLs are left out and the cover page stays.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        AssetsLoader.getImageLoader(mContext).DisplayImage(mImages.get(position), image);
        container.addView(image);
        // The view itself is the page's key, which isViewFromObject compares by identity and
        // destroyItem removes from the container.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
