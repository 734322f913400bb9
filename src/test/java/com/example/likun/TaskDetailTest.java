/*
 * Tests the task detail screen (Renwuxiangqing) in Robolectric against a server whose database the
 * tests seed and read directly. Setup builds a company of one owner and three members. Helpers
 * make tasks through server calls, sign an employee in by writing the "config" preferences, and
 * open the detail screen with its extras. They then wait for the screen to load and tap its rows,
 * buttons and popups. Each test checks both what the screen shows and the rows in server.db
 * afterwards. Order matters: sign in before opening, and reopen the screen after the task changes
 * to see the new state.
 */
package com.example.likun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.likun.myapp.CitySelectorActivity1;
import com.example.likun.myapp.FenpairenActivity;
import com.example.likun.myapp.Jiaofujianxiugai;
import com.example.likun.myapp.Jifenxiugai;
import com.example.likun.myapp.R;
import com.example.likun.myapp.Renwuxiangqing;
import com.example.likun.myapp.Shenheren;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task detail screen and its workflow, against the stand-in. */
public class TaskDetailTest extends ServerTest {
    /**
     * Ids of the employee rows made in company(). boss owns the company; the other three are
     * attached to it by member().
     */
    private int boss, zhang, li, wang;

    @Before
    public void company() throws Exception {
        // boss must exist before company/create, which takes his id. The members come after
        // because member() copies the companyId that create wrote onto boss's row.
        boss = employee("13900000001", "王总");
        call("company/create", "id", boss, "name", "立坤");
        zhang = member("13900000002", "张三");
        li = member("13900000003", "李四");
        wang = member("13900000004", "王五");
    }

    /**
     * The registration response is not used. The id is read back from the first employee row with
     * this phone, so each phone in a test must be distinct.
     */
    private int employee(String phone, String name) throws Exception {
        call("employee/regist", "phone", phone, "realName", name, "password", pwd("secret1"));
        return server.db.first("employee", "phone", phone).optInt("id");
    }

    private int member(String phone, String name) throws Exception {
        // Joins the company by writing companyId and empStatus straight onto the row returned by
        // find, with no server call. The companyId is read from boss's row as it stands after
        // company/create.
        JSONObject row = server.db.find("employee", employee(phone, name));
        Store.put(row, "companyId", server.db.find("employee", boss).optInt("companyId"));
        Store.put(row, "empStatus", 0);
        return row.optInt("id");
    }

    /** Signs the employee in as sign-in does: the "config" preferences. */
    private void as(int empId) {
        // companyId and realName are copied from the row, so this must run after member() has set
        // them. commit() writes synchronously, so a screen built next reads the new values.
        JSONObject row = server.db.find("employee", empId);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("id", empId)
                .putInt("companyId", row.optInt("companyId")).putString("realName", row.optString("realName")).commit();
    }

    private int assign() throws Exception {
        // boss assigns with zhang responsible and li the only participant. The weight, reward,
        // deliverable and date values here are the ones aTaskShowsItsFieldsAndRecords expects to
        // see on screen.
        return call("task/assign", "clientId", boss, "name", "周报", "description", "写本周周报", "beginDate", "2025-03-01",
                "endDate", "2099-03-10", "responsible", zhang, "participates", String.valueOf(li), "weight", "30",
                "rewardScore", "10", "deliver", "报告").optInt("taskId");
    }

    private int create() throws Exception {
        // zhang creates with boss as auditor and no responsible person.
        return call("task/create", "clientId", zhang, "name", "月报", "beginDate", "2025-03-01", "endDate", "2099-03-31",
                "auditor", boss).optInt("taskId");
    }

    private JSONObject task(int id) {
        // Reads the row as it is now, so it reflects every call the screen has made so far.
        return server.db.find("task", id);
    }

    /** Opens the task as a home-list row does, and waits until it is shown. */
    private Activity open(int id, String tag, String pos) throws Exception {
        // id, tag and pos are all passed as strings. Tests vary pos to open the task the way
        // different list rows would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing.class)
                .putExtra("id", String.valueOf(id)).putExtra("tag", tag).putExtra("pos", pos);
        // setup() runs the lifecycle up to resume, which starts the details request.
        final Activity detail = Robolectric.buildActivity(Renwuxiangqing.class, intent).setup().get();
        // The status label stays empty until the details response has been applied, so any text
        // there means the task has loaded.
        waitFor(() -> text(detail, R.id.daishenhe).length() > 0);
        return detail;
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so it only works on ids of text views.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void waitForText(final Activity activity, final int id, final String text) throws Exception {
        // Polls until the view shows exactly this text. It is used where the screen stays open
        // after a call, so waitForClose cannot be used.
        waitFor(() -> text.equals(text(activity, id)));
    }

    /** Taps the view and returns the popup it opens. */
    private View popup(Activity detail, int id) {
        // The popup is taken from the application shadow as the latest one opened. The isShowing
        // check makes a tap that dismissed it, or opened none, fail here.
        detail.findViewById(id).performClick();
        PopupWindow popWin = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popWin.isShowing());
        return popWin.getContentView();
    }

    /**
     * setText fires no editor action. Tests that need a save trigger onEditorAction themselves.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void type(Activity activity, int id, String text) {
        // Goes through the decor view so ids anywhere in the activity's window resolve.
        type(activity.getWindow().getDecorView(), id, text);
    }

    /** Waits until the status call has closed the screen, its loading dialog dismissed. */
    private void waitForClose(final Activity detail) throws Exception {
        // A status call that succeeds finishes the screen. The dialog check also requires that the
        // loading dialog was dismissed, not left showing over a finished screen.
        waitFor(detail::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private List<String> broadcasts() {
        // Lists the action of every broadcast sent so far in the test, earlier steps included.
        // Callers therefore use contains, not an exact list.
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void aTaskShowsItsFieldsAndRecords() throws Exception {
        int id = assign();
        as(boss);
        Activity detail = open(id, "0", "0");
        assertEquals("周报", text(detail, R.id.text_xiangqing));
        assertEquals("写本周周报", text(detail, R.id.ed_neirong));
        assertEquals("王总", text(detail, R.id.textView38));
        assertEquals("张三", text(detail, R.id.textView39));
        assertEquals("李四", text(detail, R.id.textView41));
        // The range drops the years: 2025-03-01 and 2099-03-10 become 03-01～03-10.
        assertEquals("03-01～03-10", text(detail, R.id.textView40));
        // A stored weight of "30" is shown with a percent sign.
        assertEquals("30%", text(detail, R.id.textView));
        assertEquals("10", text(detail, R.id.textView1));
        assertEquals("报告", text(detail, R.id.textView2));
        assertEquals("待接受", text(detail, R.id.daishenhe));
        ListView list = (ListView) detail.findViewById(R.id.list);
        // Builds the first record row straight from the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王总分派了任务", ((TextView) row.findViewById(R.id.textView23)).getText().toString());
        // Tapping a record opens a popup repeating that record's text.
        list.performItemClick(list, 0, 0);
        View record = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("王总分派了任务", ((TextView) record.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void anAssignedTaskIsAcceptedFinishedAndAssessedAndItsPointsReachTheResponsiblePerson() throws Exception {
        int id = assign();
        as(zhang);
        // Signed in as the responsible person, who sees the accept action.
        Activity detail = open(id, "0", "1");
        assertEquals("接受任务", text(detail, R.id.anniu));
        popup(detail, R.id.anniu).findViewById(R.id.jieshou).performClick();
        waitForClose(detail);
        // The test expects status 2 after accepting, and the screen to have sent an "account1"
        // broadcast.
        assertEquals(2, task(id).optInt("status"));
        assertTrue(broadcasts().contains("account1"));

        detail = open(id, "0", "2");
        assertEquals("完成任务", text(detail, R.id.anniu));
        // The finish popup takes a note in edtext and a deliverable in edtext1. The deliverable
        // replaces the task's deliver field: 报告 becomes 周报.doc.
        View finish = popup(detail, R.id.anniu);
        type(finish, R.id.edtext, "已写完");
        type(finish, R.id.edtext1, "周报.doc");
        finish.findViewById(R.id.wancheng).performClick();
        waitForClose(detail);
        assertEquals(3, task(id).optInt("status"));
        assertEquals("周报.doc", task(id).optString("deliver"));
        assertTrue(broadcasts().contains("account3"));

        // boss assigned the task and is the one offered the assessment.
        as(boss);
        detail = open(id, "0", "0");
        assertEquals("评价任务", text(detail, R.id.anniu));
        View assess = popup(detail, R.id.anniu);
        // Pressing assess before choosing a score only shows a toast; the popup stays usable for
        // the next taps.
        assess.findViewById(R.id.pingjia).performClick();
        assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast());
        // This tap chooses the score. Reopening the task later shows the rating text it maps to.
        assess.findViewById(R.id.imageView33).performClick();
        type(assess, R.id.edtext2, "按时完成");
        assess.findViewById(R.id.pingjia).performClick();
        waitForClose(detail);
        assertEquals(5, task(id).optInt("status"));
        // zhang started with no points, and the assessment credited the task's reward of 10 from
        // assign().
        assertEquals(10, server.db.find("employee", zhang).optInt("integral"));
        assertEquals(1, server.db.where("message", "type", 42).size());

        detail = open(id, "0", "0");
        assertEquals("已完成", text(detail, R.id.daishenhe));
        assertEquals("优秀", text(detail, R.id.textView3));
        assertEquals("按时完成", text(detail, R.id.pingjia1));
        // When finished, the action button is INVISIBLE, not GONE, so it still takes its space in
        // the layout.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.anniu).getVisibility());
    }

    @Test
    public void aCreatedTaskIsApprovedOrRejectedAtReview() throws Exception {
        // Two created tasks, so approval and rejection can each be checked from status 1.
        int approved = create();
        int rejected = create();
        as(boss);
        Activity detail = open(approved, "0", "0");
        assertEquals("审核任务", text(detail, R.id.anniu));
        popup(detail, R.id.anniu).findViewById(R.id.tongguo).performClick();
        waitForClose(detail);
        // Approving takes a created task to status 2, the same status an accepted assigned task
        // reaches.
        assertEquals(2, task(approved).optInt("status"));

        detail = open(rejected, "0", "0");
        View review = popup(detail, R.id.anniu);
        type(review, R.id.edtext1, "内容不清楚");
        review.findViewById(R.id.butongguo).performClick();
        waitForClose(detail);
        assertEquals(4, task(rejected).optInt("status"));
        // Rejection uses the reason typed in edtext1. The record stored joins the reviewer's name
        // and the reason.
        assertEquals(1, server.db.where("taskRecord", "content", "王总驳回了任务：内容不清楚").size());
    }

    @Test
    public void aRefusedTaskIsRepublishedToItsFirstStateFromAnyTab() throws Exception {
        int id = assign();
        as(zhang);
        Activity detail = open(id, "0", "0");
        View accept = popup(detail, R.id.anniu);
        // Refusing needs a reason in the accept popup's edtext; jujue is the refuse button beside
        // jieshou.
        type(accept, R.id.edtext, "没时间");
        accept.findViewById(R.id.jujue).performClick();
        waitForClose(detail);
        assertEquals(4, task(id).optInt("status"));

        as(boss);
        // Opened with pos "5" to show that republishing is offered from that tab as well.
        detail = open(id, "0", "5");
        assertEquals("重新发布", text(detail, R.id.anniu));
        popup(detail, R.id.anniu).findViewById(R.id.queding).performClick();
        waitForClose(detail);
        // Republishing returns the task to status 0, the status a fresh assign gives, and sends an
        // "account0" broadcast.
        assertEquals(0, task(id).optInt("status"));
        assertTrue(broadcasts().contains("account0"));
    }

    @Test
    public void cancellingNeedsAReasonAndShowsTheTaskCancelled() throws Exception {
        int id = assign();
        as(boss);
        Activity detail = open(id, "0", "0");
        // The screen's cancel row and the button inside its popup share the id shanchu. popup()
        // taps the row, and the lookups on cancel reach the popup's button.
        View cancel = popup(detail, R.id.shanchu);
        // The first tap comes with no reason typed. The task is only cancelled after the second
        // tap, with a reason.
        cancel.findViewById(R.id.shanchu).performClick();
        type(cancel, R.id.edtext, "需求变了");
        cancel.findViewById(R.id.shanchu).performClick();
        // Cancelling keeps the screen open and updates its label in place, so the test waits for
        // text rather than for the screen to close.
        waitForText(detail, R.id.daishenhe, "取消");
        assertEquals(6, task(id).optInt("status"));
        assertEquals(View.GONE, detail.findViewById(R.id.shanchu).getVisibility());
        // The type-17 message goes to zhang, the responsible person, not to the boss who
        // cancelled.
        assertEquals(zhang, server.db.first("message", "type", 17).optInt("empId"));
    }

    @Test
    public void nameDescriptionDatesAndWeightAreSavedAndShownAfterReload() throws Exception {
        int id = assign();
        as(boss);
        Activity detail = open(id, "0", "0");
        type(detail, R.id.text_xiangqing, "周报二");
        ((TextView) detail.findViewById(R.id.text_xiangqing)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> task(id).optString("name").equals("周报二"));
        type(detail, R.id.ed_neirong, "写两周的周报");
        ((TextView) detail.findViewById(R.id.ed_neirong)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> task(id).optString("description").equals("写两周的周报"));

        View dates = popup(detail, R.id.qizhi1);
        type(dates, R.id.shijian1, "2025-01-05");
        // The end date comes before the begin date, so confirming only shows the toast below and
        // nothing is saved.
        type(dates, R.id.jiezhi2, "2024-12-20");
        dates.findViewById(R.id.queding).performClick();
        assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
        type(dates, R.id.shijian1, "2024-12-20");
        type(dates, R.id.jiezhi2, "2025-01-05");
        dates.findViewById(R.id.queding).performClick();
        // Only the end date is checked in the row. The begin date shows up in the reloaded range
        // 12-20～01-05.
        waitFor(() -> task(id).optString("endTime").equals("2025-01-05"));

        View weight = popup(detail, R.id.quanzhong1);
        ((SeekBar) weight.findViewById(R.id.mySeekBar)).setProgress(40);
        // Moving the seek bar alone saves nothing; textView57 confirms the weight.
        weight.findViewById(R.id.textView57).performClick();
        waitFor(() -> task(id).optInt("weight") == 40);

        // A fresh screen shows what was stored, not what the edited screen still held.
        detail = open(id, "0", "0");
        assertEquals("周报二", text(detail, R.id.text_xiangqing));
        assertEquals("写两周的周报", text(detail, R.id.ed_neirong));
        assertEquals("12-20～01-05", text(detail, R.id.textView40));
        assertEquals("40%", text(detail, R.id.textView));
    }

    /** Taps the row, runs the editor it starts with the caller's extras, and hands its result back. */
    private void edit(Activity detail, int row, Class<? extends Activity> editor, Editing editing) throws Exception {
        // Checks which editor the row started, then builds that editor from the exact intent the
        // detail screen sent, so it sees the same extras.
        detail.findViewById(row).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals(editor.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(editor, started).setup().get();
        editing.on(screen);
        // Every Editing must leave the editor finishing, since its result intent is handed back to
        // the detail screen next.
        assertTrue(screen.isFinishing());
        // Reusing the started intent as the request lets the detail screen's onActivityResult run
        // as if the editor had returned.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
    }

    /**
     * A lambda target that may throw, so editing steps can call waitFor and other helpers that
     * declare Exception.
     */
    interface Editing {
        void on(Activity screen) throws Exception;
    }

    /** Ticks the named employee in a people picker once its list has arrived, and confirms. */
    private void pick(final Activity picker, final String name) throws Exception {
        // Only group 0 is searched, so the person must be listed in the first group. Rows are
        // built from the adapter with no convert view rather than read from the laid-out list.
        final ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.explistview);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) > 0);
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            View row = list.getExpandableListAdapter().getChildView(0, i, false, null, list);
            // Every child with a matching name is ticked, so a name listed twice is ticked twice.
            if (((TextView) row.findViewById(R.id.child_name)).getText().toString().equals(name)) {
                ((CheckBox) row.findViewById(R.id.child_tick)).performClick();
            }
        }
        picker.findViewById(R.id.queding).performClick();
    }

    @Test
    public void rewardDeliverableResponsibleAuditorAndParticipantsAreSavedAndShownAfterReload() throws Exception {
        final int id = assign();
        as(boss);
        Activity detail = open(id, "0", "0");
        // The reward editor opens holding the current value 10. An empty save shows a toast and
        // leaves the editor open.
        edit(detail, R.id.jifen, Jifenxiugai.class, screen -> {
            assertEquals("10", text(screen, R.id.edtext));
            type(screen, R.id.edtext, "");
            screen.findViewById(R.id.baocun).performClick();
            assertEquals("积分不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            type(screen, R.id.edtext, "25");
            screen.findViewById(R.id.baocun).performClick();
        });
        waitFor(() -> task(id).optInt("rewardScore") == 25);
        // After the result comes back, the detail screen shows the new reward without a reload.
        assertEquals("25", text(detail, R.id.textView1));
        edit(detail, R.id.jiaofujian, Jiaofujianxiugai.class, screen -> {
            type(screen, R.id.edtext, "周报.pdf");
            screen.findViewById(R.id.baocun).performClick();
        });
        waitFor(() -> task(id).optString("deliver").equals("周报.pdf"));
        // FenpairenActivity replaces the responsible person, zhang, with wang.
        edit(detail, R.id.fz, FenpairenActivity.class, screen -> pick(screen, "王五"));
        waitFor(() -> task(id).optInt("responsible") == wang);
        assertEquals("王五", text(detail, R.id.textView39));

        // The participants' picker (Canyurentianjia, another area's) gets the task's extras; its save is the
        // task/update it sends, made here as it makes it, and its result names the people picked.
        detail = open(id, "0", "0");
        detail.findViewById(R.id.canyuren).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.example.likun.myapp.Canyurentianjia", started.getComponent().getClassName());
        assertEquals(String.valueOf(id), started.getStringExtra("id"));
        // By now the responsible extra carries wang, set just before. buf carries the current
        // participant list, li's id.
        assertEquals(String.valueOf(wang), started.getStringExtra("responsible"));
        assertEquals(String.valueOf(li), started.getStringExtra("buf"));
        // Status code 200 confirms the update was accepted before its result is handed back.
        assertEquals(200, call("task/update", "companyId", task(id).optInt("companyId"), "taskId", id,
                "opEmpName", "王总", "clientId", boss, "participates", String.valueOf(zhang)).optInt("code"));
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("empName", "张三"));
        assertEquals("张三", text(detail, R.id.textView41));
        // Changes the auditor from boss to li.
        edit(detail, R.id.shenhe, Shenheren.class, screen -> pick(screen, "李四"));
        waitFor(() -> task(id).optInt("auditor") == li);
        assertEquals("李四", text(detail, R.id.textView38));
        // Signed in as li, the new auditor, for the next auditor change.
        as(li);
        edit(detail, R.id.shenhe, Shenheren.class, screen -> {
            // qiyechengyuan starts a whole-company picker from the auditor picker. Its result is
            // handed to the auditor picker, which then finishes and passes the choice on.
            screen.findViewById(R.id.qiyechengyuan).performClick();
            Intent company = shadowOf(screen).getNextStartedActivity();
            Activity whole = Robolectric.buildActivity(CitySelectorActivity1.class, company).setup().get();
            pick(whole, "张三");
            shadowOf(screen).receiveResult(company, Activity.RESULT_OK, shadowOf(whole).getResultIntent());
        });
        waitFor(() -> task(id).optInt("auditor") == zhang);

        detail = open(id, "0", "0");
        // Every field edited above survives a reload, including participants changed only through
        // the direct update.
        assertEquals("25", text(detail, R.id.textView1));
        assertEquals("周报.pdf", text(detail, R.id.textView2));
        assertEquals("王五", text(detail, R.id.textView39));
        assertEquals("张三", text(detail, R.id.textView38));
        assertEquals("张三", text(detail, R.id.textView41));
    }

    @Test
    public void aFailedStatusCallTakesTheLoadingDialogDown() throws Exception {
        // Every accept request now fails, so the screen's status call gets an error.
        server.on("task/accept", body -> {
            throw new IllegalStateException("down");
        });
        int id = assign();
        as(zhang);
        Activity detail = open(id, "0", "0");
        popup(detail, R.id.anniu).findViewById(R.id.jieshou).performClick();
        // The loading dialog is up right after the tap and must come down once the call fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());
        // The screen stays open and the task keeps status 0.
        assertEquals(0, task(id).optInt("status"));
    }

    @Test
    public void withoutALoadedTaskTheRowsAndEnterDoNothing() throws Exception {
        // The details request always fails, so the task never loads.
        server.on("task/details", body -> {
            throw new IllegalStateException("down");
        });
        int id = assign();
        as(boss);
        // The screen is built by hand because open() would wait forever for a status label that is
        // never filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Renwuxiangqing.class)
                .putExtra("id", String.valueOf(id)).putExtra("tag", "0").putExtra("pos", "0");
        Activity detail = Robolectric.buildActivity(Renwuxiangqing.class, intent).setup().get();
        // Taps every editable row and the cancel row while no task is loaded.
        for (int row : new int[]{R.id.canyuren, R.id.shenhe, R.id.qizhi1, R.id.quanzhong1, R.id.jifen,
                R.id.jiaofujian, R.id.fz, R.id.shanchu}) {
            detail.findViewById(row).performClick();
        }
        type(detail, R.id.text_xiangqing, "周报二");
        ((TextView) detail.findViewById(R.id.text_xiangqing)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        ((TextView) detail.findViewById(R.id.ed_neirong)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // None of these taps or editor actions may start a screen or open a popup.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aViewerWithoutTheRoleSeesNoButtonAndTheServerRefuses() throws Exception {
        int id = create();
        // li is neither the creator nor the auditor of the created task.
        as(li);
        Activity detail = open(id, "0", "0");
        assertEquals(View.GONE, detail.findViewById(R.id.anniu).getVisibility());
        assertFalse(detail.findViewById(R.id.shenhe).isClickable());
        assertEquals(View.GONE, detail.findViewById(R.id.shanchu).getVisibility());
        // The server refuses with 403 even when the screen is bypassed. boss is refused accepting
        // a task whose responsible person is zhang.
        assertEquals(403, call("task/check", "clientId", li, "taskId", id, "checkMark", 1).optInt("code"));
        assertEquals(403, call("task/update", "clientId", li, "taskId", id, "name", "改名").optInt("code"));
        assertEquals(403, call("task/accept", "clientId", boss, "taskId", assign()).optInt("code"));
        // None of the refused calls changed the task.
        assertEquals(1, task(id).optInt("status"));
        assertEquals("月报", task(id).optString("name"));
    }
}
