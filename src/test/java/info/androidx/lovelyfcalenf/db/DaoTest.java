package info.androidx.lovelyfcalenf.db;

import static org.junit.Assert.*;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Sets every String property to its own name, so a column read from the wrong position shows. */
    static <T> T fill(T rec) throws Exception {
        for (Method m : rec.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == String.class) {
                m.invoke(rec, m.getName().substring(3));
            }
        }
        return rec;
    }

    static void check(Object rec, String... skip) throws Exception {
        List<String> skips = java.util.Arrays.asList(skip);
        for (Method m : rec.getClass().getMethods()) {
            String n = m.getName().substring(3);
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == String.class && !skips.contains(n)) {
                assertEquals(n, rec.getClass().getMethod("get" + n).invoke(rec));
            }
        }
    }

    @Test
    public void osirase() throws Exception {
        OsiraseDao dao = new OsiraseDao(ctx);
        Osirase a = fill(new Osirase());
        a.setIdmulti(2);
        a.setSort(5);
        a.setBackid(77L);
        a = dao.save(a);
        Osirase b = new Osirase();
        b.setIdmulti(2);
        b.setSort(1);
        b = dao.save(b);
        Osirase c = new Osirase();
        c.setIdmulti(3);
        dao.save(c);

        Osirase l = dao.load(a.getRowid());
        check(l);
        assertEquals(5, l.getSort());
        assertEquals(Long.valueOf(77), l.getBackid());
        assertEquals(Integer.valueOf(2), l.getIdmulti());
        // default order: sortno
        List<Osirase> list = dao.list("idmulti=?", new String[]{"2"});
        assertEquals(b.getRowid(), list.get(0).getRowid());
        assertEquals(2, dao.list("idmulti=?", new String[]{"2"}, "_id desc").size());
        assertEquals(a.getRowid(), dao.list("backid=?", new String[]{"77"}).get(0).getRowid());
        assertNull(dao.load("idmulti=?", new String[]{"9"}).getRowid());

        dao.delete(b);
        assertNull(dao.load(b.getRowid()));
        dao.DeleteIdMulti(2);
        assertEquals(1, dao.list().size());
    }

    @Test
    public void todo() throws Exception {
        TodoDao dao = new TodoDao(ctx);
        Todo t = fill(new Todo());
        t.setHiduke("2024-03-09");
        assertNull(t.getBackid());
        t.setBackid(12L);
        t.setIdmedicine(null);
        t = dao.save(t);
        check(t, "Hiduke", "Extension1");
        assertEquals("", t.getExtension1());
        assertEquals(Long.valueOf(0), t.getIdmedicine());
        assertEquals(Long.valueOf(12), t.getBackid());
        assertEquals(2024 * 10000 + 3 * 100 + 9, t.getHidukey() * 10000 + t.getHidukem() * 100 + t.getHiduked());
        dao.delete(t);
        assertTrue(dao.list().isEmpty());
    }

    @Test
    public void memo() throws Exception {
        MemoDao dao = new MemoDao(ctx);
        Memo m = fill(new Memo());
        m.setIdmulti(4);
        m.setHiduke("2024-02-01");
        m = dao.save(m);
        check(dao.load(m.getRowid()), "Hiduke");
        Memo n = new Memo();
        n.setIdmulti(4);
        n.setHiduke("2024-01-01");
        n = dao.save(n);
        assertEquals(n.getRowid(), dao.list("idmulti = 4", null, null).get(0).getRowid());
        assertEquals(m.getRowid(), dao.list("idmulti=?", new String[]{"4"}, "hiduke desc").get(0).getRowid());
        dao.delete(n);
        assertEquals(1, dao.list("idmulti=?", new String[]{"4"}).size());
        dao.DeleteIdMulti(4);
        assertTrue(dao.list().isEmpty());
    }

    @Test
    public void dayMemo() throws Exception {
        DayMemoDao dao = new DayMemoDao(ctx);
        DayMemo d = fill(new DayMemo());
        d.setHiduke("2024-05-06");
        d.setIdmulti(6);
        d = dao.save(d);
        check(dao.list().get(0), "Hiduke", "Extetion");
        DayMemo e = new DayMemo();
        e.setHiduke("2024-05-01");
        e.setIdmulti(6);
        dao.save(e);
        assertEquals("2024-05-01", dao.list("idmulti=?", new String[]{"6"}, null).get(0).getHiduke());
        dao.delete(d);
        assertEquals(1, dao.list().size());
        dao.DeleteIdMulti(6);
        assertTrue(dao.list().isEmpty());
    }

    @Test
    public void holidayAndIconhistory() throws Exception {
        HolidayDao hdao = new HolidayDao(ctx);
        for (String h : new String[]{"2024-05-05", "2024-01-01"}) {
            Holiday r = fill(new Holiday());
            r.setHiduke(h);
            hdao.save(r);
        }
        List<Holiday> hs = hdao.list("locale=?", new String[]{"Locale"}, null);
        assertEquals("2024-01-01", hs.get(0).getHiduke());
        check(hs.get(1), "Hiduke");
        assertEquals(2, hdao.list().size());

        IconhistoryDao idao = new IconhistoryDao(ctx);
        for (long t : new long[]{100L, 300L, 200L}) {
            Iconhistory r = new Iconhistory();
            r.setMarkid("m" + t);
            r.setHidukei(t);
            idao.save(r);
        }
        // default order: most recent first
        List<Iconhistory> is = idao.list(null, null, null);
        assertEquals("m300", is.get(0).getMarkid());
        Iconhistory r = idao.list("markid = ?", new String[]{"m100"}, "hidukei").get(0);
        r.setHidukei(400L);
        idao.save(r);
        assertEquals("m100", idao.list(null, null, null).get(0).getMarkid());
        assertEquals(3, idao.list(null, null, null).size());
    }
}
