/*
 * Holds one row of the districts table, a municipality with its district and province codes and
 * names, as plain mutable fields that default to empty strings and id 0. InternalDatabase writes
 * these package-private fields directly instead of through the setters, and its readers fill only
 * the columns they select, so the others keep these defaults.
 */
package np.com.softwel.rwssfdb_grievance;

public class DistrictsModel {
    int id = 0;
    String district_code = "";
    String district_name = "";
    String province_code = "";
    String mun_name = "";
    String mun_code = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getMun_name() {
        return mun_name;
    }

    public void setMun_name(String mun_name) {
        this.mun_name = mun_name;
    }

    public String getMun_code() {
        return mun_code;
    }

    public void setMun_code(String mun_code) {
        this.mun_code = mun_code;
    }


}
