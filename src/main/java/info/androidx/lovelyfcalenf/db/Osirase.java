/*
 * Carries one osirase row as a plain mutable object with no logic beyond defaults. A new object
 * has a null rowid and backid, idmulti and sort of 0, and each of its 45 text fields set to "" by
 * ini. Each text getter turns a null field into "" and writes that back, so after a getter call
 * the field is non-null. getIdmulti likewise turns 0 into 1 in place, so reading an object can
 * change its state.
 */
package info.androidx.lovelyfcalenf.db;

/**
 * Row object for the osirase table (a recurring entry). OsiraseDao.getRecord reads the columns by
 * position in the order of DatabaseOpenHelper's create statement; sort is the sortno column.
 */
public class Osirase {

    //primary key
    private Long rowid = null;

    /**
     * Kept as int while the accessors take and return Integer: setIdmulti(null) throws
     * NullPointerException on unboxing, and 0 stays in the field until getIdmulti replaces it with
     * 1.
     */
    private int idmulti = 0;
    /**
     * Plain int with no fallback: 0 is both the default and a value a caller can set, and ini puts
     * it back to 0.
     */
    private int sort = 0;
    /**
     * Neither the constructor nor ini sets this, and getBackid returns it unchanged, so unlike the
     * text fields callers must handle null here.
     */
    private Long backid = null;
    /**
     * From here to nitigoto2 the String fields all follow one pattern: null in the declaration, ""
     * once the constructor has run ini, and "" again from the getter if a setter stored null.
     */
    private String title = null;
    private String content = null;
    private String hidukeFrom = null;
    private String hidukeTo = null;
    private String jikanFrom = null;
    private String jikanTo = null;
    /**
     * sun through sat are seven independent text fields; nothing in this class checks their values
     * or keeps them consistent with each other.
     */
    private String sun = null;
    private String mon = null;
    private String tue = null;
    private String wed = null;
    private String thu = null;
    private String fri = null;
    private String sat = null;
    private String icon = null;
    private String filepath = null;
    private String btday = null;
    private String btyear = null;
    private String shiteibi = null;
    private String getumatu = null;
    private String weekkbn = null;
    /**
     * week1 to week6 are six separate fields, not an array, so code that walks over them has to
     * call each getter by name.
     */
    private String week1 = null;
    private String week2 = null;
    private String week3 = null;
    private String week4 = null;
    private String week5 = null;
    private String week6 = null;
    /**
     * The a, b and c suffixes of alarm, jikan, day and eat form four groups of three fields; each
     * field is set and read on its own, with no link between members of a group.
     */
    private String alarma = null;
    private String alarmb = null;
    private String alarmc = null;
    private String jikana = null;
    private String jikanb = null;
    private String jikanc = null;
    private String daya = null;
    private String dayb = null;
    private String dayc = null;
    private String eata = null;
    private String eatb = null;
    private String eatc = null;
    private String days = null;
    private String tuki = null;
    private String priority = null;
    private String birthdayk = null;
    private String kakusyu = null;
    private String nitigoto = null;
    private String nitigoto2 = null;

    /**
     * Runs ini so a fresh object already holds "" in every text field; rowid and backid stay null
     * and idmulti stays 0 until read.
     */
    public Osirase() {
        ini();
    }

    /**
     * Resets the text fields to "" and sort to 0. rowid, idmulti and backid are left alone.
     */
    public void ini() {
        // Assigns fields directly rather than through setters. Calling ini on a record that has a
        // rowid keeps that rowid, so the object still refers to the same row but with blank text.
        title = "";
        content = "";
        hidukeFrom = "";
        hidukeTo = "";
        jikanFrom = "";
        jikanTo = "";
        sun = "";
        mon = "";
        tue = "";
        wed = "";
        thu = "";
        fri = "";
        sat = "";
        icon = "";
        filepath = "";
        btday = "";
        btyear = "";
        shiteibi = "";
        getumatu = "";
        weekkbn = "";
        week1 = "";
        week2 = "";
        week3 = "";
        week4 = "";
        week5 = "";
        week6 = "";
        alarma = "";
        alarmb = "";
        alarmc = "";
        jikana = "";
        jikanb = "";
        jikanc = "";
        daya = "";
        dayb = "";
        dayc = "";
        eata = "";
        eatb = "";
        eatc = "";
        days = "";
        tuki = "";
        priority = "";
        birthdayk = "";
        kakusyu = "";
        nitigoto = "";
        nitigoto2 = "";
        sort = 0;
    }

    public Long getRowid() {
        // Returns null for an object that has not been given an id; unlike the text getters it has
        // no fallback.
        return rowid;
    }

    public void setRowid(Long rowid) {
        this.rowid = rowid;
    }

    /**
     * 0 counts as unset and becomes 1, as in DayMemo.
     */
    public Integer getIdmulti() {
        // Example: after setIdmulti(0), the first getIdmulti() returns 1 and leaves 1 in the
        // field; negative values pass through unchanged.
        if( idmulti == 0){
            idmulti = 1;
        }
        return idmulti;
    }

    public void setIdmulti(Integer idmulti) {
        this.idmulti = idmulti;
    }

    public int getSort() {
        // No substitution for 0 here, unlike getIdmulti, so a sort of 0 is returned as 0.
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public Long getBackid() {
        return backid;
    }

    public void setBackid(Long backid) {
        this.backid = backid;
    }

    public String getTitle() {
        // Example: after setTitle(null), getTitle() returns "" and the field itself now holds "",
        // so a second read skips this branch.
        if( title == null){
            title = "";
        }
        return title;
    }

    /**
     * Stores the argument as is, including null; the substitution to "" happens only on the next
     * get.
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

    public String getHidukeFrom() {
        if( hidukeFrom == null){
            hidukeFrom = "";
        }
        return hidukeFrom;
    }

    public void setHidukeFrom(String hidukeFrom) {
        this.hidukeFrom = hidukeFrom;
    }

    public String getHidukeTo() {
        if( hidukeTo == null){
            hidukeTo = "";
        }
        return hidukeTo;
    }

    public void setHidukeTo(String hidukeTo) {
        this.hidukeTo = hidukeTo;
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

    public String getSun() {
        // Same null-to-"" write-back as getTitle; "" stands for unset, and this class cannot tell
        // a value never given from one set to "".
        if( sun == null){
            sun = "";
        }
        return sun;
    }

    public void setSun(String sun) {
        this.sun = sun;
    }

    public String getMon() {
        if( mon == null){
            mon = "";
        }
        return mon;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public String getTue() {
        if( tue == null){
            tue = "";
        }
        return tue;
    }

    public void setTue(String tue) {
        this.tue = tue;
    }

    public String getWed() {
        if( wed == null){
            wed = "";
        }
        return wed;
    }

    public void setWed(String wed) {
        this.wed = wed;
    }

    public String getThu() {
        if( thu == null){
            thu = "";
        }
        return thu;
    }

    public void setThu(String thu) {
        this.thu = thu;
    }

    public String getFri() {
        if( fri == null){
            fri = "";
        }
        return fri;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public String getSat() {
        if( sat == null){
            sat = "";
        }
        return sat;
    }

    public void setSat(String sat) {
        this.sat = sat;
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

    public String getFilepath() {
        // Returns "" rather than null when unset, so callers have to test for an empty string, not
        // null, before using the value.
        if( filepath == null){
            filepath = "";
        }
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getBtday() {
        if( btday == null){
            btday = "";
        }
        return btday;
    }

    public void setBtday(String btday) {
        this.btday = btday;
    }

    public String getBtyear() {
        if( btyear == null){
            btyear = "";
        }
        return btyear;
    }

    public void setBtyear(String btyear) {
        this.btyear = btyear;
    }

    public String getShiteibi() {
        if( shiteibi == null){
            shiteibi = "";
        }
        return shiteibi;
    }

    public void setShiteibi(String shiteibi) {
        this.shiteibi = shiteibi;
    }

    public String getGetumatu() {
        if( getumatu == null){
            getumatu = "";
        }
        return getumatu;
    }

    public void setGetumatu(String getumatu) {
        this.getumatu = getumatu;
    }

    public String getWeekkbn() {
        if( weekkbn == null){
            weekkbn = "";
        }
        return weekkbn;
    }

    public void setWeekkbn(String weekkbn) {
        this.weekkbn = weekkbn;
    }

    public String getWeek1() {
        if( week1 == null){
            week1 = "";
        }
        return week1;
    }

    public void setWeek1(String week1) {
        this.week1 = week1;
    }

    public String getWeek2() {
        if( week2 == null){
            week2 = "";
        }
        return week2;
    }

    public void setWeek2(String week2) {
        this.week2 = week2;
    }

    public String getWeek3() {
        if( week3 == null){
            week3 = "";
        }
        return week3;
    }

    public void setWeek3(String week3) {
        this.week3 = week3;
    }

    public String getWeek4() {
        if( week4 == null){
            week4 = "";
        }
        return week4;
    }

    public void setWeek4(String week4) {
        this.week4 = week4;
    }

    public String getWeek5() {
        if( week5 == null){
            week5 = "";
        }
        return week5;
    }

    public void setWeek5(String week5) {
        this.week5 = week5;
    }

    public String getWeek6() {
        if( week6 == null){
            week6 = "";
        }
        return week6;
    }

    public void setWeek6(String week6) {
        this.week6 = week6;
    }

    public String getAlarma() {
        if( alarma == null){
            alarma = "";
        }
        return alarma;
    }

    public void setAlarma(String alarma) {
        this.alarma = alarma;
    }

    public String getAlarmb() {
        if( alarmb == null){
            alarmb = "";
        }
        return alarmb;
    }

    public void setAlarmb(String alarmb) {
        this.alarmb = alarmb;
    }

    public String getAlarmc() {
        if( alarmc == null){
            alarmc = "";
        }
        return alarmc;
    }

    public void setAlarmc(String alarmc) {
        this.alarmc = alarmc;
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

    public String getJikanb() {
        if( jikanb == null){
            jikanb = "";
        }
        return jikanb;
    }

    public void setJikanb(String jikanb) {
        this.jikanb = jikanb;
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

    public String getDaya() {
        if( daya == null){
            daya = "";
        }
        return daya;
    }

    public void setDaya(String daya) {
        this.daya = daya;
    }

    public String getDayb() {
        if( dayb == null){
            dayb = "";
        }
        return dayb;
    }

    public void setDayb(String dayb) {
        this.dayb = dayb;
    }

    public String getDayc() {
        if( dayc == null){
            dayc = "";
        }
        return dayc;
    }

    public void setDayc(String dayc) {
        this.dayc = dayc;
    }

    public String getEata() {
        if( eata == null){
            eata = "";
        }
        return eata;
    }

    public void setEata(String eata) {
        this.eata = eata;
    }

    public String getEatb() {
        if( eatb == null){
            eatb = "";
        }
        return eatb;
    }

    public void setEatb(String eatb) {
        this.eatb = eatb;
    }

    public String getEatc() {
        if( eatc == null){
            eatc = "";
        }
        return eatc;
    }

    public void setEatc(String eatc) {
        this.eatc = eatc;
    }

    public String getDays() {
        if( days == null){
            days = "";
        }
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTuki() {
        if( tuki == null){
            tuki = "";
        }
        return tuki;
    }

    public void setTuki(String tuki) {
        this.tuki = tuki;
    }

    public String getPriority() {
        // Kept as text like every other field here; when unset it is "" rather than a number, so
        // any numeric parse by a caller must handle the empty string.
        if( priority == null){
            priority = "";
        }
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getBirthdayk() {
        if( birthdayk == null){
            birthdayk = "";
        }
        return birthdayk;
    }

    public void setBirthdayk(String birthdayk) {
        this.birthdayk = birthdayk;
    }

    public String getKakusyu() {
        if( kakusyu == null){
            kakusyu = "";
        }
        return kakusyu;
    }

    public void setKakusyu(String kakusyu) {
        this.kakusyu = kakusyu;
    }

    public String getNitigoto() {
        if( nitigoto == null){
            nitigoto = "";
        }
        return nitigoto;
    }

    public void setNitigoto(String nitigoto) {
        this.nitigoto = nitigoto;
    }

    public String getNitigoto2() {
        // Last text getter with the fallback; the 45 getters with a fallback match the 45 fields
        // that ini resets, field for field.
        if( nitigoto2 == null){
            nitigoto2 = "";
        }
        return nitigoto2;
    }

    public void setNitigoto2(String nitigoto2) {
        this.nitigoto2 = nitigoto2;
    }
}
