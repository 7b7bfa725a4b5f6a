/*
 * Keeps a local SQLite copy of two reference lists: a flat districts table where each row ties one
 * municipality to its district and province, and a projects table of schemes. Data arrives through
 * paired calls, where emptyDistricts or emptyProjects clears a table and resets its id counter,
 * then addDistricts or addProjects inserts a batch of ContentValues in one transaction. Every
 * reader opens the database, runs a parameterised query, copies rows into model objects, then
 * closes both cursor and database. Province and municipality lists are not stored on their own;
 * they are derived from the districts rows with SELECT DISTINCT.
 */
package np.com.softwel.rwssfdb_grievance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class InternalDatabase extends SQLiteOpenHelper {
    private static final String KEY_DATABASE_NAME = "internal_db.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates both tables, so all loaded rows are lost until the add methods run again.
     */
    private static final int KEY_DATABASE_VERSION = 1;
    private final Context context;

    //tables
    private static final String TABLE_PROVINCE = "province";
    private static final String TABLE_DISTRICTS = "districts";
    private static final String TABLE_MUNICIPALITY = "municipality";
    private static final String TABLE_PROJECTS = "projects";


    /**
     * Nothing is opened here; the database file is created, and onCreate runs, on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public InternalDatabase(Context context) {
        super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);
        this.context = context;
    }

    // creating tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both CREATE statements share one try, so if the districts statement throws, the projects
        // statement is skipped and the exception is only printed, not rethrown.
        try {
            //creating table districts
            String createTableDistricts = "CREATE TABLE IF NOT EXISTS " + TABLE_DISTRICTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, district_code VARCHAR, district_name VARCHAR, province_code VARCHAR, mun_name VARCHAR, mun_code VARCHAR)";
            db.execSQL(createTableDistricts);

            //creating table Projects
            String createTableProject = "CREATE TABLE IF NOT EXISTS " + TABLE_PROJECTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, scheme_code VARCHAR, scheme_name VARCHAR, district VARCHAR, dcode VARCHAR)";
            db.execSQL(createTableProject);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //if database upgrade
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exists
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRICTS);
        // After districts is dropped above, projects goes too; onCreate then rebuilds both tables
        // empty, whatever oldVersion and newVersion are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROJECTS);

        // Create tables again
        onCreate(db);
    }


    /**************************************** PROVINCE ********************************************************/
    //getting list of all provinces
    public ArrayList<ProvinceModel> getProvinces() {
        ArrayList<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Provinces are the distinct province_code values of the districts rows, and only
        // province_code is filled, so each ProvinceModel keeps an empty province_name. Codes
        // compare as text, so codes 1, 2 and 10 come back as 1, 10, 2.
        String query =
                String.format("SELECT DISTINCT province_code FROM %s ORDER BY province_code ASC", TABLE_DISTRICTS);
        Cursor c = db.rawQuery(query, null);
        // getCount() catches the empty case first. Otherwise moveToFirst positions on row one and
        // the do-while reads it before moveToNext advances, so no row is skipped. Every reader
        // below uses this pattern, and an empty table yields an empty result.
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                ProvinceModel provinceModel = new ProvinceModel();
                provinceModel.province_code = c.getString(c.getColumnIndex("province_code"));
                provinces.add(provinceModel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return provinces;
    }



    /**************************************** DISTRICTS ********************************************************/
    public void emptyDistricts() {
        // Deletes every districts row, then resets the table's AUTOINCREMENT counter in
        // SQLITE_SEQUENCE so the next inserted id starts again at 1. Any exception is printed and
        // swallowed, so the caller is not told whether the table was cleared.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_DISTRICTS);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='"+TABLE_DISTRICTS+"'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call after emptyDistricts to replace the list; otherwise new rows are added beside the old
     * ones. The InsertHelper compiles one insert and rebinds it for each row, and id is left
     * unbound so AUTOINCREMENT fills it.
     */
    public void addDistricts(ContentValues[] contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_DISTRICTS);
        try {
            db.beginTransaction();
            for (final ContentValues cv : contentValues) {
                insertHelper.prepareForInsert();
                // Each ContentValues must hold all five keys with non-null values, because
                // ContentValues.get returns null for a missing key and toString then throws.
                // Values are stored in string form, so an Integer 7 becomes the text 7.
                insertHelper.bind(insertHelper.getColumnIndex("district_code"), cv.get("district_code").toString());
                insertHelper.bind(insertHelper.getColumnIndex("district_name"), cv.get("district_name").toString());
                insertHelper.bind(insertHelper.getColumnIndex("province_code"), cv.get("province_code").toString());
                insertHelper.bind(insertHelper.getColumnIndex("mun_name"), cv.get("mun_name").toString());
                insertHelper.bind(insertHelper.getColumnIndex("mun_code"), cv.get("mun_code").toString());
                insertHelper.execute();
            }
            // Reached only if every row was inserted; if any row throws, endTransaction in finally
            // rolls back the whole batch, so no partial list is committed.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            insertHelper.close();
        }
    }

    //getting list of all districts of province
    public ArrayList<DistrictsModel> getDistrictFromProvince(String province_code) {
        ArrayList<DistrictsModel> districtsModels = new ArrayList<DistrictsModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // DISTINCT over code and name collapses the per-municipality rows into one entry per
        // district, ordered by district_code as text; only those two fields are filled.
        String query =
                String.format("SELECT DISTINCT district_code, district_name  FROM %s WHERE province_code=? ORDER BY district_code ASC", TABLE_DISTRICTS);
        Cursor c = db.rawQuery(query, new String[]{province_code});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                DistrictsModel districtsModel = new DistrictsModel();
                districtsModel.district_name = c.getString(c.getColumnIndex("district_name"));
                districtsModel.district_code = c.getString(c.getColumnIndex("district_code"));
                districtsModels.add(districtsModel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return districtsModels;
    }

    //getting code from district name
    public String getCodeFromDistrictName(String district_name) {
        // Returns an empty string when no row has this name. If one name maps to several codes,
        // the loop overwrites code on each row, so the last row read wins, and with no ORDER BY
        // that row is not fixed.
        String code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query =
                String.format("SELECT DISTINCT district_code FROM %s WHERE district_name=?", TABLE_DISTRICTS);
        Cursor c = db.rawQuery(query, new String[]{district_name});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                code = c.getString(c.getColumnIndex("district_code"));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return code;
    }


    //getting list of all municipality of district
    public ArrayList<MunicipalityModel> getMunicipalityFromDistrictCode(String district_code, String province_code) {
        ArrayList<MunicipalityModel> municipalityModels = new ArrayList<MunicipalityModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // A district_code is matched only within the given province. Results are sorted by
        // mun_name, and only mun_name and mun_code are filled.
        String query =
                String.format("SELECT DISTINCT mun_name, mun_code FROM %s WHERE district_code=? AND province_code=? ORDER BY mun_name ASC", TABLE_DISTRICTS);
        Cursor c = db.rawQuery(query, new String[]{district_code, province_code});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                MunicipalityModel municipalityModel = new MunicipalityModel();
                municipalityModel.mun_name = c.getString(c.getColumnIndex("mun_name"));
                municipalityModel.mun_code = c.getString(c.getColumnIndex("mun_code"));
                municipalityModels.add(municipalityModel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return municipalityModels;
    }


    // getting code from municipality name
    public String getMunicipalityCodeFromName(String mun_name, String district_code, String province_code) {
        // As with getCodeFromDistrictName, an empty string comes back when nothing matches,
        // otherwise the mun_code of the last matching row read.
        String code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query =
                String.format("SELECT DISTINCT mun_code FROM %s WHERE mun_name=? AND district_code=? AND province_code=?", TABLE_DISTRICTS);
        Cursor c = db.rawQuery(query, new String[]{mun_name, district_code, province_code});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                code = c.getString(c.getColumnIndex("mun_code"));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return code;
    }


    // getting project details using scheme code
    public ProjectModel getFromSchemeCode(String scheme_code) {
        // Never returns null: with no match the caller gets a ProjectModel whose fields are all
        // empty strings, so an empty scheme_code signals a miss. With duplicate rows, the last one
        // read fills the model.
        ProjectModel projectModel = new ProjectModel();
        SQLiteDatabase db = this.getReadableDatabase();
        String query =
                String.format("SELECT DISTINCT scheme_code, scheme_name, district, dcode FROM %s WHERE scheme_code=?", TABLE_PROJECTS);
        Cursor c = db.rawQuery(query, new String[]{scheme_code});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {

                projectModel.scheme_code = c.getString(c.getColumnIndex("scheme_code"));
                projectModel.scheme_name = c.getString(c.getColumnIndex("scheme_name"));
                projectModel.district = c.getString(c.getColumnIndex("district"));
                projectModel.dcode = c.getString(c.getColumnIndex("dcode"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return projectModel;
    }

    // getting province code and district name from district code
    public String[] getProvinceFromDcode(String dcode) {
        // Returns a two-slot array where index 0 is province_code and index 1 is district_name.
        // With no match both slots stay null, unlike the lookups above, which return an empty
        // string.
        String[] provinceText = new String[2];
        SQLiteDatabase db = this.getReadableDatabase();
        String query =
                String.format("SELECT DISTINCT province_code, district_name FROM %s WHERE district_code=?", TABLE_DISTRICTS);
        Cursor c = db.rawQuery(query, new String[]{dcode});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {

                provinceText[0] = c.getString(c.getColumnIndex("province_code"));
                provinceText[1] = c.getString(c.getColumnIndex("district_name"));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return provinceText;
    }


    /**************************************** PROJECTS TABLE ********************************************************/
    public void emptyProjects() {
        // Same clear-and-reset as emptyDistricts, applied to projects; failures are printed and
        // swallowed.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_PROJECTS);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='"+TABLE_PROJECTS+"'");

            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same transaction and rollback rules as addDistricts; each ContentValues must hold non-null
     * scheme_code, scheme_name, district and dcode.
     */
    public void addProjects(ContentValues[] contentValues) {
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(db, TABLE_PROJECTS);
        try {
            db.beginTransaction();
            for (final ContentValues cv : contentValues) {

                insertHelper.prepareForInsert();
                insertHelper.bind(insertHelper.getColumnIndex("scheme_code"), cv.get("scheme_code").toString());
                insertHelper.bind(insertHelper.getColumnIndex("scheme_name"), cv.get("scheme_name").toString());
                insertHelper.bind(insertHelper.getColumnIndex("district"), cv.get("district").toString());
                insertHelper.bind(insertHelper.getColumnIndex("dcode"), cv.get("dcode").toString());
                insertHelper.execute();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            insertHelper.close();
        }
    }


    //getting list of all projects
    public ArrayList<ProjectModel> getProjects() {
        ArrayList<ProjectModel> projects = new ArrayList<ProjectModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * is used but only the four named columns are copied, so id stays 0 in every
        // returned model; rows are sorted by scheme_name as text.
        String query =
                "SELECT * FROM " + TABLE_PROJECTS + " ORDER BY scheme_name ASC";
        Cursor c = db.rawQuery(query, null);
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                ProjectModel projectModel = new ProjectModel();
                projectModel.scheme_code = c.getString(c.getColumnIndex("scheme_code"));
                projectModel.scheme_name = c.getString(c.getColumnIndex("scheme_name"));
                projectModel.district = c.getString(c.getColumnIndex("district"));
                projectModel.dcode = c.getString(c.getColumnIndex("dcode"));
                projects.add(projectModel);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return projects;
    }


    //getting project code from scheme name
    public String getProjectCodeFromProjectName(String scheme_name) {
        // Returns an empty string when no project has this name; if names repeat, the code from
        // the last row read is returned.
        String code = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String query =
                String.format("SELECT DISTINCT scheme_code FROM %s WHERE scheme_name=?", TABLE_PROJECTS);
        Cursor c = db.rawQuery(query, new String[]{scheme_name});
        if (c.getCount() == 0 || !c.moveToFirst()) {
            // Cursor is empty
        } else {
            do {
                code = c.getString(c.getColumnIndex("scheme_code"));

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return code;
    }


    //counting projects whose code starts with the given prefix
    public long getProjectsCount(String pro_code) {
        SQLiteDatabase db = this.getReadableDatabase();

        String QUERY;
        SQLiteStatement stmtx;
        // The bound pattern is pro_code followed by %, a prefix match: 12 counts scheme codes 12,
        // 120 and 12B but not 312. SQLite LIKE ignores ASCII case, and any % or _ inside pro_code
        // also acts as a wildcard.
        QUERY = String.format("SELECT count(scheme_code) as project_code FROM %s WHERE scheme_code LIKE ?;", TABLE_PROJECTS);
        stmtx = db.compileStatement(QUERY);
        stmtx.clearBindings();
        stmtx.bindString(1, pro_code + "%");
        // count() yields one row even when nothing matches, so the result is 0 rather than an
        // exception.
        long projects_count = stmtx.simpleQueryForLong();
        stmtx.close();
        db.close();

        return projects_count;
    }

    //counting schemes of a district
    public long getSchemeCount(String dcode) {
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY;
        SQLiteStatement stmtx;
        // Counts projects rows whose dcode equals the argument exactly; count(scheme_code) leaves
        // out rows whose scheme_code is NULL.
        QUERY = String.format("SELECT count(scheme_code) as scheme_code FROM %s WHERE dcode=?;", TABLE_PROJECTS);
        stmtx = db.compileStatement(QUERY);
        stmtx.clearBindings();
        stmtx.bindString(1, dcode);
        long projects_count = stmtx.simpleQueryForLong();
        stmtx.close();
        db.close();

        return projects_count;
    }

    //counting schemes with the given scheme code
    public long getSchemeCodeCount(String scheme_code) {
        SQLiteDatabase db = this.getReadableDatabase();
        String QUERY;
        SQLiteStatement stmtx;
        // Exact-match count: 0 means the code is absent, and more than 1 means it was loaded
        // twice, for example by addProjects without emptyProjects first.
        QUERY = String.format("SELECT count(scheme_code) as scheme_code FROM %s WHERE scheme_code=?;", TABLE_PROJECTS);
        stmtx = db.compileStatement(QUERY);
        stmtx.clearBindings();
        stmtx.bindString(1, scheme_code);
        long projects_count = stmtx.simpleQueryForLong();
        stmtx.close();
        db.close();

        return projects_count;
    }


}
