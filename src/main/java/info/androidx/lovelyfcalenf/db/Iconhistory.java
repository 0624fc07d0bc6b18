package info.androidx.lovelyfcalenf.db;

/**
 * Row object for the iconhistory table: the last use time (hidukei, millis) of a mark (markid).
 */
public class Iconhistory {

    //primary key
    private Long rowid = null;

    private String markid = null;
    private long hidukei = 0;

    public Iconhistory() {
        ini();
    }

    public void ini() {
        markid = "";
        hidukei = 0;
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    public String getMarkid() {
        if( markid == null){
            markid = "";
        }
        return markid;
    }

    public void setMarkid(String markid) {
        this.markid = markid;
    }

    public long getHidukei() {
        return hidukei;
    }

    public void setHidukei(long hidukei) {
        this.hidukei = hidukei;
    }
}
