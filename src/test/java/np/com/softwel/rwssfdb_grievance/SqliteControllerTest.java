/*
 * Exercises SqliteController on the form Start.fill stores: updating, resetting and emptying
 * problems, updating and emptying the general record, and adding, deleting and emptying file
 * records. The codes helper, which MainActivityEditTest also uses, lists a state's problems in
 * stored order as "code:status" pairs.
 */
package np.com.softwel.rwssfdb_grievance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SqliteControllerTest {

    /** The stored problems of a state as "code:status". */
    static String codes(SqliteController db, String state) {
        StringBuilder rows = new StringBuilder();
        for (ProblemReportingModel problem : db.getProblemsFromSchemeState(state)) {
            rows.append(problem.getP_code()).append(':').append(problem.getStatus()).append(' ');
        }
        return rows.toString().trim();
    }

    private static ProblemReportingModel problem(String code, String status) {
        ProblemReportingModel problem = new ProblemReportingModel();
        problem.setP_code(code);
        problem.setP_name("Broken tap");
        problem.setStatus(status);
        return problem;
    }

    @Test
    public void keepsTheFormsProblemsGeneralRecordAndFiles() {
        Start.fill(RuntimeEnvironment.getApplication(), "F1");
        SqliteController db = new SqliteController(RuntimeEnvironment.getApplication());

        assertEquals(6, db.getCheckedList().size());
        // The update is matched by the column p_code equal to "2", and the call reports one row
        // changed.
        assertEquals(1, db.updateProblem(problem("2", "1"), "p_code", "2"));
        db.problem_update(new ProblemReportingModel[]{problem("3", "0")});
        // The text is stored with status 1 against problem 4, as the "4:1" below shows.
        db.other_problem_update("Tank cracked", "1", "4");
        assertEquals("2:1 3:0 4:1", codes(db, "Partially Functional"));
        assertEquals("Tank cracked", db.getOtherProblem("4"));
        // Every stored problem, from all three states, is reset to 0, which is six rows.
        assertEquals(6, db.updateAllProblem());
        assertEquals("2:0 3:0 4:0", codes(db, "Partially Functional"));
        db.emptyTableProblem();
        assertTrue(db.getCheckedList().isEmpty());

        GeneralModel general = db.getGenearalDetail("F1").get(0);
        // The padded phone number is stored trimmed, as the read-back value shows.
        general.setPhone_no(" 9851000000 ");
        assertTrue(db.updateGeneral(general));
        assertEquals("9851000000", db.getGenearalDetail("F1").get(0).getPhone_no());
        // With a scheme code that differs from the stored record's, the update changes nothing and
        // returns false.
        general.setScheme_code("2701001");
        assertFalse(db.updateGeneral(general));
        db.emptyGeneral();
        assertTrue(db.getGenearalDetail("F1").isEmpty());

        FileModel file = new FileModel();
        file.setFile_name("20261218_110000.jpg");
        file.setScheme_code(Start.SCHEME_CODE);
        // addFile reports 1 for the added record.
        assertEquals(1, db.addFile(file));
        assertEquals("20261218_110000.jpg", db.getFile().get(0).getFile_name());
        // The delete is matched by column and value and reports one row removed.
        assertEquals(1, db.delete_file("file_name", "20261218_110000.jpg"));
        db.addFile(file);
        db.emptyFile();
        assertTrue(db.getFile().isEmpty());
    }
}
