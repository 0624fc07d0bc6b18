package info.androidx.lovelyfcalenf.db;

import java.io.Serializable;

/**
 * Row object for the todo table (one dated entry). TodoDao.getRecord reads the columns by position.
 * It travels between screens as the Intent extra KEY_TODO, so it is Serializable.
 */
public class Todo implements Serializable {

    //primary key
    private Long rowid = null;

    /**
     * 0 means unset; getIdmulti replaces it with 1 on the first read.
     */
    private int idmulti = 0;
    // _id of the osirase this entry belongs to, -1 for a plain todo
    private Long idmedicine = -1L;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    private String jikanFrom = null;
    private String jikanTo = null;
    private String checkm = null;
    private String commenta = null;
    private String checka = null;
    private String jikana = null;
    private String commentb = null;
    private String checkb = null;
    private String jikanb = null;
    private String commentc = null;
    private String checkc = null;
    private String jikanc = null;
    private String icon = null;
    private String rhiduke = null;
    private String rjikan = null;
    private String priority = null;
    private String delosirase = null;
    // not stored: the content of the linked osirase, shown in the day list
    private String extension1 = null;
    // key of the photo files, null until one is given
    private Long backid = null;

    /**
     * After this, no text field is null until a setter stores null.
     */
    public Todo() {
        ini();
    }

    /**
     * Resets the text fields to "" and idmedicine to -1. rowid, idmulti and backid are left alone.
     */
    public void ini() {
        // Fields are assigned one by one; a new text field needs its own line here and its own
        // null-to-"" getter.
        title = "";
        content = "";
        hiduke = "";
        jikanFrom = "";
        jikanTo = "";
        checkm = "";
        commenta = "";
        checka = "";
        jikana = "";
        commentb = "";
        checkb = "";
        jikanb = "";
        commentc = "";
        checkc = "";
        jikanc = "";
        icon = "";
        rhiduke = "";
        rjikan = "";
        priority = "";
        delosirase = "";
        extension1 = "";
        idmedicine = -1L;
    }

    /**
     * null until set; nothing in this class assigns it.
     */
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
     * The Integer is unboxed into the int field, so null throws NullPointerException.
     */
    public void setIdmulti(Integer idmulti) {
        this.idmulti = idmulti;
    }

    /**
     * Never null: a null (no osirase) reads as -1.
     */
    public Long getIdmedicine() {
        // Covers a null stored through setIdmedicine(null); the -1 is kept in the field.
        if( idmedicine == null){
            idmedicine = -1L;
        }
        return idmedicine;
    }

    public void setIdmedicine(Long idmedicine) {
        this.idmedicine = idmedicine;
    }

    /**
     * Not touched by ini, so it stays null until setBackid.
     */
    public Long getBackid() {
        return backid;
    }

    public void setBackid(Long backid) {
        this.backid = backid;
    }

    public String getTitle() {
        // The null check stores "" in the field itself, not only in the return value; the other
        // text getters work the same way.
        if( title == null){
            title = "";
        }
        return title;
    }

    /**
     * The value is stored as given; a null passes until the next getTitle.
     */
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

    public String getJikanFrom() {
        if( jikanFrom == null){
            jikanFrom = "";
        }
        return jikanFrom;
    }

    public void setJikanFrom(String jikanFrom) {
        this.jikanFrom = jikanFrom;
    }

    public String getJikanTo() {
        if( jikanTo == null){
            jikanTo = "";
        }
        return jikanTo;
    }

    public void setJikanTo(String jikanTo) {
        this.jikanTo = jikanTo;
    }

    public String getCheckm() {
        if( checkm == null){
            checkm = "";
        }
        return checkm;
    }

    public void setCheckm(String checkm) {
        this.checkm = checkm;
    }

    public String getCommenta() {
        if( commenta == null){
            commenta = "";
        }
        return commenta;
    }

    public void setCommenta(String commenta) {
        this.commenta = commenta;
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

    public String getJikana() {
        if( jikana == null){
            jikana = "";
        }
        return jikana;
    }

    public void setJikana(String jikana) {
        this.jikana = jikana;
    }

    public String getCommentb() {
        if( commentb == null){
            commentb = "";
        }
        return commentb;
    }

    public void setCommentb(String commentb) {
        this.commentb = commentb;
    }

    public String getCheckb() {
        if( checkb == null){
            checkb = "";
        }
        return checkb;
    }

    public void setCheckb(String checkb) {
        this.checkb = checkb;
    }

    public String getJikanb() {
        if( jikanb == null){
            jikanb = "";
        }
        return jikanb;
    }

    public void setJikanb(String jikanb) {
        this.jikanb = jikanb;
    }

    public String getCommentc() {
        if( commentc == null){
            commentc = "";
        }
        return commentc;
    }

    public void setCommentc(String commentc) {
        this.commentc = commentc;
    }

    public String getCheckc() {
        if( checkc == null){
            checkc = "";
        }
        return checkc;
    }

    public void setCheckc(String checkc) {
        this.checkc = checkc;
    }

    public String getJikanc() {
        if( jikanc == null){
            jikanc = "";
        }
        return jikanc;
    }

    public void setJikanc(String jikanc) {
        this.jikanc = jikanc;
    }

    public String getIcon() {
        if( icon == null){
            icon = "";
        }
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getPriority() {
        if( priority == null){
            priority = "";
        }
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getDelosirase() {
        if( delosirase == null){
            delosirase = "";
        }
        return delosirase;
    }

    public void setDelosirase(String delosirase) {
        this.delosirase = delosirase;
    }

    public String getExtension1() {
        if( extension1 == null){
            extension1 = "";
        }
        return extension1;
    }

    public void setExtension1(String extension1) {
        this.extension1 = extension1;
    }

    /**
     * Year, month (1..12) and day taken from hiduke ("yyyy-MM-dd"); 0 while hiduke is shorter.
     */
    public int getHidukey() {
        // "2024-03-09".substring(0, 4) is "2024", giving 2024.
        return getHidukePart(0, 4);
    }

    public int getHidukem() {
        // Characters 5 to 6 of "2024-03-09" are "03", which parseInt turns into 3.
        return getHidukePart(5, 7);
    }

    public int getHiduked() {
        // "09" from "2024-03-09" gives 9.
        return getHidukePart(8, 10);
    }

    private int getHidukePart(int from, int to) {
        // Goes through getHiduke, so a null hiduke becomes "" and its length 0 returns 0. Only the
        // length is checked: a text of 10 or more characters whose parts are not digits makes
        // parseInt throw NumberFormatException.
        if (getHiduke().length() < 10) {
            return 0;
        }
        // The field is not null here because getHiduke above has replaced a null with "".
        return Integer.parseInt(hiduke.substring(from, to));
    }

}
