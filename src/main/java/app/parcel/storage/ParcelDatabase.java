/*
 * Stores parcels in a local SQLite database and reads them back, either as a list or merged into
 * one RealEstate built from every parcel marked as checked. The constructor opens the database at
 * once, which runs onCreate on a new file, and then writes a version row to infodzialka.
 * insertParcel and updateParcel turn each Parcel field into a column value. The two readers turn
 * those columns back into numbers with the cursor's typed getters.
 */
package app.parcel.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

import pl.lanralor.parcel.objects.Parcel;
import pl.lanralor.parcel.objects.RealEstate;

public final class ParcelDatabase extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {

        // teryt is UNIQUE, and updateParcel uses it to find the row. created_at is declared
        // DATETIME but receives epoch milliseconds from Date.getTime, which the readers fetch with
        // getLong.
        String CREATE_CONTACT_TABLE = "CREATE TABLE myparcels"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "sel_dz TEXT,"
                + "teryt TEXT,"
                + "points_bl TEXT,"
                + "centrold_b TEXT,"
                + "centrold_l TEXT,"
                + "description TEXT,"
                + "province TEXT,"
                + "district TEXT,"
                + "community TEXT,"
                + "precinct TEXT,"
                + "area TEXT,"
                + "price TEXT,"
                + "customer_name TEXT,"
                + "customer_phone TEXT,"
                + "customer_email TEXT,"
                + "customer_descri TEXT,"
                + "uklad_img TEXT,"
                + "width_img TEXT,"
                + "height_img TEXT,"
                + "box_img TEXT,"
                + "is_checked TEXT,"
                + "created_at DATETIME,"
                + "UNIQUE ( teryt) "
                + ")";

        db.execSQL(CREATE_CONTACT_TABLE);
        String CREATE_TAGS_TABLE = "CREATE TABLE tags"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "description TEXT,"
                + "created_at DATETIME,"
                + "UNIQUE ( name) "
                + ")";

        db.execSQL(CREATE_TAGS_TABLE);
        // tag_id and parcel_id are plain integers, and no foreign key constraint ties them to tags
        // or myparcels.
        String CREATE_TAG_PAR_PHO_TABLE = "CREATE TABLE tagparpho"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "tag_id INTEGER,"
                + "parcel_id INTEGER,"
                + "description TEXT,"
                + "created_at DATETIME,"
                + "UNIQUE ( id) "
                + ")";
        db.execSQL(CREATE_TAG_PAR_PHO_TABLE);


        // infodzialka records the schema version, and UNIQUE on db_version allows at most one row
        // per version.
        String CREATE_INFO_TABLE = "CREATE TABLE infodzialka"
                + "("
                + "id INTEGER PRIMARY KEY,"
                + "db_version INTEGER,"

                + "created_at DATETIME,"
                + "UNIQUE ( db_version) "
                + ")";

        db.execSQL(CREATE_INFO_TABLE);
    }

    public ParcelDatabase(Context context, String name) {
        // Version 2 comes with an empty onUpgrade, so a file at version 1 only gets its version
        // number changed and no schema change runs.
        super(context, name, null, 2);
        // Opening the database here makes the helper create the tables on a new file before the
        // infodzialka query below runs. The constructor therefore does disk work on the calling
        // thread.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM infodzialka WHERE id =1";
        Cursor cur = db.rawQuery(selectQuery, null);
        // The test looks for id 1, but the update matches on db_version = 2. On an empty table the
        // insert branch runs, and SQLite gives that first row id 1, so later constructions take
        // the update branch and only refresh created_at.
        if (cur.getCount() > 0) {
            SQLiteDatabase db_m = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("db_version", 2);
            values.put("created_at", new Date().getTime());
            db_m.update("infodzialka", values, "db_version = ?", new String[]{String.valueOf(2)});
        } else {
            SQLiteDatabase db_m = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("db_version", 2);
            values.put("created_at", new Date().getTime());
            db_m.insert("infodzialka", null, values);
        }
        // Only the cursor is closed here, and the database stays open for the methods below.
        cur.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds one row through ContentValues, so the values are bound rather than pasted into SQL. The
     * result of insert is not read, so a row refused by the UNIQUE teryt constraint leaves the
     * table unchanged and raises no exception.
     */
    public void insertParcel(Parcel parcel) {
        SQLiteDatabase db_m = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sel_dz", parcel.getSel_dz());
        values.put("teryt", parcel.getTeryt());
        values.put("points_bl", parcel.getPointsBL());
        values.put("centrold_b", parcel.getCentroldB());
        values.put("centrold_l", parcel.getCentroldL());
        values.put("description", parcel.getDescription());
        values.put("province", parcel.getProvince());
        values.put("district", parcel.getDistrict());
        values.put("community", parcel.getCommunity());
        values.put("precinct", parcel.getPrecinct());
        values.put("area", parcel.getArea());
        values.put("price", parcel.getPrice());
        values.put("customer_name", parcel.getCustomerName());
        values.put("customer_phone", parcel.getCustomerPhone());
        values.put("customer_email", parcel.getCustomerEmail());
        values.put("customer_descri", parcel.getCustomerDescription());
        values.put("uklad_img", parcel.getUklad_img());
        values.put("width_img", parcel.getWidth_img());
        values.put("height_img", parcel.getHeight_img());
        values.put("box_img", parcel.getBox_img());
        // The flag is stored in text form, so 1 is stored as "1", the exact string
        // getCheckedEstate filters on.
        values.put("is_checked", "" + parcel.getCheckedParcel());
        values.put("created_at", new Date().getTime());

        db_m.insert("myparcels", null, values);
    }

    /**
     * Overwrites every column except id and created_at on the row whose teryt equals the parcel's
     * teryt. If no row matches, update affects zero rows and nothing is added.
     */
    public void updateParcel(Parcel parcel) {
        SQLiteDatabase db_m = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sel_dz", parcel.getSel_dz());
        values.put("teryt", parcel.getTeryt());
        values.put("points_bl", parcel.getPointsBL());
        values.put("centrold_b", parcel.getCentroldB());
        values.put("centrold_l", parcel.getCentroldL());
        values.put("description", parcel.getDescription());
        values.put("province", parcel.getProvince());
        values.put("district", parcel.getDistrict());
        values.put("community", parcel.getCommunity());
        values.put("precinct", parcel.getPrecinct());
        values.put("area", parcel.getArea());
        values.put("price", parcel.getPrice());
        values.put("customer_name", parcel.getCustomerName());
        values.put("customer_phone", parcel.getCustomerPhone());
        values.put("customer_email", parcel.getCustomerEmail());
        values.put("customer_descri", parcel.getCustomerDescription());
        values.put("uklad_img", parcel.getUklad_img());
        values.put("width_img", parcel.getWidth_img());
        values.put("height_img", parcel.getHeight_img());
        values.put("box_img", parcel.getBox_img());
        values.put("is_checked", "" + parcel.getCheckedParcel());
        db_m.update("myparcels", values, "teryt = ?", new String[]{String.valueOf(parcel.getTeryt())});
    }

    /**
     * Builds one RealEstate from all rows whose is_checked is "1". The first row fills it, and
     * each later row adds its area and price, appends its teryt, sel_dz and customer description,
     * and moves the centroid to the running mean. With no checked rows the estate keeps centroid
     * 0,0.
     */
    public RealEstate getCheckedEstate() {
        RealEstate estate = new RealEstate();
        // A centroid of 0,0 marks the estate as still empty, and the branch below tests it to tell
        // the first parcel from later ones.
        estate.setCentroldB(0.0f);
        estate.setCentroldL(0.0f);
        // The list is used only for its size, which gives n, the number of parcels merged so far,
        // for the running mean.
        ArrayList<Parcel> parcelList = new ArrayList<Parcel>();
        String selectQuery = "SELECT  * FROM myparcels WHERE is_checked ='1'";
        SQLiteDatabase db_r = this.getReadableDatabase();
        Cursor cursor = db_r.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Parcel parcel = new Parcel();
                parcel.setSel_dz(cursor.getString(cursor.getColumnIndex("sel_dz")));
                parcel.setTeryt(cursor.getString(cursor.getColumnIndex("teryt")));
                parcel.setPointsBL(cursor.getString(cursor.getColumnIndex("points_bl")));
                // These columns hold text, so getFloat, getDouble and getInt rely on SQLite
                // converting the stored text to a number.
                parcel.setCentroldB(cursor.getFloat(cursor.getColumnIndex("centrold_b")));
                parcel.setCentroldL(cursor.getFloat(cursor.getColumnIndex("centrold_l")));
                parcel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                parcel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                parcel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                parcel.setCommunity(cursor.getString(cursor.getColumnIndex("community")));
                parcel.setPrecinct(cursor.getString(cursor.getColumnIndex("precinct")));
                parcel.setArea(cursor.getDouble(cursor.getColumnIndex("area")));
                parcel.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                parcel.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                parcel.setCustomerEmail(cursor.getString(cursor.getColumnIndex("customer_email")));
                parcel.setCustomerPhone(cursor.getString(cursor.getColumnIndex("customer_phone")));
                parcel.setCustomerDescription(cursor.getString(cursor.getColumnIndex("customer_descri")));
                parcel.setUklad_img(cursor.getString(cursor.getColumnIndex("uklad_img")));
                parcel.setHeight_img(cursor.getInt(cursor.getColumnIndex("height_img")));
                parcel.setWidth_img(cursor.getInt(cursor.getColumnIndex("width_img")));
                parcel.setBox_img(cursor.getString(cursor.getColumnIndex("box_img")));
                parcel.setCreated(cursor.getLong(cursor.getColumnIndex("created_at")));
                // Because of the WHERE clause, parseInt here always receives "1".
                parcel.setCheckedParcel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_checked"))));
                parcelList.add(parcel);

                // the first checked parcel initialises the estate, later ones are merged into it
                if (estate.getCentroldB() == 0.0f && estate.getCentroldL() == 0.0f) {
                    // A parcel whose own centroid is exactly 0,0 leaves the estate looking empty,
                    // so the next parcel would take the first branch again and replace these
                    // fields instead of merging.
                    estate.setCentroldB(parcel.getCentroldB());
                    estate.setCentroldL(parcel.getCentroldL());

                    estate.setArea(parcel.getArea());
                    estate.setTerytlist(parcel.getTeryt());
                    estate.setSel_dz(parcel.getSel_dz());
                    estate.setProvince(parcel.getProvince());
                    estate.setDistrict(parcel.getDistrict());
                    estate.setCommunity(parcel.getCommunity());
                    estate.setPrecinct(parcel.getPrecinct());
                    estate.setPrice(parcel.getPrice());
                    estate.setCustomerDescription(parcel.getCustomerDescription());

                } else {
                    // The mean of all checked centroids so far, each parcel weighing the same: for
                    // B values 10, 20, 40 it gives 23.33.
                    int n = parcelList.size();
                    // Multiplying the previous mean by n − 1 recovers the running sum, because n
                    // already counts the parcel just added to the list.
                    estate.setCentroldB((estate.getCentroldB() * (n - 1) + parcel.getCentroldB()) / n);
                    estate.setCentroldL((estate.getCentroldL() * (n - 1) + parcel.getCentroldL()) / n);
                    // Area and price are summed, not averaged, so parcels of 1200 and 800 give
                    // 2000.
                    estate.setArea(estate.getArea() + parcel.getArea());
                    // teryt and sel_dz build comma-separated lists in the order the query returns
                    // rows, for example "A, B".
                    estate.setTerytlist(estate.getTerytlist() + ", " + parcel.getTeryt());
                    estate.setSel_dz(estate.getSel_dz() + ", " + parcel.getSel_dz());
                    estate.setPrice(estate.getPrice() + parcel.getPrice());
                    // Descriptions are joined with a space, and string concatenation writes a null
                    // description as the text "null".
                    estate.setCustomerDescription(estate.getCustomerDescription() + " " + parcel.getCustomerDescription());
                }

            } while (cursor.moveToNext());
        }
        // Only the cursor is closed here, whereas ObrebDatabase.findObrebs also closes the
        // database.
        cursor.close();
        return estate;
    }

    /**
     * Returns every stored parcel with the highest id first, and an empty table gives an empty
     * list. The list is a raw ArrayList of Parcel objects, so callers have to cast its elements.
     */
    public ArrayList getAllParcels() {
        ArrayList<Parcel> parcelList = new ArrayList<Parcel>();
        String selectQuery = "SELECT  * FROM myparcels ORDER BY id DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Parcel parcel = new Parcel();
                parcel.setSel_dz(cursor.getString(cursor.getColumnIndex("sel_dz")));
                parcel.setTeryt(cursor.getString(cursor.getColumnIndex("teryt")));
                parcel.setPointsBL(cursor.getString(cursor.getColumnIndex("points_bl")));
                parcel.setCentroldB(cursor.getFloat(cursor.getColumnIndex("centrold_b")));
                parcel.setCentroldL(cursor.getFloat(cursor.getColumnIndex("centrold_l")));
                parcel.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                parcel.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                parcel.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                parcel.setCommunity(cursor.getString(cursor.getColumnIndex("community")));
                parcel.setPrecinct(cursor.getString(cursor.getColumnIndex("precinct")));
                parcel.setArea(cursor.getDouble(cursor.getColumnIndex("area")));
                parcel.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                parcel.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                parcel.setCustomerEmail(cursor.getString(cursor.getColumnIndex("customer_email")));
                parcel.setCustomerPhone(cursor.getString(cursor.getColumnIndex("customer_phone")));
                parcel.setCustomerDescription(cursor.getString(cursor.getColumnIndex("customer_descri")));
                parcel.setUklad_img(cursor.getString(cursor.getColumnIndex("uklad_img")));
                parcel.setHeight_img(cursor.getInt(cursor.getColumnIndex("height_img")));
                parcel.setWidth_img(cursor.getInt(cursor.getColumnIndex("width_img")));
                parcel.setBox_img(cursor.getString(cursor.getColumnIndex("box_img")));
                // created_at comes back as the epoch milliseconds that insertParcel wrote, and
                // updateParcel never changes it.
                parcel.setCreated(cursor.getLong(cursor.getColumnIndex("created_at")));
                // parseInt throws NumberFormatException for text that is not an integer, and
                // nothing here catches it, so one such is_checked value ends the whole read.
                parcel.setCheckedParcel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_checked"))));
                parcelList.add(parcel);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return parcelList;
    }
}
