/*
 * Robolectric tests that drive the app's employee task page, colleague card, profile and company
 * editors, photo change and points application against the stub server that ServerTest starts
 * before each test. The @Before method seeds one company with an owner and two members through
 * server calls and direct edits of the server's records. signedIn then writes the preferences the
 * screens read, before a test builds its first activity. Server answers arrive on the paused main
 * looper, so every step that depends on them goes through waitFor, waitForText, waitForRows, row
 * or waitForStart before the test clicks on. Assertions check both what the screens show and what
 * the server stored.
 */
package com.example.likun;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.myapp.GerenActivity;
import com.example.likun.myapp.GerenxinxiActivity;
import com.example.likun.myapp.QiyexinxiActivity;
import com.example.likun.myapp.R;
import com.example.likun.myapp.RenwuActivity1;
import com.example.likun.myapp.Renwuxiangqing;
import com.example.likun.myapp.SelectImgWayActivity;
import com.example.likun.myapp.Shenqingjifen;
import com.example.likun.myapp.XiangxiziliaoActivity;
import com.example.likun.myapp.XiangxiziliaoActivity1;
import com.example.likun.myapp.XinxiActivity;
import com.example.likun.myapp.XiugaiziliaoActivity;
import com.example.likun.myapp.XiugaiziliaoActivity1;
import com.example.likun.myapp.XiugaiziliaoActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleTest extends ServerTest {
    /**
     * Employee and company ids in the server's data; JUnit makes a new instance per test, so they
     * start at 0 until company() fills them.
     */
    private int company, boss, lisi, wangwu;

    /** A company of three: its owner 张三 (isAdmin 2) and the members 李四 and 王五. */
    @Before
    public void company() throws Exception {
        // The owner registers while company is still 0, so member() first writes 0 as its
        // companyId; company/create then links it, which is why the id is read back from the
        // owner's record.
        boss = member("13800000001", "张三");
        call("company/create", "id", boss, "name", "立坤科技");
        company = server.db.find("employee", boss).optInt("companyId");
        // The members register only after company is known, so member() puts them in it.
        lisi = member("13800000002", "李四");
        wangwu = member("13800000003", "王五");
    }

    /**
     * Registers through the same call the app makes, with the encoded password, then finds the new
     * record by phone and sets companyId to the current company field and empStatus to 0 on it;
     * returns the record's id.
     */
    private int member(String phone, String name) throws Exception {
        call("employee/regist", "phone", phone, "realName", name, "password", pwd("secret1"));
        JSONObject employee = server.db.first("employee", "phone", phone);
        Store.put(employee, "companyId", company);
        Store.put(employee, "empStatus", 0);
        return employee.optInt("id");
    }

    /** What sign-in writes for the employee. */
    private void signedIn(int id) {
        // Copies id, companyId, isAdmin and realName from the server record into the "config"
        // preferences; commit writes synchronously, so an activity built right after sees the
        // signed-in employee.
        JSONObject employee = server.db.find("employee", id);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("id", id)
                .putInt("companyId", employee.optInt("companyId")).putInt("isAdmin", employee.optInt("isAdmin"))
                .putString("realName", employee.optString("realName")).commit();
    }

    private int task(String path, int creator, String name, String begin, String end, Object... more) throws Exception {
        // Defaults are the creator as clientId and the owner as auditor; the first test repeats
        // "auditor" in more and expects that later value to be the task's auditor.
        Object[] body = {"clientId", creator, "name", name, "beginDate", begin, "endDate", end, "auditor", boss};
        // The extra key-value pairs go after the defaults; for example a body of 10 items plus 4
        // extra items gives all a length of 14.
        Object[] all = new Object[body.length + more.length];
        System.arraycopy(body, 0, all, 0, body.length);
        System.arraycopy(more, 0, all, body.length, more.length);
        // Returns taskId from the response, or 0 if the response has none, as optInt defaults.
        return call(path, all).optInt("taskId");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /**
     * The most recent popup shown anywhere in the app; callers fetch it again after each click,
     * since a click inside one popup can open another, as the date range does.
     */
    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    private void waitForText(final View parent, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(parent, id).equals(text);
            }
        });
    }

        /** The row of a profile or company page, once loaded. */
    private TextView row(final Activity page, final int index) throws Exception {
        // Rows are added once the server answers, so this waits until ziliao holds more than index
        // children; index 2 needs at least 3.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((LinearLayout) page.findViewById(R.id.ziliao)).getChildCount() > index;
            }
        });
        // Each row is a TextView whose text the tests compare as label, four spaces, value.
        return (TextView) ((LinearLayout) page.findViewById(R.id.ziliao)).getChildAt(index);
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exact count, so a list that grows past count keeps waiting until the timeout.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    private Activity geren(int id) {
        // The page takes the employee id as a string, a fixed January 2024 range and the name it
        // shows; setup runs create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GerenActivity.class).putExtra("id", String.valueOf(id))
                .putExtra("kaishi", "2024-01-01").putExtra("jieshu", "2024-01-31").putExtra("empName", "李四");
        return Robolectric.buildActivity(GerenActivity.class, intent).setup().get();
    }

    @Test
    public void anEmployeesTasksShowByTabWithTheirCountsAndARowOpensTheTask() throws Exception {
        // assigned (wangwu responsible, lisi auditor) and late lie inside the January range; the
        // 2023 task lies outside it and only shows after the range change below.
        int assigned = task("task/assign", boss, "周报", "2024-01-02", "2024-01-10", "responsible", wangwu, "auditor", lisi);
        task("task/create", lisi, "去年的任务", "2023-01-01", "2023-01-05");
        int late = task("task/create", lisi, "月报", "2024-01-03", "2024-01-20");
        // Status 5 with a finish date after the 2024-01-20 end makes this the late task.
        Store.put(server.db.find("task", late), "status", 5);
        Store.put(server.db.find("task", late), "finishTime", "2024-01-25");
        signedIn(boss);

        Activity geren = geren(lisi);
        View root = geren.getWindow().getDecorView();
        // A total of 2 means the page lists lisi's January task and the one lisi audits, but not
        // the 2023 one.
        waitForText(root, R.id.quanbu_shuzi, "2");
        // In progress 1 is assigned; finished 1 and late 1 are both the status-5 task; the start
        // label shows the kaishi extra as month-day and the name comes from empName.
        assertEquals("1 1 1 01-01 李四", text(root, R.id.jinxing_shuzi) + " " + text(root, R.id.wancheng_shuzi) + " "
                + text(root, R.id.yanchi_shuzi) + " " + text(root, R.id.kaishi) + " " + text(root, R.id.text));
        ListView all = (ListView) geren.findViewById(R.id.list_quanbu);
        // Row 0 of the full list is the late task; a null view is enough for the item listener.
        all.performItemClick(null, 0, 0);
        Intent open = shadowOf(geren).getNextStartedActivity();
        assertEquals("com.example.likun.myapp.Renwuxiangqing", open.getComponent().getClassName());
        assertEquals(String.valueOf(late), open.getStringExtra("id"));

        // The in-progress tab's row is 王五's task that 李四 reviews; its avatar opens 王五's card.
        geren.findViewById(R.id.tab_jinxing).performClick();
        ListView progress = (ListView) geren.findViewById(R.id.list_jinxing);
        waitForRows(progress, 1);
        // The avatar inside the row has its own listener, separate from the item click at the next
        // steps.
        progress.getAdapter().getView(0, null, progress).findViewById(R.id.imageButton2).performClick();
        Intent card = waitForStart(geren, GerenxinxiActivity.class);
        assertEquals(String.valueOf(wangwu), card.getStringExtra("id"));
        progress.performItemClick(null, 0, 0);
        assertEquals(String.valueOf(assigned), shadowOf(geren).getNextStartedActivity().getStringExtra("id"));

        // A range of one's own ("2023-01-1" to "2023-01-9", days unpadded as the popup writes them).
        geren.findViewById(R.id.gengduo).performClick();
        // The first popup's camera item swaps in a second popup that holds the two date fields and
        // the confirm button.
        popup().findViewById(R.id.camera).performClick();
        View range = popup();
        for (int[] date : new int[][]{{R.id.shijian, 1}, {R.id.jiezhi, 9}}) {
            range.findViewById(date[0]).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months start at 0, so this sets 2023-01-01 and then 2023-01-09.
            dialog.updateDate(2023, 0, date[1]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the dialog's date listener before the next field opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        range.findViewById(R.id.queding).performClick();
        // Only the task dated 2023-01-01 to 2023-01-05 lies in 2023-01-01 to 2023-01-09, so the
        // total drops to 1.
        waitForText(root, R.id.quanbu_shuzi, "1");
        assertEquals("01-1", text(root, R.id.kaishi));

        // Its row, 李四's task that the signed-in 张三 reviews, is approved from here and the task screen closes.
        all.performItemClick(null, 0, 0);
        // The task screen is built from the intent the row click started, since Robolectric
        // records started activities without launching them.
        final Activity detail = Robolectric.buildActivity(Renwuxiangqing.class, shadowOf(geren).getNextStartedActivity()).setup().get();
        // The button text is set once the task loads; the task's default auditor is the signed-in
        // owner, so the audit action is offered.
        waitForText(detail.getWindow().getDecorView(), R.id.anniu, "审核任务");
        detail.findViewById(R.id.anniu).performClick();
        popup().findViewById(R.id.tongguo).performClick();
        waitFor(detail::isFinishing);
        // Status 2 in the server's record is what the approve step leaves.
        assertEquals(2, server.db.first("task", "name", "去年的任务").optInt("status"));
    }

    @Test
    public void pullingUpLoadsTheNextPageAndPersonalTasksListsThemAll() throws Exception {
        // Ten of lisi's own tasks fill the first page; with the assigned one below, the list holds
        // 11 in all.
        for (int i = 1; i <= 10; i++) {
            task("task/create", lisi, "任务" + i, "2024-01-02", "2024-01-10");
        }
        // The first row is 王五's task that 李四 reviews: 个人任务 still lists 李四's, the page's own.
        task("task/assign", boss, "复核", "2024-01-02", "2024-01-10", "responsible", wangwu, "auditor", lisi);
        signedIn(lisi);
        Activity geren = geren(lisi);
        ListView all = (ListView) geren.findViewById(R.id.list_quanbu);
        waitForRows(all, 10);
        ((View) all.getParent()).scrollTo(0, 100000);
        // The gesture goes to the grandparent, the view that holds the list's container.
        View pull = (View) all.getParent().getParent();
        long now = SystemClock.uptimeMillis();
        // Down at y 600 and up at y 100 make an upward drag of 500 pixels, both stamped with the
        // same time.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        // Lets 300 ms of queued main-looper work run so the pull's load starts; waitForRows then
        // waits for the eleventh row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitForRows(all, 11);

        geren.findViewById(R.id.gengduo).performClick();
        popup().findViewById(R.id.native_picture).performClick();
        Intent personal = waitForStart(geren, RenwuActivity1.class);
        // The personal task screen is filtered by the page's employee as responsible, and lists
        // all 11.
        assertEquals(String.valueOf(lisi), personal.getStringExtra("responsible"));
        Activity renwu = Robolectric.buildActivity(RenwuActivity1.class, personal).setup().get();
        waitForRows((ListView) renwu.findViewById(R.id.listview), 11);
    }

    @Test
    public void aColleaguesCardGivesThemPointsOnlyFromPointsTheGiverHas() throws Exception {
        // Gives wangwu 10 points, as the later balance of 10 − 6 = 4 confirms.
        server.db.points(wangwu, 10, 42, "任务奖励");
        signedIn(wangwu);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GerenxinxiActivity.class).putExtra("id", String.valueOf(lisi));
        Activity card = Robolectric.buildActivity(GerenxinxiActivity.class, intent).setup().get();
        View root = card.getWindow().getDecorView();
        waitForText(root, R.id.textView27, "李四");
        // The card shows the company's name and lisi's balance of 0.
        assertEquals("立坤科技 0", text(root, R.id.gongsi) + " " + text(root, R.id.textView44));
        // Signed in as a plain member, wangwu does not get the more button that the owner uses in
        // the profile test.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.gengduo).getVisibility());

        card.findViewById(R.id.gd).performClick();
        type(popup(), R.id.edtext1, "20");
        popup().findViewById(R.id.wancheng).performClick();
        // 20 exceeds the 10 held, so no points move.
        waitForToast("您的积分不足！");
        card.findViewById(R.id.gd).performClick();
        type(popup(), R.id.edtext1, "6");
        popup().findViewById(R.id.wancheng).performClick();
        waitForToast("赠送成功");
        // 10 − 6 leaves 4 with the giver, and lisi goes from 0 to 6.
        assertEquals(4, server.db.find("employee", wangwu).optInt("integral"));
        assertEquals(6, server.db.find("employee", lisi).optInt("integral"));
        List<JSONObject> messages = server.db.where("message", "empId", lisi);
        // The gift also leaves lisi a type-40 message that names the giver and the amount.
        assertEquals(40, messages.get(0).optInt("type"));
        assertEquals("王五赠送给您6积分", messages.get(0).optString("content"));

        // An amount past the int range is more than 王五 holds: refused, and the loading dialog goes.
        card.findViewById(R.id.gd).performClick();
        // 3000000000 is above the int maximum of 2147483647.
        type(popup(), R.id.edtext1, "3000000000");
        popup().findViewById(R.id.wancheng).performClick();
        waitForToast("您的积分不足！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myProfileAnEmployeesProfileAndMyCompanyShowTheirFieldsAfterSaving() throws Exception {
        signedIn(boss);
        // With no intent, the page is the signed-in owner's own profile.
        Activity mine = Robolectric.buildActivity(XiangxiziliaoActivity.class).setup().get();
        row(mine, 2).performClick();
        Intent edit = waitForStart(mine, XiugaiziliaoActivity.class);
        // Row 2 is the email row; the editor gets its label as text and its index as tag.
        assertEquals("邮箱 2", edit.getStringExtra("text") + " " + edit.getStringExtra("tag"));
        Activity editor = Robolectric.buildActivity(XiugaiziliaoActivity.class, edit).setup().get();
        type(editor.getWindow().getDecorView(), R.id.edtext, "zhang@likun.cn");
        editor.findViewById(R.id.baocun).performClick();
        // Saving leads back to a fresh profile page, built here from the started intent so the new
        // value is read from the server.
        Activity again = Robolectric.buildActivity(XiangxiziliaoActivity.class, waitForStart(editor, XiangxiziliaoActivity.class)).setup().get();
        assertEquals("邮箱    zhang@likun.cn", row(again, 2).getText().toString());

        // An admin opens 李四's card, then the detailed profile, and edits 李四's sex there.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GerenxinxiActivity.class).putExtra("id", String.valueOf(lisi));
        Activity card = Robolectric.buildActivity(GerenxinxiActivity.class, intent).setup().get();
        waitForText(card.getWindow().getDecorView(), R.id.textView27, "李四");
        card.findViewById(R.id.gengduo).performClick();
        Activity theirs = Robolectric.buildActivity(XiangxiziliaoActivity1.class, waitForStart(card, XiangxiziliaoActivity1.class)).setup().get();
        // Waits until the profile has loaded before its avatar is clicked, which on another
        // employee's profile starts no screen.
        row(theirs, 1);
        theirs.findViewById(R.id.touxiang).performClick();
        assertNull(shadowOf(theirs).getNextStartedActivity());
        row(theirs, 1).performClick();
        edit = waitForStart(theirs, XiugaiziliaoActivity2.class);
        // The editor for another employee carries that employee's id.
        assertEquals(String.valueOf(lisi), edit.getStringExtra("id"));
        editor = Robolectric.buildActivity(XiugaiziliaoActivity2.class, edit).setup().get();
        type(editor.getWindow().getDecorView(), R.id.edtext, "男");
        editor.findViewById(R.id.baocun).performClick();
        again = Robolectric.buildActivity(XiangxiziliaoActivity1.class, waitForStart(editor, XiangxiziliaoActivity1.class)).setup().get();
        assertEquals("性别    男", row(again, 1).getText().toString());

        // Built without an intent, the company page loads the signed-in owner's company; row 0 is
        // its name and row 5 its phone.
        Activity ours = Robolectric.buildActivity(QiyexinxiActivity.class).setup().get();
        assertEquals("企业名称    立坤科技", row(ours, 0).getText().toString());
        row(ours, 5).performClick();
        editor = Robolectric.buildActivity(XiugaiziliaoActivity1.class, waitForStart(ours, XiugaiziliaoActivity1.class)).setup().get();
        type(editor.getWindow().getDecorView(), R.id.edtext, "0571-88886666");
        editor.findViewById(R.id.baocun).performClick();
        again = Robolectric.buildActivity(QiyexinxiActivity.class, waitForStart(editor, QiyexinxiActivity.class)).setup().get();
        assertEquals("联系电话    0571-88886666", row(again, 5).getText().toString());
    }

    @Test
    public void aSaveThatFailsKeepsTheCompanyOrEmployeeEditorOpen() throws Exception {
        // Both save endpoints throw, so each save call fails.
        server.on("company/update", body -> {
            throw new IllegalStateException("down");
        });
        server.on("employee/empInfoUpdate", body -> {
            throw new IllegalStateException("down");
        });
        signedIn(boss);
        Intent company = new Intent(RuntimeEnvironment.getApplication(), XiugaiziliaoActivity1.class).putExtra("tag", "0");
        Intent employee = new Intent(RuntimeEnvironment.getApplication(), XiugaiziliaoActivity2.class).putExtra("tag", "0")
                .putExtra("id", String.valueOf(lisi));
        for (Activity editor : new Activity[]{Robolectric.buildActivity(XiugaiziliaoActivity1.class, company).setup().get(),
                Robolectric.buildActivity(XiugaiziliaoActivity2.class, employee).setup().get()}) {
            type(editor.getWindow().getDecorView(), R.id.edtext, "新名字");
            // Counting toasts before the click lets any new toast end the wait, whatever its text.
            final int toasts = ShadowToast.shownToastCount();
            editor.findViewById(R.id.baocun).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            // A failed save keeps the editor open and starts no page.
            assertFalse(editor.isFinishing());
            assertNull(shadowOf(editor).getNextStartedActivity());
        }
    }

    @Test
    public void aMemberCanNeitherChangeTheCompanyNorSeeAColleaguesCardOfAnotherCompany() throws Exception {
        // lisi is a member, not the owner.
        signedIn(lisi);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XiugaiziliaoActivity1.class)
                .putExtra("text", "企业名称").putExtra("name1", "立坤科技").putExtra("tag", "0");
        Activity editor = Robolectric.buildActivity(XiugaiziliaoActivity1.class, intent).setup().get();
        type(editor.getWindow().getDecorView(), R.id.edtext, "别家公司");
        editor.findViewById(R.id.baocun).performClick();
        // The editor still leads back to the company page, but the name there is unchanged.
        Activity ours = Robolectric.buildActivity(QiyexinxiActivity.class, waitForStart(editor, QiyexinxiActivity.class)).setup().get();
        assertEquals("企业名称    立坤科技", row(ours, 0).getText().toString());
        // The same change made directly is refused with code 301.
        assertEquals(301, call("company/update", "clientId", lisi, "id", company, "name", "别家公司").optInt("code"));

        // Registered without member(), so this employee is never put in lisi's company.
        call("employee/regist", "phone", "13900000009", "realName", "外人", "password", pwd("secret1"));
        int stranger = server.db.first("employee", "phone", "13900000009").optInt("id");
        // Looking up an employee outside one's company returns code 300, and a gift to them, even
        // of 0 points, returns the same code.
        assertEquals(300, call("employee/findEmpInfo", "clientId", lisi, "empId", stranger).optInt("code"));
        assertEquals(300, call("employee/handselIntegral", "clientId", lisi, "empId", stranger, "integral", 0).optInt("code"));
    }

    @Test
    public void aNewPhotoFromTheGalleryIsStoredAndShownOnMyProfile() throws Exception {
        signedIn(lisi);
        Activity mine = Robolectric.buildActivity(XiangxiziliaoActivity.class).setup().get();
        // Waits for the profile to load before the avatar is clicked.
        row(mine, 0);
        mine.findViewById(R.id.touxiang).performClick();
        Intent photo = waitForStart(mine, XinxiActivity.class);
        assertEquals("0", photo.getStringExtra("tag"));
        Activity xinxi = Robolectric.buildActivity(XinxiActivity.class, photo).setup().get();
        xinxi.findViewById(R.id.dianji).performClick();
        Activity select = Robolectric.buildActivity(SelectImgWayActivity.class, waitForStart(xinxi, SelectImgWayActivity.class)).setup().get();
        select.findViewById(R.id.xiangce).performClick();
        // The gallery choice starts a pick intent for a result, which Robolectric records rather
        // than launches.
        ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        String picked = "content://media/external/images/media/7";
        // Hands back a picked image URI as the gallery would, which finishes the chooser.
        shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
        assertTrue(select.isFinishing());
        // Idling runs the work queued by the result before the photo is saved.
        shadowOf(Looper.getMainLooper()).idle();

        xinxi.findViewById(R.id.xiugai).performClick();
        // Confirming in the popup saves the photo, and the own profile is then started again.
        popup().findViewById(R.id.queding).performClick();
        Activity again = Robolectric.buildActivity(XiangxiziliaoActivity.class, waitForStart(xinxi, XiangxiziliaoActivity.class)).setup().get();
        // The server stores the picked URI string as the photo, and the reopened profile passes it
        // as url when the avatar is clicked.
        assertEquals(picked, server.db.find("employee", lisi).optString("photo"));
        row(again, 0);
        again.findViewById(R.id.touxiang).performClick();
        assertEquals(picked, shadowOf(again).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void applyingForPointsIsRecordedAndTheOwnerIsTold() throws Exception {
        signedIn(lisi);
        Activity apply = Robolectric.buildActivity(Shenqingjifen.class).setup().get();
        type(apply.getWindow().getDecorView(), R.id.liyou, "周末加班完成上线");
        apply.findViewById(R.id.shenqing).performClick();
        // Empty points are refused before any request, so the toast is already there without
        // waiting.
        assertEquals("积分不能为空", ShadowToast.getTextOfLatestToast());
        // An amount that is no int is refused here, 0 by the server: the screen stays, the dialog goes.
        for (String[] refused : new String[][]{{"3000000000", "积分格式不正确"}, {"0", "申请积分和理由不能为空"}}) {
            type(apply.getWindow().getDecorView(), R.id.jifen, refused[0]);
            apply.findViewById(R.id.shenqing).performClick();
            // Each request first asks for confirmation in a popup.
            popup().findViewById(R.id.queding).performClick();
            waitForToast(refused[1]);
            assertFalse(apply.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        }
        type(apply.getWindow().getDecorView(), R.id.jifen, "30");
        apply.findViewById(R.id.shenqing).performClick();
        popup().findViewById(R.id.queding).performClick();
        final Activity screen = apply;
        // A successful application closes the screen, which shows that the request went through.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        JSONObject application = server.db.first("integralApply", "empId", lisi);
        assertEquals(30, application.optInt("integral"));
        // The owner gets a type-41 message that points at the application's id, and the applicant
        // gets none.
        JSONObject message = server.db.first("message", "type", 41);
        assertEquals(boss, message.optInt("empId"));
        assertEquals(application.optInt("id"), message.optInt("relatedId"));
        assertNull(server.db.first("message", "empId", lisi));
    }
}
