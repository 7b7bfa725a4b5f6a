/*
 * Plain mutable record for one scheme, matching the projects table columns plus pro_name, uuid and
 * pro_code; fields default to empty strings and id 0.
 */
package np.com.softwel.rwssfdb_grievance;

public class ProjectModel {
    int id = 0;
    String scheme_code = "";
    String scheme_name = "";
    String district = "";
    String dcode = "";
    /**
     * InternalDatabase fills only scheme_code, scheme_name, district and dcode, so pro_name, uuid,
     * pro_code and id stay at their defaults in every model it returns, including the all-empty
     * model getFromSchemeCode gives on a miss.
     */
    String pro_name = "";
    String uuid = "";
    String pro_code = "";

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

    public String getScheme_name() {
        return scheme_name;
    }

    public void setScheme_name(String scheme_name) {
        this.scheme_name = scheme_name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPro_code() {
        return pro_code;
    }

    public void setPro_code(String pro_code) {
        this.pro_code = pro_code;
    }


}
