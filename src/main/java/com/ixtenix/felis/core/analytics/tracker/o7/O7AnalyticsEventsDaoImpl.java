/*
 * Stores analytics events in the o7_analytics_events SQLite table through Room, and exposes every
 * operation as a suspending call that completes through a Kotlin Continuation. The constructor
 * builds three reusable statements on the shared RoomDatabase: an insert binder, a per-row rewrite
 * of the immediate flag, and a delete of the row with the lowest seqNum. The read methods run
 * through CoroutinesRoom.execute without a transaction and hand their pooled query back in a
 * finally block. The direct writes pass the transaction flag and wrap their work in begin,
 * setTransactionSuccessful and end, so a failure rolls back. Rows are ordered and addressed by
 * seqNum: fetchEvents returns the oldest first, and update and deleteEvents pick rows by that key.
 */
package com.ixtenix.felis.core.analytics.tracker.o7;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.analytics2.O7AnalyticsEventUpdate;
import analytics.InsertWithLimitBlock;

import kotlin.coroutines.Continuation;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import tasks.IndexedTask;

public final class O7AnalyticsEventsDaoImpl implements O7AnalyticsEventsDao {
    /**
     * Every method runs its SQL against this database, and the three statements below are created
     * on it.
     */
    public final RoomDatabase database;
    /**
     * Binds an O7AnalyticsEvent to the 19-column INSERT; insert() calls it directly.
     */
    public final EntityInsertionAdapter insertAdapter;
    /**
     * Rewrites one row's immediate flag, found by seqNum; update() drives it.
     */
    public final EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * Removes the single oldest row each time it runs; clearEvents() executes it.
     */
    public final SharedSQLiteStatement deleteOldestStatement;

    /**
     * Builds the three reusable statement objects on the given database; each one supplies its SQL
     * through createQuery.
     */
    public O7AnalyticsEventsDaoImpl(@NonNull RoomDatabase database) {
        this.database = database;
        // Room calls bind once per inserted item, and the positions below must match the column
        // list in createQuery, from 1 = seqNum to 19 = immediate.
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, @NonNull Object item) {
                // The cast means only O7AnalyticsEvent items may reach this adapter; any other
                // type throws ClassCastException.
                O7AnalyticsEvent entity = (O7AnalyticsEvent) item;
                // Through nullif in the SQL, a sequenceNumber of 0 is stored as NULL rather than
                // 0, so the column's value comes from the table definition.
                statement.bindLong(1, entity.sequenceNumber);
                // groupId and eventId, like appVersion below, are bound without a null check, so
                // they must be non-null.
                statement.bindString(2, entity.groupId);
                statement.bindString(3, entity.eventId);
                // Each nullable field follows one pattern: null binds SQL NULL, otherwise the
                // value is bound, so a missing value stays distinct from 0.
                if (entity.timeStamp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.timeStamp.longValue());
                }
                if (entity.param1 == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.param1);
                }
                if (entity.param2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.param2);
                }
                if (entity.param3 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.param3.longValue());
                }
                if (entity.param4 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.param4.longValue());
                }
                if (entity.param5 == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.param5);
                }
                if (entity.data == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.data);
                }
                if (entity.reportingId == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.reportingId);
                }
                if (entity.elapsedTime == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.elapsedTime.longValue());
                }
                // appVersion, sessionId, network and timeZoneOffset are bound with no null check.
                statement.bindString(13, entity.appVersion);
                statement.bindLong(14, entity.sessionId);
                if (entity.engineSessionId == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.engineSessionId.longValue());
                }
                statement.bindLong(16, entity.network);
                statement.bindLong(17, entity.timeZoneOffset);
                // isOnDemand has three states: null is stored as NULL, true as 1 and false as 0;
                // fetchEvents maps it back the same way.
                Integer value = entity.isOnDemand == null ? null :
                        entity.isOnDemand ? 1 : 0;
                if (value == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, value.intValue());
                }
                // immediate is stored as 1 or 0; hasPendingEvents looks for rows where it is 1.
                statement.bindLong(19, entity.immediate ? 1L : 0L);
            }

            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception;
                // inside insert() that skips setTransactionSuccessful, so the transaction rolls
                // back.
                return "INSERT OR ABORT INTO `o7_analytics_events` (`seqNum`,`gid`,`eid`,`rts`,`p1`,`p2`,`p3`,`p4`,`p5`,`data`,`reportingId`,`res`,`appVersion`,`sid`,`usid`,`wifi`,`rtzo`,`oDE`,`immediate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Update adapter for the immediate flag
        updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, @NonNull Object item) {
                // seqNum is bound twice: once to the SET, which leaves the key unchanged, and once
                // to the WHERE that picks the row. For example, seqNum 42 with immediate true sets
                // seqNum=42 and immediate=1 where seqNum=42.
                O7AnalyticsEventUpdate entity = (O7AnalyticsEventUpdate) item;
                statement.bindLong(1, entity.sequenceNumber);
                statement.bindLong(2, entity.immediate ? 1L : 0L);
                statement.bindLong(3, entity.sequenceNumber);
            }

            @Override
            @NonNull
            public String createQuery() {
                // A seqNum with no matching row updates nothing and raises no error.
                return "UPDATE OR ABORT `o7_analytics_events` SET `seqNum` = ?,`immediate` = ? WHERE `seqNum` = ?";
            }
        };
        deleteOldestStatement = new SharedSQLiteStatement(database) {
            @Override
            @NonNull
            public String createQuery() {
                // The subquery picks the one row with the lowest seqNum, so each run removes at
                // most one row and leaves an empty table untouched.
                return "DELETE FROM o7_analytics_events WHERE seqNum IN (SELECT seqNum FROM o7_analytics_events ORDER BY seqNum ASC LIMIT 1)";
            }
        };
    }

    @Override
    public Object count(Continuation<? super Integer> continuation) {
        // Pooled query with no arguments; release in the finally below hands it back after the
        // cursor is closed.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM o7_analytics_events", 0);
        // Passed to execute so that cancelling the calling coroutine can also cancel the running
        // query.
        CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(
                database, false,
                cancellationSignal,
                new Callable<Integer>() {
                    @NonNull
                    @Override
                    public Integer call() {
                        Cursor cursor = DBUtil.query(
                                database, statement, false,
                                null);
                        try {
                            // COUNT(*) returns one row even for an empty table; the 0 fallback
                            // only covers a cursor with no rows.
                            if (cursor.moveToFirst()) {
                                return cursor.getInt(0);
                            } else {
                                return 0;
                            }
                        } finally {
                            // Runs whether the read returned or threw, so neither the cursor nor
                            // the pooled query is left open.
                            cursor.close();
                            statement.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object hasPendingEvents(Continuation<? super Boolean> continuation) {
        // EXISTS yields 1 once any row has immediate = 1, otherwise 0; LIMIT 1 stops the inner
        // scan at the first match.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT EXISTS (SELECT * FROM o7_analytics_events WHERE `immediate` == 1 LIMIT " +
                        "1)",
                0);
        CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(
                database, false,
                cancellationSignal,
                new Callable<Boolean>() {
                    @NonNull
                    @Override
                    public Boolean call() {
                        Cursor cursor = DBUtil.query(
                                database, statement, false,
                                null);
                        try {
                            if (cursor.moveToFirst()) {
                                // Maps the EXISTS result 1 to true and 0 to false.
                                return cursor.getInt(0) != 0;
                            } else {
                                return false;
                            }
                        } finally {
                            cursor.close();
                            statement.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object insert(O7AnalyticsEvent event, Continuation<? super Unit> continuation) {
        // The true flag marks this as a write that runs in a transaction.
        return CoroutinesRoom.execute(
                database, true,
                new Callable<Unit>() {
                    @NonNull
                    @Override
                    public Unit call() {
                        // The commit happens only if the insert returns normally; an exception
                        // leaves the success mark unset, and endTransaction then rolls back.
                        database.beginTransaction();
                        try {
                            insertAdapter.insert(event);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object fetchEvents(int limit, Continuation<? super List<O7AnalyticsEvent>> continuation) {
        // Returns the oldest events first, by ascending seqNum, capped at limit rows; for example,
        // limit 50 on a 120-row table returns the 50 lowest seqNums. SQLite treats a negative
        // LIMIT as no cap.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM o7_analytics_events ORDER BY seqNum ASC LIMIT (?)",
                1);
        // Bound before execute, so the pooled query carries its argument into the Callable.
        statement.bindLong(1, limit);
        CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(
                database, false,
                cancellationSignal,
                new Callable<List<O7AnalyticsEvent>>() {
                    @NonNull
                    @Override
                    public List<O7AnalyticsEvent> call() {
                        Cursor cursor = DBUtil.query(
                                database, statement, false,
                                null);
                        try {
                            // Columns are found by name, so the column order of SELECT * does not
                            // matter; a missing column throws IllegalArgumentException.
                            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "seqNum");
                            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "gid");
                            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "eid");
                            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "rts");
                            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "p1");
                            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "p2");
                            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "p3");
                            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "p4");
                            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "p5");
                            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "data");
                            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "reportingId");
                            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "res");
                            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "appVersion");
                            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
                            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "usid");
                            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "wifi");
                            int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "rtzo");
                            int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "oDE");
                            int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "immediate");
                            // The list is sized to the row count, so it does not grow while it is
                            // filled.
                            ArrayList arrayList = new ArrayList(cursor.getCount());
                            while (cursor.moveToNext()) {
                                // Non-null columns are read directly, while each nullable one is
                                // tested with isNull first, because a getLong or getString read
                                // would not give back a Java null.
                                int i = cursor.getInt(columnIndexOrThrow);
                                String groupId = cursor.getString(columnIndexOrThrow2);
                                String eventId = cursor.getString(columnIndexOrThrow3);
                                Long timeStamp = null;
                                if (!cursor.isNull(columnIndexOrThrow4)) {
                                    timeStamp = cursor.getLong(columnIndexOrThrow4);
                                }
                                String param1 = null;
                                if (!cursor.isNull(columnIndexOrThrow5)) {
                                    param1 = cursor.getString(columnIndexOrThrow5);
                                }
                                String param2 = null;
                                if (!cursor.isNull(columnIndexOrThrow6)) {
                                    param2 = cursor.getString(columnIndexOrThrow6);
                                }
                                Long param3 = null;
                                if (!cursor.isNull(columnIndexOrThrow7)) {
                                    param3 = cursor.getLong(columnIndexOrThrow7);
                                }
                                Long param4 = null;
                                if (!cursor.isNull(columnIndexOrThrow8)) {
                                    param4 = cursor.getLong(columnIndexOrThrow8);
                                }
                                String param5 = null;
                                if (!cursor.isNull(columnIndexOrThrow9)) {
                                    param5 = cursor.getString(columnIndexOrThrow9);
                                }
                                String data = null;
                                if (!cursor.isNull(columnIndexOrThrow10)) {
                                    data = cursor.getString(columnIndexOrThrow10);
                                }
                                String reportingId = null;
                                if (!cursor.isNull(columnIndexOrThrow11)) {
                                    reportingId = cursor.getString(columnIndexOrThrow11);
                                }
                                Long elapsedTime = null;
                                if (!cursor.isNull(columnIndexOrThrow12)) {
                                    elapsedTime = cursor.getLong(columnIndexOrThrow12);
                                }
                                String appVersion = cursor.getString(columnIndexOrThrow13);
                                long sid = cursor.getLong(columnIndexOrThrow14);
                                Long engineSessionId = null;
                                if (!cursor.isNull(columnIndexOrThrow15)) {
                                    engineSessionId = cursor.getLong(columnIndexOrThrow15);
                                }
                                int wifi = cursor.getInt(columnIndexOrThrow16);
                                int rtzo = cursor.getInt(columnIndexOrThrow17);
                                Boolean isOnDemand = null;
                                // Reverses the insert mapping: NULL stays null, 0 becomes false
                                // and any other value becomes true.
                                Integer oDE = cursor.isNull(columnIndexOrThrow18) ? null : cursor.getInt(columnIndexOrThrow18);
                                if (oDE == null) {
                                    isOnDemand = null;
                                } else {
                                    isOnDemand = oDE != 0;
                                }
                                // The arguments follow the O7AnalyticsEvent constructor order; the
                                // last one turns the 0/1 immediate column back into a boolean.
                                arrayList.add(
                                        new O7AnalyticsEvent(
                                                i,
                                                groupId,
                                                eventId,
                                                timeStamp,
                                                param1,
                                                param2,
                                                param3,
                                                param4,
                                                param5,
                                                data,
                                                reportingId,
                                                elapsedTime,
                                                appVersion,
                                                sid,
                                                engineSessionId,
                                                wifi,
                                                rtzo,
                                                isOnDemand,
                                                cursor.getInt(columnIndexOrThrow19) != 0));
                            }
                            return arrayList;
                        } finally {
                            cursor.close();
                            statement.release();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object update(List<O7AnalyticsEventUpdate> updates, Continuation<? super Unit> continuation) {
        // One transaction covers the whole list, so if any row's UPDATE throws, none of the
        // earlier updates in this call are kept.
        return CoroutinesRoom.execute(
                database, true,
                new Callable<Unit>() {
                    @NonNull
                    @Override
                    public Unit call() {
                        database.beginTransaction();
                        try {
                            // Runs the shared UPDATE once per element; an empty list runs nothing
                            // and commits an empty transaction.
                            updateAdapter.handleMultiple(updates);
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object insertWithLimit(O7AnalyticsEvent event, int limit,
            Continuation<? super Unit> continuation) {
        // Runs InsertWithLimitBlock, given this DAO, the event and the limit, inside a suspending
        // Room transaction, so the block's database work commits or rolls back together.
        return RoomDatabaseKt.withTransaction(database, new InsertWithLimitBlock(this, event, limit), continuation);
    }

    @Override
    public Object clearEvents(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(
                database, true,
                new Callable<Unit>() {
                    @NonNull
                    @Override
                    public Unit call() {
                        // The shared statement is acquired outside the transaction and released in
                        // the outer finally, so it is returned for reuse even if the delete or the
                        // commit throws.
                        SupportSQLiteStatement statement = deleteOldestStatement.acquire();
                        try {
                            database.beginTransaction();
                            try {
                                // Deletes only the row with the lowest seqNum, not the whole
                                // table.
                                statement.executeUpdateDelete();
                                database.setTransactionSuccessful();
                                return Unit.INSTANCE;
                            } finally {
                                database.endTransaction();
                            }
                        } finally {
                            deleteOldestStatement.release(statement);
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object deleteEvents(List<Integer> seqNums, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(
                database, true,
                new Callable<Unit>() {
                    @NonNull
                    @Override
                    public Unit call() {
                        // The SQL text depends on the list size, so it is built and compiled on
                        // each call rather than shared; for example, [4, 7, 9] gives "in (?,?,?)"
                        // with 4, 7 and 9 bound to positions 1 to 3.
                        StringBuilder builder = StringUtil.newStringBuilder().append(
                                "DELETE FROM o7_analytics_events WHERE seqNum in (");
                        StringUtil.appendPlaceholders(builder, seqNums.size());
                        builder.append(")");
                        String sql = builder.toString();
                        SupportSQLiteStatement statement = database.compileStatement(sql);
                        int i = 1;
                        for (Integer num : seqNums) {
                            // Each Integer is unboxed, so a null element throws
                            // NullPointerException; placeholders count from 1, so i starts at 1.
                            statement.bindLong(i, num);
                            i++;
                        }
                        // Binding happens before the transaction begins; only the execution runs
                        // inside it.
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            return Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    }
                },
                continuation);
    }

    @Override
    public Object runTransaction(Function1<? super Continuation<? super List<Integer>>, ?> block,
            Continuation<? super Unit> continuation) {
        // Wraps the caller's block, together with this DAO, in an IndexedTask and runs it in a
        // suspending Room transaction, so the block's database work commits or rolls back as one
        // unit.
        return RoomDatabaseKt.withTransaction(database, new IndexedTask(this, block, 2), continuation);
    }
}
