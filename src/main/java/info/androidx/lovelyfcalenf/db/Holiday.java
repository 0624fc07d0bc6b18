/*
 * Holds one holiday row as a mutable object. A new one has a null rowid and empty text, and
 * HolidayDao.save inserts it while rowid is null and then sets the assigned _id. Each getter
 * writes "" over a null field, so setValue never stores null.
 */
package info.androidx.lovelyfcalenf.db;

/**
 * Row object for the holiday table: one public holiday of a locale. HolidayDao.getRecord reads the
 * columns by position.
 */
public class Holiday {

    //primary key
    private Long rowid = null;

    private String locale = null;
    private String hiduke = null;
    private String content = null;

    public Holiday() {
        ini();
    }

    /**
     * Leaves rowid untouched, so a reset record still refers to the same row.
     */
    public void ini() {
        locale = "";
        hiduke = "";
        content = "";
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getLocale() {
        if( locale == null){
            locale = "";
        }
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getHiduke() {
        if( hiduke == null){
            hiduke = "";
        }
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    public String getContent() {
        if( content == null){
            content = "";
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
