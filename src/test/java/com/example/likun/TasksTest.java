/*
 * Tests the create form (ChuangjianActivity), the assign form (FenpaiActivity) and the people
 * pickers they open, all driven in Robolectric. Setup inserts the company, a department and
 * employees straight into server.db and signs in as me. Helpers start each child screen from the
 * intent its parent launched for a result, tick names, and hand the result back by hand. Others
 * pick dates through real DatePickerDialogs, set the weight with the seek bar, and publish, then
 * wait for the home list screen. Assertions read the stored task, the home/personalAll lists and
 * the message rows.
 */
package com.example.likun;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.likun.myapp.Canyurentianjia;
import com.example.likun.myapp.ChuangjianActivity;
import com.example.likun.myapp.FenpaiActivity;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.R;
import com.example.likun.myapp.Shenheren2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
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

/** Creating and assigning tasks through their forms and the people pickers. */
public class TasksTest extends ServerTest {
    /**
     * Ids of the inserted employee rows. me is the one signed in.
     */
    private int boss, me, li, wang, zhao;

    /** A company whose owner is 老板; 张三 (signed in), 李四 and 王五 (its head) in one department, 赵六 in another. */
    @Before
    public void company() {
        // The owner is inserted with orgId 0, so it sits in no department with the others.
        boss = emp("老板", 0);
        server.db.insert("company", new JSONObject(Store.map("name", "立坤", "companyId", 1001, "adminId", boss)));
        wang = emp("王五", 1);
        // wang heads department 1 as principalId. The create form shows him as the signed-in
        // user's default auditor.
        server.db.insert("org", new JSONObject(Store.map("companyId", 1, "name", "研发", "principalId", wang, "parentId", 0)));
        me = emp("张三", 1);
        li = emp("李四", 1);
        zhao = emp("赵六", 2);
        // Signs in as me in company 1, not as an admin, in the preferences the screens read.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("id", me).putInt("companyId", 1).putInt("isAdmin", 0).putString("realName", "张三").commit();
    }

    private int emp(String name, int orgId) {
        // Every employee starts active with 0 points. Only the name and department differ.
        return server.db.insert("employee", new JSONObject(Store.map("realName", name, "companyId", 1, "orgId", orgId,
                "isAdmin", 0, "empStatus", 0, "integral", 0))).optInt("id");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the row that opens a screen for its result, and starts that screen with the intent it was given. */
    @SuppressWarnings("unchecked")
    private Activity open(Activity from, int rowId) throws Exception {
        // Only activities started for a result count here. The class is loaded by name from the
        // intent, so any picker the row opens can be built.
        from.findViewById(rowId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Hands a finished screen's result to the screen that opened it. */
    private void back(Activity screen, Activity caller) {
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        // The finished screen's own intent serves as the request, and its result code and data
        // pass through unchanged. The isFinishing check catches a confirm that did not close the
        // screen.
        shadowOf(caller).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The picker's row of this person, once its list has arrived. */
    private CheckBox row(Activity picker, String name) throws Exception {
        final ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.explistview);
        final CheckBox[] found = new CheckBox[1];
        // Only rows already laid out are scanned, so the person must be visible in an expanded
        // group. The loop is retried until the list has loaded.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                TextView childName = (TextView) child.findViewById(R.id.child_name);
                // Group header rows have no child_name view, which the null check skips. If
                // several rows match, the last one is used.
                if (childName != null && childName.getText().toString().equals(name)) {
                    found[0] = (CheckBox) child.findViewById(R.id.child_tick);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Ticks the named people in the picker, confirms, and hands the result back to its caller. */
    private void pick(Activity picker, Activity caller, String... names) throws Exception {
        // Names are ticked in the order given, and the forms list them in that order.
        for (String name : names) {
            row(picker, name).performClick();
        }
        picker.findViewById(R.id.queding).performClick();
        back(picker, caller);
    }

    private View popup() {
        // The content of the most recent popup. Unlike TaskDetailTest's helper, it does not check
        // that the popup is showing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the date popup and picks both dates ({year, month 1-12, day}) with its date pickers. */
    private View dates(Activity form, int[] begin, int[] end) {
        form.findViewById(R.id.canyu).performClick();
        View popup = popup();
        for (int[] date : new int[][]{begin, end}) {
            // The first date fills the begin field and the second the end field. Each field opens
            // its own date dialog.
            popup.findViewById(date == begin ? R.id.shijian : R.id.jiezhi).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months arrive 1-12 and DatePicker wants 0-11, so {2030, 12, 20} becomes
            // updateDate(2030, 11, 20).
            dialog.updateDate(date[0], date[1] - 1, date[2]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the queued main-thread work from the OK tap, so the field is updated before the
            // next dialog opens.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return popup;
    }

    private void weight(Activity form, int percent) {
        // Opens the weight popup. setProgress sets the value, and textView57 then confirms it.
        form.findViewById(R.id.qz).performClick();
        ((SeekBar) popup().findViewById(R.id.mySeekBar)).setProgress(percent);
        popup().findViewById(R.id.textView57).performClick();
    }

    /** Publishes the form through its confirmation popup and waits for the home screen with tag "1". */
    private void publish(final Activity form) throws Exception {
        form.findViewById(R.id.fabu).performClick();
        // The publish button only opens a confirmation popup; its queding button sends the form.
        popup().findViewById(R.id.queding).performClick();
        final Intent[] home = new Intent[1];
        // getNextStartedActivity pops one intent per poll, so started intents that are not the
        // home list are skipped. The wait ends only on a ListViewActivity launch.
        waitFor(() -> (home[0] = shadowOf(form).getNextStartedActivity()) != null && home[0].getComponent() != null
                && home[0].getComponent().getClassName().equals(ListViewActivity.class.getName()));
        assertEquals("1", home[0].getStringExtra("tag"));
    }

    private JSONArray home(int empId) throws Exception {
        // The employee's home list in company 1, taken from the response's list.personalAll array.
        return call("home/personalAll", "empId", empId, "companyId", 1).getJSONObject("list").getJSONArray("personalAll");
    }

    private Activity chuangjian() throws Exception {
        final Activity form = Robolectric.buildActivity(ChuangjianActivity.class).setup().get();
        // The auditor field fills in once the form's default-auditor lookup has returned, so its
        // text marks the form as ready.
        waitFor(() -> text(form, R.id.shenhe).equals("王五"));
        return form;
    }

    private Activity fenpai() throws Exception {
        final Activity form = Robolectric.buildActivity(FenpaiActivity.class).setup().get();
        // The responsible row only gets its click listener once the form has loaded, so this marks
        // the form as ready.
        waitFor(() -> form.findViewById(R.id.fuze).hasOnClickListeners());
        return form;
    }

    @Test
    public void aCreatedTaskWithPickedPeopleIsStoredAndListedForThoseConcerned() throws Exception {
        Activity form = chuangjian();
        // The responsible field starts as the signed-in user.
        assertEquals("张三", text(form, R.id.name));
        ((TextView) form.findViewById(R.id.biaoti)).setText("季度报告");
        dates(form, new int[]{2030, 12, 20}, new int[]{2031, 1, 5}).findViewById(R.id.queding).performClick();
        // A range across the year shows only month and day. The stored dates below keep the years.
        assertEquals("12-20～01-05", text(form, R.id.qizhi));
        weight(form, 40);
        Activity jiaofujian = open(form, R.id.jiaofu);
        ((TextView) jiaofujian.findViewById(R.id.edtext)).setText("报告文档");
        jiaofujian.findViewById(R.id.baocun).performClick();
        back(jiaofujian, form);
        pick(open(form, R.id.fuze), form, "李四");
        // me picked as auditor while li is responsible, so the same-person check passes.
        pick(open(form, R.id.shenheren), form, "张三");
        pick(open(form, R.id.tianjia), form, "王五");
        assertEquals("李四", text(form, R.id.name));
        assertEquals("张三", text(form, R.id.shenhe));
        assertEquals("王五", text(form, R.id.canyuren1));
        assertEquals("报告文档", text(form, R.id.jiao));
        publish(form);

        JSONObject task = server.db.first("task", "name", "季度报告");
        assertEquals(li, task.optInt("responsible"));
        assertEquals(me, task.optInt("auditor"));
        assertEquals(String.valueOf(wang), task.optString("participates"));
        assertEquals("报告文档", task.optString("deliver"));
        assertEquals(40, task.optInt("weight"));
        assertEquals("2030-12-20", task.optString("beginTime"));
        assertEquals("2031-01-05", task.optString("endTime"));
        // A created task is stored with status 1; the assign test below expects 0.
        assertEquals(1, task.optInt("status"));
        for (int empId : new int[]{me, li, wang}) {
            // The new task is first in the home list of each person named on it: auditor,
            // responsible and participant.
            assertEquals("季度报告", home(empId).getJSONObject(0).optString("name"));
        }
        // zhao is not named on the task and has an empty home list.
        assertEquals(0, home(zhao).length());
        assertEquals(16, server.db.first("message", "empId", me).optInt("type"));
    }

    @Test
    public void anAssignedTaskReachesTheColleaguesListAndMessagesThemWithTheConfirmedDates() throws Exception {
        Activity form = fenpai();
        // On the assign form, the auditor field starts as the signed-in user.
        assertEquals("张三", text(form, R.id.shenhe));
        ((TextView) form.findViewById(R.id.biaoti)).setText("整理合同");
        ((TextView) form.findViewById(R.id.jifen)).setText("5");
        dates(form, new int[]{2030, 3, 1}, new int[]{2030, 3, 9}).findViewById(R.id.queding).performClick();
        // Dates picked in a popup that is then cancelled are not sent.
        dates(form, new int[]{2030, 5, 1}, new int[]{2030, 4, 1}).findViewById(R.id.quxiao).performClick();
        assertEquals("03-01～03-09", text(form, R.id.qizhi));
        weight(form, 30);
        pick(open(form, R.id.fuze), form, "李四");
        publish(form);

        JSONObject task = server.db.first("task", "name", "整理合同");
        assertEquals("2030-03-01", task.optString("beginTime"));
        assertEquals("2030-03-09", task.optString("endTime"));
        assertEquals(me, task.optInt("auditor"));
        assertEquals(5, task.optInt("rewardScore"));
        assertEquals(0, task.optInt("status"));
        assertEquals("整理合同", home(li).getJSONObject(0).optString("name"));
        JSONObject message = server.db.first("message", "empId", li);
        // The responsible person gets a type-10 message whose relatedId is the new task's id.
        assertEquals(10, message.optInt("type"));
        assertEquals(task.optInt("id"), message.optInt("relatedId"));
    }

    @Test
    public void thePickersAndTheWholeCompanyPickerReturnWhatTheFormShowsAndSends() throws Exception {
        Activity form = fenpai();
        pick(open(form, R.id.fuze), form, "李四");

        Activity shenheren = open(form, R.id.shenheren);
        // Called only to wait until the auditor picker's list has loaded.
        row(shenheren, "王五");
        ExpandableListView list = (ExpandableListView) shenheren.findViewById(R.id.explistview);
        // Tapping the first group's header collapses the group that loading left expanded.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(list.isGroupExpanded(0));
        Activity company = open(shenheren, R.id.qiyechengyuan);
        // The whole-company picker opened from the auditor picker gets tag "3"; opened from the
        // participants picker, it gets "4".
        assertEquals("3", company.getIntent().getStringExtra("tag"));
        pick(company, shenheren, "赵六");
        back(shenheren, form);
        assertEquals("赵六", text(form, R.id.shenhe));

        Activity canyuren = open(form, R.id.tianjia);
        Activity everyone = open(canyuren, R.id.qiyechengyuan);
        assertEquals("4", everyone.getIntent().getStringExtra("tag"));
        pick(everyone, canyuren, "老板", "赵六");
        back(canyuren, form);
        // Both picks are shown joined by a comma, in tick order. The stored participants join the
        // ids the same way.
        assertEquals("老板,赵六", text(form, R.id.canyuren1));

        ((TextView) form.findViewById(R.id.biaoti)).setText("年会");
        dates(form, new int[]{2030, 6, 1}, new int[]{2030, 6, 2}).findViewById(R.id.queding).performClick();
        weight(form, 10);
        publish(form);
        JSONObject task = server.db.first("task", "name", "年会");
        assertEquals(li, task.optInt("responsible"));
        assertEquals(zhao, task.optInt("auditor"));
        assertEquals(boss + "," + zhao, task.optString("participates"));
    }

    @Test
    public void theParticipantsPickerSavesATasksParticipants() throws Exception {
        // A task made by call with wang as its only participant, so the picker opens with existing
        // participants.
        final int taskId = call("task/create", "clientId", me, "name", "巡检", "beginDate", "2030-01-01",
                "endDate", "2030-01-02", "responsible", li, "auditor", me, "participates", String.valueOf(wang))
                .optInt("taskId");
        // The picker reads the task id, the responsible person and the current participant ids
        // (buf) from its extras, as the detail screen sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Canyurentianjia.class)
                .putExtra("id", String.valueOf(taskId)).putExtra("responsible", String.valueOf(li))
                .putExtra("buf", String.valueOf(wang));
        Activity picker = Robolectric.buildActivity(Canyurentianjia.class, intent).setup().get();
        // People already in buf start ticked.
        assertTrue(row(picker, "王五").isChecked());
        assertFalse(row(picker, "张三").isChecked());
        row(picker, "张三").performClick();
        picker.findViewById(R.id.queding).performClick();
        // Confirming saves through the picker itself: me is added after wang, as "wang,me". The
        // result names them in the same order.
        waitFor(() -> server.db.find("task", taskId).optString("participates").equals(wang + "," + me));
        assertEquals("王五,张三", shadowOf(picker).getResultIntent().getStringExtra("empName"));
    }

    @Test
    public void theFormsRefuseBadInputBeforeAnyCall() throws Exception {
        Activity form = chuangjian();
        String[] expected = {"标题不能为空", "起止时间不能为空", "权重不能为空", "任务审核人和责任人不能是同一个人！"};
        // Each step fixes one more field, so each publish tap must show the next error in
        // expected.
        for (int step = 0; step < expected.length; step++) {
            if (step == 1) {
                ((TextView) form.findViewById(R.id.biaoti)).setText("周报");
            } else if (step == 2) {
                // End before begin is refused with a toast, and the range keeps its placeholder
                // text. Equal dates, 2030-01-01 for both, are accepted next.
                dates(form, new int[]{2030, 2, 1}, new int[]{2030, 1, 1}).findViewById(R.id.queding).performClick();
                assertEquals("结束时间不能小于开始时间！", ShadowToast.getTextOfLatestToast());
                assertEquals("设置起止日期", text(form, R.id.qizhi));
                popup().findViewById(R.id.quxiao).performClick();
                dates(form, new int[]{2030, 1, 1}, new int[]{2030, 1, 1}).findViewById(R.id.queding).performClick();
            } else if (step == 3) {
                weight(form, 20);
                // The responsible person defaults to me, so picking me as auditor triggers the
                // same-person error.
                pick(open(form, R.id.shenheren), form, "张三");
            }
            form.findViewById(R.id.fabu).performClick();
            assertEquals(expected[step], ShadowToast.getTextOfLatestToast());
        }

        Activity assign = fenpai();
        ((TextView) assign.findViewById(R.id.biaoti)).setText("周报");
        dates(assign, new int[]{2030, 1, 1}, new int[]{2030, 1, 3}).findViewById(R.id.queding).performClick();
        assign.findViewById(R.id.fabu).performClick();
        // The assign form has no default responsible person, so publishing without one is refused.
        assertEquals("责任人不能为空", ShadowToast.getTextOfLatestToast());
        weight(assign, 20);
        // The auditor defaults to me here, so picking me as responsible triggers the same-person
        // error.
        pick(open(assign, R.id.fuze), assign, "张三");
        assign.findViewById(R.id.fabu).performClick();
        assertEquals("任务审核人和责任人不能是同一个人！", ShadowToast.getTextOfLatestToast());
        // No validation failure above reached the server.
        assertEquals(0, server.db.table("task").size());
    }

    @Test
    public void aFailedPublishTakesTheLoadingDialogDown() throws Exception {
        // task/create answers with an empty object and task/assign throws, so the create form and
        // the assign form each meet a failing publish.
        server.on("task/create", body -> new JSONObject());
        server.on("task/assign", body -> {
            throw new IllegalStateException("down");
        });
        Activity form = chuangjian();
        ((TextView) form.findViewById(R.id.biaoti)).setText("周报");
        dates(form, new int[]{2030, 1, 1}, new int[]{2030, 1, 3}).findViewById(R.id.queding).performClick();
        weight(form, 20);
        form.findViewById(R.id.fabu).performClick();
        popup().findViewById(R.id.queding).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The create form's failure shows this toast, and its loading dialog must be down
        // afterwards.
        waitForToast("系统错误，请联系管理员！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());

        Activity assign = fenpai();
        ((TextView) assign.findViewById(R.id.biaoti)).setText("周报");
        dates(assign, new int[]{2030, 1, 1}, new int[]{2030, 1, 3}).findViewById(R.id.queding).performClick();
        weight(assign, 20);
        pick(open(assign, R.id.fuze), assign, "李四");
        assign.findViewById(R.id.fabu).performClick();
        popup().findViewById(R.id.queding).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The assign form's failing call also has to take the dialog down and leave the form open.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(assign.isFinishing());
    }

    @Test
    public void anAuditorPickerConfirmedWithoutAListClosesWithoutOpeningAnotherForm() throws Exception {
        // Signs in as id 99, which matches no inserted employee.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("id", 99).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shenheren2.class)
                .putExtra("id", "0").putExtra("text", "审核人");
        Activity picker = Robolectric.buildActivity(Shenheren2.class, intent).setup().get();
        picker.findViewById(R.id.queding).performClick();
        // Confirming only closes the picker: it starts no screen and sets no result intent.
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertNull(shadowOf(picker).getResultIntent());
    }
}
