package info.androidx.lovelyfcalenf.db;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the data layer that the screens rest on: list orders, delete by profile, a plain todo's "no link". */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * The counts asserted below assume each test starts with an empty database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void osiraseSortOrderAndDeleteByProfile() {
        OsiraseDao dao = new OsiraseDao(ctx);
        // Sort 5 is saved before sort 1, so the first row can be sort 1 only if the list is
        // ordered by sort and not by insertion.
        for (int sort : new int[]{5, 1}) {
            Osirase o = new Osirase();
            o.setIdmulti(2);
            o.setSort(sort);
            dao.save(o);
        }
        // A row of another profile (idmulti 3), which the delete of profile 2 must leave in place.
        Osirase other = new Osirase();
        other.setIdmulti(3);
        dao.save(other);
        assertEquals(1, dao.list("idmulti=?", new String[]{"2"}).get(0).getSort());
        dao.DeleteIdMulti(2);
        // Three rows were saved and profile 2's two were deleted, so one row, idmulti 3, remains.
        assertEquals(1, dao.list().size());
    }

    @Test
    public void plainTodoKeepsNoLink() {
        Todo t = new Todo();
        assertEquals(Long.valueOf(-1), t.getIdmedicine());
        t.setIdmedicine(null);
        t.setHiduke("2024-03-09");
        // Setting null and saving still reads back -1, so null is not kept as a separate value.
        assertEquals(Long.valueOf(-1), new TodoDao(ctx).save(t).getIdmedicine());
    }

    @Test
    public void memosAndDayMarksByDateAndDeletedByProfile() {
        MemoDao mdao = new MemoDao(ctx);
        DayMemoDao ddao = new DayMemoDao(ctx);
        // The later date is saved first, so the assertions below only pass if the list is ordered
        // by date ascending.
        for (String h : new String[]{"2024-02-01", "2024-01-01"}) {
            Memo m = new Memo();
            m.setIdmulti(4);
            m.setHiduke(h);
            mdao.save(m);
            DayMemo d = new DayMemo();
            d.setIdmulti(4);
            d.setHiduke(h);
            ddao.save(d);
        }
        assertEquals("2024-01-01", mdao.list("idmulti=?", new String[]{"4"}, null).get(0).getHiduke());
        assertEquals("2024-01-01", ddao.list("idmulti=?", new String[]{"4"}, null).get(0).getHiduke());
        mdao.DeleteIdMulti(4);
        ddao.DeleteIdMulti(4);
        // Each DAO deletes its own profile rows, so both calls are needed to empty both tables.
        assertTrue(mdao.list().isEmpty() && ddao.list().isEmpty());
    }

    @Test
    public void holidaysByDateAndIconHistoryNewestFirst() {
        HolidayDao hdao = new HolidayDao(ctx);
        for (String h : new String[]{"2024-05-05", "2024-01-01"}) {
            Holiday r = new Holiday();
            r.setLocale("ja_JP");
            r.setHiduke(h);
            hdao.save(r);
        }
        assertEquals("2024-01-01", hdao.list("locale=?", new String[]{"ja_JP"}, null).get(0).getHiduke());

        IconhistoryDao idao = new IconhistoryDao(ctx);
        // The hidukei values are saved out of order, so m300 can come first only if the list is
        // ordered by hidukei descending.
        for (long t : new long[]{100L, 300L, 200L}) {
            Iconhistory r = new Iconhistory();
            r.setMarkid("m" + t);
            r.setHidukei(t);
            idao.save(r);
        }
        assertEquals("m300", idao.list(null, null, null).get(0).getMarkid());
        // a mark used again moves to the front
        Iconhistory r = idao.list("markid = ?", new String[]{"m100"}, "hidukei").get(0);
        r.setHidukei(400L);
        // Saving a row that was read back updates it, since the count stays at 3 rather than
        // becoming 4.
        idao.save(r);
        List<Iconhistory> is = idao.list(null, null, null);
        assertEquals("m100", is.get(0).getMarkid());
        assertEquals(3, is.size());
    }
}
