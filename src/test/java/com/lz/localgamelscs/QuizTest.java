/*
 * Robolectric tests of the quiz screen, DtActivity, opened from the home page or with a course's
 * extras, plus static helpers that MistakeBookTest also uses. level reads the shown level number,
 * or gives an empty string when the level row is hidden. advanceUntil moves the main looper's
 * clock while polling, and solve answers right by reading the hint panel's answer even while it is
 * hidden. The tests cover right and wrong choices, fill-in tiles, hint stamina and its ad, and the
 * level picker. They also cover locked levels and the pass page, and a question whose level is
 * empty.
 */
package com.lz.localgamelscs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lz.localgamelscs.activity.DtActivity;
import com.lz.localgamelscs.activity.IndexActivity;
import com.lz.localgamelscs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamelscs.utils.db.DbService;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quiz screen (DtActivity) as the home page and a course start it, against the server stand-in. */
public class QuizTest extends AppTestBase {


    private IndexActivity home() {
        ActivityController<IndexActivity> c = launch();
        return c.get();
    }

    /** The home page's 综合练习 button opens the quiz. */
    private DtActivity quizFromHome() {
        IndexActivity index = home();
        index.findViewById(R.id.tv_zhonghe_exe).performClick();
        // Opens the quiz from the intent the home button started.
        return open(shadowOf(index).getNextStartedActivity());
    }

    private DtActivity open(Intent intent) {
        ActivityController<DtActivity> c = start(DtActivity.class, intent);
        DtActivity dt = c.get();
        // A quiz is ready once a level is shown, or when it opens straight on the pass page
        // because nothing is left to answer.
        waitFor(() -> level(dt).length() > 0 || visible(dt, R.id.ll_tongguan_page));
        return dt;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * An empty string stands for a hidden level row, as when the question's level is empty.
     */
    static String level(DtActivity dt) {
        return visible(dt, R.id.ll_level) ? text(dt.getWindow().getDecorView(), R.id.tv_level) : "";
    }

    /** Runs the clock on (the quiz loads the next level 1.5 s after a pass) until the condition holds. */
    static void advanceUntil(Callable<Boolean> condition) {
        // Each poll moves the clock 250 ms, so the 1.5 s delay before the next level takes about
        // six polls.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.call();
        });
    }

    static void waitLevel(DtActivity dt, String lv) {
        advanceUntil(() -> lv.equals(level(dt)));
    }

    /** Taps the tiles with these characters, in order. */
    static void tapTiles(View tkt, String chars) {
        ViewGroup pool = tkt.findViewById(R.id.fl_bottom_grid_container);
        for (char c : chars.toCharArray()) {
            View tile = null;
            // Only visible tiles are matched, so a used tile is skipped and a repeated character
            // takes a different tile.
            for (int i = 0; i < pool.getChildCount() && tile == null; i++) {
                View t = pool.getChildAt(i);
                if (visible(t, R.id.tv_grid) && text(t, R.id.tv_grid).equals("" + c)) {
                    tile = t;
                }
            }
            // Throws NullPointerException when no visible tile carries the character.
            tile.findViewById(R.id.rl_grid).performClick();
        }
    }

    /** Answers the question on screen right, reading the answer from its (hidden) hint panel. */
    static void solve(DtActivity dt) {
        View xzt = dt.findViewById(R.id.view_xzt);
        if (xzt.getVisibility() == View.VISIBLE) {
            // The hint answer is a letter: A to D map to index 0 to 3, so B taps fl_optionb.
            String letter = text(xzt, R.id.tv_ts_answer);
            int[] options = {R.id.fl_optiona, R.id.fl_optionb, R.id.fl_optionc, R.id.fl_optiond};
            xzt.findViewById(options[letter.charAt(0) - 'A']).performClick();
            return;
        }
        View tkt = dt.findViewById(R.id.view_tkt);
        String answer = text(tkt, R.id.tv_ts_answer);
        ViewGroup grids = tkt.findViewById(R.id.ll_question_container);
        StringBuilder missing = new StringBuilder();
        // Characters of the answer are taken only at empty grid positions: for 李世民 with 李
        // prefilled, grids 1 and 2 give 世民, tapped in that order.
        for (int i = 0; i < grids.getChildCount(); i++) {
            if (text(grids.getChildAt(i), R.id.tv_grid).isEmpty()) {
                missing.append(answer.charAt(i));
            }
        }
        tapTiles(tkt, missing.toString());
    }

    @Test
    public void choiceAnsweredRightUploadsTheLevelAndLoadsTheNext() {
        DtActivity dt = quizFromHome();
        View xzt = dt.findViewById(R.id.view_xzt);
        assertEquals("1", level(dt));
        assertEquals("综合", text(dt.getWindow().getDecorView(), R.id.tv_cname));
        assertEquals("秦王嬴政完成统一六国是在哪一年？", text(xzt, R.id.tv_question));

        // B is the right option of the first question.
        xzt.findViewById(R.id.fl_optionb).performClick();
        assertTrue(visible(xzt, R.id.iv_optionb_right));
        waitLevel(dt, "2");
        assertTrue(visible(dt, R.id.view_tkt));
        assertEquals("唐太宗的名字是____。", text(dt.findViewById(R.id.view_tkt), R.id.tv_question));

        // The server kept the level: the quiz opened again resumes at level 2.
        dt.finish();
        // Reopening with only mtype zhlx resumes at level 2 because the server kept the level that
        // was passed.
        DtActivity again = open(new Intent(dt, DtActivity.class).putExtra("mtype", "zhlx"));
        assertEquals("2", level(again));
    }

    @Test
    public void choiceAnsweredWrongIsSavedToTheMistakeBook() {
        DtActivity dt = quizFromHome();
        View xzt = dt.findViewById(R.id.view_xzt);
        xzt.findViewById(R.id.fl_optiona).performClick();
        assertTrue(visible(xzt, R.id.iv_optiona_error));
        // A wrong answer is saved under type zhlx and category 0 as the question id and type
        // joined by an underscore.
        waitFor(() -> DbService.getInstance(dt).queryCtList("zhlx", "0").equals(Collections.singletonList("1001_xz")));
        assertEquals("综合", DbService.getInstance(dt).getCtbDataGroupByCid().get(0).getCname());

        // The mark goes after a moment and the same question can be answered again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(visible(xzt, R.id.iv_optiona_error));
        assertEquals("1", level(dt));
        xzt.findViewById(R.id.fl_optionb).performClick();
        waitLevel(dt, "2");
    }

    @Test
    public void fillInIsFilledByTappingTilesAndJudged() {
        DtActivity dt = quizFromHome();
        solve(dt);
        waitLevel(dt, "2");
        View tkt = dt.findViewById(R.id.view_tkt);
        ViewGroup grids = tkt.findViewById(R.id.ll_question_container);
        // The second question has three grids with the first one prefilled.
        assertEquals(3, grids.getChildCount());
        assertEquals("李", text(grids.getChildAt(0), R.id.tv_grid));

        tapTiles(tkt, "刘");
        assertEquals("刘", text(grids.getChildAt(1), R.id.tv_grid));
        tapTiles(tkt, "渊");
        // The wrong fill 刘渊 is saved as 1002_tk.
        waitFor(() -> DbService.getInstance(dt).queryCtList("zhlx", "0").equals(Collections.singletonList("1002_tk")));
        // After the wrong answer the filled grids empty again and their tiles come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("", text(grids.getChildAt(1), R.id.tv_grid));
        assertEquals("", text(grids.getChildAt(2), R.id.tv_grid));

        tapTiles(tkt, "世民");
        assertEquals("民", text(grids.getChildAt(2), R.id.tv_grid));
        waitLevel(dt, "3");
        assertTrue(visible(dt, R.id.view_xzt));
    }

    @Test
    public void hintCostsStaminaThenOffersAnAd() {
        IndexActivity index = home();
        // Four of the five hints of the day are spent.
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(index);
        // Two spent as a new user plus two spent normally make four of the five daily hints, with
        // today's time so the counts are not reset.
        prefs.setSpendNewPersonTiLiCnt("ts_zhlx", 2);
        prefs.setSpendTiLiCnt("ts_zhlx", 2);
        prefs.setSpentTiliTime("ts_zhlx", System.currentTimeMillis());
        index.findViewById(R.id.tv_zhonghe_exe).performClick();
        DtActivity dt = open(shadowOf(index).getNextStartedActivity());

        View xzt = dt.findViewById(R.id.view_xzt);
        xzt.findViewById(R.id.ll_ts_btn).performClick();
        assertTrue(visible(xzt, R.id.fl_ts_show_area));
        assertEquals("B", text(xzt, R.id.tv_ts_answer));
        // Using the fifth hint raises the spent count from 2 to 3.
        assertEquals(3, prefs.getSpendTiLiCnt("ts_zhlx"));

        solve(dt);
        waitLevel(dt, "2");
        View tkt = dt.findViewById(R.id.view_tkt);
        // With no hints left the hint button shows the ad icon, and a tap opens the ad float
        // instead of the answer.
        assertTrue(visible(tkt, R.id.iv_ts_ad_icon));
        tkt.findViewById(R.id.ll_ts_btn).performClick();
        assertFalse(visible(tkt, R.id.fl_ts_show_area));
        assertTrue(visible(dt, R.id.fl_float));
        dt.findViewById(R.id.fl_tishi_ad).performClick();
        waitFor(() -> visible(tkt, R.id.fl_ts_show_area));
        assertEquals("李世民", text(tkt, R.id.tv_ts_answer));
        assertFalse(visible(dt, R.id.fl_float));
        // The ad refilled the hints, less the one just used.
        assertEquals(1, prefs.getSpendTiLiCnt("ts_zhlx"));
    }

    @Test
    public void levelPickerLoadsTheChosenLevel() {
        DtActivity dt = quizFromHome();
        solve(dt);
        waitLevel(dt, "2");
        dt.findViewById(R.id.iv_select_level).performClick();
        RecyclerView levels = dt.findViewById(R.id.fl_float).findViewById(R.id.recyclerview);
        // At least eight levels are listed in the picker.
        waitFor(() -> levels.getChildCount() >= 8);
        // Levels past the user's level are locked; the first is open.
        assertTrue(visible(levels.getChildAt(2), R.id.iv_lock_level_bg));
        levels.getChildAt(2).performClick();
        assertTrue(visible(dt, R.id.fl_float));
        levels.getChildAt(0).performClick();
        waitLevel(dt, "1");
        assertFalse(visible(dt, R.id.fl_float));
        assertEquals("秦王嬴政完成统一六国是在哪一年？", text(dt.findViewById(R.id.view_xzt), R.id.tv_question));
    }

    @Test
    public void lockedLevelUnlocksAfterAnAdAndThePastLastLevelShowsAllPassed() throws Exception {
        Activity index = home();
        // A course's 练习 button starts the quiz with these extras (cname as the server sent it).
        DtActivity dt = open(new Intent(index, DtActivity.class).putExtra("mtype", "zxlx")
                .putExtra("cid", "1").putExtra("cname", URLEncoder.encode("朝代更替", "UTF-8")));
        assertEquals("朝代更替", text(dt.getWindow().getDecorView(), R.id.tv_cname));
        for (int lv = 1; lv <= 2; lv++) {
            solve(dt);
            waitLevel(dt, "" + (lv + 1));
        }
        // Level 4 is past the three a new user has: passing 3 opens the unlock float.
        solve(dt);
        ViewGroup floats = dt.findViewById(R.id.fl_float);
        advanceUntil(() -> floats.getChildCount() > 0);
        assertEquals("3", level(dt));
        // The extra-chance button unlocks and loads level 4.
        floats.findViewById(R.id.fl_more_chance).performClick();
        waitLevel(dt, "4");
        assertFalse(visible(dt, R.id.fl_float));

        solve(dt);
        waitLevel(dt, "5");
        solve(dt);
        advanceUntil(() -> visible(dt, R.id.ll_tongguan_page));
        // From there the level picker opens again.
        dt.findViewById(R.id.tv_tongguan_start_again).performClick();
        RecyclerView levels = floats.findViewById(R.id.recyclerview);
        // After the last of the course's five levels, restarting reopens the picker listing all
        // five.
        waitFor(() -> levels.getChildCount() == 5);
    }

    @Test
    public void questionWithoutALevelIsAnsweredAndAsksForTheUsersLevel() throws Exception {
        home();
        // a server whose question carries an empty lv, recording the levels asked for
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ex -> {
            // Reads the whole body with the \A delimiter, decodes it and keeps the level
            // parameter's value; a body without level is kept whole.
            String body = URLDecoder.decode(new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A").next(), "UTF-8");
            asked.add(body.replaceAll(".*level=([^&]*).*", "$1"));
            // Every answer is the same question with an empty lv, user level 3 and eight levels in
            // all.
            byte[] answer = ("{\"status\":0,\"tid\":\"9\",\"tmtype\":\"xz\",\"timu\":\"问\",\"optiona\":\"甲\",\"optionb\":\"乙\","
                    + "\"answer\":\"A\",\"lv\":\"\",\"user_level\":\"3\",\"total_lv\":\"8\"}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            // The lscs.server property is set to this server's address, and the quiz opened next
            // is expected to send its requests there.
            System.setProperty("lscs.server", "http://127.0.0.1:" + server.getAddress().getPort());
            DtActivity dt = start(DtActivity.class, new Intent(RuntimeEnvironment.getApplication(), DtActivity.class).putExtra("mtype", "zhlx")).get();
            View xzt = dt.findViewById(R.id.view_xzt);
            waitFor(() -> xzt.getVisibility() == View.VISIBLE);
            // The empty lv hides the level row, yet the picker still opens and closes.
            assertFalse(visible(dt, R.id.ll_level));

            dt.findViewById(R.id.iv_select_level).performClick();
            assertTrue(visible(dt, R.id.fl_float));
            dt.findViewById(R.id.fl_float).findViewById(R.id.iv_close).performClick();

            xzt.findViewById(R.id.fl_optiona).performClick();
            assertTrue(visible(xzt, R.id.iv_optiona_right));
            // Answering A right asks for the next question; both requests carry level 0, the
            // request for the user's own level.
            advanceUntil(() -> asked.size() == 2);
            assertEquals(Arrays.asList("0", "0"), asked);
        } finally {
            server.stop(0);
        }
    }
}
