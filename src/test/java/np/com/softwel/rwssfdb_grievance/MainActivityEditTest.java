package np.com.softwel.rwssfdb_grievance;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityEditTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivityEdit launch(String dbName) {
        return Robolectric.buildActivity(MainActivityEdit.class,
                new Intent(context, MainActivityEdit.class).putExtra("dbname", dbName)).setup().get();
    }

    private static String text(MainActivityEdit activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object selected(MainActivityEdit activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    /** The checklist's rows as "code:ticked", in screen order. */
    private static String checklist(MainActivityEdit activity) {
        RecyclerView problems = activity.findViewById(R.id.rv_problems);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < problems.getChildCount(); i++) {
            View row = problems.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.tv_num)).getText()).append(':')
                    .append(((CheckBox) row.findViewById(R.id.cb_prob)).isChecked() ? 1 : 0).append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void opensTheSavedForm() {
        Start.fill(context, "F1");
        MainActivityEdit activity = launch("_F1");

        assertEquals("1", selected(activity, R.id.sp_province));
        assertEquals("Taplejung", selected(activity, R.id.sp_district));
        assertEquals("Phungling Water Supply", selected(activity, R.id.sp_scheme_name));
        assertEquals("Partially Functional", selected(activity, R.id.sp_scheme_state));
        assertEquals("0101001", text(activity, R.id.et_scheme_code));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_yes)).isChecked());
        assertEquals("C-101", text(activity, R.id.et_customer_no));
        assertEquals("9841000000", text(activity, R.id.et_phone));
        assertEquals("27.35", text(activity, R.id.et_latitude));
        assertEquals("87.67", text(activity, R.id.et_longitude));
        assertEquals("1780.5", text(activity, R.id.et_elevation));
        assertEquals("Tank cover missing", text(activity, R.id.et_other));
        assertEquals("2:0 3:1 4:0", checklist(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_image).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_images)).getAdapter().getItemCount());
    }

    @Test
    public void saveWritesTheFormAndCopiesItsDatabase() {
        Start.fill(context, "F1");
        MainActivityEdit activity = launch("_F1");
        ((TextView) activity.findViewById(R.id.et_phone)).setText("9851000000");
        ((TextView) activity.findViewById(R.id.et_other)).setText("Tank cracked");
        activity.findViewById(R.id.btn_save).performClick();

        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Tank cracked", new SqliteController(context).getOtherProblem("4"));
        File copy = new File(Environment.getExternalStorageDirectory(), "RWSSFDB_GRIEVANCE/_F1/_F1.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor general = db.rawQuery("SELECT phone_no FROM general WHERE form_id=?", new String[]{"F1"});
        assertTrue(general.moveToFirst());
        assertEquals("9851000000", general.getString(0));
        general.close();
        db.close();
    }
}
