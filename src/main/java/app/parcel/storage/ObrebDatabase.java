/*
 * Reads the obreby table through Android's SQLite helper and turns each row whose teryt matches
 * the argument into an Obreb. Its display name joins the obreb code in brackets with the nazwa.
 * onCreate and onUpgrade are empty, so the table has to exist already in the database file named
 * in the constructor, or the query fails.
 */
package app.parcel.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pl.lanralor.parcel.objects.Obreb;

public final class ObrebDatabase extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    public ObrebDatabase(Context context, String name) {
        // Schema version 22 comes with an empty onUpgrade, so a file at a lower version only has
        // its version number raised and its tables stay as they are.
        super(context, name, null, 22);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList findObrebs(String terytobr) {
        ArrayList archivedPositionsList = new ArrayList();

        String MY_QUERY = "";

        MY_QUERY = "SELECT  * FROM obreby WHERE  teryt =? ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery(MY_QUERY, new String[]{String.valueOf(terytobr)});
        if (cur.moveToFirst()) {
            do {
                try {
                    Obreb arch = new Obreb();
                    // For obreb 0012 and nazwa Centrum the name reads "[0012] Centrum", while the
                    // plain code goes into setObreb.
                    arch.setNazwa("["+cur.getString(cur.getColumnIndex("obreb"))+"] " + cur.getString(cur.getColumnIndex("nazwa")));
                    arch.setObreb(cur.getString(cur.getColumnIndex("obreb")));
                    archivedPositionsList.add(arch);
                } catch (Exception ex) {
                    // rows that cannot be read are skipped
                }
            } while (cur.moveToNext());
        }
        cur.close();
        // The database is closed after each call, so the next call opens it again through
        // getReadableDatabase.
        db.close();
        return archivedPositionsList;
    }
}
