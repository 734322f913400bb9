/*
 * Exercises the account flows end to end under Robolectric: registering, signing in, completing a
 * profile, creating or joining a company, and changing a password. Each test types into real
 * screens and clicks, then waits for the asynchronous outcome (a toast, a dialog or a started
 * activity) and checks the rows in server.db. register and call set up accounts through server
 * calls, so a test starts at the screen it is about. Screens reached by a started intent are built
 * from that intent so they carry its extras.
 */
package com.example.likun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.example.likun.myapp.ChuangjqiyeActivity;
import com.example.likun.myapp.DengdaiActivity;
import com.example.likun.myapp.JiagouAcitivity1;
import com.example.likun.myapp.JiaruqiyeActivity;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.LoginActivity;
import com.example.likun.myapp.R;
import com.example.likun.myapp.WanshanziliaoActivity;
import com.example.likun.myapp.XiugaimimaActivity;
import com.example.likun.myapp.XiugaimimaActivity1;
import com.example.likun.myapp.ZhuceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends ServerTest {

    /**
     * Casts to TextView so it also fills EditText fields, which subclass it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds a new sign-in screen on each call; the click only sends the request, so callers must
     * wait on the returned activity for what it starts.
     */
    private Activity signIn(String phone, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ed_phone, phone);
        type(login, R.id.ed_mima, password);
        login.findViewById(R.id.btn_denglu).performClick();
        return login;
    }

    private void register(String phone, String name, String password) throws Exception {
        // The password goes through pwd, the form the register screen itself stores (as the first
        // test checks), so signing in with the plain password matches.
        call("employee/regist", "phone", phone, "realName", name, "password", pwd(password));
    }

    @Test
    public void registerPrefillsTheLoginPhoneAndRefusesATakenOne() throws Exception {
        // Built before registering because the assertion after the dialog expects the phone to
        // appear in this already-open sign-in screen.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
        type(zhuce, R.id.ed_phone, "17800000001");
        type(zhuce, R.id.ed_name, "张三");
        type(zhuce, R.id.ed_mima, "secret1");
        type(zhuce, R.id.ed_mima2, "secret1");
        zhuce.findViewById(R.id.imageButton).performClick();
        // Waits because the dialog shows only after the server reply arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the button click posted before the fields are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("17800000001", text(login, R.id.ed_phone));
        assertEquals(pwd("secret1"), server.db.first("employee", "phone", "17800000001").optString("password"));

        // Registering the same phone a second time is refused with a toast, and the first
        // registration's name stays in the row.
        Activity again = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
        type(again, R.id.ed_phone, "17800000001");
        type(again, R.id.ed_name, "李四");
        type(again, R.id.ed_mima, "secret2");
        type(again, R.id.ed_mima2, "secret2");
        again.findViewById(R.id.imageButton).performClick();
        waitForToast("注册失败,手机号已经被注册！");
        assertEquals("张三", server.db.first("employee", "phone", "17800000001").optString("realName"));
    }

    @Test
    public void registerRefusesAnEmptyFieldBeforeAnyCall() throws Exception {
        Activity zhuce = Robolectric.buildActivity(ZhuceActivity.class).setup().get();
        type(zhuce, R.id.ed_phone, "19800000002");
        type(zhuce, R.id.ed_mima, "secret1");
        type(zhuce, R.id.ed_mima2, "secret1");
        zhuce.findViewById(R.id.imageButton).performClick();
        // Read right after the click with no wait, so the empty-name check runs synchronously
        // before any request.
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any request that did go out time to reach the server, so an empty table shows that
        // none did.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, server.db.table("employee").size());
    }

    @Test
    public void signInGivesItsMessagesForAWrongPasswordAndAnUnknownPhone() throws Exception {
        register("13800000003", "王五", "secret1");
        signIn("13800000003", "wrong12");
        waitForToast("密码不正确！");
        // A failed sign-in still leaves the phone saved under "name" in MyInfo, but no password.
        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("MyInfo", 0);
        assertEquals("13800000003", saved.getString("name", null));
        assertNull(saved.getString("password", null));
        signIn("13900000009", "secret1");
        waitForToast("手机账号不存在！");
    }

    @Test
    public void aNewerVersionStopsSignInWithTheUpdateDialog() throws Exception {
        register("13800000004", "赵六", "secret1");
        // Raising the server's version above what the app reports makes sign-in show its update
        // dialog.
        Store_put(server.db.first("version", "system", 0), "versionCode", 2);
        Activity login = signIn("13800000004", "secret1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The pause and idle let any start that would follow the dialog happen, so the null check
        // means sign-in truly stopped.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static void Store_put(JSONObject row, String key, Object value) {
        stubserver.Store.put(row, key, value);
    }

    @Test
    public void aNewAccountCompletesItsProfileCreatesItsCompanyAndThenReachesHome() throws Exception {
        register("13800000005", "孙七", "secret1");
        Activity login = signIn("13800000005", "secret1");
        // A new account has no profile yet, so sign-in goes to the profile screen first.
        waitForStart(login, WanshanziliaoActivity.class);

        Activity profile = Robolectric.buildActivity(WanshanziliaoActivity.class).setup().get();
        type(profile, R.id.ed_name, "孙七七");
        profile.findViewById(R.id.btn_chuangjian).performClick();
        Intent create = waitForStart(profile, ChuangjqiyeActivity.class);
        // Completing the profile sets empStatus to 2 before the company screen opens.
        assertEquals(2, server.db.first("employee", "phone", "13800000005").optInt("empStatus"));

        Activity company = Robolectric.buildActivity(ChuangjqiyeActivity.class, create).setup().get();
        type(company, R.id.ed_name, "立坤科技");
        company.findViewById(R.id.btn_chuangjian).performClick();
        Intent home = waitForStart(company, ListViewActivity.class);
        JSONObject created = server.db.first("company", "name", "立坤科技");
        // The home screen gets the new company's id as a string extra.
        assertEquals(String.valueOf(created.optInt("id")), home.getStringExtra("companyId"));

        // A second sign-in of the same account now skips the setup screens and lands on home.
        Activity member = signIn("13800000005", "secret1");
        waitForStart(member, ListViewActivity.class);
    }

    @Test
    public void aJoinRequestWaitsForApprovalAndSignInSaysSo() throws Exception {
        register("13800000006", "周八", "secret1");
        JSONObject boss = server.db.first("employee", "phone", "13800000006");
        call("company/create", "id", boss.optInt("id"), "name", "八方");
        register("13800000007", "吴九", "secret1");
        signIn("13800000007", "secret1");

        Activity join = Robolectric.buildActivity(JiaruqiyeActivity.class).setup().get();
        // Three attempts: an id of fewer than four digits is refused on the screen, an unknown id
        // is refused by the server, and the company's companyId field finds the company and opens
        // its departments.
        type(join, R.id.ID, "123");
        join.findViewById(R.id.btn_xiayibu).performClick();
        waitForToast("企业ID不能少于4个数字！");
        type(join, R.id.ID, "9999");
        join.findViewById(R.id.btn_xiayibu).performClick();
        waitForToast("企业ID号不存在！");
        type(join, R.id.ID, String.valueOf(server.db.first("company", "name", "八方").optInt("companyId")));
        join.findViewById(R.id.btn_xiayibu).performClick();
        Intent departments = waitForStart(join, JiagouAcitivity1.class);
        assertEquals("八方", departments.getStringExtra("name"));

        Activity org = Robolectric.buildActivity(JiagouAcitivity1.class, departments).setup().get();
        // Picking the top entry sends the join request, and the owner gets exactly one message
        // about it.
        org.findViewById(R.id.text_name).performClick();
        waitForStart(org, DengdaiActivity.class);
        assertEquals(1, server.db.where("message", "empId", boss.optInt("id")).size());

        Activity login = signIn("13800000007", "secret1");
        Intent waiting = waitForStart(login, DengdaiActivity.class);
        // Until the request is approved, sign-in lands on the waiting screen with empStatus "4".
        assertEquals("4", waiting.getStringExtra("empStatus"));
    }

    @Test
    public void aForcedPasswordChangeRefusesAWrongOldPasswordAndThenSignsInWithTheNewOne() throws Exception {
        register("13800000008", "郑十", "secret1");
        // After a reset, signing in with the reset password leads to the forced-change screen.
        call("employee/resetPwd", "phone", "13800000008", "password", pwd("reset12"));
        Activity login = signIn("13800000008", "reset12");
        Intent change = waitForStart(login, XiugaimimaActivity.class);

        Activity xiugai = Robolectric.buildActivity(XiugaimimaActivity.class, change).setup().get();
        type(xiugai, R.id.ed_name, "wrong12");
        type(xiugai, R.id.ed_mima, "newpass1");
        type(xiugai, R.id.ed_mima2, "newpass1");
        // A wrong old password gives a toast and changes nothing; the new fields stay filled for
        // the retry.
        xiugai.findViewById(R.id.imageButton).performClick();
        waitForToast("修改失败,原密码输入错误！");
        type(xiugai, R.id.ed_name, "reset12");
        xiugai.findViewById(R.id.imageButton).performClick();
        Intent back = waitForStart(xiugai, LoginActivity.class);
        // The sign-in screen is restarted with the phone as an extra, and it prefills that phone.
        assertEquals("13800000008", back.getStringExtra("phone"));

        Activity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        assertEquals("13800000008", text(again, R.id.ed_phone));
        type(again, R.id.ed_mima, "newpass1");
        again.findViewById(R.id.btn_denglu).performClick();
        // The new password signs in; the profile screen follows because this account never
        // completed one.
        waitForStart(again, WanshanziliaoActivity.class);
    }

    @Test
    public void changingThePasswordFromSettingsChecksTheOldOne() throws Exception {
        register("13800000010", "钱一", "secret1");
        // Signs in first so the settings screen has a current account.
        waitForStart(signIn("13800000010", "secret1"), WanshanziliaoActivity.class);
        Activity xiugai = Robolectric.buildActivity(XiugaimimaActivity1.class).setup().get();
        type(xiugai, R.id.ed_name, "wrong12");
        type(xiugai, R.id.ed_mima, "newpass1");
        type(xiugai, R.id.ed_mima2, "newpass1");
        xiugai.findViewById(R.id.imageButton).performClick();
        // A wrong old password here shows a dialog rather than a toast.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        type(xiugai, R.id.ed_name, "secret1");
        xiugai.findViewById(R.id.imageButton).performClick();
        waitForStart(xiugai, LoginActivity.class);
        assertEquals(pwd("newpass1"), server.db.first("employee", "phone", "13800000010").optString("password"));
    }

    @Test
    public void weChatSignInRunsAsFarAsTheSignInStandInLetsIt() throws Exception {
        // A one-element array lets the anonymous handler count its calls.
        final int[] checks = new int[1];
        // The version check is answered with version 1 and counted, so the test knows the WeChat
        // button's flow reached it.
        server.on("version/checkVersion", new stubserver.StubServer.Handler() {
            public JSONObject handle(JSONObject body) {
                checks[0]++;
                return stubserver.Store.ok("version", new JSONObject(stubserver.Store.map("versionCode", 1)));
            }
        });
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageButton3).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return checks[0] == 1;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Nothing is started after the check, so the WeChat path ends there.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
