/*
 * Checks that InternalDatabase answers its lookups from the district and project lists that
 * Start.fill stores. It covers the province, district and municipality lists, the lookups from
 * name to code and back, the scheme lookups and the counts. The expected values can be traced row
 * by row in Start's DISTRICTS and PROJECTS tables.
 */
package np.com.softwel.rwssfdb_grievance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InternalDatabaseTest {

    @Test
    public void answersFromTheLoadedLists() {
        // fill empties both lists and reloads them, so every expected value below comes from
        // Start's DISTRICTS and PROJECTS tables.
        Start.fill(RuntimeEnvironment.getApplication(), "F1");
        InternalDatabase db = new InternalDatabase(RuntimeEnvironment.getApplication());

        ArrayList<ProvinceModel> provinces = db.getProvinces();
        // Four district rows carry only provinces 1 and 3, so the list holds each province once,
        // and 3 comes second.
        assertEquals(2, provinces.size());
        assertEquals("3", provinces.get(1).getProvince_code());
        ArrayList<DistrictsModel> districts = db.getDistrictFromProvince("1");
        // Province 1 has three rows but only two districts, Taplejung and Panchthar, so each
        // district is also listed once.
        assertEquals(2, districts.size());
        assertEquals("Panchthar", districts.get(1).getDistrict_name());
        ArrayList<MunicipalityModel> municipalities = db.getMunicipalityFromDistrictCode("01", "1");
        assertEquals(2, municipalities.size());
        assertEquals("Sirijangha", municipalities.get(1).getMun_name());
        assertEquals("02", db.getCodeFromDistrictName("Panchthar"));
        assertEquals("10102", db.getMunicipalityCodeFromName("Sirijangha", "01", "1"));
        assertEquals("Phidim Water Supply", db.getFromSchemeCode("0201001").getScheme_name());
        // The array holds the province code first and the district name second.
        assertArrayEquals(new String[]{"3", "Kathmandu"}, db.getProvinceFromDcode("27"));
        assertEquals("Sundarijal Water Supply", db.getProjects().get(2).getScheme_name());
        assertEquals("2701001", db.getProjectCodeFromProjectName("Sundarijal Water Supply"));
        assertEquals(2, db.getProjectsCount("0"));
        assertEquals(1, db.getSchemeCount("27"));
        assertEquals(1, db.getSchemeCodeCount("0101001"));
    }
}
