/*
 * Tests of the conference and navigation content providers, run directly through the application's
 * ContentResolver. values() builds ContentValues from alternating column names and values, and
 * rows() renders each row of an unfiltered query as comma-joined column texts, so assertions
 * compare plain strings. checkTableUri runs insert, update and delete on a table URI and records
 * every change notification seen by an observer of that URI. The tests cover plain tables, join,
 * item and grouped URIs, the upgrade from an older database version, and the exceptions for
 * unknown URIs and writes to joins.
 */
package com.telrivik.android.privider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.telrivik.android.app.navigation.provider.NavigationContract;
import com.telrivik.android.privider.TelrivikContract.EventsEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Arguments alternate name, value. Every value is stored as text through String.valueOf, for
     * example values("id_event", 1) puts "1". An odd count throws ArrayIndexOutOfBoundsException.
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /** Each row of the query as "col=value,..." over the given columns. */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        // Queries every column with no selection and closes the cursor afterwards. A missing
        // column throws from getColumnIndexOrThrow, but only once there is a row. A SQL NULL
        // appends as "null", as in "Stairs,null".
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (String column : columns) {
                    row.append(row.length() > 0 ? "," : "").append(cursor.getString(cursor.getColumnIndexOrThrow(column)));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** Insert, update and delete on a table URI, each seen by an observer of that URI. */
    private void checkTableUri(Uri table, ContentValues row, String column, String newValue) {
        List<Uri> changes = new ArrayList<>();
        // The observer also watches descendant URIs, and it records the URI each notification
        // carries.
        resolver.registerContentObserver(table, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });
        Uri inserted = resolver.insert(table, row);
        // Strips a trailing "/<digits>" from the returned item URI, for example ".../events/5"
        // becomes ".../events", which must equal the table URI.
        assertEquals(table, Uri.parse(inserted.toString().replaceAll("/\\d+$", "")));
        // Updates and deletes by the _id taken from the returned URI's last segment, and each must
        // affect exactly one row.
        assertEquals(1, resolver.update(table, values(column, newValue), "_id = ?",
                new String[] {inserted.getLastPathSegment()}));
        assertEquals(List.of(newValue), rows(table, column));
        assertEquals(1, resolver.delete(table, "_id = ?", new String[] {inserted.getLastPathSegment()}));
        assertEquals(0, rows(table, column).size());
        // Exactly three notifications, one per insert, update and delete, each on the table URI
        // itself rather than the item URI.
        assertEquals(List.of(table, table, table), changes);
    }

    @Test
    public void conferenceTablesSupportInsertQueryUpdateDelete() {
        checkTableUri(EventsEntry.CONTENT_URI, values("id_event", 1, "name", "Keynote", "start_date", "2026-03-07",
                "start_datetime", "2026-03-07 09:00:00", "end_datetime", "2026-03-07 10:00:00"), "name", "Opening");
        checkTableUri(TelrivikContract.ProductsEntry.CONTENT_URI, values("id_product", 1, "name", "Pass"), "name", "Kit");
        // For threads and messages only the first path segment of the inserted URI is checked.
        assertEquals("threads", resolver.insert(TelrivikContract.ThreadsEntry.CONTENT_URI, values("id_conversation", 1,
                "id_partner", 2, "id_sender", 2, "id_receiver", 3)).getPathSegments().get(0));
        assertEquals("messages", resolver.insert(TelrivikContract.MessagesEntry.CONTENT_URI, values("id_partner", 2,
                "id_sender", 2, "id_receiver", 3, "is_read", 0)).getPathSegments().get(0));
    }

    @Test
    public void conferenceJoinItemAndGroupedUrisAnswerQueries() {
        // Two events on track 1, on 2026-03-07 and 2026-03-08 (day digit 6 + id). The datetimes
        // are placeholders, since only names and days are queried.
        for (int id = 1; id <= 2; id++) {
            resolver.insert(EventsEntry.CONTENT_URI, values("id_event", id, "name", "Talk " + id, "start_date",
                    "2026-03-0" + (6 + id), "start_datetime", "x", "end_datetime", "x", "id_track", 1));
        }
        resolver.insert(TelrivikContract.TracksEntry.CONTENT_URI, values("id_track", 1, "track_name", "Main"));
        resolver.insert(TelrivikContract.SpeakersEntry.CONTENT_URI, values("id_speaker", 5, "id_user", 9,
                "firstname", "Ann", "lastname", "Lee"));
        resolver.insert(TelrivikContract.EventsHasSpeakersEntry.CONTENT_URI, values("id_event", 2, "id_speaker", 5));
        // Three messages on two days, so the grouped conversation URI should return "d1" once and
        // "d2" once.
        for (String day : new String[] {"d1", "d1", "d2"}) {
            resolver.insert(TelrivikContract.MessagesEntry.CONTENT_URI, values("id_partner", 2, "id_sender", 2,
                    "id_receiver", 3, "is_read", 0, "sent_at_day", day));
        }

        assertEquals(List.of("Talk 1,Main", "Talk 2,Main"), rows(TelrivikContract.EventWithTrackEntry.CONTENT_URI,
                "name", "track_name"));
        // Only Talk 2 is linked to the speaker, so the speaker-events join returns just that
        // event.
        assertEquals(List.of("Talk 2"), rows(TelrivikContract.SpeakerHasEventsEntry.CONTENT_URI, "name"));
        assertEquals(List.of("2,Ann"), rows(TelrivikContract.EventsHasSpeakersEntry.CONTENT_URI, "id_event", "firstname"));
        // One row per distinct start_date.
        assertEquals(List.of("2026-03-07", "2026-03-08"), rows(TelrivikContract.EventsDaysEntry.CONTENT_URI, "start_date"));
        assertEquals(List.of("d1", "d2"), rows(TelrivikContract.ConversationEntry.CONTENT_URI, "sent_at_day"));
        // The item URI built for id 2 returns only Talk 2.
        assertEquals(List.of("Talk 2"), rows(EventsEntry.buildEventsUri(2), "name"));
    }

    @Test
    public void aRaisedVersionRebuildsTheThreadTable() {
        // Writes a version-1 database by hand whose thread table lacks the current columns, before
        // the provider first opens it.
        File file = RuntimeEnvironment.getApplication().getDatabasePath(TelrivikDBHelper.DB_NAME);
        // The databases directory may not exist yet in a fresh test environment.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE thread (_id INTEGER PRIMARY KEY, id_conversation INTEGER NOT NULL, message TEXT)");
        old.execSQL("INSERT INTO thread (id_conversation, message) VALUES (1, 'stale')");
        old.setVersion(1);
        old.close();

        // An empty result proves the old row is gone and the query on the rebuilt table works.
        // With no rows, the image_url column is never looked up.
        assertEquals(List.of(), rows(TelrivikContract.ThreadsEntry.CONTENT_URI, "image_url"));
    }

    @Test
    public void conferenceProviderRejectsUnknownUrisAndWritesToJoins() {
        // An unknown path on query, and an insert into a join URI, both throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> rows(Uri.parse("content://" + TelrivikContract.AUTHORITY + "/nothing")));
        assertThrows(IllegalStateException.class, () -> resolver.insert(TelrivikContract.EventWithTrackEntry.CONTENT_URI,
                values("name", "x")));
    }

    @Test
    public void navigationTablesAndJoinsWork() {
        // The node inserted here is deleted again inside checkTableUri, so it does not show up in
        // the joins below.
        checkTableUri(NavigationContract.NodesEntry.CONTENT_URI, values("id_node", 1, "name", "Hall"), "name", "Lobby");
        resolver.insert(NavigationContract.FloorsEntry.CONTENT_URI, values("id_floor", 1, "name", "Ground"));
        resolver.insert(NavigationContract.CategoriesEntry.CONTENT_URI, values("id_category", 7, "name", "Food"));
        resolver.insert(NavigationContract.NodesEntry.CONTENT_URI, values("id_node", 10, "floor_id", 1,
                "category_id", 7, "name", "Cafe"));
        resolver.insert(NavigationContract.NodesEntry.CONTENT_URI, values("id_node", 11, "floor_id", 1, "name", "Stairs"));
        // Links Cafe (10) to Stairs (11); Stairs gets no neighbour row.
        resolver.insert(NavigationContract.NeighboursEntry.CONTENT_URI, values("id_node", 10, "id_neighbour", 11));

        Uri base = NavigationContract.BASE_CONTENT_URI;
        assertEquals(List.of("1,10", "1,11"), rows(base.buildUpon().appendPath("floor_has_nodes").build(),
                "id_floor", "id_node"));
        // The node-neighbour join keeps nodes without neighbours, so Stairs comes back with a null
        // id_neighbour.
        assertEquals(List.of("Cafe,11", "Stairs,null"), rows(base.buildUpon().appendPath("node_has_neighbours").build(),
                "name", "id_neighbour"));
        // Stairs has no category, so its id_category is null.
        assertEquals(List.of("10,7", "11,null"), rows(base.buildUpon().appendPath("node_has_category").build(),
                "id_node", "id_category"));

        // "rooms" is not a known path, and a join URI rejects inserts in the navigation provider
        // too.
        assertThrows(IllegalStateException.class, () -> rows(base.buildUpon().appendPath("rooms").build()));
        assertThrows(IllegalStateException.class, () -> resolver.insert(
                base.buildUpon().appendPath("floor_has_nodes").build(), values("id_floor", 2)));
    }
}
