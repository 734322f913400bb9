/*
 * Drives the signed-in screens against the server from ServerTest: the home task tabs, the hub's
 * entries, the leaderboard with its likes, the message list (paging, deleting, marking read),
 * admitting join requests, and the points screens reached from messages. owner and member build a
 * company and admitted members through server calls. Tests then sign in through the real sign-in
 * screen and build each started screen from its intent. Because replies arrive asynchronously,
 * checks go through waitFor polls on rows, text, fields or logged replies. drag and
 * swipeDeleteFirst feed touch events to the swipe menus and to the pull-to-load.
 */
package com.example.likun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.myapp.DengdaiActivity;
import com.example.likun.myapp.Keyongjifen;
import com.example.likun.myapp.Keyongjifen1;
import com.example.likun.myapp.Keyongjifen2;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.LoginActivity;
import com.example.likun.myapp.R;
import com.example.likun.myapp.Renwuxiangqing;
import com.example.likun.myapp.XiaoxiActivity;
import com.example.likun.myapp.XintongshiActivity;
import com.example.likun.myapp.XioaxixiangqingActivity;
import com.example.likun.myapp.ZhexiantuActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerTest {
    /**
     * Set by owner(); member() and the join calls read it, so owner() must run first in a test.
     */
    private int company;

    /** A registered employee's row. */
    private JSONObject register(String phone, String name) throws Exception {
        call("employee/regist", "phone", phone, "realName", name, "password", pwd("secret1"));
        return server.db.first("employee", "phone", phone);
    }

    /** The owner 王总 and his company. */
    private JSONObject owner() throws Exception {
        JSONObject boss = register("13900000001", "王总");
        call("company/create", "id", boss.optInt("id"), "name", "立坤");
        // Read from the boss row after company/create; the join calls use this value as the
        // company to join.
        company = boss.optInt("companyId");
        return boss;
    }

    private JSONObject member(String phone, String name, JSONObject boss) throws Exception {
        JSONObject employee = register(phone, name);
        call("company/join", "empId", employee.optInt("id"), "companyId", company);
        // Joining leaves a request row for the employee, and the owner agrees by that row's id,
        // which admits the member.
        call("company/agree", "clientId", boss.optInt("id"), "sourceId", server.db.first("request", "empId", employee.optInt("id")).optInt("id"));
        return employee;
    }

    /** Signs in through the sign-in screen and returns the screen it starts. */
    private Intent signIn(String phone, Class<?> next) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.ed_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.ed_mima)).setText("secret1");
        login.findViewById(R.id.btn_denglu).performClick();
        // Returns the started intent so the caller can build that screen with its extras.
        return waitForStart(login, next);
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, so a list that overshoots never matches.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    private void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitForText(activity.getWindow().getDecorView(), id, text);
    }

    private void waitForText(final View view, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Re-reads the view on each poll, so text set by a later reply is seen.
                return text.equals(text(view, id));
            }
        });
    }

    /** Waits until the list's row at the position shows the text in its view "id". */
    private void waitForRowText(final ListView list, final int position, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Checks the count first so getView is never asked for a row that is not there; a
                // fresh row view is built on each poll.
                return list.getAdapter().getCount() > position
                        && text.equals(text(list.getAdapter().getView(position, null, list), id));
            }
        });
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list with this id on one of the leaderboard's pages. */
    private static ListView page(View board, int id) {
        // The tab buttons and the pages' lists share ids (jinri, zhou, yue), so the search starts
        // inside the pager to get the list rather than the tab.
        return (ListView) board.findViewById(R.id.viewpager).findViewById(id);
    }

    /** Waits until the row's field has the value (a value below 0: until the row is gone). */
    private void waitForField(final String table, final int id, final String key, final int value) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JSONObject row = server.db.find(table, id);
                // A missing row satisfies any negative value, so waitForField(table, id, "id", -1)
                // waits for the row's deletion.
                return row == null ? value < 0 : row.optInt(key) == value;
            }
        });
    }

    /** Waits until the app has logged n replies holding the text. */
    private void waitForReplies(final String text, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int seen = 0;
                // Counts across the whole test's log, so n is cumulative: a second wait for the
                // same text needs the earlier replies plus the new ones.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("chenggong")) {
                    seen += item.msg.contains(text) ? 1 : 0;
                }
                return seen >= n;
            }
        });
    }

    /** A finger put on the view at (x1, y1), moved to (x2, y2) and lifted; then 600 ms pass. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t; the moves are 50 ms apart, and the half-way point makes
        // the gesture a steady drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x2, y2, 0));
        // The idle lets the scroll or menu animation settle before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Swipes the list's first row open and taps its menu's first item. */
    private static void swipeDeleteFirst(ListView list) {
        // Scrolled to the top so that child 0 is adapter row 0.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Drags from the right edge to the left edge with only a 2 px vertical change, so the row
        // takes it as a horizontal swipe.
        drag(list, list.getWidth() - 10, 20, 10, 22);
        // Proves the menu was exposed before it is tapped.
        assertTrue(list.getChildAt(0).getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
    }

    private JSONObject task(JSONObject boss, JSONObject responsible, String name, String end) throws Exception {
        call("task/assign", "clientId", boss.optInt("id"), "responsible", responsible.optInt("id"), "name", name,
                "beginDate", "2020-01-01", "endDate", end);
        return server.db.first("task", "name", name);
    }

    @Test
    public void homeShowsMyTasksByTabAndAStatusChangeReloadsTheTabItCameFrom() throws Exception {
        JSONObject boss = owner();
        JSONObject li = member("13900000002", "李四", boss);
        JSONObject first = task(boss, li, "写周报", "2099-01-01");
        stubserver.Store.put(task(boss, li, "旧账", "2020-01-02"), "status", 2);
        task(boss, boss, "别人的", "2099-01-01");

        Intent start = signIn("13900000002", ListViewActivity.class);
        Activity home = Robolectric.buildActivity(ListViewActivity.class, start).setup().get();
        // li's two tasks both appear under the all and in-progress tabs, and the past-due one
        // under the delayed tab; the boss's own task is not counted.
        waitForText(home, R.id.tab0, "全部 2");
        assertEquals("进行中 2", text(home.getWindow().getDecorView(), R.id.tab1));
        waitForText(home, R.id.tab3, "延迟 1");
        final ListView list = (ListView) home.findViewById(R.id.list_renwu);
        assertEquals(2, list.getAdapter().getCount());
        // Switching tabs reloads the same list: the delayed tab has 1 row, and the in-progress tab
        // has 2 again.
        home.findViewById(R.id.tab3).performClick();
        waitForRows(list, 1);
        home.findViewById(R.id.tab1).performClick();
        waitForRows(list, 2);
        // The task ending in 2099 is row 1; row 0 is the past-due task.
        assertEquals("写周报", text(list.getAdapter().getView(1, null, list), R.id.text_xiangqing));

        list.performItemClick(null, 1, 0);
        Intent detail = waitForStart(home, Renwuxiangqing.class);
        // The detail screen gets the task id, tag "0" and the list position "1" it was opened
        // from.
        assertEquals(String.valueOf(first.optInt("id")), detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("tag"));
        assertEquals("1", detail.getStringExtra("pos"));

        // Accepting it on the task's screen reloads the in-progress tab it was opened from (pos 1).
        final Activity task = Robolectric.buildActivity(Renwuxiangqing.class, detail).setup().get();
        // The button shows its accept text once the task has loaded.
        waitForText(task, R.id.anniu, "接受任务");
        task.findViewById(R.id.anniu).performClick();
        // The accept button opens a popup, and its jieshou entry confirms.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.jieshou).performClick();
        // Row 1 changes status only after the home list reloads the tab it came from.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(list.getAdapter().getView(1, null, list), R.id.text_zhuangtai).contains("进行中");
            }
        });
    }

    @Test
    public void everyEntryOfTheHubOpensItsScreen() throws Exception {
        owner();
        Activity home = Robolectric.buildActivity(ListViewActivity.class, signIn("13900000001", ListViewActivity.class)).setup().get();
        ListView entries = (ListView) home.findViewById(R.id.list_gengduo);
        // The owner sees 14 entries, and each is opened in turn.
        assertEquals(14, entries.getAdapter().getCount());
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            entries.performItemClick(null, i, 0);
            // getNextStartedActivity consumes the intent, so each pass sees only the one its click
            // started.
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Built from the component's class name, so any entry's target starts with the intent
            // it was given.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // The entry's label is the failure message; a screen that finishes during setup fails
            // the test.
            assertTrue(String.valueOf(entries.getAdapter().getItem(i)), !screen.isFinishing());
        }
    }

    @Test
    public void leaderboardRanksTodayWeekAndMonthTakesALikeAndOpensAColleaguesPoints() throws Exception {
        JSONObject boss = owner();
        JSONObject li = member("13900000002", "李四", boss);
        JSONObject zhao = member("13900000003", "赵六", boss);
        // Today's points are 5 for li and 3 for zhao, with nothing for the boss.
        server.db.points(li.optInt("id"), 5, 40, "同事赠送");
        server.db.points(zhao.optInt("id"), 3, 42, "任务积分");
        // An old row dated 2000 for zhao; none of the today, week or month figures below include
        // its 50.
        server.db.insert("points", new JSONObject(stubserver.Store.map("empId", zhao.optInt("id"), "amount", 50,
                "type", 43, "reason", "以前", "createTime", "2000-01-01 08:00:00")));

        ListViewActivity home = Robolectric.buildActivity(ListViewActivity.class, signIn("13900000003", ListViewActivity.class)).setup().get();
        home.findViewById(R.id.nav_paihang).performClick();
        View board = home.getSupportFragmentManager().findFragmentById(R.id.paihang).getView();
        // Signed in as zhao, the header shows his rank 2 and his 3 points, behind li's 5.
        waitForText(board, R.id.paiming, "2");
        assertEquals("3", text(board, R.id.jifen));
        assertEquals("赵六", text(board, R.id.name));
        ListView today = page(board, R.id.jinri);
        // All three members appear, whether they have points or not.
        assertEquals(3, today.getAdapter().getCount());
        View first = today.getAdapter().getView(0, null, today);
        assertEquals("李四", text(first, R.id.name));
        // Liking li raises the row's like count to 1 and writes one like row.
        first.findViewById(R.id.zan).performClick();
        waitForRowText(today, 0, R.id.textView19, "1");
        assertEquals(1, server.db.table("like").size());
        // A second like of li by zhao is refused with code 300.
        assertEquals(300, call("leaderboard/like", "giveEmpId", zhao.optInt("id"), "receiveEmpId", li.optInt("id")).optInt("code"));

        // Each tab click switches the pager and loads its list; the idle lets the page attach
        // before it is searched.
        board.findViewById(R.id.yue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForRowText(page(board, R.id.yue), 1, R.id.jifen, "3");
        board.findViewById(R.id.zhou).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView week = page(board, R.id.zhou);
        waitForRowText(week, 0, R.id.textView19, "1");

        // Tapping a board row opens that colleague's points screen with their id and name.
        week.performItemClick(null, 0, 0);
        Intent points = waitForStart(home, ZhexiantuActivity.class);
        assertEquals("李四", points.getStringExtra("name"));
        Activity zhexian = Robolectric.buildActivity(ZhexiantuActivity.class, points).setup().get();
        // It shows li's 5 points and one record.
        waitForText(zhexian, R.id.jifen, "5");
        assertEquals("李四", text(zhexian.getWindow().getDecorView(), R.id.text));
        assertEquals(1, ((ListView) zhexian.findViewById(R.id.list)).getAdapter().getCount());

        // With 赵六 out of the company the boards' reloads are refused; their rows stay and still open.
        stubserver.Store.put(server.db.find("employee", zhao.optInt("id")), "companyId", 0);
        board.findViewById(R.id.jinri).performClick();
        // Waits for two refused replies after the first reload, and for four in all after the
        // second.
        waitForReplies("未加入企业", 2);
        // The rows loaded earlier stay on screen and still open li's screen.
        today.performItemClick(null, 0, 0);
        assertEquals("李四", waitForStart(home, ZhexiantuActivity.class).getStringExtra("name"));
        board.findViewById(R.id.zhou).performClick();
        waitForReplies("未加入企业", 4);
        week.performItemClick(null, 0, 0);
        assertEquals("李四", waitForStart(home, ZhexiantuActivity.class).getStringExtra("name"));

        // The like reaches 李四 as a like message, which opens (and is read) on the message screen.
        signIn("13900000002", ListViewActivity.class);
        Activity xiaoxi = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        ListView messages = (ListView) xiaoxi.findViewById(R.id.ListView);
        waitForRows(messages, 1);
        // The one message is the like, shown with the like title.
        assertEquals("点赞消息", text(messages.getAdapter().getView(0, null, messages), R.id.textView24));
        messages.performItemClick(null, 0, 0);
        Activity like = Robolectric.buildActivity(XioaxixiangqingActivity.class,
                waitForStart(xiaoxi, XioaxixiangqingActivity.class)).setup().get();
        waitForText(like, R.id.neirong, "赵六给您点了赞");
        assertEquals("点赞消息", text(like.getWindow().getDecorView(), R.id.biaoti));
        // Opening it marks it read on the server.
        assertEquals(1, server.db.first("message", "empId", li.optInt("id")).optInt("isRead"));
    }

    @Test
    public void messagesListPageOnOpenOneMarkAllReadAndDeleteOne() throws Exception {
        JSONObject boss = owner();
        JSONObject li = member("13900000002", "李四", boss);
        // One message of type 41 and eleven of type 16, twelve in all for li.
        server.db.message(li.optInt("id"), 41, "消息1", 0, "");
        for (int i = 2; i <= 12; i++) {
            server.db.message(li.optInt("id"), 16, "消息" + i, i, "审核人");
        }
        Activity home = Robolectric.buildActivity(ListViewActivity.class, signIn("13900000002", ListViewActivity.class)).setup().get();
        ListView entries = (ListView) home.findViewById(R.id.list_gengduo);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if ("消息".equals(entries.getAdapter().getItem(i))) {
                entries.performItemClick(null, i, 0);
            }
        }
        Intent open = waitForStart(home, XiaoxiActivity.class);

        Activity xiaoxi = Robolectric.buildActivity(XiaoxiActivity.class, open).setup().get();
        ListView list = (ListView) xiaoxi.findViewById(R.id.ListView);
        // The first page holds 10 rows.
        waitForRows(list, 10);
        // The message with content 消息12 is the newest and sits at row 0.
        final int newest = server.db.first("message", "content", "消息12").optInt("id");
        swipeDeleteFirst(list);
        // Waits until the row is gone from the server; the list then drops to 9.
        waitForField("message", newest, "id", -1);
        assertEquals(9, list.getAdapter().getCount());

        // Scrolled to the end before pulling up, which is what loads the next page.
        list.setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        // An upward drag on refresh_view, from y 400 to 100.
        drag(xiaoxi.findViewById(R.id.refresh_view), 10, 400, 10, 100);
        // The 9 rows left plus the 2 not yet shown make 11.
        waitForRows(list, 11);

        // A points application opens as a plain message for anyone but the company's owner; opening it reads it.
        list.performItemClick(null, 10, 0);
        Activity xiangqing = Robolectric.buildActivity(XioaxixiangqingActivity.class,
                waitForStart(xiaoxi, XioaxixiangqingActivity.class)).setup().get();
        waitForText(xiangqing, R.id.neirong, "消息1");
        assertEquals("系统消息", text(xiangqing.getWindow().getDecorView(), R.id.biaoti));
        assertEquals(1, server.db.first("message", "content", "消息1").optInt("isRead"));

        // A type-16 message opens home with tag "2".
        list.performItemClick(null, 0, 0);
        assertEquals("2", waitForStart(xiaoxi, ListViewActivity.class).getStringExtra("tag"));
        // Only the opened message is marked read: the row inserted just before the newest (id
        // newest - 1), while newest - 2 stays unread.
        waitForField("message", newest - 1, "isRead", 1);
        assertEquals(0, server.db.find("message", newest - 2).optInt("isRead"));

        // A fresh screen reloads the first page, 10 of the 11 messages left.
        Activity again = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        waitForRows((ListView) again.findViewById(R.id.ListView), 10);
        // The mark-all button asks in a popup, and its queding entry confirms.
        again.findViewById(R.id.quanbu).performClick();
        shadowOf(again.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.queding).performClick();
        // Waits on a row known to be unread, then checks that every one of li's messages is read.
        waitForField("message", newest - 2, "isRead", 1);
        for (JSONObject message : server.db.where("message", "empId", li.optInt("id"))) {
            assertEquals(1, message.optInt("isRead"));
        }
    }

    @Test
    public void anAdminAdmitsOneRequestAndDeletesAnotherAndOnlyTheAdmittedReachesHome() throws Exception {
        owner();
        JSONObject zhang = register("13900000004", "张三");
        JSONObject wu = register("13900000005", "吴九");
        call("company/join", "empId", zhang.optInt("id"), "companyId", company);
        call("company/join", "empId", wu.optInt("id"), "companyId", company);
        int request = server.db.first("request", "empId", zhang.optInt("id")).optInt("id");
        // wu, who is not a member of the company, cannot agree to zhang's request: the server
        // answers with code 300.
        assertEquals(300, call("company/agree", "clientId", wu.optInt("id"), "sourceId", request).optInt("code"));

        signIn("13900000001", ListViewActivity.class);
        Activity xiaoxi = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        ListView messages = (ListView) xiaoxi.findViewById(R.id.ListView);
        // The owner has two messages, one per join request.
        waitForRows(messages, 2);
        messages.performItemClick(null, 1, 0);
        // Row 1 opens the new-colleague screen, which lists both requests.
        Activity xin = Robolectric.buildActivity(XintongshiActivity.class, waitForStart(xiaoxi, XintongshiActivity.class)).setup().get();
        ListView list = (ListView) xin.findViewById(R.id.list_tongshi);
        waitForRows(list, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张三", text(row, R.id.text_name));
        // Admitting zhang sets his companyId and an empStatus of 0, and removes his row from the
        // list.
        row.findViewById(R.id.tianjia).performClick();
        waitForRows(list, 1);
        JSONObject admitted = server.db.find("employee", zhang.optInt("id"));
        assertEquals(company, admitted.optInt("companyId"));
        assertEquals(0, admitted.optInt("empStatus"));

        // Swiping away the remaining request gives wu empStatus 5 and deletes the request row.
        swipeDeleteFirst(list);
        waitForField("employee", wu.optInt("id"), "empStatus", 5);
        assertEquals(0, server.db.table("request").size());
        assertEquals(0, list.getAdapter().getCount());

        // zhang now reaches home, while wu is sent to the waiting screen with empStatus "5".
        signIn("13900000004", ListViewActivity.class);
        assertEquals("5", signIn("13900000005", DengdaiActivity.class).getStringExtra("empStatus"));
    }

    @Test
    public void thePointsScreensOpenFromTheirMessages() throws Exception {
        JSONObject boss = owner();
        JSONObject li = member("13900000002", "李四", boss);
        server.db.points(li.optInt("id"), 5, 40, "同事赠送");
        // Each points row is paired with a message of the same type: 40 for given points and 42
        // for task points. The owner gets a type-41 application.
        server.db.message(li.optInt("id"), 40, "王总赠送您5积分", 0, "");
        server.db.points(li.optInt("id"), 8, 42, "任务积分");
        server.db.message(li.optInt("id"), 42, "任务获得8积分", 0, "");
        server.db.message(boss.optInt("id"), 41, "李四申请积分", 0, "");

        signIn("13900000002", ListViewActivity.class);
        Activity xiaoxi = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        ListView list = (ListView) xiaoxi.findViewById(R.id.ListView);
        // Row 0 is the later type-42 message, and row 1 is the type-40 one.
        waitForRows(list, 2);
        list.performItemClick(null, 1, 0);
        Activity given = Robolectric.buildActivity(Keyongjifen1.class, waitForStart(xiaoxi, Keyongjifen1.class)).setup().get();
        // The given-points screen shows li's total of 13 (5 + 8) but lists only the given record.
        waitForText(given, R.id.jifen, "13");
        ListView records = (ListView) given.findViewById(R.id.list);
        waitForRowText(records, 0, R.id.text_yuanyin, "同事赠送");
        assertEquals(1, records.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Activity earned = Robolectric.buildActivity(Keyongjifen2.class, waitForStart(xiaoxi, Keyongjifen2.class)).setup().get();
        // The earned-points screen lists the task record as +8.
        waitForRowText((ListView) earned.findViewById(R.id.list), 0, R.id.text_jifen, "+8");

        signIn("13900000001", ListViewActivity.class);
        Activity owners = Robolectric.buildActivity(XiaoxiActivity.class).setup().get();
        list = (ListView) owners.findViewById(R.id.ListView);
        waitForRows(list, 2);
        // For the owner, the application opens the general points screen, which shows his own 0.
        list.performItemClick(null, 0, 0);
        Activity keyong = Robolectric.buildActivity(Keyongjifen.class, waitForStart(owners, Keyongjifen.class)).setup().get();
        waitForText(keyong, R.id.jifen, "0");
    }
}
