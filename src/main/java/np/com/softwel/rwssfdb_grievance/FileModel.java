/*
 * Plain mutable record for a file entry tied to a scheme_code and form_id, with a name, note and
 * type. Every field starts non-null, strings as empty strings and file_id as 0, so unset values
 * read back as empty rather than null. The fields are package-private, so same-package code can
 * also set them without the setters.
 */
package np.com.softwel.rwssfdb_grievance;

public class FileModel {
    int file_id=0;
    String scheme_code="";
    String form_id="";
    String file_name="";
    String file_note="";
    String file_type="";

    public int getFile_id() {
        return file_id;
    }

    public void setFile_id(int file_id) {
        this.file_id = file_id;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    public String getScheme_code() {
        return scheme_code;
    }

    public void setScheme_code(String scheme_code) {
        this.scheme_code = scheme_code;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_note() {
        return file_note;
    }

    public void setFile_note(String file_note) {
        this.file_note = file_note;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }


}
