/*
 * Saves a new account's name through employee/empInfoUpdate, then moves on to create a company or
 * to join one, depending on the button pressed. Both buttons go through getFromServer with their
 * next screen. The next screen starts only after the save succeeds, and it gets the account id as
 * an "id" string.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** A new account completes its profile (its name), then goes on to create or join a company. */
public class WanshanziliaoActivity extends AppCompatActivity {
    private EditText ed_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wanshanziliao);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ((Button) findViewById(R.id.btn_chuangjian)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons save the same name; only the screen opened afterwards differs.
                getFromServer(ChuangjqiyeActivity.class);
            }
        });
        ((Button) findViewById(R.id.btn_jiaru)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer(JiaruqiyeActivity.class);
            }
        });
    }

    private void getFromServer(final Class<?> next) {
        // A blank name, including one of only spaces, shows a toast and sends nothing.
        if (ed_name.getText().toString().trim().equals("")) {
            Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sf = getSharedPreferences("config", MODE_PRIVATE);
        // The account id comes from "config" (0 if missing). It is sent with the name and later
        // passed on, so it is final for the callback.
        final int id = sf.getInt("id", 0);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("id", id);
            js_request.put("realName", ed_name.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/empInfoUpdate");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any successful answer moves on; the response body is not read.
                Intent intent = new Intent(WanshanziliaoActivity.this, next);
                intent.putExtra("id", String.valueOf(id));
                startActivity(intent);
                // Finishing means Back from the next screen does not return here.
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the user stays here and can press again.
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
