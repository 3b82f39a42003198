/*
 * Seeds each of six tables with a current row, an eight-day-old row and, for three tables, a row
 * dated one day ahead. It then runs every DBHandler.clearInvalid method and checks which rows are
 * left. Current rows go through the DBHandler add methods, while old and future rows are written
 * directly so their record time can be set.
 */
package com.oppo.statistics.storage;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.oppo.statistics.UploadFixture;
import com.oppo.statistics.data.AppLogBean;
import com.oppo.statistics.data.ExceptionBean;
import com.oppo.statistics.data.PageVisitBean;
import com.oppo.statistics.data.SpecialAppStartBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * DBHandler.clearInvalid*: rows older than 7 days go, newer ones stay; user actions and special
 * app starts dated in the future go too, app starts dated in the future stay.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearInvalidTest extends UploadFixture {

    /**
     * 86,400,000 milliseconds; eight days back is 691,200,000 ms before now, past the seven-day
     * cutoff.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** A row as an earlier run (or a wrong clock) left it. */
    private void insert(String table, String timeColumn, long time, Object... values) {
        ContentValues row = new ContentValues();
        // values holds column and value in turn, each stored as its string form; an odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < values.length; i += 2) {
            row.put((String) values[i], String.valueOf(values[i + 1]));
        }
        // The time column is put last as a long, so it overrides any pair naming the same column.
        row.put(timeColumn, time);
        DatabaseHelper.getSQLiteDatabase(ctx).insert(table, null, row);
    }

    @Test
    public void rowsPastSevenDaysAreDropped() throws Exception {
        long now = System.currentTimeMillis();
        long old = now - 8 * DAY;
        long future = now + DAY;
        JSONObject body = new JSONObject().put("k", "v");

        DBHandler.addUserAction(ctx, 1, "2024-05-01", 1);
        insert("table_action", "action_record_time", old, "action_id", 2, "action_date", "d", "action_amount", 1);
        insert("table_action", "action_record_time", future, "action_id", 3, "action_date", "d", "action_amount", 1);
        DBHandler.addAppStart(ctx, "1", "t");
        insert("table_app_start", "app_start_record_time", old, "app_start_ssoid", "2", "app_start_time", "t");
        insert("table_app_start", "app_start_record_time", future, "app_start_ssoid", "3", "app_start_time", "t");
        DBHandler.addSpecialAppStart(ctx, new SpecialAppStartBean("1", "t", 9));
        insert("table_special_app_start", "special_app_start_record_time", old, "special_app_start_ssoid", "2");
        insert("table_special_app_start", "special_app_start_record_time", future, "special_app_start_ssoid", "3");
        // Six days old is inside the window, so this log must survive while the eight-day-old one
        // goes.
        DBHandler.addAppLog(ctx, new AppLogBean("event", body, now - 6 * DAY));
        DBHandler.addAppLog(ctx, new AppLogBean("event", body, old));
        DBHandler.addPageVisit(ctx, new PageVisitBean("page", body, now));
        DBHandler.addPageVisit(ctx, new PageVisitBean("page", body, old));
        DBHandler.addExcepiton(ctx, new ExceptionBean("e1", now, "1.0"));
        DBHandler.addExcepiton(ctx, new ExceptionBean("e2", old, "1.0"));

        DBHandler.clearInvalidUserAction(ctx);
        DBHandler.clearInvalidAppStart(ctx);
        DBHandler.clearInvalidSpecialAppStart(ctx);
        DBHandler.clearInvalidAppLog(ctx);
        DBHandler.clearInvalidPageVisit(ctx);
        DBHandler.clearInvalidException(ctx);

        // Only code 1 remains: code 2 is too old and code 3 is dated in the future.
        assertEquals(1, DBHandler.readUserAction(ctx).getFirst().getActionCode());
        assertEquals(1, DBHandler.readUserAction(ctx).size());
        // Two app starts remain, the current one and the future-dated one, which is read last.
        assertEquals(2, DBHandler.readAppStart(ctx).size());
        assertEquals("3", DBHandler.readAppStart(ctx).getLast().getSsoid());
        // Of the special app starts only the current row remains; both the old and the future row
        // are dropped.
        assertEquals(1, DBHandler.readSpecialAppStart(ctx).size());
        assertEquals(1, DBHandler.readAppLog(ctx).size());
        assertEquals(1, DBHandler.readPageVisit(ctx).size());
        assertEquals("e1", DBHandler.readException(ctx).getFirst().getException());
        // The newer exception, e1, is the only one left after the old e2 is cleared.
        assertEquals(1, DBHandler.readException(ctx).size());
    }
}
