package np.com.softwel.rwssfdb_grievance;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's launcher screen; MainActivityEdit returns here after a save and on Up.
 */
public class MainActivity extends AppCompatActivity {
}
