/*
 * Defines the app's SQLite file and its eighteen tables, and rebuilds the whole schema when the
 * version number changes. Android's SQLiteOpenHelper calls onCreate when the file does not exist
 * yet. It calls onUpgrade when the version stored in the file is lower than DB_VERSION. onUpgrade
 * drops every table, reruns onCreate and then raises a flag in the default SharedPreferences. The
 * constructor's context is kept only for that preference write.
 */
package com.telrivik.android.privider;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Opens telrivik.db and owns its schema. Every table here is a local copy of downloaded data, so
 * a version bump on an existing install throws the stored rows away instead of migrating them.
 */
public class TelrivikDBHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteOpenHelper compares this with the version stored in the file. Any change to a CREATE
	 * statement below reaches existing installs only if this number is raised, because onCreate
	 * never runs again on an existing file. Lowering it makes the helper's default downgrade
	 * handling throw when the database is opened.
	 */
	private static final int DB_VERSION = 14;
	/**
	 * Public so other code can refer to the same file name, which resolves inside the app's
	 * private databases directory.
	 */
	public static final String DB_NAME = "telrivik.db";
	
	/**
	 * Used only by onUpgrade to reach the default SharedPreferences; onCreate does not touch it.
	 */
	private Context mContext = null;

	public TelrivikDBHelper(Context context) {
		// A null cursor factory means queries return the platform's default cursors.
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * The helper runs this inside its own transaction, so a failing statement rolls back the
	 * tables already created in this call. Every statement uses IF NOT EXISTS, which lets
	 * onUpgrade call it again after the drops without errors. Each _id INTEGER PRIMARY KEY aliases
	 * SQLite's rowid, the column CursorAdapter-based lists require. The id_* columns carry no
	 * UNIQUE constraint, so inserting the same id twice stores two rows, and callers must delete
	 * or update first.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		/*
		 * Create "events" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS events (" +
				"_id INTEGER PRIMARY KEY," +
				"id_event INTEGER," +
				"name TEXT NOT NULL," +
				"description TEXT," +
				"start_date TEXT NOT NULL," +
				"start_datetime TEXT NOT NULL," +
				"end_datetime TEXT NOT NULL," +
				"is_favorite INTEGER," +
				"has_polls TEXT," +
				"id_room INTEGER," +
				"room_name TEXT," +
				"facility_name TEXT," +
				"id_track INTEGER);");
		
		/*
		 * Create "tracks" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS tracks (" +
				"_id INTEGER PRIMARY KEY," +
				"id_track INTEGER NOT NULL," +
				"track_name TEXT," +
				"track_color INTEGER" +
				");");
		
		/*
		 * Create "speakers" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS speakers (" +
				"_id INTEGER PRIMARY KEY," +
				"id_speaker INTEGER NOT NULL," +
				"id_user INTEGER NOT NULL," +
				"firstname TEXT NOT NULL," +
				"lastname TEXT NOT NULL," +
				"is_favorite INTEGER," +
				"description TEXT," +
				"country_name TEXT," +
				"company_name TEXT," +
				"company_position TEXT," +
				"image_url TEXT," +
				"email TEXT," +
				"phone TEXT," +
				"facebook TEXT," +
				"linked_in TEXT," +
				"twitter TEXT," +
				"personal_website TEXT" +
				");");
		
		/*
		 * Create "users" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS users (" +
				"_id INTEGER PRIMARY KEY," +
				"id_user INTEGER NOT NULL," +
				"firstname TEXT NOT NULL," +
				"lastname TEXT NOT NULL," +
				"is_favorite INTEGER," +
				"description TEXT," +
				"headline TEXT," +
				"country_name TEXT," +
				"image_url TEXT," +
				"email TEXT," +
				"phone TEXT," +
				"facebook TEXT," +
				"linked_in TEXT," +
				"twitter TEXT," +
				"education TEXT," +
				"added_from TEXT," +
				"experience TEXT" +
				");");
		
		/*
		 * Create "events_has_speakers" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS events_has_speakers (" +
				"_id INTEGER PRIMARY KEY," +
				"id_event INTEGER NOT NULL," +
				"id_speaker INTEGER NOT NULL" +
				");");
		/*
		 * Create "sponsors" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS sponsors (" +
				"_id INTEGER PRIMARY KEY," +
				"id_sponsor INTEGER," +
				"name TEXT NOT NULL," +
				"title TEXT," +
				"description TEXT," +
				"address TEXT," +
				"state TEXT," +
				"city TEXT," +
				"zip_code TEXT," +
				"phone TEXT," +
				"fax TEXT," +
				"email TEXT," +
				"website TEXT," +
				"facebook TEXT," +
				"twitter TEXT," +
				"linked_in TEXT," +
				"youtube TEXT," +
				"image_url TEXT, " +
				"image_width INTEGER, " +
				"image_height INTEGER" +
				");");
		/*
		 * Create "products" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS products (" +
				"_id INTEGER PRIMARY KEY," +
				"id_product INTEGER," +
				"name TEXT NOT NULL," +
				"title TEXT," +
				"description TEXT," +
				"gallery TEXT," +
				"website TEXT," +
				"image_url TEXT, " +
				"image_width INTEGER, " +
				"image_height INTEGER" +
				");");
		
		// Debug logging only. It fires on every onCreate run, including the one triggered from
		// onUpgrade, and has no effect on the schema.
		Log.d("!XD", "onCreate");
		
		/*
		 * Create "exhibitors" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS exhibitors (" +
				"_id INTEGER PRIMARY KEY," +
				"id_exibitor INTEGER," +
				"name TEXT NOT NULL," +
				"title TEXT," +
				"description TEXT," +
				"address TEXT," +
				"state TEXT," +
				"city TEXT," +
				"zip_code TEXT," +
				"phone TEXT," +
				"fax TEXT," +
				"email TEXT," +
				"website TEXT," +
				"facebook TEXT," +
				"twitter TEXT," +
				"linked_in TEXT," +
				"youtube TEXT," +
				"image_url TEXT, " +
				"image_width INTEGER, "+
				"image_height INTEGER" +
				");");
		
		/*
		 * Create "location" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS location (" +
				"_id INTEGER PRIMARY KEY," +
				"id_location INTEGER NOT NULL," +
				"name TEXT NOT NULL," +
				"description TEXT," +
				"address TEXT," +
				"state TEXT," +
				"city TEXT," +
				"lon TEXT," +
				"lat TEXT," +
				"zip_code TEXT," +
				"phone TEXT," +
				"fax TEXT," +
				"email TEXT," +
				"website TEXT," +
				"image_url TEXT" +
				");");		
		
		/*
		 * Create "floorplans" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS floorplans (" +
				"_id INTEGER PRIMARY KEY," +
				"id_place INTEGER NOT NULL," +
				"name TEXT," +
				"thumb_url TEXT," +
				"image_url TEXT" +
				");");
		
		/*
		 * Create "documents" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS documents (" +
				"_id INTEGER PRIMARY KEY," +
				"id_document INTEGER NOT NULL," +
				"name TEXT NOT NULL," +
				"is_favorite TEXT," +
				"document_url TEXT" +
				");");
		
		/*
		 * Create "albums" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS albums (" +
				"_id INTEGER PRIMARY KEY," +
				"id_album INTEGER NOT NULL," +
				"name TEXT NOT NULL," +
				"image_url TEXT," +
				"image_count TEXT" +
				");");
		
		/*
		 * Create "photos" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS photos (" +
				"_id INTEGER PRIMARY KEY," +
				"id_album INTEGER NOT NULL," +
				"thumbnail_url TEXT," +
				"image_url TEXT" +
				");");

		/*
		 * Create "alerts" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS alerts (" +
				"_id INTEGER PRIMARY KEY," +
				"id_alert INTEGER NOT NULL," +
				"id_news TEXT," +
				"content TEXT," +
				"date_instert TEXT," +
				"readable_date_insert TEXT," +
				"title TEXT," +
				"more_info_url TEXT," +
				"more_info_text TEXT," +
				"is_read TEXT" +
				");");
		
		/*
		 * Create "questions" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS questions (" +
				"_id INTEGER PRIMARY KEY," +
				"id_contests_question TEXT," +
				"question TEXT," +
				"answers TEXT," +
				"image_url TEXT," +
				"type TEXT" +
				");");

		/*
		 * Create "thread" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS thread (" +
				"_id INTEGER PRIMARY KEY," +
				"id_conversation INTEGER NOT NULL," +
				"id_partner INTEGER NOT NULL," +
				"id_sender INTEGER NOT NULL," +
				"id_receiver INTEGER NOT NULL," +
				"sent_at TEXT," +
				"message TEXT," +
				"firstname TEXT," +
				"lastname TEXT," +
				"unread_messages INTEGER," +
				"image_url TEXT" +
				");");
		
		/*
		 * Create "messages" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS messages (" +
				"_id INTEGER PRIMARY KEY," +
				"id_partner INTEGER NOT NULL," +
				"id_sender INTEGER NOT NULL," +
				"id_receiver INTEGER NOT NULL," +
				"is_read INTEGER NOT NULL," +
				"sent_at TEXT," +
				"sent_at_day TEXT," +
				"message TEXT," +
				"is_added INTEGER," +
				"is_from_organizer TEXT" +
				");");
		
		/*
		 * Create "answers" table
		 */
		db.execSQL("CREATE TABLE IF NOT EXISTS answers (" +
				"_id INTEGER PRIMARY KEY," +
				"type TEXT," + 
				"user TEXT," +
				"id_contest INTEGER," +
				"id_contests_question INTEGER," +
				"answers TEXT" +
				");");
		
	}

	/**
	 * oldVersion and newVersion are ignored, so every upgrade path does the same thing. For
	 * example, going from 12 to 14 behaves exactly like going from 13 to 14: all stored rows are
	 * lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The drop list must name every table that onCreate creates; it currently covers all
		// eighteen. A table left off this list would survive with its old columns, because its
		// CREATE IF NOT EXISTS would then be skipped. No foreign keys are declared, so the order
		// of the drops does not matter.
		db.execSQL("DROP TABLE IF EXISTS events;");
		db.execSQL("DROP TABLE IF EXISTS tracks;");
		db.execSQL("DROP TABLE IF EXISTS speakers;");
		db.execSQL("DROP TABLE IF EXISTS users;");
		db.execSQL("DROP TABLE IF EXISTS events_has_speakers;");
		db.execSQL("DROP TABLE IF EXISTS sponsors;");
		db.execSQL("DROP TABLE IF EXISTS exhibitors;");
		db.execSQL("DROP TABLE IF EXISTS location;");
		db.execSQL("DROP TABLE IF EXISTS floorplans;");
		db.execSQL("DROP TABLE IF EXISTS documents;");
		db.execSQL("DROP TABLE IF EXISTS albums;");
		db.execSQL("DROP TABLE IF EXISTS photos;");
		db.execSQL("DROP TABLE IF EXISTS alerts;");
		db.execSQL("DROP TABLE IF EXISTS questions;");
		db.execSQL("DROP TABLE IF EXISTS thread;");
		db.execSQL("DROP TABLE IF EXISTS answers;");
		db.execSQL("DROP TABLE IF EXISTS messages;");
		db.execSQL("DROP TABLE IF EXISTS products;");
		// Must come after the drops. Running it first would find every table still present and
		// create nothing new.
		onCreate(db);
		
		// Default preferences are the app-wide file, so any component can read the flag without
		// knowing a private preferences name.
		SharedPreferences shprefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		Editor editor = shprefs.edit();
		
		// Records that the tables were just emptied and rebuilt. Nothing in this class resets it
		// to false, so it stays true until other code clears it.
		editor.putBoolean("db_upgrade", true);
		// commit writes synchronously before onUpgrade returns, unlike apply, which writes in the
		// background. Its boolean result is not checked here.
		editor.commit();
	}
}
