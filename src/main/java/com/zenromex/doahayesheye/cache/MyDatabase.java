package com.zenromex.doahayesheye.cache;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.zenromex.doahayesheye.cache.Dao.CategoryDao;
import com.zenromex.doahayesheye.cache.Dao.PrayDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MyDatabase extends RoomDatabase {


    public abstract CategoryDao categoryDao();

    public abstract PrayDao prayDao();

    private static final String TAG = MyDatabase.class.getSimpleName();
    private static final String DB_NAME = "prayen.db";
    private static String DB_LOCATION;
    private static MyDatabase instance;


    /**
     * One shared instance per process; the lock makes sure only one thread copies the asset and
     * builds Room. The application context is used so no Activity is held by the static field.
     */
    public static synchronized MyDatabase getInstance(Context context) {
        if (instance == null) {
            // copy the bundled database from assets on first use, to the folder Room opens
            DB_LOCATION = context.getDatabasePath(DB_NAME).getParent() + "/";
            checkDb(context);
            // Room opens whatever file the copy left at DB_NAME. With the destructive fallback and
            // no migrations added, a schema version change drops and recreates the tables, which
            // discards the bundled rows.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    MyDatabase.class,
                    DB_NAME)
                    .fallbackToDestructiveMigration()
                    .addMigrations()
                    .build();
        }
        return instance;
    }

    /**
     * Any exception counts as "not present", which leads to a copy attempt.
     */
    private static boolean dbExists() {
        try {
            return new File(DB_LOCATION + DB_NAME).exists();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
        }
        return false;
    }

    /**
     * Copies in 1024-byte chunks until read reports end of stream, then closes both streams on
     * success. A failed copy deletes the partial file, so a later start copies again.
     */
    private static void copyDb(InputStream from, OutputStream to) {
        try {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = from.read(buffer)) > 0) {
                to.write(buffer, 0, length);
            }
            to.flush();
            to.close();
            from.close();
            Log.e(TAG, "copyDb: ");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + "");
            new File(DB_LOCATION + DB_NAME).delete();
        }
    }

    /**
     * Copies only when no file exists at the path, so an existing database is never overwritten. A
     * failed copy is logged, and Room then creates empty tables.
     */
    private static void checkDb(Context context) {
        if (!dbExists()) {

            try {
                File dbFolder = new File(DB_LOCATION);
                if (!dbFolder.exists())
                    dbFolder.mkdir();

                // Both streams are closed also when opening the file or the copy fails.
                try (InputStream from = context.getAssets().open("database/" + DB_NAME);
                     OutputStream to = new FileOutputStream(DB_LOCATION + DB_NAME)) {
                    copyDb(from, to);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage() + "");
            }
        }
    }

}
