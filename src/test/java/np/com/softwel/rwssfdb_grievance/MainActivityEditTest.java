/*
 * Drives MainActivityEdit under Robolectric against the lists and form that Start.fill stores,
 * opening the form with the "dbname" extra "_F1" for form id "F1". The tests check that the saved
 * form fills the screen and that save writes the general record and copies the database to
 * RWSSFDB_GRIEVANCE/_F1 on external storage. They also check that ticking problems and changing
 * the scheme state write to SqliteController at once. Further tests cover the GPS dialog, camera
 * photos, photo deletion, the order of the save and SMS checks, the SMS intent, Up and Back, and
 * the phone identity. The helpers click views, idle the main looper so queued work runs, and read
 * back dialogs, checklist rows and stored problems.
 */
package np.com.softwel.rwssfdb_grievance;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityEditTest {
    /**
     * The application context through which these tests reach the databases, the package manager,
     * system services and the default preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity without starting it, so a test can prepare system services or keep the
     * controller before setup() runs the lifecycle.
     */
    private ActivityController<MainActivityEdit> build(String dbName) {
        return Robolectric.buildActivity(MainActivityEdit.class,
                new Intent(context, MainActivityEdit.class).putExtra("dbname", dbName));
    }

    /**
     * Runs the lifecycle through setup() and returns the resumed activity.
     */
    private MainActivityEdit launch(String dbName) {
        return build(dbName).setup().get();
    }

    /**
     * Expected alert texts, compared exactly with the latest dialog's message. Each one belongs to
     * one of the checks that save and SMS make, in the order saveAndSmsCheckTheFormInOrder walks
     * them.
     */
    private static final String PROVINCE_ALERT = "कृपया पहिले प्रदेश, जिल्ला र नगरपालिका/गाँउपालिका तान्नुहोस् |";
    private static final String CODE_ALERT = "कृपया पहिले योजनाको नाम र योजना कोड तान्नुहोस् |";
    private static final String POINT_ALERT = "प्वान्ट स्थान खाली छ |";

    /**
     * Runs main-looper work that falls due within the next 100 ms, such as a dialog shown after a
     * click or a location callback. Without this step those effects are not visible yet when the
     * test asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Registers another app's activity for the intents that filter takes, as an installed app would. */
    private void install(String name, IntentFilter filter) {
        // The package and class are invented; once the shadow package manager records the
        // component, intents that match the filter resolve to it.
        ComponentName component = new ComponentName("test.apps", "test.apps." + name);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        // Android adds CATEGORY_DEFAULT to implicit intents passed to startActivity, so the filter
        // must list it or nothing matches.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /**
     * Prepares the two things the SMS path needs before it can hand off: the READ_PHONE_STATE
     * grant, and an app that takes ACTION_SENDTO with an smsto: URI.
     */
    private void grantPhoneStateAndInstallMessaging() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addDataScheme("smsto");
        install("Messaging", smsto);
    }

    /**
     * Writes a small but real JPEG and closes the stream, so the file behind a camera output URI
     * is complete before the result is delivered.
     */
    private static void writeJpeg(OutputStream out) throws IOException {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /**
     * Finds the message view of either AlertDialog class by the platform id android.R.id.message.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The click must open a dialog; if it does not, the message returned is that of whatever
     * dialog was shown last.
     */
    private static String alertAfterClick(MainActivityEdit activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return message(ShadowDialog.getLatestDialog());
    }

    /**
     * The dialogs here can be support or platform AlertDialogs, which share no type, so the cast
     * is chosen at run time. The looper is idled afterwards so the button's handler takes effect.
     */
    private static void press(Dialog dialog, int button) {
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    /** The stored problems of a state as "code:status". */
    private String stored(String state) {
        // Reads through a fresh SqliteController, so the result shows what reached the database,
        // not what the screen holds.
        return SqliteControllerTest.codes(new SqliteController(context), state);
    }

    /**
     * getChildAt counts laid-out rows, so index 0 is the first problem row on screen.
     */
    private static View row(MainActivityEdit activity, int index) {
        return ((RecyclerView) activity.findViewById(R.id.rv_problems)).getChildAt(index);
    }

    /** Stores the lists and the form F1, then opens it as "_F1". */
    private MainActivityEdit openForm() {
        // fill stores the form as "F1", and the activity opens it as "_F1", the same id behind a
        // leading underscore.
        Start.fill(context, "F1");
        return launch("_F1");
    }

    private static String text(MainActivityEdit activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object selected(MainActivityEdit activity, int id) {
        return ((Spinner) activity.findViewById(id)).getSelectedItem();
    }

    /** The checklist's rows as "code:ticked", in screen order. */
    private static String checklist(MainActivityEdit activity) {
        // tv_num holds each row's problem code and cb_prob its tick. For the stored Partially
        // Functional problems this gives "2:0 3:1 4:0".
        RecyclerView problems = activity.findViewById(R.id.rv_problems);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < problems.getChildCount(); i++) {
            View row = problems.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.tv_num)).getText()).append(':')
                    .append(((CheckBox) row.findViewById(R.id.cb_prob)).isChecked() ? 1 : 0).append(' ');
        }
        // trim drops the space left after the last pair.
        return rows.toString().trim();
    }

    @Test
    public void opensTheSavedForm() {
        MainActivityEdit activity = openForm();

        // fill stores scheme 0101001, which PROJECTS names Phungling Water Supply in Taplejung,
        // district 01. DISTRICTS puts Taplejung in province 1.
        assertEquals("1", selected(activity, R.id.sp_province));
        assertEquals("Taplejung", selected(activity, R.id.sp_district));
        assertEquals("Phungling Water Supply", selected(activity, R.id.sp_scheme_name));
        assertEquals("Partially Functional", selected(activity, R.id.sp_scheme_state));
        assertEquals("0101001", text(activity, R.id.et_scheme_code));
        // fill stores "C-101" through setIsCustomer, and the screen shows this as Yes with that
        // number in the customer field.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_yes)).isChecked());
        assertEquals("C-101", text(activity, R.id.et_customer_no));
        assertEquals("9841000000", text(activity, R.id.et_phone));
        assertEquals("27.35", text(activity, R.id.et_latitude));
        assertEquals("87.67", text(activity, R.id.et_longitude));
        assertEquals("1780.5", text(activity, R.id.et_elevation));
        assertEquals("Tank cover missing", text(activity, R.id.et_other));
        // Only the three Partially Functional problems are listed, and each is ticked by its
        // stored status.
        assertEquals("2:0 3:1 4:0", checklist(activity));
        // No file records exist, so the placeholder is shown and the image list has no items.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_image).getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_images)).getAdapter().getItemCount());
    }

    @Test
    public void saveWritesTheFormAndCopiesItsDatabase() {
        MainActivityEdit activity = openForm();
        ((TextView) activity.findViewById(R.id.et_phone)).setText("9851000000");
        ((TextView) activity.findViewById(R.id.et_other)).setText("Tank cracked");
        activity.findViewById(R.id.btn_save).performClick();

        // A successful save both shows this toast and starts MainActivity.
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The other-problem text is read back by problem code 4, whose name, Tank cover missing,
        // is the text the field showed before the edit.
        assertEquals("Tank cracked", new SqliteController(context).getOtherProblem("4"));
        // The copy is a separate SQLite file opened read-only. The query proves the edited phone
        // number reached the copy, not only the app's own database.
        File copy = new File(Environment.getExternalStorageDirectory(), "RWSSFDB_GRIEVANCE/_F1/_F1.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor general = db.rawQuery("SELECT phone_no FROM general WHERE form_id=?", new String[]{"F1"});
        assertTrue(general.moveToFirst());
        assertEquals("9851000000", general.getString(0));
        general.close();
        db.close();
    }

    @Test
    public void tickingAProblemWritesItsStatusAtOnce() {
        MainActivityEdit activity = openForm();
        // Each click toggles one row and writes it at once, without a save: problem 2 goes from 0
        // to 1 and problem 3 from 1 to 0.
        row(activity, 0).findViewById(R.id.cb_prob).performClick();
        row(activity, 1).findViewById(R.id.cb_prob).performClick();
        assertEquals("2:1 3:0 4:0", stored("Partially Functional"));
    }

    @Test
    public void saveAfterTheSmsKeepsTheTickedProblems() {
        MainActivityEdit activity = openForm();
        row(activity, 0).findViewById(R.id.cb_prob).performClick();
        // No phone permission is granted here when SMS is clicked. The save that follows must
        // still keep problem 2's new tick and problem 3's stored one.
        activity.findViewById(R.id.btn_send_sms).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2:1 3:1 4:0", stored("Partially Functional"));
    }

    @Test
    public void changingTheSchemeStateResetsAndListsItsProblems() {
        MainActivityEdit activity = openForm();
        Spinner state = activity.findViewById(R.id.sp_scheme_state);
        // The state spinner stays locked until cb_state is ticked and the positive button of the
        // dialog it opens is pressed.
        activity.findViewById(R.id.cb_state).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(state.isEnabled());
        // Index 2 selects the state whose problems are 5 and 6. The stored state's problems are
        // reset, so problem 3 drops from 1 to 0.
        state.setSelection(2);
        idle();

        assertEquals("2:0 3:0 4:0", stored("Partially Functional"));
        assertEquals("5:0 6:0", checklist(activity));
    }

    @Test
    public void cancellingTheStateChangeUnticksAndKeepsTheStateLocked() {
        MainActivityEdit activity = openForm();
        CheckBox stateChange = activity.findViewById(R.id.cb_state);
        stateChange.performClick();
        // The negative button must undo the tick, and it leaves the spinner disabled.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(stateChange.isChecked());
        assertFalse(activity.findViewById(R.id.sp_scheme_state).isEnabled());
    }

    @Test
    public void noHidesAndClearsTheCustomerNumber() {
        MainActivityEdit activity = openForm();
        View customerNo = activity.findViewById(R.id.ll_customer_no);
        // No hides the customer-number row and empties its field; Yes shows the row again.
        activity.findViewById(R.id.rb_no).performClick();
        assertEquals(View.GONE, customerNo.getVisibility());
        assertEquals("", text(activity, R.id.et_customer_no));
        activity.findViewById(R.id.rb_yes).performClick();
        assertEquals(View.VISIBLE, customerNo.getVisibility());
    }

    @Test
    public void savedNoComesBackAsNo() {
        MainActivityEdit activity = openForm();
        activity.findViewById(R.id.rb_no).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        // A fresh launch of the same form reads No back, so the choice is stored by save and not
        // only shown on screen.
        MainActivityEdit reopened = launch("_F1");
        assertTrue(((RadioButton) reopened.findViewById(R.id.rb_no)).isChecked());
        assertEquals(View.GONE, reopened.findViewById(R.id.ll_customer_no).getVisibility());
    }

    @Test
    public void gpsFixesFillTheDialogAndSetCopiesThem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityEdit activity = openForm();
        // The location button opens the coordinates dialog, which takes fixes from the GPS
        // provider while it is open.
        activity.findViewById(R.id.fab_location).performClick();
        Dialog coordinates = ShadowDialog.getLatestDialog();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Turning GPS off while the dialog is open makes the activity show an alert that asks to
        // enable location.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        android.app.AlertDialog gpsOff = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(gpsOff).startsWith("Please enable your location"));
        press(gpsOff, DialogInterface.BUTTON_POSITIVE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(27.7172453);
        fix.setLongitude(85.3239605);
        fix.setAltitude(1350.12345);
        // The fix's values come back shortened on screen, for example 27.7172453 as 27.717245 and
        // 1350.12345 as 1350.123.
        shadowOf(locationManager).simulateLocation(fix);
        idle();
        assertEquals("27.717245", ((TextView) coordinates.findViewById(R.id.et_lat)).getText().toString());

        // The positive button copies the dialog's latitude, longitude and elevation into the
        // form's fields.
        press(coordinates, DialogInterface.BUTTON_POSITIVE);
        assertEquals("27.717245", text(activity, R.id.et_latitude));
        assertEquals("85.32396", text(activity, R.id.et_longitude));
        assertEquals("1350.123", text(activity, R.id.et_elevation));

        // the closed dialog takes no more fixes or alerts
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        // Identity is compared, not text, because a new alert would carry the same message as the
        // old one.
        assertSame(gpsOff, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aPhotoFromTheCameraIsRegisteredAndShownEvenAcrossARecreate() throws IOException {
        // A fake camera is registered, so the capture intent has an activity to resolve to.
        install("Camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        Start.fill(context, "F1");
        // The controller is kept so the activity can be recreated later in the test.
        ActivityController<MainActivityEdit> controller = build("_F1").setup();
        MainActivityEdit activity = controller.get();
        activity.findViewById(R.id.fab_camera).performClick();
        // The activity starts the camera for a result with an output URI in EXTRA_OUTPUT. The test
        // plays the camera by writing a JPEG to that URI.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(context.getContentResolver().openOutputStream(output));
        // RESULT_OK makes the activity add a file record for the form's scheme and show the image
        // in the list.
        shadowOf(activity).receiveResult(capture.intent, MainActivityEdit.RESULT_OK, null);
        idle();

        FileModel photo = new SqliteController(context).getFile().get(0);
        assertEquals(Start.SCHEME_CODE, photo.getScheme_code());
        // The record's file name names a file in the form's own folder, RWSSFDB_GRIEVANCE/_F1.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RWSSFDB_GRIEVANCE/_F1/" + photo.getFile_name()).isFile());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_images)).getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_no_image).getVisibility());

        activity.findViewById(R.id.fab_camera).performClick();
        output = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(context.getContentResolver().openOutputStream(output));
        // recreate() destroys and rebuilds the activity while a photo is pending. The result then
        // goes straight to the rebuilt activity with its cameraRequestCode.
        MainActivityEdit recreated = controller.recreate().get();
        recreated.onActivityResult(recreated.cameraRequestCode, MainActivityEdit.RESULT_OK, null);
        // The second record must be named after the last path segment of the URI handed out before
        // the recreate, so the pending name outlives the old instance.
        assertEquals(output.getLastPathSegment(), new SqliteController(context).getFile().get(1).getFile_name());
    }

    @Test
    public void deletingAPhotoRemovesItsRecordAndFile() throws IOException {
        // The photo file and its record exist before the form opens, so the image list shows the
        // photo on launch.
        File folder = new File(Environment.getExternalStorageDirectory(), "RWSSFDB_GRIEVANCE/_F1");
        folder.mkdirs();
        File photo = new File(folder, "20261218_110000.jpg");
        writeJpeg(new FileOutputStream(photo));
        FileModel record = new FileModel();
        record.setFile_name(photo.getName());
        record.setScheme_code(Start.SCHEME_CODE);
        new SqliteController(context).addFile(record);
        MainActivityEdit activity = openForm();

        ((RecyclerView) activity.findViewById(R.id.rv_images)).getChildAt(0).performClick();
        // Clicking the image opens a confirm alert, and its positive button deletes the photo.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(new SqliteController(context).getFile().isEmpty());
        assertFalse(photo.exists());
        // The folder must hold the form's database file after the deletion, even though the photo
        // itself is gone.
        assertTrue(new File(folder, "_F1.db").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_image).getVisibility());
    }

    @Test
    public void saveAndSmsCheckTheFormInOrder() {
        // Nothing is stored for "_X9", so the first check fails for both save and SMS.
        MainActivityEdit noLists = launch("_X9");
        assertEquals(PROVINCE_ALERT, alertAfterClick(noLists, R.id.btn_save));
        assertEquals(PROVINCE_ALERT, alertAfterClick(noLists, R.id.btn_send_sms));
        // Once the lists are stored but form X9 does not exist, the next check fails, and the
        // camera button gives the same alert.
        Start.fill(context, "F1");
        MainActivityEdit noCode = launch("_X9");
        assertEquals(CODE_ALERT, alertAfterClick(noCode, R.id.btn_save));
        assertEquals(CODE_ALERT, alertAfterClick(noCode, R.id.btn_send_sms));
        assertEquals(CODE_ALERT, alertAfterClick(noCode, R.id.fab_camera));
        MainActivityEdit noPoint = launch("_F1");
        ((TextView) noPoint.findViewById(R.id.et_latitude)).setText("0");
        assertEquals(POINT_ALERT, alertAfterClick(noPoint, R.id.btn_save));
        assertEquals(POINT_ALERT, alertAfterClick(noPoint, R.id.btn_send_sms));
    }

    @Test
    public void saveWithoutAMatchingRecordOrACopySaysNotSaved() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        MainActivityEdit activity = openForm();
        File folder = new File(Environment.getExternalStorageDirectory(), "RWSSFDB_GRIEVANCE/_F1");
        folder.getParentFile().mkdirs();
        // A plain file where the form's folder should be blocks the database copy. Save then
        // reports Not Saved and starts no activity.
        assertTrue(folder.createNewFile());
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Not Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the general record is gone and the folder is free again, save has no record to
        // update and still reports Not Saved.
        new SqliteController(context).emptyGeneral();
        folder.delete();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals("Not Saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void smsHandsTheChecklistToTheMessagingApp() {
        grantPhoneStateAndInstallMessaging();
        MainActivityEdit activity = openForm();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);

        // The body is the scheme code followed by all six problems of every state as code:status,
        // each ended by ";". Only problem 3 has status 1 here.
        String sms = "0101001;1:0;2:0;3:1;4:0;5:0;6:0;";
        assertEquals("Your SMS:\n" + sms, alertAfterClick(activity, R.id.btn_send_sms));
        // The positive button of the "Your SMS" preview sends the intent to the messaging app.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        // The recipient is the phone number stored with the form.
        assertEquals("smsto:9841000000", send.getDataString());
        assertEquals(sms, send.getStringExtra("sms_body"));
    }

    @Test
    public void smsAsksForThePhonePermissionAndAlertsOnAnUnreadySim() {
        MainActivityEdit activity = openForm();
        // The earlier request is captured first, so assertNotSame proves the click made a new
        // request.
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.btn_send_sms).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(before, request);
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        grantPhoneStateAndInstallMessaging();
        // Once the permission and the messaging app are in place, the SIM state is the next thing
        // checked.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("SIM STATE: Sim card is not available in the device.", alertAfterClick(activity, R.id.btn_send_sms));
    }

    @Test
    public void upStartsMainActivityAndBackTwiceWithinASecondLeaves() {
        MainActivityEdit activity = openForm();
        // Up returns true and starts MainActivity.
        assertTrue(activity.onSupportNavigateUp());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        assertEquals("Press Again To Exit", ShadowToast.getTextOfLatestToast());
        // Waiting past one second lets the first press lapse. The second press only starts a new
        // window, and the third, inside that window, moves the task back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        activity.onBackPressed();
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void keepsThePhoneIdentityAndShowsTheLineNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The line number is set on the application's TelephonyManager before the activity exists.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("9800000001");
        ActivityController<MainActivityEdit> controller = build("_X9");
        // The device id is set on the activity's own TelephonyManager after build and before
        // setup, which runs the code that reads it.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        MainActivityEdit activity = controller.setup().get();

        // The device id is kept under "imei" in the default shared preferences. The line number
        // fills the phone field because "_X9" has no stored form.
        assertEquals("356938035643809", PreferenceManager.getDefaultSharedPreferences(context).getString("imei", ""));
        assertEquals("9800000001", text(activity, R.id.et_phone));
    }
}
