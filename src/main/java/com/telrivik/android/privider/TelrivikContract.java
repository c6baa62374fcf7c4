/*
 * Defines the names shared by code that reads or writes this app's content provider data: one
 * authority, a base content URI, path segments, and one nested entry class per resource. Each
 * entry class appends its path to BASE_CONTENT_URI to get its CONTENT_URI and builds MIME type
 * strings from the authority and the same path. Where it declares them, an entry also gives a
 * table name and column-name strings. The build...Uri helpers turn a numeric id into a single-row
 * URI under that CONTENT_URI. All members are static constants or pure helpers, so no state is
 * shared and no call order is required.
 */
package com.telrivik.android.privider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Holds only static members, so callers reference the constants directly and never need an
 * instance; nested entry classes read AUTHORITY and BASE_CONTENT_URI, which are set when this
 * outer class initializes.
 */
public class TelrivikContract {
    //<editor-fold desc="Static">
    public static final String AUTHORITY = "com.telrivik.android.oriflamecopenhagen2016.provider";

    //<editor-fold desc="Paths and Uris">
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Single path segments placed right after the authority; each also ends its entry's MIME type
     * strings, so changing one value changes both the URI and the type of that entry at once.
     */
    public static final String PATH_EVENTS = "events";
    public static final String PATH_SPEAKERS = "speakers";
    public static final String PATH_TRACKS = "tracks";
    public static final String PATH_EVENTS_DAYS = "events_days";
    public static final String PATH_EVENTS_HAS_SPEAKERS = "events_has_speakers";
    public static final String PATH_USERS = "users";
    public static final String PATH_SPONSORS = "sponsors";
    public static final String PATH_PRODUCTS = "products";
    public static final String PATH_EXHIBITORS = "exhibitors";
    public static final String PATH_PLACES = "places";
    public static final String PATH_MESSAGES = "messages";
    public static final String PATH_ALERTS = "alerts";
    public static final String PATH_PHOTOS = "photos";
    public static final String PATH_ALBUMS = "albums";
    public static final String PATH_FLOORPLANS = "floorplans";
    public static final String PATH_DOCUMENTS = "documents";
    public static final String PATH_QUESTIONS = "questions";
    public static final String PATH_ANSWERS = "answers";
    /**
     * Singular segment used by ConversationEntry; PATH_MESSAGES_CONVERSATIONS on the next line
     * differs only by the trailing s and feeds ConversationsEntry, so the two are easy to swap by
     * mistake.
     */
    public static final String PATH_MESSAGES_CONVERSATION = "conversation";
    public static final String PATH_MESSAGES_CONVERSATIONS = "conversations";
    public static final String PATH_THREADS = "threads";
    /**
     * Two-segment string events/speakers, used here only to end
     * SpeakerHasEventsEntry.CONTENT_TYPE; its CONTENT_URI instead calls appendPath twice, because
     * one appendPath call would encode the slash as %2F and give a single segment.
     */
    public static final String PATH_SPEAKER_HAS_EVENTS = PATH_EVENTS + "/" + PATH_SPEAKERS;
    /**
     * Same pattern for events/tracks: this joined string ends EventWithTrackEntry.CONTENT_TYPE,
     * while that entry's URI is built from PATH_EVENTS and PATH_TRACKS as two separate segments.
     */
    public static final String PATH_EVENTS_WITH_TRACKS = PATH_EVENTS + "/" + PATH_TRACKS;
    //</editor-fold>
    //</editor-fold>

    public static final class SpeakerHasEventsEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENTS).appendPath(PATH_SPEAKERS).build();
        /**
         * Directory MIME type for a cursor of many rows,
         * vnd.android.cursor.dir/AUTHORITY/events/speakers; there is no item type for this entry.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_SPEAKER_HAS_EVENTS;
    }

    public static final class EventWithTrackEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENTS).appendPath(PATH_TRACKS).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_EVENTS_WITH_TRACKS;
    }

    public static final class TracksEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_TRACKS).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_TRACKS;
        public static final String TABLE_NAME = "tracks";

        /**
         * Redeclares _ID with the same value as BaseColumns._ID, hiding the inherited field;
         * either name yields the string _id, so code that uses BaseColumns._ID still matches.
         */
        public static final String _ID = "_id";
        /**
         * Same string as EventsEntry.ID_TRACK, so a track row and the events that carry its id
         * share one column name.
         */
        public static final String ID_TRACK = "id_track";
        public static final String TRACK_NAME = "track_name";
        public static final String TRACK_COLOR = "track_color";

        public static Uri buildTracksColorsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }


    public static final class EventsDaysEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENTS_DAYS).build();
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_EVENTS_DAYS;
    }


    public static final class EventsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENTS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_EVENTS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_EVENTS;

        public static final String TABLE_NAME = "events";

        public static final String _ID = "_id";
        /**
         * id_event is a column separate from _id; the same string is
         * EventsHasSpeakersEntry.ID_EVENT, so both entries name that id the same way.
         */
        public static final String ID_EVENT = "id_event";
        public static final String ID_TRACK = "id_track";
        public static final String ID_ROOM = "id_room";
        /**
         * Column strings carry no entry prefix, so name and description here are the same strings
         * as the matching columns in other entries, such as SpeakersEntry.DESCRIPTION.
         */
        public static final String EVENT_NAME = "name";
        public static final String EVENT_DESCRIPTION = "description";
        public static final String EVENT_STARTDATETIME = "start_datetime";
        public static final String EVENT_ENDDATETIME = "end_datetime";
        public static final String EVENT_STARTDATE = "start_date";
        public static final String ROOM_NAME = "room_name";
        public static final String FACILITY_NAME = "facility_name";
        /**
         * is_favorite is the same column string in SpeakersEntry, UsersEntry and DocumentsEntry as
         * well.
         */
        public static final String IS_FAVORITE = "is_favorite";
        public static final String HAS_POLLS = "has_polls";

        public static Uri buildEventsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class SpeakersEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SPEAKERS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_SPEAKERS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_SPEAKERS;

        public static final String TABLE_NAME = "speakers";

        public static final String _ID = "_id";
        /**
         * id_speaker is also the string of EventsHasSpeakersEntry.ID_SPEAKER.
         */
        public static final String ID_SPEAKER = "id_speaker";
        public static final String FIRSTNAME = "firstname";
        public static final String LASTNAME = "lastname";
        public static final String COMPANY_NAME = "company_name";
        public static final String COMPANY_POSITION = "company_position";
        public static final String DESCRIPTION = "description";
        public static final String IMAGE_URL = "image_url";
        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String LINKED_IN = "linked_in";
        public static final String TWITTER = "twitter";
        public static final String FACEBOOK = "facebook";

        public static final String COUNTRY_NAME = "country_name";
        public static final String IS_FAVORITE = "is_favorite";

        /**
         * Same string as UsersEntry.ID_USER, so a speaker row can hold a value in the users' id
         * column name.
         */
        public static final String ID_USER = "id_user";
        public static final String PERSONAL_WEBSITE = "personal_website";



        public static Uri buildSpeakersUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

    }


    public static final class UsersEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USERS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_USERS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_USERS;

        public static final String TABLE_NAME = "users";

        public static final String _ID = "_id";
        public static final String ID_USER = "id_user";
        public static final String FIRSTNAME = "firstname";
        public static final String LASTNAME = "lastname";
        public static final String HEADLINE = "headline";
        public static final String EDUCATION = "education";
        public static final String EXPERIENCE = "experience";
        public static final String DESCRIPTION = "description";
        public static final String IMAGE_URL = "image_url";
        public static final String PHONE = "phone";
        public static final String ADDED_FROM = "added_from";
        public static final String EMAIL = "email";
        public static final String LINKED_IN = "linked_in";
        public static final String TWITTER = "twitter";
        public static final String FACEBOOK = "facebook";
        public static final String COUNTRY_NAME = "country_name";
        public static final String IS_FAVORITE = "is_favorite";


        public static Uri buildUsersUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

    }


    public static final class EventsHasSpeakersEntry implements BaseColumns {

        /**
         * One segment events_has_speakers with underscores, unlike SpeakerHasEventsEntry's
         * two-segment events/speakers; the two entries have different URIs and MIME types.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EVENTS_HAS_SPEAKERS)
                .build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_EVENTS_HAS_SPEAKERS;

        public static final String TABLE_NAME = "events_has_speakers";

        public static final String _ID = "_id";
        /**
         * The two id columns use the same strings as SpeakersEntry.ID_SPEAKER and
         * EventsEntry.ID_EVENT, next to this table's own _id.
         */
        public static final String ID_SPEAKER = "id_speaker";
        public static final String ID_EVENT = "id_event";

        public static Uri buildEventHasSpeakersUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }




    public static final class SponsorsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_SPONSORS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_SPONSORS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_SPONSORS;

        public static final String TABLE_NAME = "sponsors";

        public static final String _ID = "_id";
        public static final String ID_SPONSOR = "id_sponsor";
        public static final String NAME = "name";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String IMAGE_URL = "image_url";
        /**
         * image_width and image_height sit beside image_url; the same three strings appear in
         * ProductsEntry and ExhibitorsEntry.
         */
        public static final String IMAGE_WIDTH = "image_width";
        public static final String IMAGE_HEIGHT = "image_height";
        public static final String ADDRESS = "address";
        public static final String PHONE = "phone";
        public static final String FAX = "fax";
        public static final String EMAIL = "email";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String WEBSITE = "website";
        public static final String YOUTUBE = "youtube";
        public static final String ZIP_CODE = "zip_code";
        public static final String LINKED_IN = "linked_in";
        public static final String TWITTER = "twitter";
        public static final String FACEBOOK = "facebook";

        public static Uri buildSponsorsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }


    }



    public static final class ProductsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PRODUCTS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_PRODUCTS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_PRODUCTS;

        public static final String TABLE_NAME = "products";

        public static final String _ID = "_id";
        public static final String ID_PRODUCT = "id_product";
        public static final String IMAGE_URL = "image_url";
        public static final String IMAGE_WIDTH = "image_width";
        public static final String IMAGE_HEIGHT = "image_height";
        public static final String TITLE = "title";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String WEBSITE = "website";
        public static final String GALLERY = "gallery";



        public static Uri buildProductsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }


    }
    
    public static final class ExhibitorsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EXHIBITORS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_EXHIBITORS;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_EXHIBITORS;

        public static final String TABLE_NAME = "exhibitors";

        public static final String _ID = "_id";
        /**
         * The column string is id_exibitor; queries have to use this constant's value exactly as
         * written rather than a name rebuilt from the field name.
         */
        public static final String ID_EXHIBITOR = "id_exibitor";
        public static final String IMAGE_URL = "image_url";
        public static final String IMAGE_WIDTH = "image_width";
        public static final String IMAGE_HEIGHT = "image_height";
        public static final String NAME = "name";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String ADDRESS = "address";
        public static final String PHONE = "phone";
        public static final String FAX = "fax";
        public static final String EMAIL = "email";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String WEBSITE = "website";
        public static final String YOUTUBE = "youtube";
        public static final String ZIP_CODE = "zip_code";
        public static final String LINKED_IN = "linked_in";
        public static final String TWITTER = "twitter";
        public static final String FACEBOOK = "facebook";

        public static Uri buildExhibitorUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }


    }


    public static final class LocationsEntry implements BaseColumns {

        /**
         * The URI segment is places while TABLE_NAME below is location, so neither string can be
         * derived from the other; code that maps URIs to tables has to pair them explicitly.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PLACES).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_PLACES;
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_PLACES;

        public static final String TABLE_NAME = "location";

        public static final String _ID = "_id";
        /**
         * lon and lat are separate columns; their units and storage type are not set here.
         */
        public static final String LON = "lon";
        public static final String LAT = "lat";
        public static final String IMAGE_URL = "image_url";
        public static final String NAME = "name";
        public static final String FAX = "fax";
        public static final String WEBSITE = "website";
        public static final String DESCRIPTION = "description";
        public static final String ADDRESS = "address";
        public static final String PHONE = "phone";
        public static final String ID_LOCATION = "id_location";
        public static final String EMAIL = "email";
        public static final String CITY = "city";
        public static final String STATE = "state";
        public static final String ZIP_CODE = "zip_code";


        public static Uri buildPlacesUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
    
    public static final class AlertsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ALERTS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_ALERTS;

        public static final String TABLE_NAME = "alerts";

        public static final String _ID = "_id";
        public static final String CONTENT = "content";
        public static final String MORE_INFO_URL = "more_info_url";
        public static final String MORE_INFO_TEXT = "more_info_text";
        public static final String TITLE = "title";
        public static final String IS_READ = "is_read";
        /**
         * The stored column string is date_instert; use this constant's value as written.
         * readable_date_insert on the next line is a separate column.
         */
        public static final String DATE_INSERT = "date_instert";
        public static final String READABLE_DATE_INSERT = "readable_date_insert";
        /**
         * id_news and id_alert are two distinct id columns besides _id.
         */
        public static final String ID_NEWS = "id_news";
        public static final String ID_ALERT = "id_alert";


        public static Uri buildAlertsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class PhotosEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PHOTOS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_PHOTOS;

        public static final String TABLE_NAME = "photos";

        public static final String _ID = "_id";
        public static final String THUMBNAIL_URL = "thumbnail_url";
        public static final String IMAGE_URL = "image_url";
        /**
         * Same string as AlbumsEntry.ID_ALBUM, so a photo row names its album id with the column
         * the albums use.
         */
        public static final String ID_ALBUM = "id_album";

        public static Uri buildPhotosUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
    public static final class AlbumsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ALBUMS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_ALBUMS;

        public static final String TABLE_NAME = "albums";

        public static final String _ID = "_id";
        public static final String NAME = "name";
        public static final String IMAGE_URL = "image_url";
        /**
         * image_count is a stored column of the album row, not computed by anything here.
         */
        public static final String IMAGE_COUNT = "image_count";
        public static final String ID_ALBUM = "id_album";

        public static Uri buildAlbumsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
    public static final class FloorPlansEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FLOORPLANS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_FLOORPLANS;

        public static final String TABLE_NAME = "floorplans";

        public static final String _ID = "_id";
        public static final String NAME = "name";
        public static final String IMAGE_URL = "image_url";
        public static final String THUMB_URL = "thumb_url";
        /**
         * The column string is id_place, which differs from LocationsEntry.ID_LOCATION's
         * id_location even though the locations URI uses the places segment.
         */
        public static final String ID_PLACE = "id_place";

        public static Uri buildFloorPlansUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
    public static final class DocumentsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_DOCUMENTS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_DOCUMENTS;

        public static final String TABLE_NAME = "documents";

        public static final String _ID = "_id";
        public static final String NAME = "name";
        public static final String IS_FAVORITE = "is_favorite";
        /**
         * The field name differs from its value; the column string is document_url.
         */
        public static final String DOC_URL = "document_url";
        public static final String ID_DOCUMENT = "id_document";

        public static Uri buildDocumentsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class QuestionsEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_QUESTIONS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_QUESTIONS;

        public static final String TABLE_NAME = "questions";

        public static final String _ID = "_id";

        public static final String QUESTION = "question";
        public static final String IMAGE_URL = "image_url";
        public static final String TYPE = "type";
        /**
         * answers is also a column string in AnswersEntry, and id_contests_question appears in
         * both entries.
         */
        public static final String ANSWERS = "answers";
        public static final String ID_CONTESTS_QUESTION = "id_contests_question";


        public static Uri buildQuestionsUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class AnswersEntry implements BaseColumns {

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_ANSWERS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_ANSWERS;

        public static final String TABLE_NAME = "answers";

        public static final String _ID = "_id";

        public static final String TYPE = "type";
        public static final String ANSWERS = "answers";
        public static final String USER = "user";
        public static final String ID_CONTESTS_QUESTION = "id_contests_question";
        /**
         * The field name is plural but the column string is id_contest.
         */
        public static final String ID_CONTESTS = "id_contest";

        public static Uri buildAnswersUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }

    }
    
    public static final class ThreadsEntry implements BaseColumns {
        /**
         * The URI segment is threads while TABLE_NAME below is thread; like LocationsEntry, the
         * path and the table name differ.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_THREADS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_THREADS;

        public static final String TABLE_NAME = "thread";

        public static final String _ID = "_id";
        public static final String ID_PARTNER = "id_partner";
        public static final String ID_CONVERSATION = "id_conversation";
        public static final String ID_SENDER = "id_sender";
        public static final String ID_RECEIVER = "id_receiver";
        public static final String MESSAGE = "message";
        public static final String SENT_AT = "sent_at";
        public static final String FIRSTNAME = "firstname";
        public static final String LASTNAME = "lastname";
        public static final String IMAGE_URL = "image_url";
        /**
         * unread_messages is stored as its own column of the thread row, not counted here from
         * MessagesEntry.
         */
        public static final String UNREAD_MESSAGES = "unread_messages";

        public static Uri buildThreadsEntryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }
    
    public static final class MessagesEntry implements BaseColumns {
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_MESSAGES;

        public static final String TABLE_NAME = "messages";

        public static final String _ID = "_id";
        public static final String ID_PARTNER = "id_partner";
        public static final String ID_SENDER = "id_sender";
        public static final String ID_RECEIVER = "id_receiver";
        public static final String MESSAGE = "message";
        /**
         * sent_at_day and sent_at are separate columns, so both have to be written when a message
         * row is stored.
         */
        public static final String SENT_AT_DAY = "sent_at_day";
        public static final String SENT_AT = "sent_at";
        public static final String IS_READ = "is_read";
        public static final String IS_FROM_ORGANIZER = "is_from_organizer";
        public static final String IS_ADDED = "is_added";

        public static Uri buildMessagesEntryUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static final class ConversationsEntry implements BaseColumns {
        /**
         * Plural conversations segment; this entry declares only a URI and directory type, with no
         * table or columns.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES_CONVERSATIONS).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_MESSAGES_CONVERSATIONS;

    }

    public static final class ConversationEntry implements BaseColumns {
        /**
         * Singular conversation segment, one letter apart from ConversationsEntry, and again with
         * no table name or column constants of its own.
         */
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_MESSAGES_CONVERSATION).build();

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_MESSAGES_CONVERSATION;
    }

}
