/*
 * Picks the auditor of one task. At start it fills a single expanded group with the members
 * task/findOrgEmp returns for the current auditor. Confirming uses the adapter's chosen name and
 * id. The "企业成员" row instead opens CitySelectorActivity1 (tag 3) and takes the name and id it
 * returns. Both paths go through choose, which posts task/update when a name is given. It then
 * returns the name and id as strings on the incoming intent and closes without waiting for the
 * update's answer.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.Adapter.PinnedHeaderExpandableAdapter;
import com.example.likun.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker for a task's auditor (extras "auditor", the current one; "id", the task; "text", the title). It lists
 * the members from task/findOrgEmp (its "企业成员" row: the whole company, picked in CitySelectorActivity1), saves
 * the chosen one as the task's auditor with task/update, and hands the name and id back as "empName" and "empId"
 * ("" and "0" when nobody is chosen, and nothing is saved).
 */
public class Shenheren extends AppCompatActivity {
    private PinnedHeaderExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        ((TextView) findViewById(R.id.text)).setText(getIntent().getStringExtra("text"));
        // A single group, expanded right away, so the members show without a tap.
        adapter = new PinnedHeaderExpandableAdapter(new String[]{"我的部门"}, getApplicationContext());
        PinnedHeaderExpandableListView explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        explistview.setAdapter(adapter);
        explistview.expandGroup(0);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's selection is passed as a name and an id; a null name means nobody
                // was chosen.
                choose(adapter.getSelects(), adapter.getSelects1());
            }
        });
        findViewById(R.id.qiyechengyuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Shenheren.this, CitySelectorActivity1.class);
                intent.putExtra("tag", String.valueOf(3));
                // Request code 0 is the only one onActivityResult acts on.
                startActivityForResult(intent, 0);
            }
        });
        // The current auditor's id is sent as "id" to ask for the member list.
        post("task/findOrgEmp", "id", Integer.valueOf(getIntent().getStringExtra("auditor")));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data is taken, whatever its result code. A null "empName" counts
        // as no choice, but "empId" is still parsed.
        if (data != null && requestCode == 0) {
            choose(data.getStringExtra("empName"), Integer.valueOf(data.getStringExtra("empId")));
        }
    }

    /** Saves the chosen auditor (none when name is null) and hands it back. */
    private void choose(String name, int empId) {
        // The result reuses the incoming intent, so the caller also gets back the extras it sent.
        Bundle bundle = new Bundle();
        if (name == null) {
            bundle.putString("empName", "");
            bundle.putString("empId", String.valueOf(0));
        } else {
            // The update is sent without waiting, and the screen closes right after; only a
            // failure would show, as a toast.
            post("task/update", "auditor", empId);
            bundle.putString("empName", name);
            // For example, choosing id 12 posts "auditor": 12 and returns empId "12".
            bundle.putString("empId", String.valueOf(empId));
        }
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    /** Posts the signed-in user's call with one more key; the member list's answer fills the picker. */
    private void post(final String path, String key, int value) {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("clientId", sp.getInt("id", 0));
            // key carries the call's own value: "id" for the member list, "auditor" for the
            // update.
            js_request.put(key, value);
            // Only the update needs the company, the task (the "id" extra, parsed as a number) and
            // the signed-in user's name.
            if (path.equals("task/update")) {
                js_request.put("companyId", sp.getInt("companyId", 0));
                js_request.put("taskId", Integer.valueOf(getIntent().getStringExtra("id")));
                js_request.put("opEmpName", sp.getString("realName", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + path);
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    // Only the member list's answer is read; the update's answer is just logged.
                    if (path.equals("task/findOrgEmp")) {
                        JSONArray orgEmps = new JSONObject(result).getJSONArray("orgEmps");
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < orgEmps.length(); i++) {
                            list.add(orgEmps.getJSONObject(i));
                        }
                        adapter.setItem(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The application context is used, so the toast can still show after this screen
                // has finished.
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
}
