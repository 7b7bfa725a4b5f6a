/*
 * Plain mutable record for a reported problem against a scheme: a problem and a sub-problem, each
 * with a name and code, plus status and scheme state. Every string field starts empty and both
 * ints start at 0, so anything not set reads back as empty rather than null.
 */
package np.com.softwel.rwssfdb_grievance;

public class ProblemReportingModel {
    int id = 0;
    String region = "";
    String scheme = "";
    String scheme_code = "";
    String problem = "";
    String problem_code = "";
    /**
     * problem_no is the only numeric field besides id; num, tap_no and the code fields are
     * strings, so a value such as 007 keeps its leading zeros.
     */
    int problem_no = 0;
    String sub_problem = "";
    String sub_problem_code = "";
    String num = "";
    /**
     * p_code and sp_code are fields separate from problem_code and sub_problem_code; setting one
     * pair does not change the other.
     */
    String p_code = "";
    String sp_code = "";
    String p_name = "";
    String tap_no = "";
    String status = "";
    String scheme_state = "";

    /**
     * Leaves every field at its default, for callers that fill the record through setters or
     * direct field access.
     */
    public ProblemReportingModel() {
        //nothing goes here
    }

    /**
     * Package-private, so only same-package code can call it. It sets scheme_state, problem_code,
     * problem and status in this parameter order, which differs from the field order, and leaves
     * every other field at its default.
     */
    ProblemReportingModel(String scheme_state, String problem_code, String problem, String status) {
        this.scheme_state = scheme_state;
        this.problem_code = problem_code;
        this.problem = problem;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme_code() {
        return scheme_code;
    }

    public void setScheme_code(String scheme_code) {
        this.scheme_code = scheme_code;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getProblem_code() {
        return problem_code;
    }

    public void setProblem_code(String problem_code) {
        this.problem_code = problem_code;
    }

    public int getProblem_no() {
        return problem_no;
    }

    public void setProblem_no(int problem_no) {
        this.problem_no = problem_no;
    }

    public String getSub_problem() {
        return sub_problem;
    }

    public void setSub_problem(String sub_problem) {
        this.sub_problem = sub_problem;
    }

    public String getSub_problem_code() {
        return sub_problem_code;
    }

    public void setSub_problem_code(String sub_problem_code) {
        this.sub_problem_code = sub_problem_code;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getP_code() {
        return p_code;
    }

    public void setP_code(String p_code) {
        this.p_code = p_code;
    }

    public String getSp_code() {
        return sp_code;
    }

    public void setSp_code(String sp_code) {
        this.sp_code = sp_code;
    }

    public String getP_name() {
        return p_name;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public String getTap_no() {
        return tap_no;
    }

    public void setTap_no(String tap_no) {
        this.tap_no = tap_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getScheme_state() {
        return scheme_state;
    }

    public void setScheme_state(String scheme_state) {
        this.scheme_state = scheme_state;
    }
}
