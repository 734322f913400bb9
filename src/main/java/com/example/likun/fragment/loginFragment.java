/*
 * Runs the login screen, with a phone-and-password path and a WeChat OAuth path. Both paths first
 * ask the server for the latest version code and stop at an update prompt if the installed build
 * is older. The password path posts a salted, Base64-encoded password to the employee login
 * endpoint. The WeChat path sends an auth request, waits for an "authlogin" broadcast, trades the
 * stored code for tokens, puts the WeChat profile into the js_request field and posts it to the
 * third-party login endpoint. Both replies save employee fields to the "config" preferences and
 * let empStatus pick the next activity, while loginMode carries the chosen path across the
 * asynchronous version check.
 */
package com.example.likun.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.ChuangjqiyeActivity;
import com.example.likun.myapp.DengdaiActivity;
import com.example.likun.myapp.ListViewActivity;
import com.example.likun.myapp.WanshanziliaoActivity;
import com.example.likun.myapp.XiugaimimaActivity;
import com.example.likun.myapp.ZhuceActivity;
import com.example.likun.utils.HttpCallBackListener;
import com.example.likun.utils.HttpUtil;
import com.example.likun.utils.Weixin;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class loginFragment extends Fragment {

    public static final String TAG = "loginFragment";

    /**
     * Replaced with a new empty list on each password-login reply in Analysis and returned from
     * it.
     */
    private List<JSONObject> list1 = null;
    private List<Weixin> list2 = new ArrayList<>();
    private List<JSONObject> list3 = null; //存储json对象的list
    /**
     * Request body for the third-party login. getPersonMessage fills it and weChatLogin posts it.
     * The locals of the same name in getFromServer and checkVersion shadow it, so those two
     * requests never touch it. Keys are overwritten on each WeChat attempt, not cleared.
     */
    private JSONObject js_request = new JSONObject();
    private Button btn_denglu;
    private ReceiveBroadCast receiveBroadCast;
    private Button mLoginWeChat;
    private TextView textView;
    private AutoCompleteTextView ed_phone, ed_mima;
    private ProgressDialog progressDialog;
    private IWXAPI api;

    /**
     * Preferences file that remembers only the phone number. It is separate from "config", which
     * holds the logged-in employee's data.
     */
    private final static String PREFS_NAME = "MyInfo";
    /**
     * loginMode stays 0 until a button is tapped, and AnalysisVersion treats any value other than
     * 1 as the WeChat path.
     */
    private int resumeCount, loginMode; // resumeCount: onResume 时置 1；loginMode: 1 密码登录，2 微信登录

    /**
     * Finds the views before LoadUserData runs, because LoadUserData writes into ed_phone and
     * ed_mima and would hit null fields if called earlier.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_login, container, false);
        view.setTag(TAG); // 设置 Tag
        textView = (TextView) view.findViewById(R.id.zhuce);
        /**
         * 点击注册
         */
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ZhuceActivity.class);
                startActivity(intent);
            }
        });

        ed_phone = (AutoCompleteTextView) view.findViewById(R.id.ed_phone);
        ed_mima = (AutoCompleteTextView) view.findViewById(R.id.ed_mima);
        btn_denglu = (Button) view.findViewById(R.id.btn_denglu);

        // 读取用户名、手机号
        LoadUserData();

        /**
         * 密码登录功能
         */
        btn_denglu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is checked before the password, so an empty phone shows only the phone
                // message. Only when both are non-empty is the phone saved and the version check
                // started.
                if (ed_phone.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "手机号不能为空 ", Toast.LENGTH_SHORT).show();
                } else {
                    if (ed_mima.getText().toString().equals("")) {
                        Toast.makeText(getActivity(), "密码不能为空 ", Toast.LENGTH_SHORT).show();
                    } else {
                        // Saves the phone before the network round trip, so it is remembered even
                        // if the login later fails.
                        SaveUserData();
                        // The mode must be set before checkVersion, because AnalysisVersion reads
                        // it only after the version reply arrives.
                        loginMode = 1;
                        //先验证版本号，再登录
                        checkVersion();
                    }
                }
            }
        });

        /**
         * 微信登录*/
        mLoginWeChat = (Button) view.findViewById(R.id.imageButton3);
        mLoginWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WeChat button skips the empty-field checks, since this path needs no phone
                // or password.
                loginMode = 2;
                checkVersion();
            }
        });

        // A new receiver is registered each time the view is created. onDestroyView unregisters
        // that same object.
        registerMyReceiver();
        return view;
    }

    /**
     * 获取服务器返回信息
     **/
    public void getFromServer(){
        JSONObject js_request = new JSONObject();
        // A fixed prefix is prepended to the typed password and the whole string is
        // Base64-encoded. For example, typing "abc" sends the Base64 form of the prefix followed
        // by "abc", not "abc" itself.
        String saltedPassword = "WKD@pbc" + ed_mima.getText().toString();
        String encodedPassword = Base64.encode(saltedPassword);
        try {
            js_request.put("phone", ed_phone.getText().toString());
            js_request.put("password", encodedPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the value of App.jiekou followed by "employee/login", with the JSON
        // object sent as the raw request body.
        RequestParams params = new RequestParams(App.jiekou +"employee/login");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    // Analysis throws JSONException when the reply is not the expected shape. It
                    // is caught here and only printed, so the user stays on the login screen.
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai", throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 验证版本号
     **/
    public void checkVersion(){
        JSONObject js_request = new JSONObject();
        try {
            // The request body carries only system set to 0. The reply's versionCode is compared
            // in AnalysisVersion.
            js_request.put("system", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou +"version/checkVersion");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("panduan", responseInfo);
                try {
                    AnalysisVersion(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai", throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 解析登陆返回的json
     **/
    public List<JSONObject> Analysis(String text) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject reply = new JSONObject(text);

        // Only these two exact messages produce a toast. Parsing continues either way, and if the
        // reply has no "employee" object, getJSONObject below throws and nothing else happens.
        String msg = reply.optString("msg");
        if (msg.equals("登录失败,密码不正确！")) {
            Toast.makeText(getActivity(), "密码不正确！", Toast.LENGTH_LONG).show();
        } else if (msg.equals("登录失败,手机账号不对！")) {
            Toast.makeText(getActivity(), "手机账号不存在！", Toast.LENGTH_LONG).show();
        }

        /**
         * 通过解析得到：员工ID，员工状态，用户对App的使用情况
         */
        JSONObject jsonObject = reply.getJSONObject("employee");
        final int id = jsonObject.optInt("id");
        final int companyId = jsonObject.optInt("companyId");
        int isAdmin = jsonObject.optInt("isAdmin");
        String realName = jsonObject.optString("realName");
        String xingeId = jsonObject.optString("xingeId");

        // commit writes synchronously, so these values are on disk before any navigation below. A
        // denglu value of 1 marks a password login, and AnalysisWeChatLogin writes 2.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("companyId", companyId);
        editor.putInt("id", id);
        editor.putInt("isAdmin", isAdmin);
        editor.putString("realName", realName);
        editor.putInt("denglu", 1);
        editor.putString("xingeId", xingeId);
        editor.commit();

        final int empStatus = jsonObject.optInt("empStatus");
        final int effectiveStatus = jsonObject.optInt("effectiveStatus");
        int empFormal = jsonObject.optInt("empFormal");

        // The main list opens only when empStatus and effectiveStatus are both 0. Otherwise
        // empStatus alone picks the screen. For example, empStatus 0 with effectiveStatus 1 falls
        // to the else branch, where no case matches 0, so no screen opens.
        if (empStatus == 0 & effectiveStatus == 0) {

            progressDialog = ProgressDialog.show(getActivity(), "", "加载中...");
            // Waits one second behind a progress dialog, then opens the main list and finishes the
            // host activity. The finally block runs even when sleep is interrupted and the catch
            // returns, so the navigation still happens.
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                    } catch (Exception e) {
                        return;
                    } finally {
                        Intent intent = new Intent(getActivity(), ListViewActivity.class);
                        intent.putExtra("id", String.valueOf(id));
                        intent.putExtra("companyId", String.valueOf(companyId));
                        intent.putExtra("tag", String.valueOf(0));
                        startActivity(intent);
                        getActivity().finish();
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                }
            }.start();

        } else {
            // Status 1 opens profile completion, 2 opens company creation with the id, 3 opens the
            // password change with the id, and 4 and 5 share the waiting screen, which receives
            // the status to tell them apart. Any other value opens nothing.
            if (empStatus == 1) {
                Intent intent1 = new Intent(getActivity(), WanshanziliaoActivity.class);
                startActivity(intent1);
            } else if (empStatus == 2) {
                Intent intent = new Intent(getActivity(), ChuangjqiyeActivity.class);
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
            } else if (empStatus == 3) {
                Intent intent1 = new Intent(getActivity(), XiugaimimaActivity.class);
                intent1.putExtra("id", String.valueOf(id));
                startActivity(intent1);
            } else if (empStatus == 4) {
                Intent intent1 = new Intent(getActivity(), DengdaiActivity.class);
                intent1.putExtra("empStatus", String.valueOf(empStatus));
                startActivity(intent1);
            } else if (empStatus == 5) {
                Intent intent1 = new Intent(getActivity(), DengdaiActivity.class);
                intent1.putExtra("empStatus", String.valueOf(empStatus));
                startActivity(intent1);
            }
        }
        // Returns the fresh list created at the start. The parsed data goes to preferences and
        // intents instead.
        return list1;
    }

    /**
     * 验证后台的版本号
     **/
    public void AnalysisVersion(String text) throws JSONException {

        JSONObject reply = new JSONObject(text);
        JSONObject version = reply.getJSONObject("version");
        // optInt yields 0 if versionCode is absent, so the update prompt appears only when the
        // server reports a larger number than the installed one.
        int versionCode = version.optInt("versionCode");
        try {
            //获取当前版本号
            int code=getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionCode;
            // For example, a server value of 12 against an installed 11 shows the prompt, and no
            // login request is sent. A server value of 11 or less continues to the login path
            // chosen by loginMode.
            if (versionCode>code) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("检测到新版本请立即更新！")
                        .setPositiveButton("确定",new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //浏览器下载
                                Uri uri = Uri.parse("https://www.pgyer.com/demoapp");
                                // Opens the download page with ACTION_VIEW, leaving the choice of
                                // browser to the system.
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(it);
                            }
                        })
                        .show();
            }else {
                // Mode 1 sends the password login. Any other mode sends the WeChat auth request
                // only while resumeCount is 1, then raises it to 2. Repeated taps before the next
                // onResume therefore repeat the version check but send no second auth request.
                if (loginMode==1){
                    //进行和服务器的交互
                    getFromServer();
                }else {
                    //微信登录按钮
                    if (resumeCount == 1){
                        weChatAuth();
                        resumeCount++;
                    }
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-arms the WeChat path each time the fragment resumes, including on return from the
        // WeChat app.
        resumeCount = 1;
    }

    /**
     * 注册广播
     */
    public void registerMyReceiver() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter mFilter = new IntentFilter();
        // Priority only affects the order in which ordered broadcasts are delivered.
        mFilter.setPriority(1000);
        //注册用于微信登录的广播
        mFilter.addAction("authlogin");
        mFilter.addAction("shouji");
        // The receiver is registered on the host activity, so it keeps receiving until
        // onDestroyView unregisters it. Unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        getActivity().registerReceiver(receiveBroadCast, mFilter);
    }

    /**
     * 注销广播
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    /**
     * 广播接收者
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "authlogin" continues the WeChat flow. Every other action this filter accepts
            // ("shouji") copies the "phone" extra into the phone field.
            if ("authlogin".equals(intent.getAction())) {
                getAccessToken();
            } else {
                String phone = intent.getStringExtra("phone");
                ed_phone.setText(phone);
            }
        }
    }

    /**
     * 初始化微信分发，在授权
     */
    private void weChatAuth() {
        // The snsapi_userinfo scope is what lets getPersonMessage later read the profile with the
        // resulting token. The state string comes back with the auth result under standard OAuth
        // behaviour.
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * 得到code码去获取access_token
     */
    public void getAccessToken() {
        // Reads the authorization code saved under "code" in WX_SP. If it is absent, the exchange
        // is sent with an empty code.
        SharedPreferences WxSp = getActivity().getApplicationContext().getSharedPreferences("WX_SP", Context.MODE_PRIVATE);
        String code = WxSp.getString("code", "");
        final SharedPreferences.Editor WxSpEditor = WxSp.edit();
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        HttpUtil.sendHttpRequest(url, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if any of the three keys is missing, such as on an error
                    // reply. In that case nothing is saved and the flow stops in the catch.
                    String access_token = jsonObject.getString("access_token");
                    String openid = jsonObject.getString("openid");
                    String refresh_token = jsonObject.getString("refresh_token");
                    // All three puts share one editor, so each apply also carries the earlier
                    // puts. apply writes asynchronously.
                    if (!access_token.equals("")) {
                        WxSpEditor.putString("access_token", access_token);
                        WxSpEditor.apply();
                    }

                    if (!refresh_token.equals("")) {
                        WxSpEditor.putString("refresh_token", refresh_token);
                        WxSpEditor.apply();
                    }

                    // The profile request is made only with a non-empty openid.
                    if (!openid.equals("")) {
                        WxSpEditor.putString("wxopenid", openid);
                        WxSpEditor.apply();
                        getPersonMessage(access_token, openid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getActivity() ,"通过code获取数据没有成功", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 通过access_token获取个人信息
     */
    private void getPersonMessage(String access_token, String openid) {
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        HttpUtil.sendHttpRequest(url, new HttpCallBackListener() {
            @Override
            public void onFinish(String response) {
                String opi = null;
                String nickName = null;
                int sex;
                String photo = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // All four profile fields are required, because getString and getInt throw on
                    // a missing key.
                    opi = jsonObject.getString("openid");
                    nickName = jsonObject.getString("nickname");
                    sex = jsonObject.getInt("sex");
                    photo = jsonObject.getString("headimgurl");

                    // The WeChat openid is also kept in "config" under "opid", alongside the
                    // employee data.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("opid", opi);
                    editor.commit();
                    js_request.put("openid", opi);
                    js_request.put("sex", sex);
                    js_request.put("photo", photo);
                    js_request.put("nickName", nickName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block whether or not parsing succeeded, posting whatever
                // js_request holds at that point.
                weChatLogin();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getActivity(), "通过openid获取数据没有成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void weChatLogin(){
        // Posts the profile collected in the js_request field to the third-party login path, and
        // AnalysisWeChatLogin handles the reply.
        RequestParams params = new RequestParams(App.jiekou +"employee/thirdPartLogin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    AnalysisWeChatLogin(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("shibai", throwable.toString());
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Saves the employee fields like Analysis does but marks denglu as 2. It routes on empStatus
     * alone, with no effectiveStatus check and no delay, and returns a list holding the whole
     * reply object.
     */
    public List<JSONObject> AnalysisWeChatLogin(String text) throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(text);
        JSONObject json = jsonObject.getJSONObject("employee");
        // empStatus and id use getInt and throw if missing. The other fields fall back to 0 or an
        // empty string.
        final int empStatus = json.getInt("empStatus");
        final int companyId = json.optInt("companyId");
        final int id = json.getInt("id");
        int isAdmin = json.optInt("isAdmin");
        String realName = json.optString("realName");
        String xingeId = json.optString("xingeId");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", getActivity().MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("companyId", companyId);
        editor.putInt("id", id);
        editor.putInt("isAdmin", isAdmin);
        editor.putString("realName", realName);
        editor.putInt("denglu", 2);
        editor.putString("xingeId", xingeId);
        editor.commit();


        // Finishing the host after starting the main list removes the login screen from the back
        // stack. Unlike the password path, this intent carries no companyId.
        if (empStatus == 0) {


            Intent intent1 = new Intent(getActivity(), ListViewActivity.class);
            intent1.putExtra("id", String.valueOf(id));
            intent1.putExtra("tag", String.valueOf(0));
            startActivity(intent1);
            getActivity().finish();


        }
        if (empStatus == 1) {
            Intent intent1 = new Intent(getActivity(), WanshanziliaoActivity.class);
            intent1.putExtra("id", String.valueOf(id));
            startActivity(intent1);
        }

        if (empStatus == 2) {

            Intent intent1 = new Intent(getActivity(), ChuangjqiyeActivity.class);
            intent1.putExtra("id", String.valueOf(id));
            startActivity(intent1);

        }
        if (empStatus == 3) {

            Intent intent1 = new Intent(getActivity(), XiugaimimaActivity.class);
            intent1.putExtra("id", String.valueOf(id));
            startActivity(intent1);
        }
        // Statuses 4 and 5 both open the waiting screen and pass companyId as well as the status.
        // A status above 5 or below 0 opens nothing.
        if (empStatus == 4) {

            Intent intent1 = new Intent(getActivity(), DengdaiActivity.class);
            intent1.putExtra("empStatus", String.valueOf(empStatus));
            intent1.putExtra("companyId", String.valueOf(companyId));
            startActivity(intent1);
        }

        if (empStatus == 5) {
            Intent intent1 = new Intent(getActivity(), DengdaiActivity.class);
            intent1.putExtra("empStatus", String.valueOf(empStatus));
            intent1.putExtra("companyId", String.valueOf(companyId));
            startActivity(intent1);
        }
        // Only this branch-independent add fills the list, so it always ends with exactly one
        // element.
        list3.add(jsonObject);
        return list3;
    }

    /**
     * 保存用户名（密码不存）
     */
    private void SaveUserData(){
        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // 存入数据
        SharedPreferences.Editor spEd = sp.edit();
        // The isSave flag is what LoadUserData checks before restoring anything.
        spEd.putBoolean("isSave", true);

        spEd.putString("name", ed_phone.getText().toString());
        // Removing the key means LoadUserData's default of "" applies, so the password field comes
        // back empty on the next launch.
        spEd.remove("password");

        spEd.commit();
    }

    /**
     * load用户名
     */
    private void LoadUserData() {
        SharedPreferences sp = getActivity().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Nothing is restored until SaveUserData has run at least once.
        boolean isSaveuser = sp.getBoolean("isSave", false);
        if (isSaveuser) {
            String username = sp.getString("name", "");
            String password = sp.getString("password", "");

            // An empty saved name leaves both fields untouched. Otherwise the phone is restored
            // and the password field is set to "", since its key was removed.
            if (!"".equals(username)) {
                ed_phone.setText(username);
                ed_mima.setText(password);
            }
        }
    }
}
