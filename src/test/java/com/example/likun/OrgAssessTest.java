/*
 * Drives the app's organization, department and monthly-assessment screens end to end under
 * Robolectric against a local stub server, then checks both what the screens show and what the
 * server stored. The helpers build each scene first: company registers an owner and creates the
 * company, employee registers a person and rewrites their company, department and status in the
 * store, org adds a department, and signIn writes the preferences the screens read for the current
 * user. Most tests then start an activity, follow each intent it launches through waitForStart,
 * and poll with waitFor until asynchronous replies reach lists, popups or the store. Store reads
 * made while screens may still be calling the server go through first, which locks on the server.
 */
package com.example.likun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.myapp.BumenActivity2;
import com.example.likun.myapp.BumenActivity3;
import com.example.likun.myapp.GuanyuActivity;
import com.example.likun.myapp.JiagouAcitivity;
import com.example.likun.myapp.JiagouAcitivity1;
import com.example.likun.myapp.JiaruqiyeActivity;
import com.example.likun.myapp.Kaohe1Activity;
import com.example.likun.myapp.Kaohe2Activity;
import com.example.likun.myapp.KaoheActivity;
import com.example.likun.myapp.Kaohexiang1qingActivity;
import com.example.likun.myapp.KaohexiangqingActivity;
import com.example.likun.myapp.R;
import com.example.likun.myapp.ShezhibumenActivity;
import com.example.likun.myapp.ShezhishijianActivity;
import com.example.likun.myapp.Shiyong;
import com.example.likun.myapp.Xuanzebumen;
import com.example.likun.myapp.Xuanzebumen1;
import com.example.likun.myapp.ZhuliActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrgAssessTest extends ServerTest {
    /**
     * Day of the month when the class loads. It is saved as both ends of the assessment period so
     * that today falls inside it, and it picks day rows at index TODAY - 1, because the day list's
     * row 0 is day 1.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /** Registers a company's owner and creates the company; returns the owner. */
    private JSONObject company(String name) throws Exception {
        // Registered with companyId 0, so the owner starts with empStatus 1. The tests later read
        // companyId from the returned owner, which relies on it being the live store row that
        // company/create updates.
        JSONObject boss = employee(name + "老板", 0, 0);
        call("company/create", "id", boss.optInt("id"), "name", name);
        return boss;
    }

    /** A member (empStatus 0) of the company in department orgId, as admission leaves them. */
    private JSONObject employee(String name, int companyId, int orgId) throws Exception {
        // The phone number is derived from the current row count, so each registration gets a new
        // one as long as the table only grows: with no rows it is 13810000000, and with one row it
        // is 13810000001.
        String phone = "138" + (10000000 + server.db.table("employee").size());
        call("employee/regist", "phone", phone, "realName", name, "password", pwd("secret1"));
        // The fresh row is found by phone, the only unique value this helper knows before the
        // server assigns an id.
        JSONObject employee = server.db.first("employee", "phone", phone);
        Store.put(employee, "companyId", companyId);
        Store.put(employee, "orgId", orgId);
        // Someone placed in a company becomes a member with status 0, and someone with companyId 0
        // gets status 1. For example, the newcomer in the join test starts at 1 and must reach 4
        // after asking to join.
        Store.put(employee, "empStatus", companyId == 0 ? 1 : 0);
        return employee;
    }

    /**
     * Adds the department as the given admin. parentId 0 puts it directly under the company, and
     * any other id nests it, as the 前端 department is nested under 研发. The new id comes from the
     * reply's org object.
     */
    private int org(JSONObject admin, String name, int parentId) throws Exception {
        return call("org/add", "clientId", admin.optInt("id"), "name", name, "parentId", parentId)
                .getJSONObject("org").optInt("id");
    }

    /** What sign-in writes for the employee. */
    private static void signIn(JSONObject employee) {
        // commit writes synchronously, so the id, companyId, isAdmin and realName are in place
        // before the next activity reads them. A field missing from the row is written as 0 or an
        // empty string.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("id", employee.optInt("id")).putInt("companyId", employee.optInt("companyId"))
                .putInt("isAdmin", employee.optInt("isAdmin")).putString("realName", employee.optString("realName")).commit();
    }

    /** A stored row, read while the stand-in answers no call. */
    private JSONObject first(String table, String key, Object value) {
        // Returns null when no row matches. The tests use that null to detect a deleted department
        // or a cleared flag.
        synchronized (server) {
            return server.db.first(table, key, value);
        }
    }

            /** Waits until the list, reloaded after a grade, shows the row as graded this month. */
    private void waitForGraded(final ListView list, final int position) throws Exception {
        // The adapter is fetched again on every poll, so a reload that installs a new adapter is
        // still seen. Its items must be JSON rows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((JSONObject) list.getAdapter().getItem(position)).optInt("isAssess") == 1;
            }
        });
    }

    /**
     * Uses at least rather than exactly, so the wait ends once count rows are present, and extra
     * rows do not keep it waiting.
     */
    private void waitForRows(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= count;
            }
        });
    }

    /** The list's row at position, as the list lays it out. */
    private static View row(ListView list, int position) {
        // Measures the list at a width of 480 and a height of at most 4000, then lays it out, so
        // the list creates child views for its rows. Without this pass, getChildAt would have
        // nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        // Children are indexed from the first visible row. If row 3 were first on screen, position
        // 5 would be child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickRow(ListView list, int position) {
        // The position is passed both as the position and as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View popup() {
        // Tests call this right after the tap that opens a popup, so the latest popup window is
        // the one that tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static boolean popupShown() {
        // Used after a refused grade or a finished save to check that the popup was dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }

    /** A finger pulling the view down (dy above 0) or up, and the delayed work that starts. */
    private static void pull(View view, float dy) {
        // Sends only a down and an up, at the same x and 100 ms apart, with nothing in between. A
        // dy of 300 releases at y 500, which pulls down to refresh, and a dy of -300 releases at y
        // -100, which pulls up to load more.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
        // Advances the main looper's clock by 600 ms, so the refresh or load that the release
        // posted with a delay actually runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private Activity start(Class<? extends Activity> screen, Intent intent) {
        // setup takes the activity through create, start and resume. A null intent suits screens
        // that need no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void joinACompanyIntoADepartmentByItsId() throws Exception {
        // The owner has companyId 0, so the department is added under the company root.
        JSONObject boss = company("八方");
        int dept = org(boss, "研发部", 0);
        JSONObject newcomer = employee("吴九", 0, 0);
        signIn(newcomer);

        Activity join = start(JiaruqiyeActivity.class, null);
        TextView id = (TextView) join.findViewById(R.id.ID);
        // Three digits are refused before any lookup, a four-digit id that matches no company is
        // refused next, and only the stored company's real id goes through.
        id.setText("123");
        join.findViewById(R.id.btn_xiayibu).performClick();
        waitForToast("企业ID不能少于4个数字！");
        id.setText("9999");
        join.findViewById(R.id.btn_xiayibu).performClick();
        waitForToast("企业ID号不存在！");
        id.setText(server.db.first("company", "name", "八方").optString("companyId"));
        join.findViewById(R.id.btn_xiayibu).performClick();

        // waitForStart returns the intent the screen launched. Robolectric records that launch
        // without starting the activity, so start builds the next screen from that intent.
        Activity departments = start(JiagouAcitivity1.class, waitForStart(join, "JiagouAcitivity1"));
        ListView list = (ListView) departments.findViewById(R.id.listview);
        waitForRows(list, 1);
        assertEquals("研发部", list.getAdapter().getItem(0));
        clickRow(list, 0);
        waitForStart(departments, "DengdaiActivity");
        // newcomer is the live store row, so the status the server wrote when the join request was
        // made shows on it directly.
        assertEquals(4, newcomer.optInt("empStatus"));
        // The request row records the department chosen from the list, not just the company.
        assertEquals(dept, server.db.first("request", "empId", newcomer.optInt("id")).optInt("orgId"));
    }

    @Test
    public void seeTheStructureRenameADepartmentChangeItsHeadAndFlagAndDeleteAnother() throws Exception {
        // Builds two top-level departments, puts both new employees in the first, and leaves the
        // second empty.
        JSONObject boss = company("立坤");
        int dev = org(boss, "研发", 0);
        int sales = org(boss, "市场", 0);
        JSONObject zhang = employee("张三", boss.optInt("companyId"), dev);
        employee("李四", boss.optInt("companyId"), dev);
        signIn(boss);

        Activity jiagou = start(JiagouAcitivity.class, null);
        ListView list = (ListView) jiagou.findViewById(R.id.listview);
        // The list interleaves rows. Row 0 is the first department, row 1 is its indented
        // assessment entry, rows 2 and 3 are its indented members, and row 4 is the second
        // department.
        waitForRows(list, 6);
        assertEquals("    本部门考核", list.getAdapter().getItem(1));
        assertEquals("    张三", list.getAdapter().getItem(2));
        assertEquals("立坤", text(jiagou.findViewById(R.id.text_name)));
        clickRow(list, 2);
        // Tapping a member's row opens that person's screen, passing their id as a string extra.
        assertEquals(zhang.optString("id"), waitForStart(jiagou, "GerenActivity").getStringExtra("id"));
        clickRow(list, 0);
        final Activity shezhi = start(ShezhibumenActivity.class, waitForStart(jiagou, "ShezhibumenActivity"));
        ((TextView) shezhi.findViewById(R.id.bumen)).setText("研发中心");
        shezhi.findViewById(R.id.fuzeren).performClick();
        Intent pick = waitForStart(shezhi, "ZhuliActivity");
        final Activity zhuli = start(ZhuliActivity.class, pick);
        final ExpandableListView people = (ExpandableListView) zhuli.findViewById(R.id.explistview);
        // Waits until group 0 of the picker has been filled with both members of the department.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return people.getExpandableListAdapter().getChildrenCount(0) == 2;
            }
        });
        // Binds child 1 straight from the adapter and taps its tick, so no layout pass is needed
        // before choosing the second member.
        people.getExpandableListAdapter().getChildView(0, 1, true, null, people).findViewById(R.id.child_tick).performClick();
        zhuli.findViewById(R.id.queding).performClick();
        // Results are not passed between activities here, so the picker's result is handed to the
        // settings screen under the same request intent it was launched with.
        shadowOf(shezhi).receiveResult(pick, Activity.RESULT_OK, shadowOf(zhuli).getResultIntent());
        assertEquals("李四", text(shezhi.findViewById(R.id.name)));
        // Turns the department's flag on. The wait below expects that department's hiddenTask to
        // be stored as 1.
        shezhi.findViewById(R.id.ToggleButton).performClick();
        shezhi.findViewById(R.id.wancheng).performClick();
        popup().findViewById(R.id.queding).performClick();
        // The screen stays under its loading dialog until the reply, and closes with it down.
        assertFalse(shezhi.isFinishing());
        // Both must hold, the stored flag and the finishing screen, because the screen closes only
        // after the reply arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first("org", "hiddenTask", 1) != null && shezhi.isFinishing();
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || popupShown());
        JSONObject dept = first("org", "id", dev);
        assertEquals("研发中心", dept.optString("name"));
        assertEquals(first("employee", "realName", "李四").optInt("id"), dept.optInt("principalId"));

        // Opened again with the flag on, one tap turns it off.
        Activity again = start(JiagouAcitivity.class, null);
        ListView rows = (ListView) again.findViewById(R.id.listview);
        waitForRows(rows, 6);
        // The flag is now stored on, so the reopened screen starts with the toggle on, and one tap
        // turns it off.
        clickRow(rows, 0);
        Activity flagged = start(ShezhibumenActivity.class, waitForStart(again, "ShezhibumenActivity"));
        flagged.findViewById(R.id.ToggleButton).performClick();
        flagged.findViewById(R.id.wancheng).performClick();
        popup().findViewById(R.id.queding).performClick();
        // Succeeds only when no department in the store still has hiddenTask 1.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return first("org", "hiddenTask", 1) == null;
            }
        });

        // Uses the first structure screen, which is still alive. Its row 4 is the second, empty
        // department.
        clickRow(list, 4);
        Intent market = waitForStart(jiagou, "ShezhibumenActivity");
        Activity unnamed = start(ShezhibumenActivity.class, market);
        ((TextView) unnamed.findViewById(R.id.bumen)).setText("");
        unnamed.findViewById(R.id.wancheng).performClick();
        popup().findViewById(R.id.queding).performClick();
        waitForToast("部门名称不能为空");
        // A second screen is built from the same intent so the deletion starts on a fresh
        // instance.
        Activity other = start(ShezhibumenActivity.class, market);
        other.findViewById(R.id.shanchu).performClick();
        popup().findViewById(R.id.queding).performClick();
        // A successful deletion returns to the structure screen, and the department's row is gone
        // from the store.
        waitForStart(other, "JiagouAcitivity");
        assertEquals(null, first("org", "id", sales));
    }

    @Test
    public void setThePeriodGradeInsideItSeeTheGradesAndBeRefusedOutsideIt() throws Exception {
        final JSONObject boss = company("立坤");
        int companyId = boss.optInt("companyId");
        int dev = org(boss, "研发", 0);
        JSONObject head = employee("王五", companyId, dev);
        final JSONObject zhang = employee("张三", companyId, dev);
        employee("李四", companyId, dev);
        // Makes 王五 the department's head through org/edit. That is why he is listed first, without
        // a grade button.
        call("org/edit", "clientId", boss.optInt("id"), "id", dev, "name", "研发", "empId", head.optInt("id"));
        signIn(boss);

        // A period whose begin day is after its end day is refused, and the closed screen says so.
        Activity refused = start(ShezhishijianActivity.class, null);
        // Picks day row 1, which is day 2, as the begin day and day row 0, which is day 1, as the
        // end day, so the begin day falls after the end day.
        for (int field : new int[]{R.id.textView53, R.id.textView55}) {
            refused.findViewById(field).performClick();
            ListView days = (ListView) popup().findViewById(R.id.list);
            days.getAdapter().getView(field == R.id.textView53 ? 1 : 0, null, days).performClick();
        }
        refused.findViewById(R.id.baocun).performClick();
        waitForToast("开始日不能晚于结束日");

        Activity kaohe = start(KaoheActivity.class, null);
        kaohe.findViewById(R.id.kaoheshijian).performClick();
        Activity shijian = start(ShezhishijianActivity.class, waitForStart(kaohe, "ShezhishijianActivity"));
        for (int field : new int[]{R.id.textView53, R.id.textView55}) {
            shijian.findViewById(field).performClick();
            ListView days = (ListView) popup().findViewById(R.id.list);
            // Picks day TODAY for both ends. On the 15th, for example, that is row 14.
            days.getAdapter().getView(TODAY - 1, null, days).performClick();
        }
        shijian.findViewById(R.id.baocun).performClick();
        // Polls the store until the company's period is saved with today as both its begin and end
        // day.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                JSONObject period = first("assessTime", "companyId", boss.optInt("companyId"));
                return period != null && period.optInt("beginDay") == TODAY && period.optInt("endDay") == TODAY;
            }
        });

        // The owner, in no department, reaches its assessment: the head first, the others to grade.
        Activity structure = start(JiagouAcitivity.class, null);
        ListView departments = (ListView) structure.findViewById(R.id.listview);
        // Five rows: the department, its assessment entry, and its three members.
        waitForRows(departments, 5);
        clickRow(departments, 1);
        Intent assess = waitForStart(structure, "BumenActivity3");
        Activity bumen3 = start(BumenActivity3.class, assess);
        ListView members = (ListView) bumen3.findViewById(R.id.list);
        waitForRows(members, 3);
        // On the owner's screen the head's row hides the grade button, while the other members'
        // rows show it.
        assertEquals("王五", text(row(members, 0).findViewById(R.id.textView24)));
        assertEquals(View.GONE, row(members, 0).findViewById(R.id.kaohe).getVisibility());
        assertEquals(View.VISIBLE, row(members, 1).findViewById(R.id.kaohe).getVisibility());

        signIn(head);
        Activity jiagou = start(JiagouAcitivity.class, null);
        ListView rows = (ListView) jiagou.findViewById(R.id.listview);
        waitForRows(rows, 5);
        clickRow(rows, 1);
        Intent mine = waitForStart(jiagou, "BumenActivity2");
        // Today lies inside the saved period, so the head's screen is opened with isAssessTime set
        // to "1".
        assertEquals("1", mine.getStringExtra("isAssessTime"));
        Activity bumen = start(BumenActivity2.class, mine);
        ListView staff = (ListView) bumen.findViewById(R.id.list);
        waitForRows(staff, 3);
        row(staff, 1).findViewById(R.id.kaohe).performClick();
        final View grading = popup();
        // A grade submitted before the popup's details are in waits for them.
        grading.findViewById(R.id.imageView34).performClick();
        grading.findViewById(R.id.tijiao).performClick();
        // Waits for the popup's details to fill textView58 before the real grade is chosen and
        // submitted.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(grading.findViewById(R.id.textView58)).length() > 0;
            }
        });
        grading.findViewById(R.id.imageView34).performClick();
        ((TextView) grading.findViewById(R.id.edtext)).setText("认真");
        grading.findViewById(R.id.tijiao).performClick();
        // The list reloads after the grade, and the wait ends once row 1 reads as graded this
        // month.
        waitForGraded(staff, 1);
        // The grade chosen with imageView34 is stored as evaluate 2, and the later lists show it
        // as "B".
        assertEquals(2, first("assess", "receiveEmpId", zhang.optInt("id")).optInt("evaluate"));

        signIn(boss);
        kaohe = start(KaoheActivity.class, null);
        ListView orgs = (ListView) kaohe.findViewById(R.id.list);
        waitForRows(orgs, 1);
        clickRow(orgs, 0);
        Activity kaohe1 = start(Kaohe1Activity.class, waitForStart(kaohe, "Kaohe1Activity"));
        ListView emps = (ListView) kaohe1.findViewById(R.id.list1);
        waitForRows(emps, 3);
        // The owner drills from the department list into its members, and row 1 shows the grade
        // the head just gave.
        assertEquals("B", text(row(emps, 1).findViewById(R.id.textView26)));
        // Bound into the ungraded row's recycled view, the graded row still shows its grade.
        View recycled = emps.getAdapter().getView(1, row(emps, 2), emps);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.textView26).getVisibility());
        clickRow(emps, 1);
        Activity details = start(KaohexiangqingActivity.class, waitForStart(kaohe1, "KaohexiangqingActivity"));
        ListView history = (ListView) details.findViewById(R.id.list);
        waitForRows(history, 1);
        // The history's row names the grader, the department head, in the kaohe view.
        assertEquals("王五", text(row(history, 0).findViewById(R.id.kaohe)));
        signIn(zhang);
        Activity own = start(Kaohexiang1qingActivity.class, null);
        history = (ListView) own.findViewById(R.id.list);
        waitForRows(history, 1);
        // The graded employee's own history shows the same grade.
        assertEquals("B", text(row(history, 0).findViewById(R.id.textView51)));

        // Moves the period to a single day other than today: day 2 when today is the 1st, and day
        // 1 otherwise.
        call("monthAss/setAssessTime", "clientId", boss.optInt("id"), "companyId", companyId,
                "beginDay", TODAY == 1 ? 2 : 1, "endDay", TODAY == 1 ? 2 : 1);
        signIn(head);
        // Reuses the earlier intent, whose isAssessTime extra was set inside the period, and
        // grading row 2 is still refused.
        bumen = start(BumenActivity2.class, mine);
        staff = (ListView) bumen.findViewById(R.id.list);
        waitForRows(staff, 3);
        row(staff, 2).findViewById(R.id.kaohe).performClick();
        waitForToast("对不起,您不是部门负责人或者不在考核时间内！");
        // Refused, the grading popup closes, on both departments' screens.
        assertFalse(popupShown());
        // Clears the toasts so that the next wait has to see the refusal on the owner's screen
        // rather than the one already shown.
        ShadowToast.reset();
        signIn(boss);
        members = (ListView) start(BumenActivity3.class, assess).findViewById(R.id.list);
        waitForRows(members, 3);
        row(members, 2).findViewById(R.id.kaohe).performClick();
        waitForToast("对不起,您不是部门负责人或者不在考核时间内！");
        assertFalse(popupShown());
    }

    @Test
    public void anAdminAddsADepartmentUnderTheCompanyOrOnePickedWithTheDepartmentPickers() throws Exception {
        JSONObject boss = company("立坤");
        int dev = org(boss, "研发", 0);
        int web = org(boss, "前端", dev);
        signIn(boss);
        Activity jiagou = start(JiagouAcitivity.class, null);
        final ListView list = (ListView) jiagou.findViewById(R.id.listview);
        // Three rows: 研发, its assessment entry, and the nested 前端.
        waitForRows(list, 3);
        jiagou.findViewById(R.id.shangji).performClick();
        Intent pick = waitForStart(jiagou, "Xuanzebumen");

        Activity whole = start(Xuanzebumen.class, pick);
        waitForRows((ListView) whole.findViewById(R.id.explistview1), 1);
        // Confirming without picking anything returns the company itself, with its name and
        // orgType "1".
        whole.findViewById(R.id.queding).performClick();
        assertEquals("立坤", shadowOf(whole).getResultIntent().getStringExtra("name"));
        assertEquals("1", shadowOf(whole).getResultIntent().getStringExtra("orgType"));

        Activity picker = start(Xuanzebumen.class, pick);
        ListView orgs = (ListView) picker.findViewById(R.id.explistview1);
        waitForRows(orgs, 1);
        // Tapping a department drills into a second picker listing that department's children,
        // where 前端 is row 0.
        clickRow(orgs, 0);
        Intent drill = waitForStart(picker, "Xuanzebumen1");
        Activity subs = start(Xuanzebumen1.class, drill);
        ListView children = (ListView) subs.findViewById(R.id.listview);
        waitForRows(children, 1);
        clickRow(children, 0);
        // The choice is passed back up two levels by hand, first to the outer picker and then to
        // the structure screen.
        shadowOf(picker).receiveResult(drill, Activity.RESULT_OK, shadowOf(subs).getResultIntent());
        shadowOf(jiagou).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("上级：前端", text(jiagou.findViewById(R.id.shangji)));
        ((TextView) jiagou.findViewById(R.id.bumen)).setText("测试组");
        jiagou.findViewById(R.id.btn_tianjia).performClick();
        waitForRows(list, 6);
        // The new department sits two levels down, under 前端, so it carries eight spaces of indent
        // instead of the four used one level down.
        assertEquals("        测试组", list.getAdapter().getItem(4));
        assertEquals(web, first("org", "name", "测试组").optInt("parentId"));
    }

    @Test
    public void membersOnlyReadDepartmentsAndOneWithSubDepartmentsIsNotDeleted() throws Exception {
        JSONObject boss = company("立坤");
        int dev = org(boss, "研发", 0);
        org(boss, "前端", dev);
        signIn(employee("张三", boss.optInt("companyId"), dev));
        Activity jiagou = start(JiagouAcitivity.class, null);
        ListView list = (ListView) jiagou.findViewById(R.id.listview);
        waitForRows(list, 3);
        // A signed-in member sees no add control.
        assertEquals(View.GONE, jiagou.findViewById(R.id.tianjia).getVisibility());
        clickRow(list, 0);
        Activity info = start(ShezhibumenActivity.class, waitForStart(jiagou, "ShezhibumenActivity"));
        // For a member the settings screen opens with a read-only title and no save button.
        assertEquals("部门信息", text(info.findViewById(R.id.text)));
        assertEquals(View.GONE, info.findViewById(R.id.wancheng).getVisibility());

        signIn(boss);
        // The owner reopens the same department and asks to delete it. It has a sub-department, so
        // the screen still returns to the structure view, but the row stays.
        Activity shezhi = start(ShezhibumenActivity.class, info.getIntent());
        shezhi.findViewById(R.id.shanchu).performClick();
        popup().findViewById(R.id.queding).performClick();
        waitForStart(shezhi, "JiagouAcitivity");
        assertEquals("研发", first("org", "id", dev).optString("name"));
    }

    @Test
    public void anAdminGradesTheOtherEmployeesOnceAMonthAlsoOutsideThePeriod() throws Exception {
        JSONObject boss = company("立坤");
        // orgId 0 places this employee in the company but in no department.
        JSONObject zhang = employee("张三", boss.optInt("companyId"), 0);
        // The period is set to a day other than today, yet grading from this screen still goes
        // through.
        call("monthAss/setAssessTime", "clientId", boss.optInt("id"), "companyId", boss.optInt("companyId"),
                "beginDay", TODAY == 1 ? 2 : 1, "endDay", TODAY == 1 ? 2 : 1);
        signIn(boss);
        Activity kaohe2 = start(Kaohe2Activity.class, null);
        ListView others = (ListView) kaohe2.findViewById(R.id.list);
        waitForRows(others, 1);
        row(others, 0).findViewById(R.id.kaohe).performClick();
        final View grading = popup();
        // A grade submitted before the popup's details are in waits for them.
        grading.findViewById(R.id.imageView33).performClick();
        grading.findViewById(R.id.tijiao).performClick();
        // Submitting before the details arrive only shows a loading toast and sends nothing.
        assertEquals("正在加载中...", ShadowToast.getTextOfLatestToast());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(grading.findViewById(R.id.textView58)).length() > 0;
            }
        });
        grading.findViewById(R.id.imageView33).performClick();
        grading.findViewById(R.id.tijiao).performClick();
        waitForGraded(others, 0);
        // Once the employee is graded this month, the row hides its grade button.
        assertEquals(View.GONE, row(others, 0).findViewById(R.id.kaohe).getVisibility());
        // The grade chosen with imageView33 is stored as evaluate 1.
        assertEquals(1, first("assess", "receiveEmpId", zhang.optInt("id")).optInt("evaluate"));
        kaohe2.findViewById(R.id.chakan).performClick();
        waitForStart(kaohe2, "KaoheActivity");

        // The first page fails on the network; pulling up then loads rows.
        App.jiekou = "http://127.0.0.1:1/";
        Activity offline = start(Kaohe2Activity.class, null);
        App.jiekou = server.url();
        pull(offline.findViewById(R.id.refresh_view), -300);
        waitForRows((ListView) offline.findViewById(R.id.list), 1);

        // A refresh answered without the list keeps the rows, which still open.
        final int[] refreshes = new int[1];
        // Replaces the reply for the list refresh with a failure and counts how many times it is
        // asked for.
        server.on("monthAss/oneAssess", new StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                refreshes[0]++;
                return Store.fail(500, "服务器错误");
            }
        });
        pull(kaohe2.findViewById(R.id.refresh_view), 300);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one refresh request must have been made by the single pull-down.
                return refreshes[0] == 1;
            }
        });
        // Gives the failed reply time to arrive and then runs what it posted on the main thread,
        // so the click below sees the list as the failure left it.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(others, 0);
        waitForStart(kaohe2, "KaohexiangqingActivity");
    }

    @Test
    public void aboutAndUsageOpen() {
        Activity about = start(GuanyuActivity.class, null);
        // The back text finishes the about screen. The usage screen only has to start without
        // throwing.
        about.findViewById(R.id.text_fanhui).performClick();
        assertTrue(about.isFinishing());
        start(Shiyong.class, null);
    }
}
