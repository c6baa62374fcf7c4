/*
 * Serves the app's SQLite tables to content resolvers: a static UriMatcher turns each incoming URI
 * into an integer code, and a switch on that code in getType, query, insert, update or delete
 * picks the table, join builder or grouping to use. Reads use the readable database from
 * TelrivikDBHelper and writes use the writable one, with every insert going through insertRow.
 * query answers every registered path, including item, join and grouped ones. The three write
 * methods accept only the eighteen single-table collection paths and throw IllegalStateException
 * for the rest. Each successful query, insert, update and delete ends by tying the cursor to the
 * request URI or notifying that URI's observers.
 */
package com.telrivik.android.privider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class TelrivikProvider extends ContentProvider {

    /**
     * UriMatcher compares the authority exactly, so this is the provider's declared authority, the
     * one inside the URIs built by TelrivikContract.
     */
    private static final String CONTENT_AUTHORITY = TelrivikContract.AUTHORITY;

    /**
     * Collection MIME types from getType are this prefix plus a suffix named after the path. For
     * the events path the result is "vnd.android.cursor.dir/" + authority + "/events". The prefix
     * is built once at class load from the authority above.
     */
    private static final String DIR_TYPE_PREFIX = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/";
    /**
     * Prefix used only for the "/#" item paths, whose cursors hold at most the one row whose id is
     * in the URI.
     */
    private static final String ITEM_TYPE_PREFIX = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/";

    /**
     * Match codes returned by sUriMatcher. Each must be distinct and must differ from
     * UriMatcher.NO_MATCH (-1), because the switches in this class tell paths apart only by these
     * values. Each item code is its collection code plus one, e.g. SPEAKERS 200 and SPEAKERS_ID
     * 201.
     */
    private static final int EVENTS = 100;
    private static final int EVENTS_ID = 101;
    private static final int TRACKS = 500;
    private static final int EVENTS_WITH_TRACKS = 501;
    private static final int EVENTS_DAYS = 110;
    private static final int EVENTS_HAS_SPEAKERS = 120;
    private static final int SPEAKERS = 200;
    private static final int SPEAKERS_ID = 201;
    private static final int SPEAKER_HAS_EVENTS = 130;
    private static final int SPONSORS = 300;
    private static final int SPONSORS_ID = 301;
    private static final int PLACES = 400;
    private static final int PLACES_ID = 401;
    private static final int FLOORPLANS = 410;
    private static final int DOCUMENTS = 600;
    private static final int USERS = 700;
    private static final int USERS_ID = 701;
    private static final int ALBUMS = 800;
    private static final int PHOTOS = 850;
    private static final int ALERTS = 900;
    private static final int QUESTIONS = 950;
    private static final int THREADS = 1000;
    private static final int MESSAGES = 1001;
    private static final int CONVERSATION = 1051;
    private static final int CONVERSATIONS = 1101;
    private static final int ANSWERS = 1050;
    private static final int EXHIBITORS = 1200;
    private static final int EXHIBITORS_ID = 1201;
    private static final int PRODUCTS = 1400;
    private static final int PRODUCTS_ID = 1401;

    /**
     * Built once when the class loads. Static initialisers run in textual order, so
     * CONTENT_AUTHORITY above is already set when buildUriMatcher reads it.
     */
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    /**
     * Join used for EVENTS_HAS_SPEAKERS: each link row is paired with its speaker row, and the
     * INNER JOIN drops link rows whose id_speaker matches no speaker. Both tables have id_speaker,
     * so callers must qualify that column (for example speakers.id_speaker) in projection,
     * selection and sort order, or SQLite rejects it as ambiguous.
     */
    private static final SQLiteQueryBuilder sEventsHasSpeakersQueryBuilder = new SQLiteQueryBuilder();

    static {
        // setTables runs only here, at class load. The query branches only read these shared
        // builders and never reconfigure them.
        sEventsHasSpeakersQueryBuilder.setTables(
                "events_has_speakers INNER JOIN speakers ON events_has_speakers.id_speaker = speakers.id_speaker");
    }

    /**
     * Join used for EVENTS_WITH_TRACKS. The LEFT JOIN keeps events whose id_track is null or
     * matches no track, filling the track columns with null. id_track exists in both tables, so
     * references to it must be qualified.
     */
    private static final SQLiteQueryBuilder sEventHasTrackQueryBuilder;

    static {
        sEventHasTrackQueryBuilder = new SQLiteQueryBuilder();
        sEventHasTrackQueryBuilder.setTables(
                "events LEFT JOIN tracks ON events.id_track = tracks.id_track");
    }

    /**
     * Join used for SPEAKER_HAS_EVENTS (path events/speakers): each link row is paired with its
     * event, so a selection on events_has_speakers.id_speaker lists the events linked to that
     * speaker. The INNER JOIN drops links to missing events, and id_event, present in both tables,
     * needs qualifying.
     */
    private static final SQLiteQueryBuilder sSpeakerHasEventsQueryBuilder;

    static {
        sSpeakerHasEventsQueryBuilder = new SQLiteQueryBuilder();
        sSpeakerHasEventsQueryBuilder.setTables(
                "events_has_speakers INNER JOIN events ON events_has_speakers.id_event = events.id_event");
    }

    /**
     * Set in onCreate and used by every query and write. It stays null until the system calls
     * onCreate.
     */
    private TelrivikDBHelper mDBHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(CONTENT_AUTHORITY, "events", EVENTS);
        matcher.addURI(CONTENT_AUTHORITY, "tracks", TRACKS);
        matcher.addURI(CONTENT_AUTHORITY, "events/#", EVENTS_ID);
        matcher.addURI(CONTENT_AUTHORITY, "events/tracks", EVENTS_WITH_TRACKS);
        matcher.addURI(CONTENT_AUTHORITY, "events_days", EVENTS_DAYS);
        matcher.addURI(CONTENT_AUTHORITY, "speakers", SPEAKERS);
        matcher.addURI(CONTENT_AUTHORITY, "speakers/#", SPEAKERS_ID);
        matcher.addURI(CONTENT_AUTHORITY, "events_has_speakers", EVENTS_HAS_SPEAKERS);
        // The path events/speakers is bound to SPEAKER_HAS_EVENTS, the join with events. The
        // top-level events_has_speakers path above is bound to the join with speakers.
        matcher.addURI(CONTENT_AUTHORITY, "events/speakers", SPEAKER_HAS_EVENTS);
        matcher.addURI(CONTENT_AUTHORITY, "sponsors", SPONSORS);
        matcher.addURI(CONTENT_AUTHORITY, "sponsors/#", SPONSORS_ID);
        matcher.addURI(CONTENT_AUTHORITY, "exhibitors", EXHIBITORS);
        matcher.addURI(CONTENT_AUTHORITY, "exhibitors/#", EXHIBITORS_ID);
        matcher.addURI(CONTENT_AUTHORITY, "places", PLACES);
        matcher.addURI(CONTENT_AUTHORITY, "places/#", PLACES_ID);
        matcher.addURI(CONTENT_AUTHORITY, "floorplans", FLOORPLANS);
        matcher.addURI(CONTENT_AUTHORITY, "documents", DOCUMENTS);
        matcher.addURI(CONTENT_AUTHORITY, "users", USERS);
        matcher.addURI(CONTENT_AUTHORITY, "users/#", USERS_ID);
        matcher.addURI(CONTENT_AUTHORITY, "albums", ALBUMS);
        matcher.addURI(CONTENT_AUTHORITY, "photos", PHOTOS);
        matcher.addURI(CONTENT_AUTHORITY, "alerts", ALERTS);
        matcher.addURI(CONTENT_AUTHORITY, "questions", QUESTIONS);
        matcher.addURI(CONTENT_AUTHORITY, "threads", THREADS);
        matcher.addURI(CONTENT_AUTHORITY, "messages", MESSAGES);
        // conversation and conversations are separate paths with separate codes, but query runs
        // the same grouped statement for both and getType gives both the messages type.
        matcher.addURI(CONTENT_AUTHORITY, "conversation", CONVERSATION);
        matcher.addURI(CONTENT_AUTHORITY, "conversations", CONVERSATIONS);
        matcher.addURI(CONTENT_AUTHORITY, "answers", ANSWERS);
        matcher.addURI(CONTENT_AUTHORITY, "products", PRODUCTS);
        matcher.addURI(CONTENT_AUTHORITY, "products/#", PRODUCTS_ID);

        return matcher;
    }

    /**
     * Only constructs the helper. SQLiteOpenHelper opens or creates the database file on the first
     * getReadableDatabase or getWritableDatabase call, so provider start-up does no disk work
     * here. Returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
        mDBHelper = new TelrivikDBHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = sUriMatcher.match(uri);

        switch (match) {
            case EVENTS:
                return DIR_TYPE_PREFIX + "events";
            case TRACKS:
                return DIR_TYPE_PREFIX + "tracks";
            case EVENTS_ID:
                return ITEM_TYPE_PREFIX + "events";
            case EVENTS_WITH_TRACKS:
                return DIR_TYPE_PREFIX + "events/tracks";
            case EVENTS_DAYS:
                return DIR_TYPE_PREFIX + "events_days";
            case SPEAKERS:
                return DIR_TYPE_PREFIX + "speakers";
            case SPEAKERS_ID:
                return ITEM_TYPE_PREFIX + "speakers";
            case EVENTS_HAS_SPEAKERS:
                return DIR_TYPE_PREFIX + "events_has_speakers";
            case SPEAKER_HAS_EVENTS:
                return DIR_TYPE_PREFIX + "events/speakers";
            case SPONSORS:
                return DIR_TYPE_PREFIX + "sponsors";
            case SPONSORS_ID:
                return ITEM_TYPE_PREFIX + "sponsors";
            case PLACES:
                return DIR_TYPE_PREFIX + "places";
            case PLACES_ID:
                return ITEM_TYPE_PREFIX + "places";
            case FLOORPLANS:
                return DIR_TYPE_PREFIX + "floorplans";
            case DOCUMENTS:
                return DIR_TYPE_PREFIX + "documents";
            case USERS:
                return DIR_TYPE_PREFIX + "users";
            case USERS_ID:
                return ITEM_TYPE_PREFIX + "users";
            case ALBUMS:
                return DIR_TYPE_PREFIX + "albums";
            case PHOTOS:
                return DIR_TYPE_PREFIX + "photos";
            case ALERTS:
                return DIR_TYPE_PREFIX + "alerts";
            case QUESTIONS:
                return DIR_TYPE_PREFIX + "questions";
            case THREADS:
                return DIR_TYPE_PREFIX + "threads";
            case MESSAGES:
                return DIR_TYPE_PREFIX + "messages";
            case CONVERSATION:
                return DIR_TYPE_PREFIX + "messages";
            case CONVERSATIONS:
                return DIR_TYPE_PREFIX + "messages";
            case ANSWERS:
                return DIR_TYPE_PREFIX + "answers";
            case EXHIBITORS:
                return DIR_TYPE_PREFIX + "exhibitors";
            case EXHIBITORS_ID:
                return ITEM_TYPE_PREFIX + "exhibitors";
            case PRODUCTS:
                return DIR_TYPE_PREFIX + "products";
            case PRODUCTS_ID:
                return ITEM_TYPE_PREFIX + "products";
            default:
                // Unregistered URIs throw IllegalStateException here instead of returning null.
                throw new IllegalStateException("Unknown URI: " + uri);
        }

    }

    /**
     * Resolves the URI to one table or join and returns a cursor from the readable database.
     * Collection branches pass projection, selection, selectionArgs and sortOrder through
     * unchanged, so a null selection returns every row. Item branches replace the caller's
     * selection and arguments with a match on the id taken from the URI. The grouped and distinct
     * branches fix some of the arguments themselves.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int match = sUriMatcher.match(uri);
        Cursor cursor;
        // The readable database is fetched before the match is checked, so even a URI rejected
        // below opens the database. On the first call this may also run the helper's create or
        // upgrade step.
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        switch (match) {
            case EVENTS:
                cursor = db.query(
                        "events",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // The id comes from the last path segment: events/42 gives the clause id_event='42'.
            // The caller's selection and selectionArgs are not used in this branch. '#' accepts
            // digit strings of any length, so one too long for a long makes parseId throw
            // NumberFormatException.
            case EVENTS_ID:
                cursor = db.query(
                        "events",
                        projection,
                        "id_event" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Grouping by events.id_event collapses the join to one row per event, even if several
            // tracks rows share its id_track. In that case SQLite takes the track columns from one
            // of the matching rows.
            case EVENTS_WITH_TRACKS:
                cursor = sEventHasTrackQueryBuilder.query(
                        db,
                        projection,
                        selection,
                        selectionArgs,
                        "events.id_event",
                        null,
                        sortOrder
                );
                break;
            // Lists the distinct start_date values of events: distinct=true plus grouping by
            // start_date gives one row per date, so five events on two dates yield two rows. The
            // caller's projection and sortOrder are not used, so the cursor always has only the
            // start_date column and no ORDER BY. selection and selectionArgs still filter which
            // events count.
            case EVENTS_DAYS:
                cursor = db.query(
                        true,
                        "events",
                        new String[]{"start_date"},
                        selection,
                        selectionArgs,
                        "start_date",
                        null,
                        null,
                        null
                );
                break;
            // With no projection map set on the builder, the caller's projection goes through as
            // given, so columns of either joined table can be named once qualified.
            case EVENTS_HAS_SPEAKERS:
                cursor = sEventsHasSpeakersQueryBuilder.query(
                        db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same pass-through as above, on the join of events_has_speakers with events.
            case SPEAKER_HAS_EVENTS:
                cursor = sSpeakerHasEventsQueryBuilder.query(
                        db,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case SPEAKERS:
                cursor = db.query(
                        "speakers",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same id lookup as EVENTS_ID, matched against id_speaker.
            case SPEAKERS_ID:
                cursor = db.query(
                        "speakers",
                        projection,
                        "id_speaker" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            case SPONSORS:
                cursor = db.query(
                        "sponsors",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same id lookup as EVENTS_ID, matched against id_sponsor.
            case SPONSORS_ID:
                cursor = db.query(
                        "sponsors",
                        projection,
                        "id_sponsor" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            // The places path is backed by the location table, here and in insert, delete and
            // update. Selections must therefore use that table's column names.
            case PLACES:
                cursor = db.query(
                        "location",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same id lookup as EVENTS_ID, matched against id_location of the location table.
            case PLACES_ID:
                cursor = db.query(
                        "location",
                        projection,
                        "id_location" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            case FLOORPLANS:
                cursor = db.query(
                        "floorplans",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case TRACKS:
                cursor = db.query(
                        "tracks",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case DOCUMENTS:
                cursor = db.query(
                        "documents",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case USERS:
                cursor = db.query(
                        "users",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same id lookup as EVENTS_ID, matched against id_user.
            case USERS_ID:
                cursor = db.query(
                        "users",
                        projection,
                        "id_user" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            case ALBUMS:
                cursor = db.query(
                        "albums",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PHOTOS:
                cursor = db.query(
                        "photos",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case ALERTS:
                cursor = db.query(
                        "alerts",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case QUESTIONS:
                cursor = db.query(
                        "questions",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // The threads path reads the table named thread, as do insert, delete and update.
            case THREADS:
                cursor = db.query(
                        "thread",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case MESSAGES:
                cursor = db.query(
                        "messages",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Groups messages by sent_at_day and gives one row per day value, so messages on three
            // days yield three rows. Aggregates in the projection, such as count(*), give per-day
            // totals. Other columns take their values from one row of that day's group.
            case CONVERSATION:
                cursor = db.query(
                        "messages",
                        projection,
                        selection,
                        selectionArgs,
                        "sent_at_day",
                        null,
                        sortOrder
                );
                break;
            // This is the long overload with distinct false and no limit, which are the defaults
            // the short overload passes. The branch therefore runs the same grouped query as
            // CONVERSATION.
            case CONVERSATIONS:
                cursor = db.query(
                        false,
                        "messages",
                        projection,
                        selection,
                        selectionArgs,
                        "sent_at_day",
                        null,
                        sortOrder,
                        null
                );
                break;
            case ANSWERS:
                cursor = db.query(
                        "answers",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case EXHIBITORS:
                cursor = db.query(
                        "exhibitors",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same id lookup as EVENTS_ID, matched against the id_exibitor column of exhibitors.
            case EXHIBITORS_ID:
                cursor = db.query(
                        "exhibitors",
                        projection,
                        "id_exibitor" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            case PRODUCTS:
                cursor = db.query(
                        "products",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            // Same id lookup as EVENTS_ID, matched against id_product.
            case PRODUCTS_ID:
                cursor = db.query(
                        "products",
                        projection,
                        "id_product" + "='" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            default:
                // Reached for NO_MATCH. The database has already been opened by this point.
                throw new IllegalStateException("Unknown URI: " + uri);
        }

        // Registers the request URI on the cursor, so a later notifyChange on that URI, such as
        // insert, update and delete send, tells this cursor's observers that its data is stale.
        // conversation, conversations and events_days are separate top-level paths, so the
        // notification from a write to the messages or events path does not match cursors
        // registered on them.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Inserts one row into the table behind a collection URI and returns the item URI the contract
     * builds from the new row id. Example: values posted to the events path that get row id 7
     * return TelrivikContract.EventsEntry.buildEventsUri(7). Item, join and grouped URIs throw
     * IllegalStateException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri return_uri;
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        long inserted_id;

        switch (match) {
            case EVENTS:
                // insertRow throws SQLException on failure, so inserted_id is positive whenever a
                // return URI is built.
                inserted_id = insertRow(uri, db, "events", contentValues);
                return_uri = TelrivikContract.EventsEntry.buildEventsUri(inserted_id);
                break;
            // Link rows are written to the plain events_has_speakers table, not through the join
            // builder. The returned URI is built from the new link row's id.
            case EVENTS_HAS_SPEAKERS:
                inserted_id = insertRow(uri, db, "events_has_speakers", contentValues);
                return_uri = TelrivikContract.EventsHasSpeakersEntry.buildEventHasSpeakersUri(inserted_id);
                break;
            case SPEAKERS:
                inserted_id = insertRow(uri, db, "speakers", contentValues);
                return_uri = TelrivikContract.SpeakersEntry.buildSpeakersUri(inserted_id);
                break;
            case SPONSORS:
                inserted_id = insertRow(uri, db, "sponsors", contentValues);
                return_uri = TelrivikContract.SponsorsEntry.buildSponsorsUri(inserted_id);
                break;
            case PLACES:
                // The places path writes to the location table, as query reads from it.
                inserted_id = insertRow(uri, db, "location", contentValues);
                return_uri = TelrivikContract.LocationsEntry.buildPlacesUri(inserted_id);
                break;
            case FLOORPLANS:
                inserted_id = insertRow(uri, db, "floorplans", contentValues);
                return_uri = TelrivikContract.FloorPlansEntry.buildFloorPlansUri(inserted_id);
                break;
            case TRACKS:
                inserted_id = insertRow(uri, db, "tracks", contentValues);
                return_uri = TelrivikContract.TracksEntry.buildTracksColorsUri(inserted_id);
                break;
            case DOCUMENTS:
                inserted_id = insertRow(uri, db, "documents", contentValues);
                return_uri = TelrivikContract.DocumentsEntry.buildDocumentsUri(inserted_id);
                break;
            case USERS:
                inserted_id = insertRow(uri, db, "users", contentValues);
                return_uri = TelrivikContract.UsersEntry.buildUsersUri(inserted_id);
                break;
            case ALBUMS:
                inserted_id = insertRow(uri, db, "albums", contentValues);
                return_uri = TelrivikContract.AlbumsEntry.buildAlbumsUri(inserted_id);
                break;
            case PHOTOS:
                inserted_id = insertRow(uri, db, "photos", contentValues);
                return_uri = TelrivikContract.PhotosEntry.buildPhotosUri(inserted_id);
                break;
            case ALERTS:
                inserted_id = insertRow(uri, db, "alerts", contentValues);
                return_uri = TelrivikContract.AlertsEntry.buildAlertsUri(inserted_id);
                break;
            case QUESTIONS:
                inserted_id = insertRow(uri, db, "questions", contentValues);
                return_uri = TelrivikContract.QuestionsEntry.buildQuestionsUri(inserted_id);
                break;
            case THREADS:
                // The threads path writes to the table named thread.
                inserted_id = insertRow(uri, db, "thread", contentValues);
                return_uri = TelrivikContract.ThreadsEntry.buildThreadsEntryUri(inserted_id);
                break;
            case MESSAGES:
                inserted_id = insertRow(uri, db, "messages", contentValues);
                return_uri = TelrivikContract.MessagesEntry.buildMessagesEntryUri(inserted_id);
                break;
            case ANSWERS:
                inserted_id = insertRow(uri, db, "answers", contentValues);
                return_uri = TelrivikContract.AnswersEntry.buildAnswersUri(inserted_id);
                break;
            case EXHIBITORS:
                inserted_id = insertRow(uri, db, "exhibitors", contentValues);
                return_uri = TelrivikContract.ExhibitorsEntry.buildExhibitorUri(inserted_id);
                break;
            case PRODUCTS:
                inserted_id = insertRow(uri, db, "products", contentValues);
                return_uri = TelrivikContract.ProductsEntry.buildProductsUri(inserted_id);
                break;
            default:
                throw new IllegalStateException("Unknown URI: " + uri);
        }

        // Notifies the collection URI the caller used, not the returned item URI. It runs only
        // after insertRow succeeded, because a failure throws before this point.
        getContext().getContentResolver().notifyChange(uri, null);
        return return_uri;
    }

    /**
     * Deletes rows of the table behind a collection URI that match selection; a null selection
     * removes every row of that table. Returns the count SQLiteDatabase.delete reports. Item URIs
     * such as events/5 throw IllegalStateException, so removing one row means putting its id in
     * selection, e.g. "id_event=?" with {"5"}.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int deleted_count;
        switch (match) {
            case EVENTS:
                deleted_count = db.delete("events",
                        selection,
                        selectionArgs);
                break;
            case EVENTS_HAS_SPEAKERS:
                deleted_count = db.delete("events_has_speakers",
                        selection,
                        selectionArgs);
                break;
            case SPEAKERS:
                deleted_count = db.delete("speakers",
                        selection,
                        selectionArgs);
                break;
            case SPONSORS:
                deleted_count = db.delete("sponsors",
                        selection,
                        selectionArgs);
                break;
            case PLACES:
                // The places path deletes from the location table.
                deleted_count = db.delete("location",
                        selection,
                        selectionArgs);
                break;
            case FLOORPLANS:
                deleted_count = db.delete("floorplans",
                        selection,
                        selectionArgs);
                break;
            case TRACKS:
                deleted_count = db.delete("tracks",
                        selection,
                        selectionArgs);
                break;
            case DOCUMENTS:
                deleted_count = db.delete("documents",
                        selection,
                        selectionArgs);
                break;
            case USERS:
                deleted_count = db.delete("users",
                        selection,
                        selectionArgs);
                break;
            case ALBUMS:
                deleted_count = db.delete("albums",
                        selection,
                        selectionArgs);
                break;
            case PHOTOS:
                deleted_count = db.delete("photos",
                        selection,
                        selectionArgs);
                break;
            case ALERTS:
                deleted_count = db.delete("alerts",
                        selection,
                        selectionArgs);
                break;
            case QUESTIONS:
                deleted_count = db.delete("questions",
                        selection,
                        selectionArgs);
                break;
            case THREADS:
                deleted_count = db.delete("thread",
                        selection,
                        selectionArgs);
                break;
            case MESSAGES:
                deleted_count = db.delete("messages",
                        selection,
                        selectionArgs);
                break;
            case ANSWERS:
                deleted_count = db.delete("answers",
                        selection,
                        selectionArgs);
                break;
            case EXHIBITORS:
                deleted_count = db.delete("exhibitors",
                        selection,
                        selectionArgs);
                break;
            case PRODUCTS:
                deleted_count = db.delete("products",
                        selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalStateException("Unknown URI: " + uri);
        }

        // Observers are notified even when no row matched and the count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return deleted_count;
    }

    /**
     * Uses the same table mapping and accepted URIs as delete. contentValues are written to every
     * row matching selection, or to all rows when selection is null, and the number of changed
     * rows is returned. An empty or null contentValues makes SQLiteDatabase.update throw
     * IllegalArgumentException.
     */
    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int updated_count;
        switch (match) {
            case EVENTS:
                updated_count = db.update("events",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case EVENTS_HAS_SPEAKERS:
                updated_count = db.update("events_has_speakers",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case SPEAKERS:
                updated_count = db.update("speakers",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case SPONSORS:
                updated_count = db.update("sponsors",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case PLACES:
                // The places path updates the location table.
                updated_count = db.update("location",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case FLOORPLANS:
                updated_count = db.update("floorplans",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case TRACKS:
                updated_count = db.update("tracks",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case DOCUMENTS:
                updated_count = db.update("documents",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case USERS:
                updated_count = db.update("users",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case ALBUMS:
                updated_count = db.update("albums",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case PHOTOS:
                updated_count = db.update("photos",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case ALERTS:
                updated_count = db.update("alerts",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case QUESTIONS:
                updated_count = db.update("questions",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case THREADS:
                updated_count = db.update("thread",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case MESSAGES:
                updated_count = db.update("messages",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case ANSWERS:
                updated_count = db.update("answers",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case EXHIBITORS:
                updated_count = db.update("exhibitors",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            case PRODUCTS:
                updated_count = db.update("products",
                        contentValues,
                        selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalStateException("Unknown URI: " + uri);
        }

        // As in delete, the notification goes out whatever the count, including 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return updated_count;
    }

    /**
     * Used by every insert branch. The null nullColumnHack means an empty ContentValues produces
     * an INSERT that SQLite rejects, and SQLiteDatabase.insert reports that, like other failures,
     * as -1 instead of throwing. This method turns that value into an SQLException naming the URI,
     * so insert never builds an item URI from a failed write.
     */
    private long insertRow(Uri uri, SQLiteDatabase db, String tableName, ContentValues contentValues) {
        long inserted_id = db.insert(
                tableName,
                null,
                contentValues
        );

        // Ids of 0 or below are rejected as well as -1, so a row given such an id explicitly also
        // counts as a failure.
        if (inserted_id <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return inserted_id;
    }
}
