/*
 * Looks up a company by the ID the user types and, when the server finds it, opens
 * JiagouAcitivity1 with that company's details. A text watcher keeps the next-step button in step
 * with the field, enabling it whenever the trimmed text is non-empty. A tap posts the raw text to
 * company/findCompany, and Analysis reads the reply in the callback. The two known error messages
 * become toasts, and any other reply is treated as a successful lookup.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JiaruqiyeActivity extends AppCompatActivity {
    private EditText ID;
    private Button btn_xiayibu;
    private List<JSONObject> list1 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaruqiye);
        btn_xiayibu = (Button) findViewById(R.id.btn_xiayibu);
        ID = (EditText) findViewById(R.id.ID);
        ID.addTextChangedListener(new TextWatcher() {//监听输入框
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Example: typing "12" enables the button and re-attaches the
                // click listener; deleting back to "   " trims to "", and the block below disables
                // the button again.
                String companyId = ID.getText().toString().trim();
                if (companyId != null) {
                    btn_xiayibu.setBackgroundResource(R.drawable.kedianji);//设置按钮背景图
                    btn_xiayibu.setClickable(true);//设置按钮为可点击状态
                    btn_xiayibu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getFromServer();//连接网络
                        }
                    });
                    // This check comes after the enabling steps, so for empty text the disabled
                    // look and state win.
                    if (companyId.equals("")) {
                        btn_xiayibu.setBackgroundResource(R.drawable.bukedianji);//设置按钮背景图
                        btn_xiayibu.setClickable(false);//设置按钮为不可点击
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void getFromServer() {

        JSONObject js_request = new JSONObject();
        try {
            // The ID goes out as the field's string, untrimmed and not parsed to a number; length
            // and existence checks are left to the server's reply.
            js_request.put("companyId", ID.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/findCompany");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    // A reply that is not JSON, or a success reply without a "company" object,
                    // throws JSONException here and is only printed, so no screen opens.
                    Analysis(responseInfo);//解析数据
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the user sees nothing.
                Log.i("shibai", ex.toString());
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
        String msg = reply.optString("msg");
        // Matching is by exact message text, so any other wording, including other errors, falls
        // through to the success branch.
        if (msg.equals("企业ID号不能少于4个数字")) {
            Toast.makeText(this, "企业ID不能少于4个数字！", Toast.LENGTH_LONG).show();
        } else if (msg.equals("企业ID号不存在")) {
            Toast.makeText(this,"企业ID号不存在！",Toast.LENGTH_LONG).show();

        } else {
            JSONObject company = reply.getJSONObject("company");
            int id = company.optInt("id");
            String companyName = company.optString("name");
            int companyId = company.optInt("companyId");
            Intent intent=new Intent(JiaruqiyeActivity.this,JiagouAcitivity1.class);
            // Numeric fields are passed as strings, and optInt yields 0 when a key is absent, so
            // the next screen receives "0" in that case.
            intent.putExtra("id", String.valueOf(id));
            intent.putExtra("name", companyName);
            intent.putExtra("companyId",String.valueOf(companyId));
            startActivity(intent);
        }
        return list1;
    }
}
