/*
 * Serves the navigation data (the nodes, floors, neighbours and categories tables) through the
 * Android content provider interface. It is backed by the SQLite database that NavigationDBHelper
 * opens. Each call first maps its URI to one of seven integer codes with the static UriMatcher,
 * then switches on that code to pick a table or a prebuilt join. All seven codes can be read
 * through query, while insert, update and delete accept only the four plain tables and throw
 * IllegalStateException for the join URIs or anything unmatched. Query cursors are registered on
 * the request URI, and each write that returns normally calls notifyChange on that same URI.
 */
package com.telrivik.android.app.navigation.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class NavigationProvider extends ContentProvider {

    /**
     * Match codes returned by sUriMatcher. They only need to differ from each other and from
     * UriMatcher.NO_MATCH (-1), which falls to the default branches.
     */
    private static final int NODES = 100;
    private static final int FLOORS = 101;
    private static final int NEIGHBOURS = 102;
    private static final int FLOOR_HAS_NODES = 103;
    private static final int NODE_HAS_NEIGHBOURS = 104;
    private static final int CATEGORIES = 105;
    private static final int NODE_HAS_CATEGORY = 106;
    /**
     * Set once in onCreate and shared by every request; each operation asks it for a readable or
     * writable database.
     */
    private NavigationDBHelper mDBHelper;

    /**
     * Built once when the class loads, so all provider instances and threads share one matcher.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Registers exact paths only, with no id or wildcard segments, so a URI such as .../nodes/5
     * gets NO_MATCH and every operation throws for it.
     */
    private static UriMatcher buildUriMatcher() {
        // The root URI matches nothing.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        // Incoming URIs must carry exactly this authority and path to match; any other authority
        // yields NO_MATCH.
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "nodes", NODES);
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "floors", FLOORS);
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "neighbours", NEIGHBOURS);
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "floor_has_nodes", FLOOR_HAS_NODES);
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "node_has_neighbours", NODE_HAS_NEIGHBOURS);
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "categories", CATEGORIES);
        matcher.addURI("com.telrivik.android.oriflamecopenhagen2016.provider2", "node_has_category", NODE_HAS_CATEGORY);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // The helper is created and createDB is called before any request arrives, since query,
        // insert, update and delete all assume mDBHelper is set; returning true reports a
        // successful load.
        mDBHelper = new NavigationDBHelper(getContext());
        mDBHelper.createDB();

        return true;
    }

    @Override
    public String getType(Uri uri) {

        // Use the Uri Matcher to determine what kind of URI this is.
        final int match = sUriMatcher.match(uri);

        // Every recognised code yields a dir MIME type, since no URI here addresses a single row;
        // the join codes add a second path segment to tell them apart from the plain tables.
        switch (match) {
            case NODES:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/nodes";
            case FLOORS:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/floors";
            case NEIGHBOURS:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/neighbours";
            case FLOOR_HAS_NODES:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/floors/nodes";
            case NODE_HAS_NEIGHBOURS:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/nodes/neighbours";
            case CATEGORIES:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/categories";
            case NODE_HAS_CATEGORY:
                return "vnd.android.cursor.dir/com.telrivik.android.oriflamecopenhagen2016.provider2/nodes/categories";
            default:
                // Unknown URIs throw here rather than returning null.
                throw new IllegalStateException("Unknown URI: " + uri);
        }
    }

    /**
     * Each builder holds only a table expression, is set up once in a static block and is then
     * shared; query passes projection, selection and sort order through to it unchanged.
     */
    private static final SQLiteQueryBuilder sFloorHasNodesQueryBuilder;

    static {
        sFloorHasNodesQueryBuilder = new SQLiteQueryBuilder();


        // LEFT JOIN keeps every floor, including floors with no nodes, whose node columns then
        // come back null.
        sFloorHasNodesQueryBuilder.setTables("floors LEFT JOIN nodes ON floors.id_floor = nodes.floor_id");
    }

    private static final SQLiteQueryBuilder sNodeHasNeighboursQueryBuilder;

    static {
        sNodeHasNeighboursQueryBuilder = new SQLiteQueryBuilder();


        // Both tables have an id_node column, so callers must write nodes.id_node or
        // neighbours.id_node in projection and selection, because SQLite rejects an unqualified
        // id_node as ambiguous. A node without neighbours still appears once, with null neighbour
        // columns.
        sNodeHasNeighboursQueryBuilder.setTables("nodes LEFT JOIN neighbours ON nodes.id_node = neighbours.id_node");
    }

    private static final SQLiteQueryBuilder sNodeHasCategoryQueryBuilder;

    static {
        sNodeHasCategoryQueryBuilder = new SQLiteQueryBuilder();

        // Nodes whose category_id is null or has no matching category still appear, with null
        // category columns.
        sNodeHasCategoryQueryBuilder.setTables("nodes LEFT JOIN categories ON nodes.category_id = categories.id_category");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        // The same readable handle serves plain and joined queries; groupBy and having are always
        // passed as null.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        switch (sUriMatcher.match(uri)) {
            case NODES: {
                retCursor = db.query("nodes", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case FLOORS: {
                retCursor = db.query("floors", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case NEIGHBOURS: {
                retCursor = db.query("neighbours", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            // joined tables
            case FLOOR_HAS_NODES: {
                // For example, the selection "floors.id_floor = ?" with the argument "2" returns
                // one row per node on floor 2, or a single row with null node columns if that
                // floor has none.
                retCursor = sFloorHasNodesQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            // joined tables
            case NODE_HAS_NEIGHBOURS: {
                retCursor = sNodeHasNeighboursQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            case CATEGORIES: {
                retCursor = db.query("categories", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }

            // joined tables
            case NODE_HAS_CATEGORY: {
                retCursor = sNodeHasCategoryQueryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            }
            default:
                // Unmatched URIs throw before retCursor is used, so the notification step below
                // always has a cursor to register.
                throw new IllegalStateException("Unknown URI: " + uri);
        }
        // Make sure to set the notification URI on the cursor
        // This cursor will watch for changes that happen on this URI and be notified that it should update
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);

        return retCursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        // Only the four plain tables take inserts; the join URIs fall to the default branch and
        // throw.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        Uri return_uri;

        switch (sUriMatcher.match(uri)) {
            case NODES: {
                // insertRow throws on failure, so the contract's URI builder only receives a
                // positive row id, and the URI it builds is returned to the caller.
                return_uri = NavigationContract.NodesEntry.buildNodesUri(insertRow(uri, db, "nodes", contentValues));
                break;
            }
            case FLOORS: {
                return_uri = NavigationContract.FloorsEntry.buildFloorsUri(insertRow(uri, db, "floors", contentValues));
                break;
            }
            case NEIGHBOURS: {
                return_uri = NavigationContract.NeighboursEntry.buildNeighboursUri(insertRow(uri, db, "neighbours", contentValues));
                break;
            }
            case CATEGORIES: {
                return_uri = NavigationContract.CategoriesEntry.buildCategoriesUri(insertRow(uri, db, "categories", contentValues));
                break;
            }
            default:
                throw new IllegalStateException("Unknown URI: " + uri);
        }

        // Reached only after the insert has succeeded; observers of the exact request URI are told
        // to requery.
        getContext().getContentResolver().notifyChange(uri, null);
        return return_uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Selection and its arguments go straight to SQLiteDatabase.delete, and a null selection
        // removes every row of the chosen table.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        int deleted_count;
        switch (sUriMatcher.match(uri)) {
            case NODES: {
                deleted_count = db.delete("nodes", selection, selectionArgs);
                break;
            }
            case FLOORS: {
                deleted_count = db.delete("floors", selection, selectionArgs);
                break;
            }
            case NEIGHBOURS: {
                deleted_count = db.delete("neighbours", selection, selectionArgs);
                break;
            }
            case CATEGORIES: {
                deleted_count = db.delete("categories", selection, selectionArgs);
                break;
            }
            default:
                throw new IllegalStateException("Unknown URI: " + uri);
        }
        // Notify the content resolver that the data has changed at the Uri
        getContext().getContentResolver().notifyChange(uri, null);

        // The count is returned even when it is zero, and the change notice above is sent in that
        // case too.
        return deleted_count;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        // Uses the same table mapping as delete: a null selection updates every row, and the
        // number of affected rows is returned.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();

        int updated_count;

        switch (sUriMatcher.match(uri)) {
            case NODES: {
                updated_count = db.update("nodes", contentValues
                        , selection, selectionArgs);
                break;
            }
            case FLOORS: {
                updated_count = db.update("floors", contentValues
                        , selection, selectionArgs);
                break;
            }
            case NEIGHBOURS: {
                updated_count = db.update("neighbours", contentValues
                        , selection, selectionArgs);
                break;
            }
            case CATEGORIES: {
                updated_count = db.update("categories", contentValues
                        , selection, selectionArgs);
                break;
            }
            default:
                throw new IllegalStateException("Unknown URI: " + uri);
        }

        // The notice is sent whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return updated_count;
    }

    /**
     * Utility insertion function to determine if the insert has succeeded.
     *
     * @param uri            The URI we tried to insert
     * @param db             SQLiteDatabase to be used for insertion
     * @param table_name     Name of the DB table to be inserted
     * @param contentValues  New values to be inserted
     * @return id of the inserted row, if succeeded
     */
    private long insertRow(Uri uri, SQLiteDatabase db, String table_name, ContentValues contentValues) {
        // SQLiteDatabase.insert returns -1 when the row cannot be written. Any id of zero or below
        // counts as failure and becomes an SQLException naming the request URI, which ends insert
        // before it notifies observers.
        long inserted_id = db.insert(table_name, null, contentValues);
        if ( inserted_id <= 0 ) {
            throw new SQLException("Failed to insert row into " + uri);
        } else {
            return inserted_id;
        }
    }
}
