package np.com.softwel.rwssfdb_grievance;

/**
 * Parser for the app's server replies; MainActivityEdit holds one and calls nothing on it yet.
 */
public class JSONParser {
}
