/*
 * Holds one row of the code table as a mutable bean, along with the table and column name
 * constants that DatabaseOpenHelper and CodeDao use to build SQL. Each column has a COLUMN_
 * constant holding the real database name and a _NAME partner, and for most entries the two
 * strings are equal. The string getters replace a null field with an empty string before returning
 * it, and getNocode replaces a zero with 1, so values read through them for writing are never
 * null.
 */
package info.androidx.lovelyfcalenf.db;

import java.io.Serializable;

public class Code  implements Serializable {

    public static final int INISORT = 999;
    public static final String TABLE_NAME = "code";

    public static final String COLUMN_ID = "_id";

    /**
     * Unlike its partner, COLUMN_ID_NAME is "itemid" rather than "_id"; the table is created and
     * queried by the value in COLUMN_ID.
     */
    public static final String COLUMN_ID_NAME = "itemid";
    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NOCODE = "nocode";

    public static final String COLUMN_NOCODE_NAME = "nocode";
    public static final String COLUMN_SYURUI = "syurui";

    public static final String COLUMN_SYURUI_NAME = "syurui";
    public static final String COLUMN_SEIBETU = "seibetu";

    public static final String COLUMN_SEIBETU_NAME = "seibetu";
    public static final String COLUMN_TANJYOBI = "tanjyobi";
    public static final String COLUMN_TANJYOBI_NAME = "tanjyobi";
    public static final String COLUMN_TANJYOBIA = "tanjyobia";
    public static final String COLUMN_TANJYOBIA_NAME = "tanjyobia";
    public static final String COLUMN_TANJYOBII = "tanjyobiitu";
    public static final String COLUMN_TANJYOBII_NAME = "tanjyobiitu";
    public static final String COLUMN_MICROCHIP = "microchip";
    public static final String COLUMN_MICROCHIP_NAME = "microchip";

    public static final String COLUMN_MEMO = "memo";
    public static final String COLUMN_MEMO_NAME = "memo";

    //primary key
    private Long rowid = null;

    /**
     * This starts at 0, but the constructor's ini() sets it to 1, and getNocode maps any remaining
     * 0 to 1.
     */
    private int nocode = 0;
    private String name = null;
    private String syurui = null;
    private String seibetu = null;
    private String tanjyobi = null;
    private String tanjyobia = null;
    private String tanjyobiitu = null;
    private String microchip = null;
    private String memo = null;
    private int count = 0;

    /**
     * ini() overwrites the field defaults, so a new instance holds empty strings and nocode 1.
     * rowid stays null, which CodeDao.save treats as a row not yet inserted.
     */
    public Code() {
        ini();
    }

    /**
     * Resets every data field except rowid, so a loaded record keeps its identity; a later save
     * would update that same row with blank values.
     */
    public void ini() {
        name = "";
        nocode = 1;
        syurui = "";
        seibetu = "";
        tanjyobi = "";
        tanjyobia = "";
        tanjyobiitu = "";
        microchip = "";
        memo = "";
        count = 0;

    }

    public Long getRowid() {
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }
    
    /**
     * The null check writes "" back into the field, so after setName(null) this getter and any
     * later read of the field both see an empty string.
     */
    public String getName() {
        if( name == null){
            name = "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Zero is treated as unset, so setNocode(0) followed by getNocode() returns 1 and stores 1.
     * Negative values pass through unchanged.
     */
    public int getNocode() {
        if( nocode == 0){
            nocode = 1;
        }
        return nocode;
    }

    public void setNocode(int nocode) {
        this.nocode = nocode;
    }

    public String getSyurui() {
        if( syurui == null){
            syurui = "";
        }
        return syurui;
    }

    public void setSyurui(String syurui) {
        this.syurui = syurui;
    }
    public String getSeibetu() {
        if( seibetu == null){
            seibetu = "";
        }
        return seibetu;
    }

    public void setSeibetu(String seibetu) {
        this.seibetu = seibetu;
    }
    public String getTanjyobi() {
        if( tanjyobi == null){
            tanjyobi = "";
        }
        return tanjyobi;
    }

    public void setTanjyobi(String tanjyobi) {
        this.tanjyobi = tanjyobi;
    }

    public String getTanjyobia() {
        if( tanjyobia == null){
            tanjyobia = "";
        }
        return tanjyobia;
    }

    public void setTanjyobia(String tanjyobia) {
        this.tanjyobia = tanjyobia;
    }

    public String getTanjyobiitu() {
        if( tanjyobiitu == null){
            tanjyobiitu = "";
        }
        return tanjyobiitu;
    }

    public void setTanjyobiitu(String tanjyobiitu) {
        this.tanjyobiitu = tanjyobiitu;
    }

    public String getMicrochip() {
        if( microchip == null){
            microchip = "";
        }
        return microchip;
    }

    public void setMicrochip(String microchip) {
        this.microchip = microchip;
    }

    public String getMemo() {
        if( memo == null){
            memo = "";
        }
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Joins the id and the name with no separator: rowid 5 with name "abc" gives "5abc", and an
     * unsaved record with a null rowid gives "nullabc".
     */
    public String toString(){
        return (getRowid() + getName());
    }

}
