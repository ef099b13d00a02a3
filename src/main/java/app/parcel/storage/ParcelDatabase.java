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

/**
 * Stores saved parcels, tags, tag links and a schema-version row in one SQLite file at schema
 * version 2.
 */
public final class ParcelDatabase extends SQLiteOpenHelper {

    @Override
    public void onCreate(SQLiteDatabase db) {

        // teryt is unique, so a second insert with the same teryt fails and leaves the existing
        // row as it was; updateParcel finds rows by teryt for the same reason.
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


        // Holds the schema version written by the constructor; db_version is unique, so only one
        // row per version can exist.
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
        super(context, name, null, 2);
        // Opening the database here runs onCreate on first use, so infodzialka exists before it is
        // queried.
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM infodzialka WHERE id =1";
        Cursor cur = db.rawQuery(selectQuery, null);
        // If row 1 exists its version row is rewritten with a fresh timestamp, otherwise the row
        // is inserted; either way a single version-2 row remains after construction.
        if (cur.getCount() > 0) {
            SQLiteDatabase db_m = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("db_version", 2);
            values.put("created_at", new Date().getTime());
            // Matches on db_version = 2, not on id, so a row holding another version is left
            // unchanged.
            db_m.update("infodzialka", values, "db_version = ?", new String[]{String.valueOf(2)});
        } else {
            SQLiteDatabase db_m = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("db_version", 2);
            values.put("created_at", new Date().getTime());
            db_m.insert("infodzialka", null, values);
        }
        cur.close();
    }

    /**
     * Version 2 is the version passed to super; a store created at version 1 is not altered on
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Any parcel whose teryt is already stored is not inserted again; the insert result is not
     * checked.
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
        // is_checked is stored as text, and readers parse it back with Integer.parseInt, so it
        // must hold a plain integer string such as "1".
        values.put("is_checked", "" + parcel.getCheckedParcel());
        // created_at holds epoch milliseconds, and readers read it back with getLong.
        values.put("created_at", new Date().getTime());

        db_m.insert("myparcels", null, values);
    }

    /**
     * created_at is left out, so an update keeps the original creation time.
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
     * Merges every parcel with is_checked '1' into one estate; when none match, both centroid
     * values stay 0 and the other fields keep their defaults.
     */
    public RealEstate getCheckedEstate() {
        RealEstate re = new RealEstate();
        re.setCentroldB((float) 0.0f);
        re.setCentroldL((float) 0.0f);
        ArrayList<Parcel> parcelList = new ArrayList<Parcel>();
        String selectQuery = "SELECT  * FROM myparcels WHERE is_checked ='1'";
        SQLiteDatabase db_r = this.getReadableDatabase();
        Cursor cursor = db_r.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Parcel contact = new Parcel();
                contact.setSel_dz(cursor.getString(cursor.getColumnIndex("sel_dz")));
                contact.setTeryt(cursor.getString(cursor.getColumnIndex("teryt")));
                contact.setPointsBL(cursor.getString(cursor.getColumnIndex("points_bl")));
                contact.setCentroldB(cursor.getFloat(cursor.getColumnIndex("centrold_b")));
                contact.setCentroldL(cursor.getFloat(cursor.getColumnIndex("centrold_l")));
                contact.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                contact.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                contact.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                contact.setCommunity(cursor.getString(cursor.getColumnIndex("community")));
                contact.setPrecinct(cursor.getString(cursor.getColumnIndex("precinct")));
                contact.setArea(cursor.getDouble(cursor.getColumnIndex("area")));
                contact.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                contact.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                contact.setCustomerEmail(cursor.getString(cursor.getColumnIndex("customer_email")));
                contact.setCustomerPhone(cursor.getString(cursor.getColumnIndex("customer_phone")));
                contact.setCustomerDescription(cursor.getString(cursor.getColumnIndex("customer_descri")));
                contact.setUklad_img(cursor.getString(cursor.getColumnIndex("uklad_img")));
                contact.setHeight_img(cursor.getInt(cursor.getColumnIndex("height_img")));
                contact.setWidth_img(cursor.getInt(cursor.getColumnIndex("width_img")));
                contact.setBox_img(cursor.getString(cursor.getColumnIndex("box_img")));
                contact.setCreated(cursor.getLong(cursor.getColumnIndex("created_at")));
                contact.setCheckedParcel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_checked"))));
                parcelList.add(contact);

                // the first checked parcel initialises the estate, later ones are merged into it
                if (re.getCentroldB() == (float) 0.0 && re.getCentroldL() == (float) 0.0) {
                    re.setCentroldB(contact.getCentroldB());
                    re.setCentroldL(contact.getCentroldL());

                    re.setArea(contact.getArea());
                    re.setTerytlist(contact.getTeryt());
                    re.setSel_dz(contact.getSel_dz());
                    re.setProvince(contact.getProvince());
                    re.setDistrict(contact.getDistrict());
                    re.setCommunity(contact.getCommunity());
                    re.setPrecinct(contact.getPrecinct());
                    re.setPrice(contact.getPrice());
                    re.setCustomerDescription(contact.getCustomerDescription());

                } else {
                    // The mean of all checked centroids so far, each parcel weighing the same: for
                    // B values 10, 20, 40 it gives 23.33.
                    int n = parcelList.size();
                    re.setCentroldB((re.getCentroldB() * (n - 1) + contact.getCentroldB()) / n);
                    re.setCentroldL((re.getCentroldL() * (n - 1) + contact.getCentroldL()) / n);
                    // Area and price are summed, while teryt and sel_dz are joined with ", ": for
                    // teryt values "A" and "B" the list becomes "A, B".
                    re.setArea(re.getArea() + contact.getArea());
                    re.setTerytlist(re.getTerytlist() + ", " + contact.getTeryt());
                    re.setSel_dz(re.getSel_dz() + ", " + contact.getSel_dz());
                    re.setPrice(re.getPrice() + contact.getPrice());
                    re.setCustomerDescription(re.getCustomerDescription() + " " + contact.getCustomerDescription());
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return re;
    }

    /**
     * Newest rows come first, since ids grow with each insert.
     */
    public ArrayList getAllParcels() {
        ArrayList<Parcel> parcelList = new ArrayList<Parcel>();
        String selectQuery = "SELECT  * FROM myparcels ORDER BY id DESC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Parcel contact = new Parcel();
                contact.setSel_dz(cursor.getString(cursor.getColumnIndex("sel_dz")));
                contact.setTeryt(cursor.getString(cursor.getColumnIndex("teryt")));
                contact.setPointsBL(cursor.getString(cursor.getColumnIndex("points_bl")));
                contact.setCentroldB(cursor.getFloat(cursor.getColumnIndex("centrold_b")));
                contact.setCentroldL(cursor.getFloat(cursor.getColumnIndex("centrold_l")));
                contact.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                contact.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                contact.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
                contact.setCommunity(cursor.getString(cursor.getColumnIndex("community")));
                contact.setPrecinct(cursor.getString(cursor.getColumnIndex("precinct")));
                contact.setArea(cursor.getDouble(cursor.getColumnIndex("area")));
                contact.setPrice(cursor.getDouble(cursor.getColumnIndex("price")));
                contact.setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                contact.setCustomerEmail(cursor.getString(cursor.getColumnIndex("customer_email")));
                contact.setCustomerPhone(cursor.getString(cursor.getColumnIndex("customer_phone")));
                contact.setCustomerDescription(cursor.getString(cursor.getColumnIndex("customer_descri")));
                contact.setUklad_img(cursor.getString(cursor.getColumnIndex("uklad_img")));
                contact.setHeight_img(cursor.getInt(cursor.getColumnIndex("height_img")));
                contact.setWidth_img(cursor.getInt(cursor.getColumnIndex("width_img")));
                contact.setBox_img(cursor.getString(cursor.getColumnIndex("box_img")));
                contact.setCreated(cursor.getLong(cursor.getColumnIndex("created_at")));
                // A null or non-numeric is_checked value throws NumberFormatException and ends the
                // whole read.
                contact.setCheckedParcel(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_checked"))));
                parcelList.add(contact);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return parcelList;
    }
}
