package com.example.likun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.myapp.BumenActivity2;
import com.example.likun.myapp.DengdaiActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrgAssessTest extends ServerTest {
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    /** Registers a company's owner and creates the company; returns the owner. */
    private JSONObject company(String name) throws Exception {
        JSONObject boss = employee(name + "老板", 0, 0);
        call("company/create", "id", boss.optInt("id"), "name", name);
        return boss;
    }

    /** A member (empStatus 0) of the company in department orgId, as admission leaves them. */
    private JSONObject employee(String name, int companyId, int orgId) throws Exception {
        String phone = "138" + (10000000 + server.db.table("employee").size());
        call("employee/regist", "phone", phone, "realName", name, "password", pwd("secret1"));
        JSONObject employee = server.db.first("employee", "phone", phone);
        Store.put(employee, "companyId", companyId);
        Store.put(employee, "orgId", orgId);
        Store.put(employee, "empStatus", companyId == 0 ? 1 : 0);
        return employee;
    }

    private int org(JSONObject admin, String name, int parentId) throws Exception {
        return call("org/add", "clientId", admin.optInt("id"), "name", name, "parentId", parentId)
                .getJSONObject("org").optInt("id");
    }

    /** What sign-in writes for the employee. */
    private static void signIn(JSONObject employee) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("id", employee.optInt("id")).putInt("companyId", employee.optInt("companyId"))
                .putInt("isAdmin", employee.optInt("isAdmin")).putString("realName", employee.optString("realName")).commit();
    }

    private void until(Callable<Boolean> condition) throws Exception {
        waitFor(condition);
    }

    private void waitForToast(final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private Intent waitForStart(final Activity activity, final String next) throws Exception {
        final Intent[] started = new Intent[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null && started[0].getComponent().getClassName().endsWith("." + next);
            }
        });
        return started[0];
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() >= count;
            }
        });
    }

    /** The list's row at position, as the list lays it out. */
    private static View row(ListView list, int position) {
        ViewGroup parent = (ViewGroup) list.getParent();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private Activity start(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void joinACompanyIntoADepartmentByItsId() throws Exception {
        JSONObject boss = company("八方");
        int dept = org(boss, "研发部", 0);
        JSONObject newcomer = employee("吴九", 0, 0);
        signIn(newcomer);

        Activity join = start(JiaruqiyeActivity.class, null);
        TextView id = (TextView) join.findViewById(R.id.ID);
        id.setText("123");
        join.findViewById(R.id.btn_xiayibu).performClick();
        waitForToast("企业ID不能少于4个数字！");
        id.setText("9999");
        join.findViewById(R.id.btn_xiayibu).performClick();
        waitForToast("企业ID号不存在！");
        id.setText(server.db.first("company", "name", "八方").optString("companyId"));
        join.findViewById(R.id.btn_xiayibu).performClick();

        Activity departments = start(JiagouAcitivity1.class, waitForStart(join, "JiagouAcitivity1"));
        ListView list = (ListView) departments.findViewById(R.id.listview);
        waitForRows(list, 1);
        assertEquals("研发部", list.getAdapter().getItem(0));
        clickRow(list, 0);
        waitForStart(departments, "DengdaiActivity");
        assertEquals(4, newcomer.optInt("empStatus"));
        assertEquals(dept, server.db.first("request", "empId", newcomer.optInt("id")).optInt("orgId"));
    }
}
