package com.selbero.azimov.helpers;

import android.database.Cursor;

import com.selbero.azimov.Controller;
import com.selbero.azimov.data.Database;

import java.io.File;

/** A stored web page (table content_files) and the file it is written to for the web view. */
public class ContentFile {
    private final long id;

    public ContentFile(long id) {
        this.id = id;
    }

    /** The file in the app's files folder, named after the stored name, or after the id without a row. */
    public File getFile() {
        File folder = new File(Controller.getContext().getFilesDir(), "content_files");
        folder.mkdirs();
        String name = read("name");
        return new File(folder, name != null ? name : String.valueOf(id));
    }

    /** The stored content, or null when there is none. */
    public String readContent() {
        return read("content");
    }

    private String read(String column) {
        try (Cursor c = Database.get().query("content_files", new String[]{column}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
