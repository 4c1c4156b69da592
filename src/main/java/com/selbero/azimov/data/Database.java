/*
 * Opens the app's single SQLite database through one shared helper and creates its tables from a
 * schema script in the assets on first creation.
 */
package com.selbero.azimov.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selbero.azimov.Controller;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The app's one SQLite database; its schema is assets/schema.sql. */
public class Database extends SQLiteOpenHelper {
    private static Database instance;

    private final Context context;

    private Database(Context context) {
        super(context, "azimov.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized, so concurrent callers share one helper. A new helper is made when none exists
     * or when the controller's context is no longer the one the current helper was built with.
     */
    public static synchronized SQLiteDatabase get() {
        if (instance == null || instance.context != Controller.getAppContext()) {
            instance = new Database(Controller.getAppContext());
        }
        // Opens the database file, creating it and calling onCreate on first use.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("schema.sql")) {
            // Each ';' ends a statement. Blank pieces, such as the text after the final semicolon,
            // are skipped.
            for (String statement : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (!statement.trim().isEmpty()) {
                    db.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // A missing or unreadable schema stops creation with an unchecked exception instead of
            // leaving an empty database.
            throw new IllegalStateException("schema.sql missing", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
