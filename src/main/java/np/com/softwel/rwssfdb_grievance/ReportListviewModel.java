/*
 * Pairs a project code with an update status; unlike the other models, both fields have no
 * initialiser and stay null until set.
 */
package np.com.softwel.rwssfdb_grievance;

public class ReportListviewModel {

    String project_code;
    String update_status;

    public String getProject_code() {
        return project_code;
    }

    public void setProject_code(String project_code) {
        this.project_code = project_code;
    }

    public String getUpdate_status() {
        return update_status;
    }

    public void setUpdate_status(String update_status) {
        this.update_status = update_status;
    }

}
