/*
 * Adapts a list of JSON strings, one per track, for a spinner. Each getView or getDropDownView
 * call parses the string at its position again and sets the text view's text, colour and weight
 * from it, with the item at mSelectedPosition in bold.
 */
package com.telrivik.android.app.events.list;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The action bar's track list over the JSON strings of EventPagerFragment.configureMenu: each
 * track's name in its colour, its id_track as the item id.
 */
public class TrackSpinnerCursorAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> mTracks;
    /**
     * Starts at 0, so the first track is bold until setSelectedItemPosition is called.
     */
    private int mSelectedPosition;

    public TrackSpinnerCursorAdapter(Context context, ArrayList<String> tracks) {
        mContext = context;
        mTracks = tracks;
    }

    public void setSelectedItemPosition(int position) {
        // Calls no notifyDataSetChanged, so views already shown keep their weight until they are
        // bound again.
        mSelectedPosition = position;
    }

    @Override
    public int getCount() {
        return mTracks.size();
    }

    @Override
    public String getItem(int position) {
        return mTracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An unparsable string gives an empty object, and so id 0.
        return track(position).optLong("id_track");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return trackView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return trackView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View trackView(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled view is used as it comes; only its text, colour and typeface are set again.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(layout, parent, false));
        JSONObject track = track(position);
        view.setText(track.optString("track_name"));
        view.setTextColor(track.optInt("track_color"));
        view.setTypeface(null, position == mSelectedPosition ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }

    private JSONObject track(int position) {
        try {
            return new JSONObject(mTracks.get(position));
        } catch (JSONException e) {
            // An empty object makes every opt call return its default: an empty name, colour 0 and
            // id 0.
            return new JSONObject();
        }
    }
}
