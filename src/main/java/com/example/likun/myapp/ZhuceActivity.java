/*
 * Collects a phone number, name, password and password confirmation, checks them when the button
 * is pressed, and posts them as JSON to the server's employee/regist endpoint. The checks run in
 * the button listener, and getFromServer is called only when every check passes and both passwords
 * match. The xUtils callback hands the reply text to Analysis. On code 200, Analysis stores the
 * encrypted phone and password in the local Info.db through DBHelper, shows a dialog, and after it
 * is confirmed broadcasts the returned phone and closes the screen; any other code shows a toast.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.utils.DBHelper;
import com.example.likun.utils.Security;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhuceActivity extends Activity {
    private  AutoCompleteTextView ed_phone;
    private  AutoCompleteTextView ed_name;
    private  AutoCompleteTextView ed_mima;
    private  AutoCompleteTextView edmima2;
    private  Button imageButton;
    private  String phoneNumber;
    private  String mimaNumbe;
    private  String mimaNumbe2;
    private  TextView text_fanhui;
    private DBHelper dbHelper;
    private InputMethodManager imm;
    /**
     * Static, so every instance shares it; the submit handler sends the request only while it
     * equals 0.
     */
    private static int flag;
    private boolean temp = false;
    private List<JSONObject> list1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuce);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                //销毁
                finish();
            }
        });
        intview();
        // The helper is used only in Analysis, after a server reply, so creating it after the
        // views are wired is enough.
        dbHelper=new DBHelper(this, "Info.db");//实例化一个DBHelper对象
    }

    private void intview() {
        ed_phone = (AutoCompleteTextView) findViewById(R.id.ed_phone);
        ed_name = (AutoCompleteTextView) findViewById(R.id.ed_name);
        ed_mima = (AutoCompleteTextView) findViewById(R.id.ed_mima);
        edmima2 = (AutoCompleteTextView) findViewById(R.id.ed_mima2);
        imageButton = (Button) findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, each showing its own toast:
                // empty phone, phone format, empty name, digits-only name, empty password,
                // password shorter than 6 (e.g. "12345" is rejected and "123456" passes), then
                // password mismatch.
                phoneNumber = ed_phone.getText().toString();
                //如果手机号是空的
                if (ed_phone.getText().toString().equals("")) {
                    Toast.makeText(ZhuceActivity.this, "号码不能为空 ",
                            Toast.LENGTH_SHORT).show();
                }
                //判断输入手机号的格式是否正确
                else if (!isPhoneNumberValid(phoneNumber)) {
                    Toast.makeText(ZhuceActivity.this, "手机号格式不正确 ",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    String txt = ed_name.getText().toString();
                    // The pattern accepts the empty string or only digits; since empty was already
                    // tested, it catches names like "123", while "张三" or "Tom1" go through.
                    Pattern p = Pattern.compile("[0-9]*");
                    Matcher m = p.matcher(txt);
                    if(txt.equals("")){
                        Toast.makeText(ZhuceActivity.this, "姓名不能为空",Toast.LENGTH_SHORT).show();
                    }else if (m.matches()) {
                        Toast.makeText(ZhuceActivity.this, "请输入中文", Toast.LENGTH_SHORT).show();
                        temp = true;
                    }
                    //如果密码是空的
                    else if (ed_mima.getText().toString().equals("")) {
                        Toast.makeText(ZhuceActivity.this, "密码不能为空 ",
                                Toast.LENGTH_SHORT).show();
                    }
                    //密码长度不能小于六位数
                    else if (ed_mima.getText().toString().length() < 6) {
                        Toast.makeText(ZhuceActivity.this, "密码不能小于6位",
                                Toast.LENGTH_SHORT).show();
                    }
                    //连接服务器 注册
                    else {
                        // The two password fields must match exactly, including case and spaces,
                        // before anything is sent.
                        if(flag==0){
                              //判断两个密码是否相等
                            if(ed_mima.getText().toString().equals(edmima2.getText().toString())){
                                getFromServer();
                            }
                            else{
                                Toast.makeText(ZhuceActivity.this, "密码不一致 请重新输入", Toast.LENGTH_SHORT).show();
                            }
                        }
                   }
                }
            }
        });
    }

    //连接服务器
    public void getFromServer() {
        // The fields are read again at send time, so the request carries whatever the views hold
        // now.
        JSONObject js_request = new JSONObject();
        // The body never holds the typed password as it is, only the fixed prefix plus the
        // password, Base64-encoded.
        String saltedPassword = "WKD@pbc" + ed_mima.getText().toString();
        String encodedPassword = Base64.encode(saltedPassword);
        try {
            js_request.put("realName", ed_name.getText().toString());
            js_request.put("phone", ed_phone.getText().toString());
            js_request.put("password", encodedPassword);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The address is the shared base from App with employee/regist appended, and the JSON text
        // is sent as the request body.
        RequestParams params = new RequestParams(App.jiekou+"employee/regist");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            //请求成功后解析返回的数据
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    // A reply that is not JSON, or has no integer code, makes Analysis throw; the
                    // exception is only printed, so the user sees no message.
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
                // The application context from x.app() is used for the error toast, which shows
                // the exception's message.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {

            }
        });
    }
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
            list1 = new ArrayList<>();
            JSONObject reply = new JSONObject(jsonStr);
            final String phone = reply.optString("phone");
            // getInt throws JSONException when code is missing or not a number, unlike optString
            // above, which yields an empty string for a missing phone.
            int code = reply.getInt("code");
            if (code == 200) {
                // The phone and password come from the views, not from the reply. Each goes
                // through Security.Encryption before it is stored, and the last three columns are
                // left null.
                dbHelper.insert(new Security().Encryption(ed_phone.getText().toString()),
                        new Security().Encryption(ed_mima.getText().toString()), null, null, null);
                new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("注册成功").
                        setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The broadcast with action "shouji" carries the phone read from
                                // the reply, so it is empty if the reply had no phone field.
                                Intent intent   =   new Intent("shouji");
                                intent.putExtra("phone",phone);
                                sendBroadcast(intent);
                                //点击确定按钮取消对话框
                                dialog.dismiss();
                                ZhuceActivity.this.finish();
                            }
                        }).show();
            } else {
                // Any code other than 200, for example 500, shows this same message, whatever the
                // real cause.
                Toast.makeText(ZhuceActivity.this, "注册失败,手机号已经被注册！", Toast.LENGTH_LONG).show();
            }
        return list1;
    }
    /**
     * 功能：手机号验证
     */
        public boolean isPhoneNumberValid(String phoneNumber) {
            // Only input of exactly 11 characters reaches the pattern. For example, 13812345678
            // passes through 13[0-9] plus eight digits. 15412345678 fails because 15 may not be
            // followed by 4, and a 12-digit number fails on length.
            boolean isValid = false;
            if (phoneNumber.length() == 11) {
                try {
                    String expression = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0,1-9])|(19[0-9]))\\d{8}$";
                    Pattern pattern = Pattern.compile(expression);
                    Matcher matcher = pattern.matcher(phoneNumber);
                    isValid = matcher.matches();
                } catch (Exception e) {
                    isValid = false;
                    Toast.makeText(ZhuceActivity.this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                }
            } else
                isValid = false;

            return isValid;
        }
}
