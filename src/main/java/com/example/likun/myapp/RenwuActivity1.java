/*
 * Shows every task of the employee named by the "responsible" extra, fetching home/personalAll one
 * page at a time. Each answer's rows go onto the adapter as "name  begin ~ end". A non-empty page
 * then requests the next page, so the whole list loads in a chain that stops at the first empty
 * page or at the first failure.
 */
package com.example.likun.myapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.likun.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;

/** The tasks of one person (extra `responsible`), from home/personalAll, page after page. */
public class RenwuActivity1 extends AppCompatActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwu1);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The adapter owns its growing list; each page only adds to it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
        // Starts the chain at page 1; later pages are requested from the callbacks.
        getFromServer(1);
    }

    public void getFromServer(final int pageNum) {
        SharedPreferences sf = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("companyId", sf.getInt("companyId", 0));
            // The extra is parsed as a number; its employee's tasks are listed, within the
            // signed-in user's company.
            js_request.put("empId", Integer.valueOf(getIntent().getStringExtra("responsible")));
            js_request.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "home/personalAll");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONArray rows = new JSONObject(result).getJSONObject("list").getJSONArray("personalAll");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // getString throws when a row lacks any of the three fields; that skips
                        // the rest of the page and stops the chain.
                        adapter.add(row.getString("name") + "  " + row.getString("beginTime") + " ~ " + row.getString("endTime"));
                    }
                    // Pages are requested one after another, so rows arrive in order. With data on
                    // pages 1-3, requests go for pages 1 to 4, and the empty fourth ends it.
                    if (rows.length() > 0) {
                        getFromServer(pageNum + 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed page only logs, and no later page is requested.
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
