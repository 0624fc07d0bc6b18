/*
 * Holds one row of the daymemo table plus its column constants, which DatabaseOpenHelper uses to
 * create that table and its index. Besides the stored columns, it carries from-date parts that
 * setHiduke fills by parsing the date text, and to-date parts that only their own setters change.
 * Some getters turn null into an empty string, getIdmulti turns a zero into 1, and toString
 * switches between a short form and a long form.
 */
package info.androidx.lovelyfcalenf.db;

public class DayMemo {

    public static final String TABLE_NAME = "daymemo";
    public static final String COLUMN_ID = "_id";
    /**
     * Several _NAME constants differ from the real column names: "calenid" for _id, "date" for
     * hiduke and "check" for checka. SQL must use the COLUMN_ constants without the suffix.
     */
    public static final String COLUMN_ID_NAME = "calenid";
    public static final String COLUMN_IDMULTI = "idmulti";
    public static final String COLUMN_IDMULTI_NAME = "idmulti";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_TITLE_NAME = "title";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_CONTENT_NAME = "content";
    public static final String COLUMN_HIDUKE= "hiduke";
    public static final String COLUMN_HIDUKE_NAME = "date";
    public static final String COLUMN_CHECK = "checka";
    public static final String COLUMN_CHECK_NAME = "check";
    public static final String COLUMN_MARKID= "markid";
    public static final String COLUMN_MARKID_NAME = "markid";
    public static final String COLUMN_MARK= "mark";
    public static final String COLUMN_MARK_NAME = "mark";
    public static final String COLUMN_MARK2= "mark2";
    public static final String COLUMN_MARK2_NAME = "mark2";
    public static final String COLUMN_MARK2ID = "mark2id";
    public static final String COLUMN_MARK2ID_NAME = "mark2id";
    //primary key
    private Long rowid = null;
    /**
     * Zero means unset, and getIdmulti reports 1 for it.
     */
    private int idmulti = 0;
    private String title = null;
    private String content = null;
    private String hiduke = null;
    private String checka = null;
    private String mark = null;
    private String mark2 = null;
    private String markid = null;
    private String mark2id = null;
    /**
     * This field is not one of the daymemo table's columns as created in DatabaseOpenHelper.
     */
    private String extetion = null;
    private int fromy = 0;
    private int fromm = 0;
    private int fromd = 0;
    private int toy = 0;
    private int tom = 0;
    private int tod = 0;
    /**
     * Chooses the toString form; the default, false, returns only the title.
     */
    private boolean istostringLong = false;

    public DayMemo() {
        ini();
    }

    /**
     * Leaves rowid, idmulti and the toString flag unchanged, so the record keeps its identity.
     */
    public void ini() {
        title = "";
        content = "";
        hiduke = "";
        checka = "";
        mark  = "";
        mark2 = "";
        markid = "";
        mark2id = "";
        extetion = "";
        fromy = 0;
        fromm = 0;
        fromd = 0;
        toy = 0;
        tom = 0;
        tod = 0;
    }

    public void setTostringLong(boolean istostlong) {
        istostringLong = istostlong;
    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    /**
     * Writes 1 back into the field when it is 0, so the first read turns the unset default into a
     * stored 1.
     */
    public Integer getIdmulti() {
        if( idmulti == 0){
            idmulti = 1;
        }
        return idmulti;
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException.
     */
    public void setIdmulti(Integer idmulti) {
        this.idmulti = idmulti;
    }

    /**
     * Unlike getContent, this has no null guard, so after setTitle(null) it returns null.
     */
    public String getTitle() {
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

    /**
     * Only strings longer than 8 characters are parsed, by fixed position: characters 0 to 3 give
     * the year, 5 to 6 the month and 8 to 9 the day, and whatever sits at positions 4 and 7 is
     * skipped. A 9-character string passes the check but makes substring(8,10) throw, non-digits
     * make parseInt throw, and a null argument throws at length(). Shorter strings are stored but
     * leave the previous from-parts in place.
     */
    public void setHiduke(String hiduke) {
        this.hiduke = hiduke;
        if(hiduke.length() > 8){
            this.fromy = Integer.parseInt(hiduke.substring(0,4));
            this.fromm = Integer.parseInt(hiduke.substring(5,7));
            this.fromd = Integer.parseInt(hiduke.substring(8,10));
        }
    }
    public String getChecka() {
        return checka;
    }

    public void setChecka(String checka) {
        this.checka = checka;
    }

    public String getMark() {
        if( mark == null){
            mark = "";
        }
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getMark2() {
        if( mark2 == null){
            mark2 = "";
        }
        return mark2;
    }

    public void setMark2(String mark2) {
        this.mark2 = mark2;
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

    public String getMark2id() {
        if( mark2id == null){
            mark2id = "";
        }
        return mark2id;
    }

    public void setMark2id(String mark2id) {
        this.mark2id = mark2id;
    }

    public String getExtetion() {
        return extetion;
    }

    public void setExtetion(String extetion) {
        this.extetion = extetion;
    }

    public int getFromy() {
        return fromy;
    }

    public void setFromy(int fromy) {
        this.fromy = fromy;
    }

    public int getFromm() {
        return fromm;
    }

    public void setFromm(int fromm) {
        this.fromm = fromm;
    }

    public int getFromd() {
        return fromd;
    }

    public void setFromd(int fromd) {
        this.fromd = fromd;
    }

    public int getToy() {
        return toy;
    }

    public void setToy(int toy) {
        this.toy = toy;
    }

    public int getTom() {
        return tom;
    }

    public void setTom(int tom) {
        this.tom = tom;
    }

    public int getTod() {
        return tod;
    }

    public void setTod(int tod) {
        this.tod = tod;
    }

    /**
     * The long form joins title, content and date with no separator, and StringBuilder writes a
     * null title as the text "null".
     */
    public String toString(){
        StringBuilder strb = new StringBuilder();
        if(istostringLong){
            strb.append(getTitle()).append(getContent()).append(getHiduke());
        }
        else{
            strb.append(getTitle());
        }

        return strb.toString();
    }
}
