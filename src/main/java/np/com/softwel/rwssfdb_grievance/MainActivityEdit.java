/*
 * Reopens a saved grievance form, named by the "dbname" Intent extra, and lets the user edit and
 * resend it. onCreate binds the views through init and fills the province, district and scheme
 * spinners from InternalDatabase. It then reads the form's general record from SqliteController,
 * selects the matching spinner entries and text fields, and builds the problem checklist for the
 * restored scheme state. MyAdapter writes each checkbox toggle straight to SQLite, while save()
 * collects every row, updates the general record and copies the app database file into the form's
 * folder on external storage. Photos go through the camera app into that same folder, are
 * registered in SQLite and shown by ImageAdapter; open() and onActivityResult share the file name,
 * folder and URI fields. The SMS path builds a compact text from the checked problems and hands it
 * to a messaging app once the SIM is ready.
 */
package np.com.softwel.rwssfdb_grievance;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.zeroturnaround.zip.commons.IOUtils;

public class MainActivityEdit extends AppCompatActivity {

    /**
     * Minimum distance, in meters, between GPS callbacks; passed to requestLocationUpdates
     * together with the time limit below.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // in Meters
    /**
     * Minimum interval, in milliseconds, between GPS callbacks, so the dialog's coordinates
     * refresh at most about once a second.
     */
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // in Milliseconds
    /**
     * Request code shared by every READ_PHONE_STATE permission request this activity makes.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE =0 ;

    private Spinner sp_scheme_name,sp_province,sp_district,sp_municipality,sp_scheme_state;
    private EditText et_customer_no,et_phone,et_latitude,et_longitude,et_elevation,et_other,et_scheme_code;
    private FloatingActionButton fab_location,fab_camera,fab_sync,fab_sync_data,fab_sync_project;
    private Button btn_save,btn_send_sms,btn_send_internet;
    private RecyclerView.LayoutManager gridLayoutManager;
    private RecyclerView.Adapter imageAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private RecyclerView rv_problems,rv_images;
    private RadioGroup rg_yes_no;
    private RadioButton rb_yes,rb_no;
    TextView gpsLatitudeView;
    TextView gpsLongitudeView;
    TextView gpsElevationView;
    TextView noImageView;
    TextView messageView;

    /**
     * Request code passed to startActivityForResult in open() and matched in onActivityResult;
     * permissionsCamera passes the literal 1 to a permission request, which has its own result
     * callback.
     */
    int cameraRequestCode = 1;
    JSONParser jsonParser = new JSONParser();
    String customerNoText = "";
    String latitudeText = "";
    String longitudeText = "";
    String phoneNumber = "";
    String appVersion = "";
    /**
     * Double-back counter: 0 means the next back press only shows a hint, and 1 means it sends the
     * task to the background; each press schedules a reset to 0 after one second.
     */
    int backPressed = 0;
    String elevationText = "";
    String simStateMessage = "";
    String imei = "";
    String provinceName = "";
    String districtCode = "";
    String districtName = "";
    String schemeName = "";
    String otherText = "";
    String schemeCode = "";
    /**
     * Form identifier from the launching Intent; it names both the image folder and the exported
     * database copy.
     */
    String dbName="";
    /**
     * dbName without one leading underscore, used as the form id when the general record is
     * updated; for example "_A7" becomes "A7" and "A7" stays "A7".
     */
    String dbBaseName = "";
    String baseDirectory = Environment.getExternalStorageDirectory() + "/RWSSFDB_GRIEVANCE/";
    List<String> problemCodes = new ArrayList<>();
    /**
     * Backing lists for the spinners. The load methods clear and refill them in place and hand the
     * same list to a new ArrayAdapter, so the adapter shows exactly these entries.
     */
    public ArrayList<String> provinceModel = new ArrayList<String>();
    public ArrayList<String> districtsModel = new ArrayList<String>();
    public ArrayList<String> municipalityModel = new ArrayList<String>();
    public ArrayList<String> projectModel = new ArrayList<String>();

    protected LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Replaced by a fresh list from sqliteController.getFile() each time getImages runs;
     * ImageAdapter holds the list it was built with.
     */
    ArrayList<FileModel> imageFiles = new ArrayList<>();
    ArrayList<ProblemReportingModel> allProblems = new ArrayList<ProblemReportingModel>();
    ArrayList<ProblemReportingModel> schemeProblems = new ArrayList<ProblemReportingModel>();
    /**
     * Written by MyAdapter.collectProblemModels; save() works from its own local array of the same
     * name.
     */
    ProblemReportingModel[] problemModels;
    ArrayList<ProblemReportingModel> problemList;
    SqliteController sqliteController;
    InternalDatabase internalDatabase;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    TelephonyManager telephonyManager;
    Context context;
    Toolbar toolbar;

    /**
     * File name stem from open(); onActivityResult appends ".jpg" to it, so the two calls must run
     * in that order. onSaveInstanceState keeps it, with imageDirectory, when the screen is
     * recreated in between.
     */
    String imageTimeStamp;
    File imageDirectory;
    /**
     * Set to 1 after a RESULT_OK camera return and to 0 for any other result of this activity.
     */
    int imageCaptured;
    FileModel currentFile;
    /**
     * Reloads the image list, builds a new ImageAdapter and redraws the grid; run after an image
     * is added or deleted.
     */
    Runnable refreshImagesTask;

    LinearLayout municipalityLayout;
    LinearLayout customerNoLayout;
    /**
     * Gate for changing the scheme state: the state spinner is enabled only while this box is
     * checked and confirmed.
     */
    CheckBox stateChangeCheckBox;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_edit);
        // context must be assigned before init(), because init builds SqliteController,
        // InternalDatabase and the preferences object from it.
        context= this;
        init();
        toolbar.setNavigationIcon(R.drawable.ic_menu_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setLogo(R.mipmap.ic_app_logo);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Shown as the toolbar subtitle, so the subtitle changes only when this literal does.
        appVersion = "1.0.1";
        toolbar.setSubtitle("Version "+appVersion);
        // The launching Intent must carry a non-empty "dbname" extra: substring(0, 1) throws on an
        // empty string, and a missing extra gives null.
        dbName = getIntent().getStringExtra("dbname");
        if(dbName.substring(0,1).equals("_")){
            dbBaseName = dbName.substring(1);
        }else{
            dbBaseName = dbName;
        }
        if(savedInstanceState!=null){
            imageTimeStamp = savedInstanceState.getString("imageTimeStamp");
            imageDirectory = (File) savedInstanceState.getSerializable("imageDirectory");
        }
        // The IMEI is cached in the default preferences, read here through the object init()
        // created; loadIMEI runs only while nothing has been cached yet.
        imei = preferences.getString("imei","");
        if(imei.equals("")){
            loadIMEI();
        }
        // Provinces must be in the spinner before the restore loop below looks for a matching
        // entry.
        loadProvince();
        permissionsCamera();
        // When the phone-state permission is granted this fills et_phone with the line number, but
        // the restore loop later overwrites it with the saved phone number.
        permissionPhoneState();
        getImages();
        // Yes is the default; the restore loop switches to No when the saved record says so.
        rb_yes.setChecked(true);
        rb_yes.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Leaving Yes clears and hides the customer number, so a number typed earlier is
                // not saved once No is picked.
                if(!isChecked){
                    et_customer_no.setText("");
                    customerNoLayout.setVisibility(View.GONE);
                }else if(isChecked){
                    customerNoLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        rb_no.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked)
            {
                // Selecting No hides the customer number field as well, covering the case where No
                // is checked without Yes firing first.
                if (isChecked)
                {
                    customerNoLayout.setVisibility(View.GONE);
                }
            }
        });

        //to disable parent scrollview while editting multiline edittext
        et_other.setOnTouchListener(new View.OnTouchListener() {
            // Returning false lets the EditText still handle the touch itself, so typing and
            // cursor moves keep working.
            public boolean onTouch(View v, MotionEvent event) {
                // Tell the parent view to not intercept touch events.
                if (v.getId() == R.id.et_other) {
                    // While a finger is on the field, the parent no longer steals the gesture, so
                    // the multiline text scrolls instead of the page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);

                    // ACTION_MASK removes the pointer index bits, so the comparison also holds for
                    // multi-touch events.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // allow parent scrollview to take over touch events
                            v.getParent().requestDisallowInterceptTouchEvent(false);

                            break;
                    }
                }
                return false;
            }
        });

        // Posted with runOnUiThread after an image is saved or deleted; notifyDataSetChanged then
        // runs on the adapter that getImages just built.
        refreshImagesTask = new Runnable() {
            @Override
            public void run() {
                getImages();
                imageAdapter.notifyDataSetChanged();
                rv_images.invalidate();
                rv_images.refreshDrawableState();
            }
        };

        fab_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts GPS updates and opens the coordinate dialog; the form fields change only
                // when the user presses Set there.
                getGPS();
            }
        });

        fab_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo needs a scheme code first, because onActivityResult stores that code
                // with the image record.
                if(et_scheme_code.getText().toString().trim().equals("")){
                    Alert("कृपया पहिले योजनाको नाम र योजना कोड तान्नुहोस् |");
                }else{
                    open();
                }
            }
        });

        // On an edited form, province, district, scheme name and code stay fixed; the scheme state
        // spinner can be enabled only through the checkbox dialog.
        sp_province.setEnabled(false);
        sp_district.setEnabled(false);
        sp_scheme_name.setEnabled(false);
        et_scheme_code.setEnabled(false);
        sp_scheme_state.setEnabled(false);

        // Selection changes do nothing unless the state checkbox is checked. init() leaves it
        // unchecked, so the selections made while restoring the form do not reset problems.
        sp_scheme_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(stateChangeCheckBox.isChecked()){
                    // All problems are updated first, then the list is rebuilt only from problems
                    // linked to the newly chosen state, with a fresh adapter so save() collects
                    // from that list.
                    sqliteController.updateAllProblem();
                    schemeProblems.clear();
                    schemeProblems = sqliteController.getProblemsFromSchemeState(sp_scheme_state.getSelectedItem().toString().trim());
                    adapter = new MyAdapter(MainActivityEdit.this, schemeProblems);
                    rv_problems.setAdapter(adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stateChangeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking the box only asks for confirmation. OK enables the spinner, and Cancel
                // unchecks the box, which runs this listener again with false and disables the
                // spinner.
                if(isChecked){
                    new AlertDialog.Builder(context)
                        .setTitle("Alert!!")
                        .setMessage("के तपाईं योजना स्थिति परिवर्तन गर्न चाहनु हुन्छ?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                stateChangeCheckBox.setChecked(true);
                                sp_scheme_state.setEnabled(true);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                stateChangeCheckBox.setChecked(false);
                                sp_scheme_state.setEnabled(false);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();

                }else{
                    sp_scheme_state.setEnabled(false);
                }
            }
        });

        // Restores the form from its general record(s). Each row overwrites the same fields and
        // selections, so with several rows the last one wins.
        ArrayList<GeneralModel> genearalDetail = sqliteController.getGenearalDetail(dbBaseName);

        for(int i=0;i<genearalDetail.size();i++){
        String isCustomer = genearalDetail.get(i).getIsCustomer();
        schemeCode=genearalDetail.get(i).getScheme_code();
        // The scheme code leads to the project, which gives district code and scheme name; when no
        // project matches, the previous districtCode and schemeName are kept.
        ProjectModel projectModel = internalDatabase.getFromSchemeCode(schemeCode);
            if(projectModel!=null){
                districtCode = projectModel.getDcode();
                schemeName = projectModel.getScheme_name();
            }
        // Index 0 of the returned pair is taken as the province and index 1 as the district.
        String[] provinceAndDistrict = internalDatabase.getProvinceFromDcode(districtCode);
        provinceName = provinceAndDistrict[0];
        districtName = provinceAndDistrict[1];

        // Selects the first and every later equal entry, so the last match stays selected; with no
        // match the spinner keeps its current selection. loadProvince fills this spinner with
        // province codes, so the match is against those.
        for(int k=0;k<sp_province.getCount();k++){
            if(sp_province.getItemAtPosition(k).equals(provinceName)){
                sp_province.setSelection(k);
            }
        }

        // loadDistrict reads the provinceName field, so it must run after provinceName is set
        // above.
        loadDistrict();

        for(int k=0;k<sp_district.getCount();k++){
            if(sp_district.getItemAtPosition(k).equals(districtName)){
                sp_district.setSelection(k);
            }
        }

        // loadProjects lists every project regardless of district, so the scheme name is searched
        // among all of them.
        loadProjects();

        for(int k=0;k<sp_scheme_name.getCount();k++){
            if(sp_scheme_name.getItemAtPosition(k).equals(schemeName)){
                sp_scheme_name.setSelection(k);
            }
        }

        // The stored field holds either a customer number or, as save() writes it, the No button's
        // label; only an exact match with this literal after trimming restores No.
        if(isCustomer.trim().equals("होइन")){
            rb_no.setChecked(true);
            et_customer_no.setText("");
        }else{
                et_customer_no.setText(genearalDetail.get(i).getIsCustomer());
        }
        et_scheme_code.setText(genearalDetail.get(i).getScheme_code());
        et_phone.setText(genearalDetail.get(i).getPhone_no());
        et_latitude.setText(genearalDetail.get(i).getLatitude());
        et_longitude.setText(genearalDetail.get(i).getLongitude());
        et_elevation.setText(genearalDetail.get(i).getElevation());
        // The other-problem text is read under key "4", the same key save() passes to
        // other_problem_update.
        et_other.setText(sqliteController.getOtherProblem("4"));

        // The state is restored last, because setProblemsList below builds the checklist from the
        // state selected at that moment.
        for(int k=0;k<sp_scheme_state.getCount();k++){
            if(sp_scheme_state.getItemAtPosition(k).equals(genearalDetail.get(i).getState())){
                sp_scheme_state.setSelection(k);
            }
        }

        }

        // Requires sp_scheme_state to have a selected item; with an empty spinner
        // getSelectedItem() returns null and toString() throws.
        setProblemsList();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: the "No data" placeholder
                // loadProvince adds when there are no provinces, then an empty scheme code, then a
                // latitude of exactly "0". An empty latitude passes the last check.
                if(sp_province.getSelectedItem().toString().trim().equals("No data")) {
                    Alert("कृपया पहिले प्रदेश, जिल्ला र नगरपालिका/गाँउपालिका तान्नुहोस् |");
                }else if(et_scheme_code.getText().toString().trim().equals("")){
                    Alert("कृपया पहिले योजनाको नाम र योजना कोड तान्नुहोस् |");
                }else if(et_latitude.getText().toString().trim().equals("0")){
                    Alert("प्वान्ट स्थान खाली छ |");
                }else {
                    save();
                }
            }
        });

        btn_send_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks as Save; when they pass, the SMS is built from the checked problems,
                // after permission, messaging-app and SIM checks.
                if(sp_province.getSelectedItem().toString().trim().equals("No data")) {
                    Alert("कृपया पहिले प्रदेश, जिल्ला र नगरपालिका/गाँउपालिका तान्नुहोस् |");
                }else if(et_scheme_code.getText().toString().trim().equals("")){
                    Alert("कृपया पहिले योजनाको नाम र योजना कोड तान्नुहोस् |");
                }else if(et_latitude.getText().toString().trim().equals("0")) {
                    Alert("प्वान्ट स्थान खाली छ |");
                }else{
                    getCheckListAndCheckSimState();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageTimeStamp", imageTimeStamp);
        outState.putSerializable("imageDirectory", imageDirectory);
    }

    @Override
    protected void onDestroy() {
        // Stops the GPS updates of a coordinate dialog that is still open when the screen goes.
        if(locationManager!=null){
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {

        // Starts MainActivity as a new activity rather than finishing this one.
        startActivity(new Intent(this, MainActivity.class));
        return true;
    }

    @SuppressLint("HardwareIds")
    public void loadIMEI() {
        /*Get IMEI number of the phone; needs the READ_PHONE_STATE permission*/
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        }else{
            imei = ((TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // getDeviceId can return null, in which case the build serial is stored instead.
            if(imei==null)
            {
                imei= Build.SERIAL;
            }

            // Stores the id in the default preferences so that onCreate finds it and skips this
            // method next time.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferencesEditor = preferences.edit();
            preferencesEditor.putString("imei",imei);
            preferencesEditor.apply();
        }
    }

    private void requestReadPhoneStatePermission() {
        // Both branches issue the same request, so the permission is requested whether or not a
        // rationale would be shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
        }
    }

    /**
     * True when at least one activity can handle the intent with MATCH_DEFAULT_ONLY; used to
     * confirm that some app can take an "smsto:" intent.
     */
    public boolean isAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Must run after setContentView, since every lookup depends on that layout, and after context
     * is set. It also starts with the state checkbox unchecked and the municipality row hidden.
     */
    public void init(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        sp_scheme_name = (Spinner)findViewById(R.id.sp_scheme_name);
        sp_province = (Spinner)findViewById(R.id.sp_province);
        sp_district = (Spinner)findViewById(R.id.sp_district);
        sp_municipality = (Spinner)findViewById(R.id.sp_municipality);
        sp_scheme_state = (Spinner)findViewById(R.id.sp_scheme_state);
        et_scheme_code = (EditText)findViewById(R.id.et_scheme_code);
        customerNoLayout = (LinearLayout)findViewById(R.id.ll_customer_no);
        et_customer_no = (EditText)findViewById(R.id.et_customer_no);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_latitude = (EditText)findViewById(R.id.et_latitude);
        et_longitude = (EditText)findViewById(R.id.et_longitude);
        et_elevation = (EditText)findViewById(R.id.et_elevation);
        et_other= (EditText)findViewById(R.id.et_other);
        rv_problems = (RecyclerView)findViewById(R.id.rv_problems);
        rv_images = (RecyclerView)findViewById(R.id.rv_images);
        fab_location = (FloatingActionButton)findViewById(R.id.fab_location);
        fab_camera =(FloatingActionButton)findViewById(R.id.fab_camera);
        fab_sync_data =(FloatingActionButton)findViewById(R.id.fab_sync_data);
        fab_sync_project =(FloatingActionButton)findViewById(R.id.fab_sync_project);
        rg_yes_no = (RadioGroup)findViewById(R.id.rg_yes_no);
        rb_yes = (RadioButton)findViewById(R.id.rb_yes);
        rb_no = (RadioButton)findViewById(R.id.rb_no);
        btn_send_internet = (Button)findViewById(R.id.btn_send_internet);
        btn_send_sms= (Button)findViewById(R.id.btn_send_sms);
        btn_save = (Button)findViewById(R.id.btn_save);
        noImageView = (TextView)findViewById(R.id.tv_no_image);
        messageView = (TextView)findViewById(R.id.tv_message);
        municipalityLayout = (LinearLayout)findViewById(R.id.ll_municipality);
        stateChangeCheckBox = (CheckBox)findViewById(R.id.cb_state);
        stateChangeCheckBox.setChecked(false);
        municipalityLayout.setVisibility(View.GONE);
        sqliteController = new SqliteController(context);
        internalDatabase = new InternalDatabase(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Fills the province spinner with province codes. An empty table gives the single entry "No
     * data", which the Save and SMS checks treat as missing data.
     */
    private void loadProvince() {
        provinceModel.clear();
        ArrayList<ProvinceModel> provinceModels = internalDatabase.getProvinces();
        if(provinceModels.size()>0){
            for(int i=0;i<provinceModels.size();i++){
                String province_code = provinceModels.get(i).getProvince_code();
                provinceModel.add(province_code);
            }
        }

        if (provinceModels.size() == 0) {
            provinceModel.add("No data");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_province.setAdapter(adapter);
    }

    /**
     * Lists district names for the province named in provinceName; "No data" is the only entry
     * when none match.
     */
    private void loadDistrict() {
        districtsModel.clear();
        ArrayList<DistrictsModel> districtModels = internalDatabase.getDistrictFromProvince(provinceName);
        if(districtModels.size()>0){
            for(int i=0;i<districtModels.size();i++){
                String district_name = districtModels.get(i).getDistrict_name();
                districtsModel.add(district_name);
            }
        }

        if (districtModels.size() == 0) {
            districtsModel.add("No data");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtsModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_district.setAdapter(adapter);
    }

    /**
     * Filters municipalities by districtCode and provinceName. Unlike the other loaders it adds no
     * "No data" entry, so an empty result leaves the spinner empty.
     */
    private void loadMunicipality() {
        municipalityModel.clear();
        ArrayList<MunicipalityModel> municipalityModels = internalDatabase.getMunicipalityFromDistrictCode(districtCode, provinceName);
        if(municipalityModels.size()>0){
            for(int i=0;i<municipalityModels.size();i++){
                String mun_name = municipalityModels.get(i).getMun_name();
                municipalityModel.add(mun_name);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, municipalityModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_municipality.setAdapter(adapter);
    }

    /**
     * Lists every project name; "No data" is the only entry when the table is empty.
     */
    private void loadProjects() {
        projectModel.clear();
        ArrayList<ProjectModel> projectModels = internalDatabase.getProjects();
        if(projectModels.size()>0){
            for(int i=0;i<projectModels.size();i++){
                String scheme_name = projectModels.get(i).getScheme_name();
                projectModel.add(scheme_name);
            }
        }

        if (projectModels.size() == 0) {
            projectModel.add("No data");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, projectModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_scheme_name.setAdapter(adapter);
    }

    /**
     * Returns false when the camera permission was missing and a request was just made; below API
     * 23 permissions are granted at install, so it returns true.
     */
    public boolean permissionsCamera() {
        boolean output = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 1);
                output = false;
            }
        }
        return output;
    }

    /**
     * When the permission is granted, reads the SIM line number into et_phone; otherwise requests
     * the permission and leaves the field unchanged.
     */
    public void permissionPhoneState() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE )
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE )) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE },
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE },
                        MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
            }
        } else {

            /*getting phone number*/
            telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = telephonyManager.getLine1Number();
            et_phone.setText(phoneNumber);
        }
    }

    public void setProblemsList() {
         // Vertical list whose rows come from problems for the currently selected scheme state;
         // collectProblemModels in save() reads these rows back.
         layoutManager = new LinearLayoutManager(this);
        rv_problems.setLayoutManager(layoutManager);
        adapter = new MyAdapter(MainActivityEdit.this, sqliteController.getProblemsFromSchemeState(sp_scheme_state.getSelectedItem().toString().trim()));
        rv_problems.setAdapter(adapter);
    }

    public void getGPS() {
        // Each call registers a GPS listener before the dialog opens; the listener fills the
        // dialog's fields as fixes arrive, until the dialog is closed.
        locationmanager();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.activity_location_service, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(view);

        // These fields point at the most recently opened dialog and are the views
        // MyLocationListener writes into.
        gpsLatitudeView = (TextView) view.findViewById(R.id.et_lat);
        gpsLongitudeView = (TextView) view.findViewById(R.id.et_lon);
        gpsElevationView = (TextView) view.findViewById(R.id.et_ele);
        alertDialogBuilder.setCancelable(false).setPositiveButton("Set", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Copies whatever the dialog shows when Set is pressed; if no fix has arrived yet,
                // that is the layout's initial text.
                String latitude = gpsLatitudeView.getText().toString();
                et_latitude.setText(latitude);
                String longitude = gpsLongitudeView.getText().toString();
                et_longitude.setText(longitude);
                String elevation = gpsElevationView.getText().toString();
                et_elevation.setText(elevation);
            }
        }).setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                locationManager.removeUpdates(locationListener);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void locationmanager() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        locationListener = new MyLocationListener();

        // Updates are requested only when fine or coarse location is granted; otherwise the dialog
        // opens but never receives coordinates.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES,
                    locationListener
            );
        }
    }

    /**
     * Receives GPS fixes and writes rounded latitude, longitude and elevation into the coordinate
     * dialog, and warns when the provider is switched off.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {

            // Rounds to six decimals, then re-parses so the text matches Double.toString style;
            // for example 28.0 formats as "28", differs from "28.0", and is re-parsed to "28.0".
            DecimalFormat decimal = new DecimalFormat("##.######");
            String latString = String.valueOf(decimal.format(location.getLatitude()));
            if (!Double.toString(location.getLatitude()).equals(latString)) {
                double d = Double.parseDouble(latString);
                latString = Double.toString(d);
            }
            DecimalFormat decimal1 = new DecimalFormat("##.######");

            String lngString = String.valueOf(decimal1.format(location.getLongitude()));
            if (!Double.toString(location.getLongitude()).equals(lngString)) {
                double d = Double.parseDouble(lngString);
                lngString = Double.toString(d);
            }
            // Elevation gets three decimals with the same normalisation; for example 1350.12345
            // becomes "1350.123".
            DecimalFormat decimal2 = new DecimalFormat("##.###");
            String elvString = String.valueOf(decimal2.format(location.getAltitude()));
            if (!Double.toString(location.getAltitude()).equals(elvString)) {
                double d = Double.parseDouble(elvString);
                elvString = Double.toString(d);
            }

            // The fields are disabled so the user cannot edit GPS values in the dialog; Set copies
            // them into the editable form fields.
            gpsLatitudeView.setEnabled(false);
            gpsLongitudeView.setEnabled(false);
            gpsElevationView.setEnabled(false);
            gpsLatitudeView.setText(latString);
            gpsLongitudeView.setText(lngString);
            gpsElevationView.setText(elvString);
        }

        @Override public void onStatusChanged(String s, int i, Bundle b) { }

        /**
         * Called when GPS is turned off while updates are requested; the dialog's only button
         * closes it.
         */
        @Override public void onProviderDisabled(String s) {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(MainActivityEdit.this);
            alert.setTitle("Alert!");
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setCancelable(false);
            alert.setMessage("Please enable your location--\n" + "Go to Settings > Location Services > Enable (Access to my location) and (Use GPS satellites).");
            alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.show();
        }

        @Override public void onProviderEnabled(String s) { }
    }

    /**
     * Rebuilds the image grid with three columns from the file records in SQLite and shows the
     * empty-state text only when no records exist.
     */
    public void getImages(){
        imageFiles.clear();
          gridLayoutManager = new GridLayoutManager(this,3);
         rv_images.setLayoutManager(gridLayoutManager);
        // Replaces the list object, so the old adapter keeps the list it had; a new ImageAdapter
        // is built just below for that reason.
        imageFiles = sqliteController.getFile();
        if(imageFiles.size() == 0){
            noImageView.setVisibility(View.VISIBLE);
        }else{
            noImageView.setVisibility(View.INVISIBLE);
        }
        imageAdapter = new ImageAdapter(MainActivityEdit.this,imageFiles);
        rv_images.setAdapter(imageAdapter);
    }

    /**
     * Static, so open() and onActivityResult share it even across activity instances in the same
     * process.
     */
    static Uri selectedImageUri = null;
    static ArrayList<String> imageNames = new ArrayList<String>();

    /**
     * Builds a timestamped file in the form's folder under RWSSFDB_GRIEVANCE and asks a camera app
     * to write the photo there.
     */
    public void open() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Names have one-second resolution, so two captures within the same second map to the same
        // file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        imageTimeStamp = sdf.format(date);
        imageDirectory = new File(Environment.getExternalStorageDirectory(),"RWSSFDB_GRIEVANCE/"+dbName);

        // Creates the form's folder if needed; the camera app writes into it through the output
        // URI.
        imageDirectory.mkdirs();
        File file=new File(imageDirectory,imageTimeStamp+".jpg");
        // Up to API 21 a plain file URI is passed. Later versions use FileProvider with authority
        // packageName + ".provider", which needs a matching provider entry, and grant the camera
        // app read and write access to that URI.
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP){
            selectedImageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,selectedImageUri);

        }
        else{
            selectedImageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // If no app can take the capture intent, nothing starts and the user gets no message.
        if (intent.resolveActivity(getPackageManager()) != null) {

            startActivityForResult(intent,cameraRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return of the camera request is processed; any other result sets
        // imageCaptured to 0.
        if(requestCode==cameraRequestCode&&resultCode==RESULT_OK){
            try {
                Bitmap b = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), selectedImageUri);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, 400, 400, true);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                BitmapFactory.Options options = new BitmapFactory.Options();

                // inSampleSize 2 halves each dimension, so a 4000x3000 photo decodes at 2000x1500
                // before JPEG compression at quality 40.
                options.inSampleSize = 2;
                InputStream openInputStream = getContentResolver().openInputStream(selectedImageUri);

                Bitmap decoded = BitmapFactory.decodeStream(openInputStream, null, options);
                openInputStream.close();
                decoded.compress(Bitmap.CompressFormat.JPEG,40,out);


                // Same path the camera was given; the compressed bytes replace the photo it wrote
                // there.
                File file = new File(imageDirectory, imageTimeStamp + ".jpg");
                if(file.exists() || file.createNewFile()){
                    FileOutputStream fo = new FileOutputStream(file);
                    fo.write(out.toByteArray());
                    fo.close();
                }

                long result=0;
                // Registers the file name and scheme code in SQLite; the grid reads this table, so
                // an image without a record is not shown.
                currentFile = new FileModel();
                currentFile.setFile_name(imageTimeStamp + ".jpg");
                currentFile.setScheme_code(et_scheme_code.getText().toString().trim());
                result = sqliteController.addFile(currentFile);
                // A non-positive result from addFile is treated as failure; only success refreshes
                // the grid.
                if(result<=0){Toast.makeText(context, "Image not saved successfully", Toast.LENGTH_SHORT).show();}else{
                    Toast.makeText(context, "Image saved", Toast.LENGTH_SHORT).show();
                    runOnUiThread(refreshImagesTask);
                }
                imageCaptured = 1;

           } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Image not saved successfully", Toast.LENGTH_SHORT).show();
        }

        }else{
            imageCaptured = 0;
        }
    }

    /**
     * Builds the SMS text and sends it only after permission, messaging-app and SIM checks pass.
     */
    public void getCheckListAndCheckSimState(){
        ArrayList<ProblemReportingModel> checkedList = sqliteController.getCheckedList();
        StringBuilder sb = new StringBuilder();
        // Format is "schemeCode;" followed by "code:status;" for each checked problem; for example
        // scheme "S1" with problem 5 checked gives "S1;5:1;".
        String smsBody = et_scheme_code.getText().toString().trim()+";";
        for(int i=0;i<checkedList.size();i++){
            sb.append(checkedList.get(i).getP_code()).
                    append(",").
                    append(checkedList.get(i).getP_name()).
                    append(",").
                    append("T").
                    append(checkedList.get(i).getTap_no()).
                    append("\n");
            smsBody += checkedList.get(i).getP_code()+":"+checkedList.get(i).getStatus()+";";
        }
        // Without READ_PHONE_STATE the SIM state is not read; the permission is requested and the
        // user must press the button again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestReadPhoneStatePermission();
        }else {
            Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            if (isAvailable(getApplicationContext(), messageIntent)) {
                //check state of sim and send sms
                telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                int simState = telephonyManager.getSimState();
                // Only SIM_STATE_READY continues to sending; states not listed here produce no
                // message at all.
                switch (simState) {
                    case TelephonyManager.SIM_STATE_ABSENT:
                        simStateMessage = "SIM STATE: Sim card is not available in the device.";
                        Alert(simStateMessage);
                        break;
                    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                        simStateMessage = "SIM STATE: Please unlock the network using the network PIN.";
                        Alert(simStateMessage);
                        break;
                    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                        simStateMessage = "SIM STATE: Locked; Please unlock the SIM using user's SIM PIN.";
                        Alert(simStateMessage);
                        break;
                    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                        simStateMessage = "SIM STATE: Locked; Please unlock the SIM using user's SIM PUK.";
                        Alert(simStateMessage);
                        break;
                    case TelephonyManager.SIM_STATE_READY:
                        // Copied into a final local so the Send button's listener can use it.
                        final String sms;
                        sms = smsBody;
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  {
                            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
                        } else  {
                            builder = new AlertDialog.Builder(context);
                        }
                        builder.setTitle("Send SMS!!")
                                .setMessage("Your SMS:\n"+sms)
                                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The message is addressed to the number in the phone
                                        // field, and the body is passed as the "sms_body" extra;
                                        // the messaging app does the actual sending.
                                        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + et_phone.getText().toString()));
                                        sendIntent.putExtra("sms_body", sms);
                                        startActivity(sendIntent);
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .show();
                        break;
                    case TelephonyManager.SIM_STATE_UNKNOWN:
                        simStateMessage = "SIM STATE: Unknown";
                        Alert(simStateMessage);
                        break;
                }
            }
        }

    }

    /**
     * One-button alert used for validation and SIM messages; OK only dismisses it.
     */
    public void Alert(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Alert!!")
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void save()
    {
        // The cast holds because both places that set rv_problems' adapter use MyAdapter; the
        // models carry code, tap number and status as shown on screen.
        ProblemReportingModel[] problemModels = ((MyAdapter) rv_problems.getAdapter()).collectProblemModels();
        // The other-problem text is written only when non-empty, so clearing the field leaves the
        // stored text unchanged.
        if(!et_other.getText().toString().trim().equals("")){
        sqliteController.other_problem_update(et_other.getText().toString().trim(),"1","4");
        }
        sqliteController.problem_update(problemModels);

        GeneralModel generalModel =new GeneralModel();
        generalModel.setScheme_code(et_scheme_code.getText().toString().trim());
        // With Yes, the customer number is stored; with No, the No button's label is stored in the
        // same field, which onCreate checks on the next load.
        if(rb_yes.isChecked()){
            generalModel.setIsCustomer(et_customer_no.getText().toString().trim());
        }else{
            generalModel.setIsCustomer(rb_no.getText().toString().trim());
        }

        generalModel.setState(sp_scheme_state.getSelectedItem().toString().trim());
        generalModel.setPhone_no(et_phone.getText().toString().trim());
        generalModel.setLatitude(et_latitude.getText().toString().trim());
        generalModel.setLongitude(et_longitude.getText().toString().trim());
        generalModel.setElevation(et_elevation.getText().toString().trim());
        // The record is matched by dbBaseName, the form id without the leading underscore.
        generalModel.setForm_id(dbBaseName);
        boolean result =sqliteController.updateGeneral(generalModel);
        // Only a successful update and export of the database copy return to MainActivity; on
        // failure the user stays on the form.
        if(result && exportDB(dbName)){
            Toast.makeText(context, "Saved Successfully", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, MainActivity.class));
        }else{
            Toast.makeText(context, "Not Saved", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the app's rwss_grievance_db.db file to RWSSFDB_GRIEVANCE/<dbname>/<dbname>.db on
     * external storage, replacing any earlier copy; false when the copy could not be written.
     */
    private boolean exportDB(String dbname){

        File sd = new File(Environment.getExternalStorageDirectory(),"RWSSFDB_GRIEVANCE/"+dbname);
        sd.mkdirs();
        File sheetsDirectory = Environment.getExternalStorageDirectory();
        FileChannel source=null;
        FileChannel destination=null;
        String backupDBPath = dbname+".db";
        // The database file is wherever the app's context keeps it.
        File currentDB = getDatabasePath("rwss_grievance_db.db");
        File backupDB = new File(sheetsDirectory +"/RWSSFDB_GRIEVANCE/"+ dbname +"/", backupDBPath);

        try {
            source = new FileInputStream(currentDB).getChannel();
            destination = new FileOutputStream(backupDB).getChannel();
            // transferFrom copies source.size() bytes starting at position 0, giving a full byte
            // copy of the database file.
            destination.transferFrom(source, 0, source.size());
            source.close();
            destination.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            IOUtils.closeQuietly(source);
            IOUtils.closeQuietly(destination);
        }

    }


    @Override
    public void onBackPressed() {
        // First press shows the hint and arms the counter; a second press within about a second
        // moves the task to the background instead of closing the activity.
        if(backPressed==0){
            Toast.makeText(this, "Press Again To Exit", Toast.LENGTH_SHORT).show();
            backPressed = 1;
        }else{
            moveTaskToBack(true);
            backPressed = 0;
        }
        // Every press schedules its own reset, so a reset from an earlier press can disarm the
        // counter less than a second after a later one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressed=0;
            }
        }, 1000);
    }

    /**
     * Binds problem rows to checkboxes and tap-number fields and writes every checkbox change to
     * SQLite at once. It also keeps each row's status in its list item, so save() can read the
     * rows back.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{
        private LayoutInflater inflater;
        private ArrayList<ProblemReportingModel> mlist;
        Context context;
        String lastProblemName = "";
        String lastProblemCode = "";
        String lastTapNo = "";

        public MyAdapter(Context context, ArrayList<ProblemReportingModel> mlist ) {
            this.inflater = LayoutInflater.from(context);
            this.mlist = mlist;
            this.context = context;
        }

        /**
         * Builds one model per list item: its code, tap number and status, "1" when checked or
         * "0" otherwise. The name is not set.
         */
        ProblemReportingModel[] collectProblemModels()
        {
            problemList = new ArrayList<ProblemReportingModel>();
            problemModels = new ProblemReportingModel[mlist.size()];
            for(int i=0;i<mlist.size();i++){
                ProblemReportingModel problemReportingModel = new ProblemReportingModel();
                problemReportingModel.setP_code(mlist.get(i).getP_code());
                problemReportingModel.setTap_no(mlist.get(i).getTap_no());
                if(mlist.get(i).getStatus().equals("1")){
                    problemReportingModel.setStatus("1");
                }else{
                    problemReportingModel.setStatus("0");
                }
                problemModels[i]=problemReportingModel;

            }
            return problemModels;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.custom_problems, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.cb_prob.setText(mlist.get(position).getP_name());
            holder.tv_num.setText(mlist.get(position).getP_code());
            holder.et_tap_no.setText(mlist.get(position).getTap_no());

            // Status "1" means checked; any other value, including "0", leaves the box unchecked.
            if (mlist.get(position).getStatus().equals("1")){
                holder.cb_prob.setChecked(true);
            }
            else {
                holder.cb_prob.setChecked(false);
            }

            // Each toggle is written at once by p_code. Checking stores status "1" with the
            // current tap number; unchecking stores "0" and clears the tap number.
            holder.cb_prob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    mlist.get(holder.getAdapterPosition()).setStatus(isChecked ? "1" : "0");
                    lastProblemName = holder.cb_prob.getText().toString().trim();
                    lastProblemCode = holder.tv_num.getText().toString().trim();
                    lastTapNo = holder.et_tap_no.getText().toString().trim();

                    if (isChecked){
                        ProblemReportingModel probRepModel = new ProblemReportingModel();
                        probRepModel.setP_code(lastProblemCode);
                        probRepModel.setP_name(lastProblemName);
                        probRepModel.setTap_no(lastTapNo);
                        probRepModel.setStatus("1");

                        long result = sqliteController.updateProblem(probRepModel, "p_code" , lastProblemCode);
                        Log.d("CheckBox", "Checked:"+ lastProblemName);
                        // An update count of at least 1 counts as success; otherwise the box is
                        // set back. That reversal fires this listener again with the opposite
                        // value and issues a second update.
                        if (result >= 1) {
                            holder.cb_prob.setChecked(true);
                            Log.d("CheckBox", "Checked:"+ lastProblemName);
                        } else {
                            holder.cb_prob.setChecked(false);
                            Log.d("CheckBox", "UnChecked:"+ lastProblemName);
                        }

                    }else if (isChecked == false ){
                        ProblemReportingModel probRepModel = new ProblemReportingModel();
                        probRepModel.setP_code(lastProblemCode);
                        probRepModel.setP_name(lastProblemName);
                        probRepModel.setTap_no("");
                        probRepModel.setStatus("0");

                        long result = sqliteController.updateProblem(probRepModel, "p_code" , lastProblemCode);
                        Log.d("CheckBox", "Delete:UnChecked:"+ lastProblemName);
                        // Same rule when unchecking: success keeps the box clear, and failure
                        // re-checks it, which runs the checked branch with the current tap number.
                        if (result >= 1) {
                            holder.cb_prob.setChecked(false);
                            Log.d("CheckBox", "Delete:UnChecked:"+ lastProblemName);
                        } else {
                            holder.cb_prob.setChecked(true);
                            Log.d("CheckBox", "Delete:Checked:"+ lastProblemName);
                        }
                    }

                }
            });
            holder.cb_prob.setTag(position);
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }

        /**
         * Holds one row's code label, checkbox and tap-number field; the checkbox listener reads
         * these views.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_num;
            private CheckBox cb_prob;
            private EditText et_tap_no;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_num = (TextView)itemView.findViewById(R.id.tv_num);
                cb_prob = (CheckBox)itemView.findViewById(R.id.cb_prob);
                et_tap_no = (EditText)itemView.findViewById(R.id.et_tap_no);

            }
        }
    }

    /**
     * Shows the form's images as thumbnails, loaded from the form's folder by file name. Tapping
     * an image offers to delete both its record and its file.
     */
    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>{

        private LayoutInflater inflater;
        private ArrayList<FileModel> imageList;
        private Context context;

        public ImageAdapter(Context context, ArrayList<FileModel> imageList ) {
            this.imageList = imageList;
            this.context = context;
        }

        @Override
        public ImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.custom_image_gridlayout,parent,false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ImageAdapter.ViewHolder holder, final int  position) {
            // Any bound item hides the empty-state text; getImages shows it again when the list is
            // empty.
            if (imageList.size() != 0) {

                noImageView.setVisibility(View.INVISIBLE);

                String fileName = imageList.get(position).getFile_name();
                String path =  Environment.getExternalStorageDirectory()+ "/RWSSFDB_GRIEVANCE/"+dbName+"/"+fileName;
                BitmapFactory.Options options =new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(path,options);

                // decodeFile returns null for a missing or unreadable file, in which case the view
                // keeps whatever image it showed before.
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 0, out);
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
                    holder.iv_image.setImageDrawable(d);
                }
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivityEdit.this);
                        builder.setCancelable(true);
                        builder.setTitle("Delete Image");
                        builder.setMessage("Are you sure you want to delete the image?");
                        builder.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.setPositiveButton("Delete",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // The record is deleted first and the file only if that
                                        // succeeds, so a failed database delete leaves the file on
                                        // disk.
                                        String image_no = String.valueOf(imageList.get(position).getFile_name());
                                        long result = sqliteController.delete_file("file_name", image_no);
                                        if (result <= 0)
                                            Toast.makeText(getApplicationContext(), "Failed to Delete", Toast.LENGTH_SHORT).show();

                                        if (result > 0) {
                                            File file = new File(Environment.getExternalStorageDirectory(), "RWSSFDB_GRIEVANCE/" + dbName + "/" + image_no);
                                            // After the record is gone, a missing file only
                                            // produces a message; the grid is not refreshed in
                                            // that case.
                                            if (file.exists()) {
                                                boolean delete = file.delete();
                                                if (delete) {
                                                    // The database copy on external storage is exported
                                                    // again so it matches the deletion, then the grid is
                                                    // rebuilt.
                                                    exportDB(dbName);
                                                    runOnUiThread(refreshImagesTask);
                                                    Toast.makeText(getApplicationContext(), "Record Deleted...", Toast.LENGTH_SHORT).show();
                                                }

                                            } else {
                                                Toast.makeText(getApplicationContext(), "File does not exist.", Toast.LENGTH_SHORT).show();
                                            }
                                        }


                                    }
                                });
                        builder.show();
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        /**
         * Holds the single thumbnail view of a grid cell, which also carries the delete click
         * listener.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView iv_image;

            public ViewHolder(View itemView) {
                super(itemView);
                iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            }
        }
    }


}
