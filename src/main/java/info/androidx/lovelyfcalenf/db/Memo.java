/*
 * Holds one memo row as a mutable object that MemoDao fills from a cursor and reads through
 * setValue when saving. A new object has a null rowid, idmulti 0 and every text field set to "".
 * The getters keep setValue from storing null: text getters write "" back over a null field, and
 * getIdmulti writes 1 over 0, so an idmulti that was never set is saved as 1. MemoDao.save inserts
 * while rowid is null, otherwise updates by rowid, and returns a fresh object loaded back from the
 * table rather than this one.
 */
package info.androidx.lovelyfcalenf.db;

/**
 * Row object for the memo table (a note of the notes dialog). MemoDao.getRecord reads the columns
 * by position.
 */
public class Memo {

    //primary key
    private Long rowid = null;

    /**
     * Declared in the order MemoDao.getRecord reads the columns: idmulti is column 1, the text
     * fields run from title at 2 to husen5 at 12, and idosirase is column 13, read with getLong.
     */
    private int idmulti = 0;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    private String checka = null;
    private String rhiduke = null;
    private String rjikan = null;
    private String husen1 = null;
    private String husen2 = null;
    private String husen3 = null;
    private String husen4 = null;
    private String husen5 = null;
    /**
     * A long has no null form, so 0 is the default and the value ini restores.
     */
    private long idosirase = 0;

    public Memo() {
        ini();
    }

    /**
     * Resets the text fields to "" and idosirase to 0. rowid and idmulti are left alone.
     */
    public void ini() {
        title = "";
        content = "";
        hiduke = "";
        checka = "";
        rhiduke = "";
        rjikan = "";
        husen1 = "";
        husen2 = "";
        husen3 = "";
        husen4 = "";
        husen5 = "";
        idosirase = 0;
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    /**
     * 0 counts as unset and becomes 1, as in DayMemo.
     */
    public Integer getIdmulti() {
        if( idmulti == 0){
            idmulti = 1;
        }
        return idmulti;
    }

    /**
     * Unboxes into the int field, so passing null throws NullPointerException.
     */
    public void setIdmulti(Integer idmulti) {
        this.idmulti = idmulti;
    }

    public long getIdosirase() {
        return idosirase;
    }

    public void setIdosirase(long idosirase) {
        this.idosirase = idosirase;
    }

    public String getTitle() {
        // Example: after setTitle(null), getTitle() returns "" and leaves "" in the field, which
        // is what MemoDao.setValue then writes.
        if( title == null){
            title = "";
        }
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getHiduke() {
        if( hiduke == null){
            hiduke = "";
        }
        return hiduke;
    }

    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
    }

    public String getChecka() {
        if( checka == null){
            checka = "";
        }
        return checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public String getRhiduke() {
        if( rhiduke == null){
            rhiduke = "";
        }
        return rhiduke;
    }

    public void setRhiduke(String rhiduke) {
        this.rhiduke = rhiduke;
    }

    public String getRjikan() {
        if( rjikan == null){
            rjikan = "";
        }
        return rjikan;
    }

    public void setRjikan(String rjikan) {
        this.rjikan = rjikan;
    }

    public String getHusen1() {
        // As with every text getter here, "" and null read the same, so this class cannot tell an
        // unset husen from one set to "".
        if( husen1 == null){
            husen1 = "";
        }
        return husen1;
    }

    public void setHusen1(String husen1) {
        this.husen1 = husen1;
    }

    public String getHusen2() {
        if( husen2 == null){
            husen2 = "";
        }
        return husen2;
    }

    public void setHusen2(String husen2) {
        this.husen2 = husen2;
    }

    public String getHusen3() {
        if( husen3 == null){
            husen3 = "";
        }
        return husen3;
    }

    public void setHusen3(String husen3) {
        this.husen3 = husen3;
    }

    public String getHusen4() {
        if( husen4 == null){
            husen4 = "";
        }
        return husen4;
    }

    public void setHusen4(String husen4) {
        this.husen4 = husen4;
    }

    public String getHusen5() {
        if( husen5 == null){
            husen5 = "";
        }
        return husen5;
    }

    public void setHusen5(String husen5) {
        this.husen5 = husen5;
    }
}
