/*
 * Keeps download tasks in a SQLite table and mirrors all of its rows in the in-memory list tasks.
 * open creates the database through DatabaseHelper and loads the list. Each later write (insert,
 * update, deleteByPackage, clearAll) goes to the table and then calls refresh, which reloads the
 * whole list with the newest first. Reads such as findByUrl, containsPackage, getTasksByState and
 * getDownloadStateByPackage scan only that cached list, never the database. Tasks are matched by
 * package name, and createTask prepares an unsaved task that the caller saves with insert.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskStore {
    /**
     * Static, so it guards the swap of tasks across all instances. Only refresh takes it, and
     * readers iterate the list without it.
     */
    public static final Object lock = new Object();
    /**
     * Cached copy of the table, replaced as a whole by refresh. It becomes null if a reload fails,
     * because queryAll then returns null.
     */
    public List<DownloadTaskInfo> tasks = new ArrayList<>();

    public static final String TABLE_NAME = "download_task";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_SLT = "slt";
    public static final String COLUMN_FILE_NAME = "fileName";
    public static final String COLUMN_DOWNLOAD_STATE = "downloadState";
    public static final String COLUMN_GAME_ID = "gameId";
    public static final String COLUMN_VERSION_CODE = "versionCode";

    public SQLiteDatabase database;
    public DownloadTaskInfo currentTask;
    /**
     * Created lazily on the first getInstance call; open must still be called on it before any
     * write can succeed.
     */
    public static DownloadTaskStore instance;

    public static DownloadTaskStore getInstance() {
        if (instance == null) {
            instance = new DownloadTaskStore();
        }

        return instance;
    }

    /**
     * Asks for no rows with LIMIT 0, which still returns the column names, so getColumnIndex gives
     * -1 exactly when the column is missing. Any error is logged and reported as false, and the
     * cursor is closed in every case.
     */
    public final boolean hasColumn(SQLiteDatabase database, String tabName, String targeColumnName) {
        boolean bRet = false;
        String strSql = "";
        Cursor cursor = null;
        try {
            String strTableName = tabName;
            strSql = "SELECT * FROM " + strTableName + " LIMIT 0";
            cursor = database.rawQuery(strSql, null);

            if (cursor != null && cursor.getColumnIndex(targeColumnName) != -1) {
                bRet = true;
            }
        } catch (Exception e) {
            Log.e("downloadDb", "checkColumnExists1..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return bRet;
    }

    /**
     * 清空所有下载任务
     */
    public boolean clearAll() {
        try {
            if (database == null) return false;
            // A null where clause deletes every row. The count is 0 for a table that is already
            // empty, so the result is false then even though nothing failed.
            boolean result = database.delete(TABLE_NAME, null, null) > 0;
            // Reloads the cache so it matches the emptied table.
            refresh();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns all rows ordered by time descending, or null when the query throws, for example when
     * open has not yet set database.
     */
    public final List<DownloadTaskInfo> queryAll() {
        try {
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, COLUMN_TIME + " desc ");
            List<DownloadTaskInfo> tasks = new ArrayList<>();

            try {
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        DownloadTaskInfo task = cursorToTask(cursor);
                        tasks.add(task);
                        cursor.moveToNext();
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
            return tasks;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the cached list itself, not a copy. Because refresh swaps in a new list, a reference
     * a caller already holds keeps the older contents.
     */
    public List<DownloadTaskInfo> getTasks() {
        return this.tasks;
    }

    public List<DownloadTaskInfo> getTasksByState(int state) {
        List<DownloadTaskInfo> downloadTaskInfoArrayList = new ArrayList<DownloadTaskInfo>();
        // tasks is null after a failed reload, and the caller then gets an empty list.
        if (tasks == null) {
            return downloadTaskInfoArrayList;
        }
        for (DownloadTaskInfo next : tasks) {
            if (next.downloadState == state) {
                downloadTaskInfoArrayList.add(next);
            }
        }
        return downloadTaskInfoArrayList;
    }

    public int getDownloadStateByPackage(String packageName) {
        for (DownloadTaskInfo task : tasks) {
            // Entries with an empty package name are skipped. When nothing matches, this falls
            // back to the state of the task last prepared by createTask for this package, or to
            // the initial state 0 that createTask sets.
            if (!TextUtils.isEmpty(task.getPackageName()) && task.getPackageName().equals(packageName)) {
                return task.getDownloadState();
            }
        }
        return currentTask != null && packageName != null && packageName.equals(currentTask.getPackageName())
                ? currentTask.getDownloadState() : 0;
    }

    /**
     * Returns the stored task with this package name if there is one. Otherwise it makes a new
     * task, which also becomes currentTask.
     */
    public DownloadTaskInfo createTask(String url, String packageName, String name, long size, String slt, int gameId, int versionCode) {
        // Looks up by packageName. A stored task is returned unchanged, so the other arguments are
        // ignored for it.
        DownloadTaskInfo taskInfo = findByUrl(packageName);
        if (taskInfo != null) {
            return taskInfo;
        }
        // Not written to the database here. Path, fileName and time stay unset until the caller
        // fills them in and calls insert.
        currentTask = new DownloadTaskInfo();

        currentTask.setUrl(url);
        currentTask.setName(name);
        currentTask.setPackageName(packageName);
        currentTask.setSize(size);
        currentTask.setSlt(slt);
        // An id of 0 makes toContentValues leave the id out, so the database assigns one on
        // insert.
        currentTask.setId(0);
        currentTask.setDownloadState(0);
        currentTask.setGameId(gameId);
        currentTask.setVersionCode(versionCode);

        return currentTask;
    }

    /**
     * 根据包名查询是否有下载任务了
     */
    public DownloadTaskInfo findByUrl(String url) {
        // Compares the argument with each task's package name. A null argument gives null, and so
        // does a null cached list, whose loop throws into the catch.
        if (url == null) {
            return null;
        }

        try{
            for(DownloadTaskInfo next: tasks) {
                if(url.equals(next.getPackageName())) {
                    return next;
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The cursor must be positioned on a row. Each column is found by name, so column order in the
     * table does not matter, but every column must exist, which onCreate and onUpgrade provide.
     */
    public final DownloadTaskInfo cursorToTask(Cursor cursor) {
        DownloadTaskInfo task = new DownloadTaskInfo();

        task.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        task.setTime(cursor.getLong(cursor.getColumnIndex(COLUMN_TIME)));
        task.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        task.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
        task.setPath(cursor.getString(cursor.getColumnIndex(COLUMN_PATH)));
        task.setDownloadState(cursor.getInt(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATE)));
        task.setSize(cursor.getLong(cursor.getColumnIndex(COLUMN_SIZE)));
        task.setPackageName(cursor.getString(cursor.getColumnIndex(COLUMN_PACKAGE_NAME)));
        task.setSlt(cursor.getString(cursor.getColumnIndex(COLUMN_SLT)));
        task.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
        task.setGameId(cursor.getInt(cursor.getColumnIndex(COLUMN_GAME_ID)));
        task.setVersionCode(cursor.getInt(cursor.getColumnIndex(COLUMN_VERSION_CODE)));

        return task;
    }

    public void open(Context context) {
        try {
            // getWritableDatabase is what runs onCreate or onUpgrade the first time a version is
            // opened. On failure the exception is only printed and database stays null, so later
            // writes return false.
            DatabaseHelper helper = new DatabaseHelper(context);
            database = helper.getWritableDatabase();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入下载任务
     */
    public boolean insert(DownloadTaskInfo task) {
        try {
            if (task != null && database != null) {
                ContentValues values = toContentValues(task);
                // insert returns the new row id, or -1 on failure, so a value above 0 counts as a
                // row added.
                boolean isInserted = database.insert(TABLE_NAME, null, values) > 0;
                refresh();
                return isInserted;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean containsPackage(String pakcage) {
        if (tasks == null) {
            return false;
        }
        for (DownloadTaskInfo task : tasks) {
            // Tasks with an empty package name never match, and a null argument never matches
            // because equals(null) is false.
            if (!TextUtils.isEmpty(task.getPackageName()) && task.getPackageName().equals(pakcage)) {
                return true;
            }
        }
        return false;
    }

    public final ContentValues toContentValues(DownloadTaskInfo task) {
        ContentValues values = new ContentValues();

        // The id column is an INTEGER PRIMARY KEY, so leaving it out lets SQLite pick the next row
        // id.
        if (task.getId() != 0) {
            values.put(COLUMN_ID, task.getId());
        }
        // time always becomes the moment of the write, so an updated task moves to the front of
        // queryAll's order.
        values.put(COLUMN_TIME, System.currentTimeMillis());
        values.put(COLUMN_NAME, task.getName());
        values.put(COLUMN_URL, task.getUrl());
        values.put(COLUMN_PATH, task.getPath());
        values.put(COLUMN_DOWNLOAD_STATE, task.getDownloadState());
        values.put(COLUMN_SIZE, task.getSize());
        values.put(COLUMN_PACKAGE_NAME, task.getPackageName());
        values.put(COLUMN_SLT, task.getSlt());
        values.put(COLUMN_FILE_NAME, task.getFileName());
        values.put(COLUMN_GAME_ID, task.getGameId());
        values.put(COLUMN_VERSION_CODE, task.getVersionCode());

        return values;
    }

    /**
     * 删除下载任务
     *
     * @param packageName 包名
     */
    public boolean deleteByPackage(String packageName) {
        try {
            if (database == null) return false;
            // Removes every row with this package name and returns true if at least one was
            // removed.
            boolean result = database.delete(TABLE_NAME, COLUMN_PACKAGE_NAME + "=?", new String[]{packageName}) > 0;
            refresh();

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean update(DownloadTaskInfo task) {
        try {
            if (task != null&&database!=null) {
                ContentValues values = toContentValues(task);
                // Matches by package name, so all rows with that name receive every column from
                // task, id included when it is not 0. Returns false if no row matched.
                boolean result = database.update(TABLE_NAME, values, COLUMN_PACKAGE_NAME + "=?", new String[]{task.getPackageName()}) > 0;
                refresh();
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reloads the full table on each call, so every write also costs a full read.
     */
    public final void refresh() {
        synchronized (lock) {
            tasks = queryAll();
        }
    }

    public static boolean hasColumnOf(DownloadTaskStore store, SQLiteDatabase db, String tabName, String targeColumnName) {
        return store.hasColumn(db, tabName, targeColumnName);
    }

    public class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * If you change the database schema, you must increment the database
         * version.
         */
        public static final int DATABASE_VERSION = 6;
        /**
         * Also used as the database file name that the constructor passes on.
         */
        public static final String TABLE_NAME = "download_task";

        public static final int PREVIOUS_VERSION = 2;

        public DatabaseHelper(Context context) {
            // A null factory makes SQLiteOpenHelper use the default cursor factory.
            super(context, TABLE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                String createPrimary = String.format(
                        "%s INTEGER PRIMARY KEY",
                        COLUMN_ID);

                // The eleven placeholders take the eleven non-key column names in the order
                // listed, each paired with the type written beside it, for example time INTEGER
                // and name VARCHAR.
                String createStatement = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                        + "("
                        + String.format(
                        createPrimary + ", %s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s INTEGER,  %s INTEGER  )",
                        COLUMN_TIME,
                        COLUMN_NAME,
                        COLUMN_URL,
                        COLUMN_PATH,
                        COLUMN_SIZE,
                        COLUMN_PACKAGE_NAME,
                        COLUMN_SLT,
                        COLUMN_FILE_NAME,
                        COLUMN_DOWNLOAD_STATE,
                        COLUMN_GAME_ID,
                        COLUMN_VERSION_CODE
                );
                db.execSQL(createStatement);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only writes PREVIOUS_VERSION as the stored version; the table and its rows are left
            // as they are.
            if (oldVersion > newVersion) {
                db.setVersion(PREVIOUS_VERSION);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.d("android__log", "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

                // Every upgrade, from any older version, checks both columns. The hasColumnOf test
                // keeps an ALTER from running on a table that already has the column, which SQLite
                // would reject.
                if (oldVersion < newVersion) {
                    // DatabaseHelper is an inner class, so it reaches the outer store instance to
                    // run hasColumn on the database being upgraded.
                    if (!hasColumnOf(DownloadTaskStore.this, db, TABLE_NAME, COLUMN_GAME_ID)) {
                        db.execSQL("ALTER TABLE " + TABLE_NAME
                                + " ADD COLUMN " + COLUMN_GAME_ID + " INTEGER");
                    }
                }

                if (oldVersion < newVersion) {
                    if (!hasColumnOf(DownloadTaskStore.this, db, TABLE_NAME, COLUMN_VERSION_CODE)) {
                        db.execSQL("ALTER TABLE " + TABLE_NAME
                                + " ADD COLUMN " + COLUMN_VERSION_CODE + " INTEGER");
                    }
                }
            } catch (Exception e) {
                // A failing ALTER is only printed, and the upgrade still completes.
                e.printStackTrace();
            }
        }
    }
}
