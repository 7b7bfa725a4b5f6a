package np.com.softwel.rwssfdb_grievance;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start on this machine, where Robolectric is the phone: it fills both databases through
 * the app's own classes, as the downloaded lists and a new form leave them, launches
 * MainActivityEdit with the "dbname" given as -Ddbname (default "_F1"), writes a PNG of the screen
 * to target/<dbname>.png and prints that path. The tests take their data from fill() as well.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1100dp")
public class Start {
    static final String SCHEME_CODE = "0101001";

    /** district_code, district_name, province_code, mun_name, mun_code */
    static final String[][] DISTRICTS = {
            {"01", "Taplejung", "1", "Phungling", "10101"},
            {"01", "Taplejung", "1", "Sirijangha", "10102"},
            {"02", "Panchthar", "1", "Phidim", "10201"},
            {"27", "Kathmandu", "3", "Kathmandu", "32701"}};
    /** scheme_code, scheme_name, district, dcode */
    static final String[][] PROJECTS = {
            {SCHEME_CODE, "Phungling Water Supply", "Taplejung", "01"},
            {"0201001", "Phidim Water Supply", "Panchthar", "02"},
            {"2701001", "Sundarijal Water Supply", "Kathmandu", "27"}};
    /** scheme_state, p_code, p_name, status */
    static final String[][] PROBLEMS = {
            {"Functional", "1", "Low water flow", "0"},
            {"Partially Functional", "2", "Broken tap", "0"},
            {"Partially Functional", "3", "Pipe leakage", "1"},
            {"Partially Functional", "4", "Tank cover missing", "0"},
            {"Not Functional", "5", "Source dried", "0"},
            {"Not Functional", "6", "Intake damaged", "0"}};

    /** Fills the lists and stores the form formId (a dbname without its leading "_"). */
    static void fill(Context context, String formId) {
        InternalDatabase internalDatabase = new InternalDatabase(context);
        internalDatabase.emptyDistricts();
        internalDatabase.addDistricts(rows(DISTRICTS, "district_code", "district_name", "province_code", "mun_name", "mun_code"));
        internalDatabase.emptyProjects();
        internalDatabase.addProjects(rows(PROJECTS, "scheme_code", "scheme_name", "district", "dcode"));

        SqliteController sqliteController = new SqliteController(context);
        GeneralModel general = new GeneralModel();
        general.setScheme_code(SCHEME_CODE);
        general.setState("Partially Functional");
        general.setPhone_no("9841000000");
        general.setIsCustomer("C-101");
        general.setLatitude("27.35");
        general.setLongitude("87.67");
        general.setElevation("1780.5");
        general.setForm_id(formId);
        sqliteController.addGeneral(general);
        for (String[] p : PROBLEMS) {
            sqliteController.addProblem(new ProblemReportingModel(p[0], p[1], p[2], p[3]));
        }
    }

    static ContentValues[] rows(String[][] values, String... keys) {
        ContentValues[] rows = new ContentValues[values.length];
        for (int i = 0; i < values.length; i++) {
            rows[i] = new ContentValues();
            for (int k = 0; k < keys.length; k++) {
                rows[i].put(keys[k], values[i][k]);
            }
        }
        return rows;
    }

    @Test
    public void start() throws IOException {
        String dbName = System.getProperty("dbname", "_F1");
        Context context = RuntimeEnvironment.getApplication();
        fill(context, dbName.startsWith("_") ? dbName.substring(1) : dbName);
        MainActivityEdit activity = Robolectric.buildActivity(MainActivityEdit.class,
                new Intent(context, MainActivityEdit.class).putExtra("dbname", dbName)).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", dbName + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png);
    }
}
