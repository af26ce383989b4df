/*
 * Keeps the app's SQLite database and derives every table's schema by reflection from the public
 * instance fields of its bean class. onCreate and onUpgrade turn the TABLES array into CREATE
 * statements. save, query, count, update and delete each address a table by the bean class's
 * simple name, and save and query copy values between fields and rows through the same column
 * list. getInstance hands back one helper per application object, and helpers in this package move
 * work onto the database thread and back to the main thread with runOnDbThread and postOnMain.
 */
package mobi.albemex.video.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.database.table.TableBaseBean;
import mobi.albemex.video.database.table.TableDynamicMessageBean;
import mobi.albemex.video.database.table.TableSystemMessageBean;
import mobi.albemex.video.database.table.TableVideoUploadBean;

/**
 * The local database. Each table is named after its bean class and has one column per public
 * field (int and long as INTEGER, String as TEXT). Values always go in as parameters.
 * Work handed to runOnDbThread runs in order on one thread; postOnMain hands results back.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * The database file name; changing it makes the app open a separate, empty database.
     */
    private static final String DB_NAME = "video.db";
    /**
     * Raising this makes onUpgrade drop and recreate every table in TABLES, so all stored rows are
     * lost.
     */
    private static final int DB_VERSION = 1;

    /**
     * Only the classes listed here get a table, and onCreate runs only when the file is first
     * created, so a new table bean also needs a version bump to reach existing installs.
     */
    private static final Class<?>[] TABLES = {
            TableSystemMessageBean.class, TableDynamicMessageBean.class, TableVideoUploadBean.class};

    private static DBManager sInstance;
    /**
     * Tasks run one after another, so VideoManager's delete-then-save of a task cannot interleave
     * with a read of the same table.
     */
    private static final ExecutorService sDbThread = Executors.newSingleThreadExecutor();

    private final Context mContext;

    /**
     * One database per application instance: a new application gets its own.
     */
    public static synchronized DBManager getInstance() {
        // The application is compared by identity; when VideoApplication.instance() is a different
        // object, a new helper is built over the same file.
        if (sInstance == null || sInstance.mContext != VideoApplication.instance()) {
            sInstance = new DBManager(VideoApplication.instance());
        }
        return sInstance;
    }

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> table : TABLES) {
            // Example: for TableVideoUploadBean this yields "CREATE TABLE TableVideoUploadBean
            // (_id INTEGER PRIMARY KEY AUTOINCREMENT, ..., mTaskId TEXT, jumpTo TEXT, ...)", where
            // jumpTo is inherited from TableBaseBean.
            StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getSimpleName())
                    .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(table)) {
                // Any field that is not a String, int and long alike, becomes an INTEGER column.
                sql.append(", ").append(field.getName())
                        .append(field.getType() == String.class ? " TEXT" : " INTEGER");
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getSimpleName());
        }
        onCreate(db);
    }

    /**
     * Adds the bean as a new row of its class's table.
     */
    public void save(TableBaseBean bean) {
        ContentValues values = new ContentValues();
        try {
            // A null field becomes SQL NULL and a String goes in as TEXT; every other field is
            // cast to Number and stored as a long, so fields must be String or numeric.
            for (Field field : columns(bean.getClass())) {
                Object value = field.get(bean);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof String) {
                    values.put(field.getName(), (String) value);
                } else {
                    values.put(field.getName(), ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // The row id that insert returns is not kept; _id is assigned by AUTOINCREMENT.
        getWritableDatabase().insert(bean.getClass().getSimpleName(), null, values);
    }

    /**
     * The rows of the table that match where (with ? for each of args), oldest first.
     */
    public <T extends TableBaseBean> List<T> query(Class<T> table, String where, String... args) {
        List<T> list = new ArrayList<T>();
        // A null where returns every row; ordering by _id gives insertion order, which is why
        // readMessageList reverses the list to put the newest first.
        Cursor cursor = getReadableDatabase().query(table.getSimpleName(), null, where, args,
                null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // The bean needs an accessible no-argument constructor; otherwise the reflection
                // exception is rethrown as IllegalStateException.
                T bean = table.newInstance();
                for (Field field : columns(table)) {
                    // Each column is found by its field's name, then read as a String, a long or,
                    // for any other field type, an int.
                    int index = cursor.getColumnIndex(field.getName());
                    if (field.getType() == String.class) {
                        field.set(bean, cursor.getString(index));
                    } else if (field.getType() == long.class) {
                        field.setLong(bean, cursor.getLong(index));
                    } else {
                        field.setInt(bean, cursor.getInt(index));
                    }
                }
                list.add(bean);
            }
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed even when a reflection step throws.
            cursor.close();
        }
        return list;
    }

    public long count(Class<? extends TableBaseBean> table, String where, String... args) {
        // Runs a count(*) over the rows matching where; a null where counts the whole table.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table.getSimpleName(), where, args);
    }

    public int update(Class<? extends TableBaseBean> table, ContentValues values, String where, String... args) {
        // The keys in values must be field names, since those are the column names; the return
        // value is the number of rows changed.
        return getWritableDatabase().update(table.getSimpleName(), values, where, args);
    }

    public int delete(Class<? extends TableBaseBean> table, String where, String... args) {
        return getWritableDatabase().delete(table.getSimpleName(), where, args);
    }

    static void runOnDbThread(Runnable runnable) {
        sDbThread.execute(runnable);
    }

    static void postOnMain(Runnable runnable) {
        // Builds a new Handler on each call and posts the runnable to the main looper.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static List<Field> columns(Class<?> table) {
        List<Field> list = new ArrayList<Field>();
        // getFields returns only public fields, inherited ones such as jumpTo included; public
        // static constants are skipped so they never become columns.
        for (Field field : table.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                list.add(field);
            }
        }
        return list;
    }
}
