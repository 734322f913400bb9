/*
 * Lists a company's top-level departments from org/deptInfo and sends company/join when the user
 * picks one or taps the company name. Both requests share post(), which always sends the company
 * id from the "id" extra and the signed-in user's id; orgId is 0 for the listing and for joining
 * the company as a whole. Analysis() tells the two replies apart by path, and a successful join
 * opens DengdaiActivity in the waiting state and closes this screen.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
 * The departments of the company found by its ID (extras `id`, `name`, `companyId`); choosing one
 * (or the company's name, for the company as a whole) sends the request to join, which the company's admin then admits or deletes.
 */
public class JiagouAcitivity1 extends AppCompatActivity {
    /**
     * Index-aligned with adapter, so a tapped position finds its department's JSON.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiagou1);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView text_name = (TextView) findViewById(R.id.text_name);
        // The company name itself is the control for joining without a department.
        text_name.setText(getIntent().getStringExtra("name"));
        text_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("company/join", 0);
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                post("company/join", list.get(position).optInt("id"));
            }
        });
        // Loaded once in onCreate; the list is not refreshed later.
        post("org/deptInfo", 0);
    }

    private void post(final String path, int orgId) {
        SharedPreferences sf = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            // The company id comes from the "id" extra, which must be a numeric string; the
            // "companyId" extra is not read here.
            js_request.put("companyId", Integer.valueOf(getIntent().getStringExtra("id")));
            js_request.put("empId", sf.getInt("id", 0));
            // 0 stands for no department, used both for the listing and for a company-wide join.
            js_request.put("orgId", orgId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + path);
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Analysis(path, new JSONObject(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    private void Analysis(String path, JSONObject json) throws JSONException {
        if (path.equals("org/deptInfo")) {
            // The listing reply's code is not checked, and only the top level of orgInfo is
            // listed; nested departments are not traversed.
            JSONArray orgInfo = json.getJSONArray("orgInfo");
            list.clear();
            adapter.clear();
            for (int i = 0; i < orgInfo.length(); i++) {
                list.add(orgInfo.getJSONObject(i));
                // getString throws when a department has no name, and the rows added before it
                // stay.
                adapter.add(orgInfo.getJSONObject(i).getString("name"));
            }
        } else if (json.optInt("code") == 200) {
            Intent intent = new Intent(this, DengdaiActivity.class);
            // Status 4 makes DengdaiActivity show the waiting text.
            intent.putExtra("empStatus", "4");
            startActivity(intent);
            // Closing this screen keeps the department list off the back stack.
            finish();
        } else {
            Toast.makeText(this, json.optString("msg"), Toast.LENGTH_LONG).show();
        }
    }
}
