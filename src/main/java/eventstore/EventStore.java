/*
 * SQLite helper for persisted events. It creates three tables: events holding payloads with their
 * backend, priority and extras; event_metadata holding name/value rows keyed by event_id; and
 * dropped_events holding counts per source and reason. loadEvents reads an ordered, limited batch
 * for one TransportTarget, and toIdList turns such a batch into an SQL id list. recordDropped
 * accumulates drop counts. A TransportTarget is matched on all three fields, with a null extras
 * matching only NULL rows.
 */
package eventstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import internal.EventRecord;
import metrics.DropReason;
import transport.TransportTarget;

import java.util.ArrayList;
import java.util.HashMap;

public class EventStore extends SQLiteOpenHelper {
    public final StoreConfig config;

    public EventStore(Context context, String name, StoreConfig config) {
        // Uses schema version 1 and the default cursor factory; a null name gives an in-memory
        // database.
        super(context, name, null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns increasing ids on insert, and those ids
        // give the load order.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT,"
                + " priority INTEGER, extras TEXT, payload TEXT)");
        db.execSQL("CREATE TABLE event_metadata (event_id INTEGER, name TEXT, value TEXT)");
        // The composite key gives recordDropped its conflict target, so each (source, reason) pair
        // has at most one row.
        db.execSQL("CREATE TABLE dropped_events (source TEXT, reason TEXT,"
                + " dropped_count INTEGER, PRIMARY KEY (source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** At most limit events for exactly the target's backend, priority and extras, oldest first. */
    public ArrayList loadEvents(SQLiteDatabase db, TransportTarget target, int limit) {
        // Priority is compared as ordinal text, for example DEFAULT becomes "0".
        String priority = String.valueOf(target.priority.ordinal());
        // In SQL, "= ?" never matches NULL, so a null extras uses IS NULL and drops the third
        // argument. Target ("b", DEFAULT, null) therefore queries backend_name = 'b' AND priority
        // = '0' AND extras IS NULL.
        String[] args = target.extras == null ? new String[]{target.backendName, priority}
                : new String[]{target.backendName, priority, target.extras};
        String where = "backend_name = ? AND priority = ? AND extras " + (target.extras == null ? "IS NULL" : "= ?");
        ArrayList events = new ArrayList();
        // Ordered by ascending _id, so older rows come first, and capped at limit rows.
        Cursor cursor = db.query("events", new String[]{"_id", "payload"}, where, args, null, null, "_id",
                String.valueOf(limit));
        try {
            while (cursor.moveToNext()) {
                // Only _id and payload are read. Each record gets its own empty metadata map, and
                // every PersistedEvent shares the given target.
                EventRecord record = new EventRecord(cursor.getString(1), new HashMap<>());
                events.add(new PersistedEvent(cursor.getLong(0), target, record));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return events;
    }

    /**
     * Builds an SQL IN list from PersistedEvent ids: ids 3 and 7 give "(3,7)", and no events give
     * "()". Any element that is not a PersistedEvent throws ClassCastException.
     */
    public static String toIdList(Iterable events) {
        StringBuilder sb = new StringBuilder("(");
        for (Object event : events) {
            // A length of 1 means only "(" has been written so far, so a comma goes before every
            // id except the first.
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(((PersistedEvent) event).id);
        }
        return sb.append(')').toString();
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public void recordDropped(long count, DropReason reason, String source) {
        // This is an upsert. A new (source, reason) pair inserts count; an existing pair adds to
        // its row, so recording 2 and then 4 for the same pair leaves 6.
        getWritableDatabase().execSQL("INSERT INTO dropped_events (source, reason, dropped_count) VALUES (?, ?, ?)"
                + " ON CONFLICT (source, reason) DO UPDATE SET dropped_count = dropped_count + excluded.dropped_count",
                new Object[]{source, reason.name(), count});
    }
}
