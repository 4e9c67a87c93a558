/*
 * Checks the rules under the quiz and mistake book through their static and singleton entry
 * points, reading results back both through the utilities and straight from SharedPreferencesUtil.
 * The stamina and ad tests launch IndexActivity for their context, while the lock and store tests
 * use only the application context. Time is moved by writing the stored last-spend time or
 * ad-count date back into preferences, not by moving the clock. The store test switches the stored
 * user id between inserts and queries to show that every count and list only sees the current
 * user's rows.
 */
package com.lz.localgamelscs;

import android.content.Context;

import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.bean.CtbBean;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.LockUtil;
import com.lz.localgamelscs.utils.TiLiUtil;
import com.lz.localgamelscs.utils.db.DbService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the quiz and the mistake book: stamina (TiLiUtil), locks (LockUtil), the local mistake store (DbService). */
public class RulesTest extends AppTestBase {


    /** TiLiUtil reads the scenes' config from the live IndexActivity. */
    private Context home() {
        // The controller from launch() is dropped; only the activity it created is returned as the
        // context.
        return launch().get();
    }

    /**
     * Local midnight of the current day, the boundary the daily stamina reset is tested against,
     * both exactly and one millisecond earlier.
     */
    private static long startOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void staminaSpendsTheNewcomerShareFirstRunsOutAndComesBackNextDayOrAfterAnAd() {
        Context ctx = home();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(ctx);
        String scene = "ts_zhlx"; // 3 a day, plus 2 for a new user, reset after 1 day
        // Five at the start is the daily 3 plus the newcomer 2.
        assertEquals(5, TiLiUtil.getHasTiliCnt(ctx, scene));
        for (int i = 0; i < 5; i++) {
            assertTrue(TiLiUtil.hasTili(ctx, scene));
            TiLiUtil.cutTili(ctx, scene);
        }
        // After five cuts the spend is split as 2 from the newcomer share and 3 from the daily
        // count, so neither count goes past its own quota.
        assertEquals(2, prefs.getSpendNewPersonTiLiCnt(scene));
        assertEquals(3, prefs.getSpendTiLiCnt(scene));
        assertFalse(TiLiUtil.hasTili(ctx, scene));
        assertEquals(0, TiLiUtil.getHasTiliCnt(ctx, scene));

        // Still the same day at midnight; the day before, the daily count starts over.
        prefs.setSpentTiliTime(scene, startOfToday());
        // A last spend stamped exactly at midnight still counts as today, so no stamina comes
        // back.
        assertFalse(TiLiUtil.hasTili(ctx, scene));
        // One millisecond before midnight is the previous day; hasTili then resets the daily spend
        // to 0 while the newcomer spend stays at 2, so the newcomer share is not given again.
        prefs.setSpentTiliTime(scene, startOfToday() - 1);
        assertTrue(TiLiUtil.hasTili(ctx, scene));
        assertEquals(0, prefs.getSpendTiLiCnt(scene));
        assertEquals(2, prefs.getSpendNewPersonTiLiCnt(scene));

        // Spent again today; an ad refills the daily count only.
        for (int i = 0; i < 3; i++) {
            // Three cuts use up the fresh daily count of 3, with no newcomer share left to fall
            // back on.
            TiLiUtil.cutTili(ctx, scene);
        }
        assertFalse(TiLiUtil.hasTili(ctx, scene));
        // clearTili stands for the ad refill: it gives back 3, not 5, because only the daily count
        // is reset.
        TiLiUtil.clearTili(ctx, scene);
        assertTrue(TiLiUtil.hasTili(ctx, scene));
        assertEquals(3, TiLiUtil.getHasTiliCnt(ctx, scene));
        // The default count is the daily quota alone, without the newcomer share.
        assertEquals(3, TiLiUtil.getDefaultTiliCnt(scene));
    }

    @Test
    public void unlockAdsAreOfferedUntilTheDailyCapThenOnlyVipUntilTheNextDay() {
        Context ctx = home();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(ctx);
        String scene = LockUtil.getTiliScene("zhlx"); // at most 20 ads a day, no total cap
        // getTiliScene builds the ad scene key by prefixing the game type.
        assertEquals("tl_zhlx", scene);
        assertEquals(TiLiUtil.TiliFloatType.AD_VIP, TiLiUtil.checkFloatType(ctx, scene));
        // Nineteen ads stay under the cap of 20, so the ad offer remains.
        for (int i = 0; i < 19; i++) {
            TiLiUtil.addAdTimes(ctx, scene);
        }
        assertEquals(TiLiUtil.TiliFloatType.AD_VIP, TiLiUtil.checkFloatType(ctx, scene));
        // The twentieth ad reaches the cap and the float falls back to VIP only.
        TiLiUtil.addAdTimes(ctx, scene);
        assertEquals(TiLiUtil.TiliFloatType.VIP, TiLiUtil.checkFloatType(ctx, scene));

        // The count belongs to a day that has passed.
        prefs.putString("todayAdTimesDateKey_" + scene, "2000-01-01");
        // Once the stored date is not today, today's ad count is treated as empty and the ad offer
        // returns.
        assertEquals(TiLiUtil.TiliFloatType.AD_VIP, TiLiUtil.checkFloatType(ctx, scene));
        TiLiUtil.addAdTimes(ctx, scene);
        // Today's count restarts at 1 while the total, under its own key, keeps growing: 19 + 1 +
        // 1 = 21.
        assertEquals(1, prefs.getInt("todayAdTimesKey_" + scene, 0));
        assertEquals(21, prefs.getInt("totalAdTimesKey_" + scene, 0));
    }

    @Test
    public void locksOpenByTypeAdUnlockAndVip() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(ctx);
        // Lock type "0" and a null lock type both count as open.
        assertTrue(LockUtil.checkUnLockStatus(ctx, "zxxl_1", "0"));
        assertTrue(LockUtil.checkUnLockStatus(ctx, "zxxl_1", null));
        // Type "1" stays closed until the unlock flag for that exact key is set.
        assertFalse(LockUtil.checkUnLockStatus(ctx, "zxxl_2", "1"));
        prefs.setUnLock("zxxl_2", true);
        assertTrue(LockUtil.checkUnLockStatus(ctx, "zxxl_2", "1"));
        assertFalse(LockUtil.checkUnLockStatus(ctx, "zxxl_3", "1"));
        // An ad unlock does not open a VIP lock, nor does a login without VIP.
        prefs.setUnLock("zxxl_3", true);
        prefs.setIsWxLogin(true);
        // Type "2" stays closed despite the ad flag and the login.
        assertFalse(LockUtil.checkUnLockStatus(ctx, "zxxl_3", "2"));
        prefs.setIsVip(true);
        // With VIP set, type "2" opens.
        assertTrue(LockUtil.checkUnLockStatus(ctx, "zxxl_3", "2"));
        // zxxl_4 never got an ad unlock, yet VIP also opens its type "1" lock.
        assertTrue(LockUtil.checkUnLockStatus(ctx, "zxxl_4", "1"));
    }

    @Test
    public void mistakeStoreKeepsOneRowPerQuestionGroupsByCourseAndRemovesOnlyTheReviewed() {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(ctx);
        DbService db = DbService.getInstance(ctx);
        // Each inserted row belongs to the user id stored at insert time.
        prefs.setUserid("20001");
        assertEquals(1, db.insertCtb("zxlx", "2", "科技文化", "1201", "xz"));
        // Inserting the same game type, class, question id and kind again is refused with -1,
        // where the first insert returned 1.
        assertEquals(-1, db.insertCtb("zxlx", "2", "科技文化", "1201", "xz"));
        db.insertCtb("zxlx", "2", "科技文化", "1202", "tk");
        db.insertCtb("zhlx", "0", "综合", "1001", "xz");
        prefs.setUserid("20002");
        db.insertCtb("zxlx", "1", "朝代更替", "1101", "xz");
        // User 20002 sees only the single row inserted under that id.
        assertEquals(1, db.queryAllCtbCnt());

        prefs.setUserid("20001");
        // Back under 20001, its three rows are counted; the other user's row is not.
        assertEquals(3, db.queryAllCtbCnt());
        // Rows are grouped by class id, one bean per class with its row count, class "0" ahead of
        // class "2".
        List<CtbBean> groups = db.getCtbDataGroupByCid();
        assertEquals(2, groups.size());
        assertEquals(Arrays.asList("0", "zhlx", "综合", "1"),
                Arrays.asList(groups.get(0).getCid(), groups.get(0).getMtype(), groups.get(0).getCname(), groups.get(0).getCnt()));
        assertEquals(Arrays.asList("2", "zxlx", "科技文化", "2"),
                Arrays.asList(groups.get(1).getCid(), groups.get(1).getMtype(), groups.get(1).getCname(), groups.get(1).getCnt()));
        // Each entry joins question id and kind with an underscore, in insert order.
        assertEquals(Arrays.asList("1201_xz", "1202_tk"), db.queryCtList("zxlx", "2"));

        // Only the row matching all four values goes; the other question of the same class stays.
        db.removeCtb("zxlx", "2", "1201", "xz");
        assertEquals(Arrays.asList("1202_tk"), db.queryCtList("zxlx", "2"));
        assertEquals(2, db.queryAllCtbCnt());
        prefs.setUserid("20002");
        // The other user's row in the same game type survives the removal.
        assertEquals(Arrays.asList("1101_xz"), db.queryCtList("zxlx", "1"));
    }
}
