/*
 * Defines the content URIs through which the navigation data is reached. One base URI comes from
 * AUTHORITY, with one path constant per table or join and a nested class per table holding its
 * collection URI and a builder for single rows. The four table paths match the table names that
 * NavigationDBHelper creates.
 */
package com.telrivik.android.app.navigation.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Authority, content URIs and row URI builders of NavigationProvider. AUTHORITY must equal the
 * authority the provider declares in the manifest.
 */
public class NavigationContract {

    public static final String AUTHORITY = "com.telrivik.android.oriflamecopenhagen2016.provider2";

    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final String PATH_NODES = "nodes";
    public static final String PATH_FLOORS = "floors";
    public static final String PATH_NEIGHBOURS = "neighbours";
    public static final String PATH_CATEGORIES = "categories";
    public static final String PATH_FLOOR_HAS_NODES = "floor_has_nodes";
    public static final String PATH_NODE_HAS_NEIGHBOURS = "node_has_neighbours";
    public static final String PATH_NODE_HAS_CATEGORY = "node_has_category";

    /**
     * BaseColumns supplies the _ID column name, which matches the _id primary key of each table.
     */
    public static final class NodesEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NODES).build();

        public static Uri buildNodesUri(long id) {
            // Appends the id as the last path segment, so id 5 gives BASE_CONTENT_URI/nodes/5.
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class FloorsEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLOORS).build();

        public static Uri buildFloorsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class NeighboursEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NEIGHBOURS).build();

        public static Uri buildNeighboursUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class CategoriesEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_CATEGORIES).build();

        public static Uri buildCategoriesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
}
