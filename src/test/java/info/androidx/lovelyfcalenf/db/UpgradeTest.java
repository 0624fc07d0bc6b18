package info.androidx.lovelyfcalenf.db;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void version1DatabaseIsUpgraded() {
        Context ctx = RuntimeEnvironment.getApplication();
        java.io.File path = ctx.getDatabasePath(DatabaseOpenHelper.DB_NAME);
        // The database folder may not exist yet, and SQLite cannot create the file inside a
        // missing folder.
        path.getParentFile().mkdirs();
        // version 1: today's schema without osirase.nitigoto2, iconhistory and todo.delosirase
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(path, null);
        // The current schema is created and then cut back, so the only difference from today's
        // schema is the three removed parts.
        new DatabaseOpenHelper(ctx).onCreate(db);
        db.execSQL("alter table osirase drop column nitigoto2");
        db.execSQL("alter table todo drop column delosirase");
        db.execSQL("drop table iconhistory");
        db.execSQL("insert into todo (idmulti, title, hiduke) values ('1', 'old', '2020-01-02')");
        // This stamps the file as version 1 so the helper runs its upgrade from 1. Closing the
        // database first lets the helper open the file itself.
        db.setVersion(1);
        db.close();

        SQLiteDatabase up = new DatabaseOpenHelper(ctx).getWritableDatabase();
        assertEquals(4, up.getVersion());
        up.close();

        TodoDao tdao = new TodoDao(ctx);
        Todo old = tdao.list().get(0);
        assertEquals("old", old.getTitle());
        // The old row's added column is expected to be "", not null.
        assertEquals("", old.getDelosirase());
        old.setDelosirase("Y");
        assertEquals("Y", tdao.save(old).getDelosirase());

        Osirase o = new Osirase();
        o.setNitigoto2("2");
        o.setTitle("t");
        OsiraseDao odao = new OsiraseDao(ctx);
        o = odao.save(o);
        // Reading the row back by its rowid proves the nitigoto2 column exists after the upgrade.
        assertEquals("2", odao.load(o.getRowid()).getNitigoto2());
        assertEquals("t", odao.load(o.getRowid()).getTitle());

        Iconhistory h = new Iconhistory();
        h.setMarkid("m");
        h.setHidukei(5L);
        new IconhistoryDao(ctx).save(h);
        assertEquals(5L, new IconhistoryDao(ctx).list("markid = ?", new String[]{"m"}, null).get(0).getHidukei());
    }
}
