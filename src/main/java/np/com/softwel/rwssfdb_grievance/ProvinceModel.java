/*
 * Holds a province code and name and compares two instances by both values.
 */
package np.com.softwel.rwssfdb_grievance;

public class ProvinceModel {
    int id= 0;
    String province_name="";

    public ProvinceModel() {
    }

    public ProvinceModel(String province_name, String province_code) {
        this.province_name = province_name;
        this.province_code = province_code;
    }

    /**
     * Field initialisers run before the constructor body wherever they appear, so this declaration
     * below the constructor does not overwrite the code the constructor sets.
     */
    String province_code="";

    @Override
    public boolean equals(Object obj) {
        // Equal only to another ProvinceModel whose name and code both match as strings. Models
        // from getProvinces carry an empty name, so among them only the code decides.
        if(obj instanceof ProvinceModel) {
            ProvinceModel pp = (ProvinceModel) obj;
            if (pp.getProvince_name().equals(this.province_name) && pp.getProvince_code().equals(this.province_code) )
                return true;
        }
        return false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getProvince_code() {
        return province_code;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }


}
