/*
 * Edits a task's reward score. The title and the current score arrive as the "text" and "name1"
 * extras. Saving posts the new score to task/update and hands it back to the caller under "jifen".
 * getFromServer builds the request from the launching intent's "id" plus the id, real name and
 * company id stored in the "config" preferences, and sends the score as an integer "rewardScore".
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

public class Jifenxiugai extends AppCompatActivity {
    private TextView text;
    private TextView text_fanhui;
    private EditText edtext;
    private TextView baocun;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiziliao1);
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
                // An empty score is refused. The request is sent asynchronously and the screen
                // closes before any reply arrives.
                if (edtext.getText().toString().equals("")) {
                    Toast.makeText(Jifenxiugai.this, "积分不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                getFromServer();
                Bundle bundle = new Bundle();
                // The caller receives the score as typed text, while the server gets the parsed
                // integer.
                bundle.putString("jifen", edtext.getText().toString());
                // Extras already on the launching intent, such as "id", travel back with the
                // result.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
    }

    public void getFromServer() {

        JSONObject js_request = new JSONObject();

        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        // "id" must be a decimal string; null or any other text makes Integer.valueOf throw before
        // the request exists.
        int taskId = Integer.valueOf(id1);

        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // Absent entries default to 0 or to an empty name and are sent unchanged.
        int clientId = sharedPreferences.getInt("id", 0);
        String realName = sharedPreferences.getString("realName", "");
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
            js_request.put("taskId", taskId);
            js_request.put("opEmpName", realName);
            js_request.put("clientId", clientId);
            // The save handler refuses empty text and the field takes digits only, but a value
            // outside int range throws NumberFormatException, which the catch below does not handle.
            js_request.put("rewardScore", Integer.valueOf(edtext.getText().toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is the same task/update endpoint that the deliver editor posts to; only the fields
        // put above are sent.
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The callback only logs success, so the score returned to the caller does not depend on
        // the server accepting it.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // x.app() gives the application context, so the toast can show even though this
                // activity finished right after posting.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
}
