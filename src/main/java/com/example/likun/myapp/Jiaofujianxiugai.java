/*
 * Edits one task's deliver field. The screen is prefilled from the "text" extra (the title) and
 * the "name1" extra (the current value). Saving posts the new text to the task/update endpoint and
 * also returns it to the caller under "jiaofu". The save handler refuses empty text with a toast;
 * otherwise it starts the upload, sets the result and finishes at once, so the activity is gone
 * before the server answers. getFromServer combines the launching intent's "id" with the user's
 * id, real name and company id from the "config" preferences.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Jiaofujianxiugai extends AppCompatActivity {
    private TextView text;
    private TextView text_fanhui;
    private EditText edtext;
    private TextView baocun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiziliao);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edtext = (EditText) findViewById(R.id.edtext);
        text = (TextView) findViewById(R.id.text);
        Intent intent = getIntent();
        String value = intent.getStringExtra("name1");
        String biaoti = intent.getStringExtra("text");
        text.setText(biaoti);
        edtext.setText(value);
        baocun = (TextView) findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only an empty string is refused; whitespace-only text passes and is sent as
                    // it is.
                    if (edtext.getText().toString().length() == 0) {
                        Toast.makeText(Jiaofujianxiugai.this, "交付件不能为空", Toast.LENGTH_LONG).show();
                    } else {
                        // The post is asynchronous, so the result below is set whether or not the
                        // update later succeeds.
                        getFromServer();
                        Bundle bundle = new Bundle();
                        bundle.putString("jiaofu", edtext.getText().toString());
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    }
            }
        });
    }
    public void getFromServer(){

        JSONObject js_request = new JSONObject();

        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        // The caller must pass "id" as a decimal string; a missing or non-numeric value makes
        // Integer.valueOf throw before any request is built.
        int taskId =Integer.valueOf(id1);

        // Missing preference entries fall back to 0 for the ids and to an empty name, and are sent
        // that way.
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int clientId = sharedPreferences.getInt("id", 0);
        String realName= sharedPreferences.getString("realName", "");
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("taskId",taskId);
            js_request.put("opEmpName",realName);
            js_request.put("clientId",clientId);
            js_request.put("deliver",edtext.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo);

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // x.app() supplies the application context, so the toast does not depend on this
                // activity, which finish() may already have closed.
                Toast.makeText(x.app(),ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });

    }
}
