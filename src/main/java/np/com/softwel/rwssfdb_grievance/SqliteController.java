/*
 * Keeps grievance form data in a local SQLite database with three tables: problem rows with a
 * scheme state, problem code, name and text status flag; general records identified by form_id and
 * scheme_code; and file names per scheme code. Each method opens the database through the helper,
 * runs one insert, update, query or delete, and in most cases closes it again. Query methods copy
 * each cursor row into a new model object and return a list that is empty, not null, when nothing
 * matches. The schema is built on first open and rebuilt empty when the version number rises.
 */
package np.com.softwel.rwssfdb_grievance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class SqliteController extends SQLiteOpenHelper {
    //Context of the application using the database.
    private final Context myContext;
    /**
     * Raising this number makes the helper call onUpgrade on the next open of an existing
     * database, which drops and recreates every table.
     */
    private static final int KEY_DATABASE_VERSION = 2;

    private static final String TABLE_PROBLEM = "problem";
    private static final String TABLE_GENERAL = "general";
    private static final String TABLE_FILE = "file";

    private static final String KEY_DATABASE_NAME = "rwss_grievance_db.db";

    private static final String KEY_LOG = "created";

    public SqliteController(Context context) {
        super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);
        myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite ignores the sizes in REAL(50) and VARCHAR(256), so no length limit is enforced;
        // latitude, longitude and elevation get REAL affinity, so numeric text written into them
        // is stored as a number.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_GENERAL+" (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "scheme_code VARCHAR, state VARCHAR, phone_no VARCHAR, " +
                "isCustomer VARCHAR, latitude REAL(50), longitude REAL(50), elevation REAL(50), form_id VARCHAR(256));");

        // status is stored as text; updateAllProblem writes "0" into it and problem_update binds
        // whatever string each model carries.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_PROBLEM +" (id INTEGER PRIMARY KEY AUTOINCREMENT, scheme_state VARCHAR, " +
                "p_code VARCHAR (50), p_name VARCHAR (256), status VARCHAR);");

        // File rows are keyed by file_id rather than id, and getFile reads that column name.
        db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_FILE+" (file_id INTEGER PRIMARY KEY AUTOINCREMENT, scheme_code VARCHAR, file_name VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // All three tables are dropped whatever oldVersion and newVersion are, so every locally
        // saved problem, general record and file name is lost before onCreate rebuilds the empty
        // schema.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_PROBLEM);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_GENERAL);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_FILE);
        onCreate(db);
    }

    //add problem details
    public long addProblem(ProblemReportingModel mProblemReportingModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("scheme_state", mProblemReportingModel.scheme_state);
        // Here the model's problem_code and problem fields fill the p_code and p_name columns,
        // while updateProblem and the readers use the model's p_code and p_name fields.
        contentValues.put("p_code", mProblemReportingModel.problem_code);
        contentValues.put("p_name", mProblemReportingModel.problem);
        contentValues.put("status", mProblemReportingModel.status);

        // insert returns the new row id, or -1 if the row could not be inserted.
        long id = db.insert(TABLE_PROBLEM, null, contentValues);
        db.close();
        return id;
    }

    /**
     * The WHERE column is supplied by the caller and joined into the SQL, and value is its
     * argument.
     */
    public long updateProblem(ProblemReportingModel mProblemReportingModel, String columnName, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // scheme_state is not written, so rows keep their state; with columnName "p_code" and
        // value "P1", every row whose p_code is P1 takes these three values and the result is the
        // number of rows changed, not a row id.
        values.put("p_code", mProblemReportingModel.p_code);
        values.put("p_name", mProblemReportingModel.p_name);
        values.put("status", mProblemReportingModel.status);

        // updating row
        long id = db.update(TABLE_PROBLEM, values, columnName + "=?",
                new String[] { value });
        db.close();
        return id;
    }

    public long updateAllProblem() {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", "0");
        // A null where clause updates every row, so with five problem rows stored the returned
        // count is 5.
        long id = db.update(TABLE_PROBLEM, values, null, null);
        db.close();
        return id;
    }

    public void emptyTableProblem() {
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from "+ TABLE_PROBLEM);
            // Deleting rows leaves the AUTOINCREMENT counter in SQLITE_SEQUENCE untouched; setting
            // it to 0 makes the next inserted problem get id 1 again.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='"+ TABLE_PROBLEM +"'");
            db.close();
        }catch (Exception e){
            // Failures are only printed, so the caller gets no sign that the table was left
            // uncleared.
            e.printStackTrace();
        }
    }

    public ArrayList<ProblemReportingModel> getCheckedList() {
        ArrayList<ProblemReportingModel> problemList = new ArrayList<ProblemReportingModel>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Reads every problem row regardless of scheme state, in the order SQLite returns them.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_PROBLEM, null);
        // An empty table returns problemList empty, not null.
        if (c.getCount() != 0) {
            if (c.moveToFirst()) {
                do {
                    ProblemReportingModel mProblemReportingModel = new ProblemReportingModel();
                    mProblemReportingModel.id = c.getInt(c.getColumnIndex("id"));
                    mProblemReportingModel.scheme_state = c.getString(c.getColumnIndex("scheme_state"));
                    mProblemReportingModel.p_code = c.getString(c.getColumnIndex("p_code"));
                    mProblemReportingModel.p_name = c.getString(c.getColumnIndex("p_name"));
                    mProblemReportingModel.status = c.getString(c.getColumnIndex("status"));

                    problemList.add(mProblemReportingModel);
                } while (c.moveToNext());
            }
        }
        c.close();
        db.close();
        return problemList;
    }

    public ArrayList<ProblemReportingModel> getProblemsFromSchemeState(String scheme_state){
        ArrayList<ProblemReportingModel> problemList = new ArrayList<ProblemReportingModel>();
        SQLiteDatabase db = this.getReadableDatabase();
        // scheme_state is passed as a bound argument, so the match is an exact text comparison
        // against the stored value.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE scheme_state=?", TABLE_PROBLEM), new String[]{scheme_state});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ProblemReportingModel mProblemReportingModel = new ProblemReportingModel();
                    mProblemReportingModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                    mProblemReportingModel.scheme_state = cursor.getString(cursor.getColumnIndex("scheme_state"));
                    mProblemReportingModel.p_code = cursor.getString(cursor.getColumnIndex("p_code"));
                    mProblemReportingModel.p_name = cursor.getString(cursor.getColumnIndex("p_name"));
                    mProblemReportingModel.status = cursor.getString(cursor.getColumnIndex("status"));

                    problemList.add(mProblemReportingModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return problemList;
    }
    public void problem_update(ProblemReportingModel problemReportingModel[]) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // The statement is compiled once and rebound for each element, so the whole array is
        // applied inside the one transaction opened above.
        SQLiteStatement stmt = db.compileStatement(String.format("UPDATE %s SET status=? WHERE p_code=?", TABLE_PROBLEM));

        for( int i=0; i<problemReportingModel.length; i++) {
            stmt.clearBindings();
            // bindString rejects null, so every element needs a non-null status and p_code.
            stmt.bindString(1, problemReportingModel[i].getStatus());
            stmt.bindString(2, problemReportingModel[i].getP_code());
            // Each execution changes every row carrying that p_code; an element whose code matches
            // no row changes nothing and raises no error.
            stmt.execute();
        }
        // The transaction is marked successful only after the loop ends, so endTransaction then
        // commits all the status changes together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void other_problem_update(String newProblem, String value, String prob_code) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        // Replaces both name and status of the rows with the given code, e.g. ("Leaking tap", "1",
        // "P9") renames and flags every P9 row.
        SQLiteStatement stmt = db.compileStatement(String.format("UPDATE %s SET p_name=?, status=? WHERE p_code=?", TABLE_PROBLEM));

        stmt.clearBindings();
        stmt.bindString(1, newProblem);
        stmt.bindString(2, value);
        stmt.bindString(3, prob_code);
        stmt.execute();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public String getOtherProblem(String prob_code){
        String o_prob_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<ProblemReportingModel> arrayList = new ArrayList<>();
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE p_code=?;", TABLE_PROBLEM), new String[]{prob_code});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ProblemReportingModel mProblemReportingModel = new ProblemReportingModel();
                    mProblemReportingModel.p_name = cursor.getString(cursor.getColumnIndex("p_name"));
                    mProblemReportingModel.status = cursor.getString(cursor.getColumnIndex("status"));
                    mProblemReportingModel.p_code = cursor.getString(cursor.getColumnIndex("p_code"));
                    // Each matching row overwrites o_prob_name, so the result is the p_name of the
                    // last row returned, or "" when no row has the code.
                    o_prob_name = cursor.getString(cursor.getColumnIndex("p_name"));

                    arrayList.add(mProblemReportingModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();

        return o_prob_name;
    }

    public void emptyGeneral(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from "+ TABLE_GENERAL);
            // As for problems, the sequence reset makes the next general record start again at id
            // 1.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='"+ TABLE_GENERAL +"'");
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

//    add general details
    public long addGeneral(GeneralModel generalModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("scheme_code", generalModel.scheme_code);
        contentValues.put("state", generalModel.state);
        contentValues.put("phone_no", generalModel.phone_no);
        // The model field is_customer maps to the column isCustomer.
        contentValues.put("isCustomer", generalModel.is_customer);
        // latitude, longitude and elevation are put as strings; REAL affinity turns numeric text
        // such as "27.7" into the number 27.7 when stored.
        contentValues.put("latitude", generalModel.latitude);
        contentValues.put("longitude", generalModel.longitude);
        contentValues.put("elevation", generalModel.elevation);
        contentValues.put("form_id", generalModel.form_id);

        long id = db.insert(TABLE_GENERAL, null, contentValues);
        db.close();
        return id;
    }

    /**
     * Rows match on trimmed form_id plus untrimmed scheme_code; true only when at least one row
     * changed. A null state, phone_no, is_customer or form_id throws when trim() is called.
     */
    public boolean updateGeneral(GeneralModel generalModel) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("state", generalModel.state.trim());
        values.put("phone_no", generalModel.phone_no.trim());
        values.put("isCustomer", generalModel.is_customer.trim());
        values.put("latitude", generalModel.latitude);
        values.put("longitude", generalModel.longitude);
        values.put("elevation", generalModel.elevation);

        // updating row
        long id = db.update(TABLE_GENERAL, values, "form_id=? AND scheme_code=?",
                new String[] { generalModel.form_id.trim(), generalModel.scheme_code });
        db.close();
        // update reports the number of rows changed, so a form_id and scheme_code pair that
        // matches no row gives 0 and false.
        return id > 0;
    }

    //get general details
    public ArrayList<GeneralModel> getGenearalDetail(String s_code){
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<GeneralModel> arrayList = new ArrayList<>();
        // s_code is compared with form_id, not with scheme_code, so this returns every general
        // record saved under that form.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s WHERE form_id=?;", TABLE_GENERAL), new String[]{s_code});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    GeneralModel generalModel = new GeneralModel();
                   generalModel.id = cursor.getInt(cursor.getColumnIndex("id"));
                   generalModel.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));
                   generalModel.state = cursor.getString(cursor.getColumnIndex("state"));
                   generalModel.phone_no = cursor.getString(cursor.getColumnIndex("phone_no"));
                   generalModel.is_customer = cursor.getString(cursor.getColumnIndex("isCustomer"));

                    // The stored number is read as a double and turned back into text, so 27.7
                    // comes back as "27.7" and a whole value such as 85 comes back as "85.0".
                    generalModel.latitude = String.valueOf(cursor.getDouble(cursor.getColumnIndex("latitude")));
                    generalModel.longitude = String.valueOf(cursor.getDouble(cursor.getColumnIndex("longitude")));
                    generalModel.elevation = String.valueOf(cursor.getDouble(cursor.getColumnIndex("elevation")));
                    generalModel.form_id = cursor.getString(cursor.getColumnIndex("form_id"));

                   arrayList.add(generalModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return arrayList;
    }

    public void emptyFile(){
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from "+ TABLE_FILE);
            // Resets the file_id counter so the next file row starts again at 1.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='"+ TABLE_FILE +"'");
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //add file information
    public long addFile(FileModel fileModel){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("scheme_code", fileModel.scheme_code);
        contentValues.put("file_name", fileModel.file_name);

        // Returns the new file_id, or -1 if the row could not be inserted.
        long id = db.insert(TABLE_FILE, null, contentValues);
        db.close();
        return id;
    }

    public ArrayList<FileModel> getFile(){
        ArrayList<FileModel> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns file names for all schemes; callers filter by scheme_code themselves if needed.
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM %s", TABLE_FILE), null);
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    FileModel fileModel = new FileModel();
                    fileModel.file_id = cursor.getInt(cursor.getColumnIndex("file_id"));
                    fileModel.file_name = cursor.getString(cursor.getColumnIndex("file_name"));
                    fileModel.scheme_code = cursor.getString(cursor.getColumnIndex("scheme_code"));

                    arrayList.add(fileModel);
                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();
        return arrayList;
    }

    public long delete_file(String key, String value) {
        long id = 0;
        try{
            SQLiteDatabase db = this.getWritableDatabase();
            // key is joined into the SQL as the column name and value is its bound argument; key
            // "scheme_code" with value "S1" removes every file row of that scheme and returns how
            // many were deleted.
            id = db.delete(TABLE_FILE, key + "=?", new String[] { value });
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Stays 0 when opening the database or deleting throws, the same result as when no row
        // matched.
        return id;
    }
}
