/*
 * Plain mutable record for one submitted form, keyed by form_id and scheme_code, holding contact,
 * location and free-text fields. Every string starts as an empty string and id as 0, so an unset
 * field reads back as empty, not null.
 */
package np.com.softwel.rwssfdb_grievance;

public class GeneralModel {
    int id=0;
    String scheme_code="";
    String state="";
    String phone_no="";
    String is_customer="";
    /**
     * Coordinates and elevation are kept as strings, so any conversion to numbers, and its failure
     * on an empty value, is left to the caller.
     */
    String latitude="";
    String longitude="";
    String elevation="";
    String other_grievance="";

    String form_id="";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScheme_code() {
        return scheme_code;
    }

    public void setScheme_code(String scheme_code) {
        this.scheme_code = scheme_code;
    }


    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    /**
     * The accessors are getIsCustomer and setIsCustomer, not getIs_customer, and the value is a
     * string, not a boolean.
     */
    public String getIsCustomer() {
        return is_customer;
    }

    public void setIsCustomer(String is_customer) {
        this.is_customer = is_customer;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getElevation() {
        return elevation;
    }

    public void setElevation(String elevation) {
        this.elevation = elevation;
    }

    public String getOther_grievance() {
        return other_grievance;
    }

    public void setOther_grievance(String other_grievance) {
        this.other_grievance = other_grievance;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }
}
