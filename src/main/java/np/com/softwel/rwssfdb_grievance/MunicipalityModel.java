/*
 * Plain mutable record for one municipality, with its own code and the district and province codes
 * it belongs to; fields default to empty strings and id 0. getMunicipalityFromDistrictCode fills
 * only mun_name and mun_code, so the other fields of those results stay at their defaults.
 */
package np.com.softwel.rwssfdb_grievance;

public class MunicipalityModel {
    int id = 0;
    String mun_name = "";
    String mun_code = "";
    String province_code = "";
    String district_code = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public String getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(String district_code) {
        this.district_code = district_code;
    }


}
