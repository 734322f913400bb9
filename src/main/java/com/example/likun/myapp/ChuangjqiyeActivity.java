/*
 * Sends a new company's name to company/create for the user in the "id" extra. On reply it stores
 * the new company id and the returned isAdmin in the "config" preferences, then opens
 * ListViewActivity with id, companyId and tag "0" and closes this screen. The empty-name check in
 * the click handler keeps blank names from being sent, and JiaruqiyeActivity is offered for
 * joining an existing company instead.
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
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Creates the signed-in user's company (`id` extra); its creator becomes its owner (isAdmin 2). */
public class ChuangjqiyeActivity extends AppCompatActivity {
    private EditText ed_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuangjqiye);
        ed_name = (EditText) findViewById(R.id.ed_name);
        ((Button) findViewById(R.id.btn_chuangjian)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() means a name made only of spaces counts as empty.
                if (ed_name.getText().toString().trim().equals("")) {
                    Toast.makeText(ChuangjqiyeActivity.this, "企业名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    getFromServer();
                }
            }
        });
        ((TextView) findViewById(R.id.text_jiaru)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChuangjqiyeActivity.this, JiaruqiyeActivity.class));
            }
        });
    }

    private void getFromServer() {
        // The "id" extra must hold a decimal integer string; parseInt throws NumberFormatException
        // otherwise, before any request is made.
        final int id = Integer.parseInt(getIntent().getStringExtra("id"));
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("id", id);
            // The name is trimmed again, so the sent name has no surrounding spaces, matching the
            // check in the click handler.
            js_request.put("name", ed_name.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/create");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getJSONObject throws when "company" is absent; the catch then only prints
                    // the trace, so nothing is stored and no screen opens.
                    JSONObject company = json.getJSONObject("company");
                    // optInt yields 0 when the company has no numeric id.
                    int companyId = company.optInt("id");
                    SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                    editor.putInt("companyId", companyId);
                    editor.putInt("isAdmin", json.optInt("isAdmin"));
                    // commit() writes synchronously, so the values are saved before the next
                    // screen starts.
                    editor.commit();
                    Intent intent = new Intent(ChuangjqiyeActivity.this, ListViewActivity.class);
                    intent.putExtra("id", String.valueOf(id));
                    intent.putExtra("companyId", String.valueOf(companyId));
                    // Every extra is passed as a String, the numbers included.
                    intent.putExtra("tag", String.valueOf(0));
                    startActivity(intent);
                    // finish() removes this screen, so Back does not return to the creation form.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors are only logged; the user sees no message.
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
