/*
 * Binds each row of a products cursor to an item_product cell. newView inflates the cell, and
 * bindView fills in its name and image from the row by column name.
 */
package com.telrivik.android.app.products.list;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivik.android.R;
import com.telrivik.android.privider.TelrivikContract.ProductsEntry;
import com.telrivik.android.utils.AssetsLoader;

/**
 * One grid cell per product: its image and its name.
 */
public class ProductListCursorAdapter extends CursorAdapter {

    public ProductListCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 register no content observer, and CursorAdapter also requires an _id column in
        // the cursor.
        super(context, cursor, 0);
    }

    /**
     * The cursor, moved to the row at position.
     */
    @Override
    public Cursor getItem(int position) {
        // Returns the adapter's single cursor, so a caller that keeps it sees it move on the next
        // getItem or bind.
        return (Cursor) super.getItem(position);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(R.id.productCellName))
                .setText(cursor.getString(cursor.getColumnIndex(ProductsEntry.NAME)));
        AssetsLoader.getImageLoader(context).DisplayImage(
                cursor.getString(cursor.getColumnIndex(ProductsEntry.IMAGE_URL)),
                (ImageView) view.findViewById(R.id.productImage));
    }
}
