package com.bl.twd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bl.twd.BaseApplication;
import com.bl.twd.db.entity.ClipRecord;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.DBFavoriteRecords;
import com.bl.twd.network.bean.DBWorkInfo;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The app's local database: the video works made on this device and the kept text records.
 * Writes of works run on the calling thread; list queries run on a background thread and deliver
 * their result once through the returned LiveData; deletes return a future the caller can listen
 * to.
 */
public class DBManager {
    private static final String DB_NAME = "twd.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_WORK = "work_info";
    private static final String TABLE_CLIP = "clip_record";

    private static DBManager instance;

    private final DBHelper helper;
    private final ListeningExecutorService executor =
            MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
    private final Gson gson = new Gson();

    private DBManager(Context context) {
        helper = new DBHelper(context.getApplicationContext());
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager(BaseApplication.getInstance());
        }
        return instance;
    }

    // ---------------------------------------------------------------- works

    /**
     * Stores a new work and gives it its local id.
     */
    public void insertWork(DBWorkInfo workInfo) {
        ContentValues values = workValues(workInfo);
        values.put("create_time", System.currentTimeMillis());
        long id = helper.getWritableDatabase().insert(TABLE_WORK, null, values);
        if (id != -1) {
            workInfo.localId = id;
            // the stored JSON carries the id as well
            updateWorkInfo(workInfo);
        }
    }

    public void insertWorkInfo(DBWorkInfo workInfo) {
        insertWork(workInfo);
    }

    /**
     * Stores a work: a new one is inserted, one stored before is updated.
     */
    public void saveWorkInfo(DBWorkInfo workInfo) {
        if (workInfo.localId > 0 && exists(workInfo.localId)) {
            updateWorkInfo(workInfo);
        } else {
            insertWork(workInfo);
        }
    }

    public void updateWorkInfo(DBWorkInfo workInfo) {
        helper.getWritableDatabase().update(TABLE_WORK, workValues(workInfo), "id = ?",
                new String[]{String.valueOf(workInfo.localId)});
    }

    /**
     * The current user's works stored before the work recordId (from the newest when recordId is
     * 0 or less), newest first, at most limit.
     */
    public LiveData<List<DBWorkInfo>> queryWorkListByUser(long recordId, long limit) {
        String userId = UserManager.userId == null ? "" : UserManager.userId;
        long before = recordId > 0 ? recordId : Long.MAX_VALUE;
        return queryWorks("SELECT id, data FROM " + TABLE_WORK
                        + " WHERE user_id = ? AND id < ? ORDER BY id DESC LIMIT ?",
                new String[]{userId, String.valueOf(before), String.valueOf(limit)});
    }

    /**
     * The newest works, at most limit.
     */
    public LiveData<List<DBWorkInfo>> queryRecentWorks(long limit) {
        return queryWorks("SELECT id, data FROM " + TABLE_WORK + " ORDER BY id DESC LIMIT ?",
                new String[]{String.valueOf(limit)});
    }

    private boolean exists(long id) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id FROM " + TABLE_WORK + " WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private ContentValues workValues(DBWorkInfo workInfo) {
        ContentValues values = new ContentValues();
        values.put("user_id", workInfo.userId);
        values.put("status", workInfo.status);
        values.put("type", workInfo.type);
        values.put("data", gson.toJson(workInfo));
        return values;
    }

    private LiveData<List<DBWorkInfo>> queryWorks(final String sql, final String[] args) {
        final MutableLiveData<List<DBWorkInfo>> liveData = new MutableLiveData<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<DBWorkInfo> list = new ArrayList<>();
                Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args);
                try {
                    while (cursor.moveToNext()) {
                        DBWorkInfo info = gson.fromJson(cursor.getString(1), DBWorkInfo.class);
                        if (info != null) {
                            info.localId = cursor.getLong(0);
                            list.add(info);
                        }
                    }
                } finally {
                    cursor.close();
                }
                liveData.postValue(list);
            }
        });
        return liveData;
    }

    // ---------------------------------------------------------------- kept text records

    /**
     * Keeps a chat answer as a record saved now.
     */
    public void addFavoriteRecord(DBFavoriteRecords favoriteRecords) {
        ContentValues values = new ContentValues();
        values.put("content", favoriteRecords.record);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insert(TABLE_CLIP, null, values);
    }

    /**
     * The newest records, at most limit.
     */
    public LiveData<List<ClipRecord>> queryRecords(long limit) {
        return queryRecordsFrom(0, limit);
    }

    /**
     * The records after the first offset ones, newest first, at most limit.
     */
    public LiveData<List<ClipRecord>> queryMoreRecords(long offset, int limit) {
        return queryRecordsFrom(offset, limit);
    }

    /**
     * The records after the first offset ones, newest first, at most limit.
     */
    public LiveData<List<ClipRecord>> queryRecordsFrom(long offset, long limit) {
        final MutableLiveData<List<ClipRecord>> liveData = new MutableLiveData<>();
        final String[] args = {String.valueOf(limit), String.valueOf(offset)};
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<ClipRecord> list = new ArrayList<>();
                Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id, content, time FROM "
                        + TABLE_CLIP + " ORDER BY time DESC, id DESC LIMIT ? OFFSET ?", args);
                try {
                    while (cursor.moveToNext()) {
                        list.add(toClipRecord(cursor));
                    }
                } finally {
                    cursor.close();
                }
                liveData.postValue(list);
            }
        });
        return liveData;
    }

    /**
     * The record with this id, or null when there is none.
     */
    public LiveData<ClipRecord> getRecordById(long id) {
        final MutableLiveData<ClipRecord> liveData = new MutableLiveData<>();
        final String[] args = {String.valueOf(id)};
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ClipRecord record = null;
                Cursor cursor = helper.getReadableDatabase().rawQuery(
                        "SELECT id, content, time FROM " + TABLE_CLIP + " WHERE id = ?", args);
                try {
                    if (cursor.moveToFirst()) {
                        record = toClipRecord(cursor);
                    }
                } finally {
                    cursor.close();
                }
                liveData.postValue(record);
            }
        });
        return liveData;
    }

    /**
     * Deletes the record with this id; the future gives the number of rows deleted.
     */
    public ListenableFuture<Integer> deleteRecord(final long id) {
        return executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return helper.getWritableDatabase().delete(TABLE_CLIP, "id = ?",
                        new String[]{String.valueOf(id)});
            }
        });
    }

    /**
     * Deletes every record; the future gives the number of rows deleted.
     */
    public ListenableFuture<Integer> clearRecords() {
        return executor.submit(new Callable<Integer>() {
            @Override
            public Integer call() {
                return helper.getWritableDatabase().delete(TABLE_CLIP, null, null);
            }
        });
    }

    private static ClipRecord toClipRecord(Cursor cursor) {
        ClipRecord record = new ClipRecord();
        record.id = cursor.getLong(0);
        record.sessionId = (int) record.id;
        record.content = cursor.getString(1);
        record.time = cursor.getLong(2);
        return record;
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_WORK + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "user_id TEXT, "
                    + "status TEXT, "
                    + "type INTEGER, "
                    + "create_time INTEGER, "
                    + "data TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CLIP + " ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "content TEXT, "
                    + "time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
