/*
 * Lists the sub-departments of the department whose id arrives in the "id" extra, and hands the
 * chosen one back to the caller as a result. onCreate wires the list and then calls getFromServer,
 * which posts companyId and parentId to org/deptInfo. The reply fills two parallel collections,
 * the JSON rows in list and their names in adapter, so a tapped position indexes both. A tap
 * returns name, id and an orgType of "0" on the incoming intent and finishes the screen.
 */
package com.example.likun.myapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.List;

/**
 * The sub-departments of department `id` (org/deptInfo); choosing one returns its name, id and
 * orgType "0" to Xuanzebumen.
 */
public class Xuanzebumen1 extends AppCompatActivity {
    /**
     * Holds the full row for each name shown, at the same index; only the name reaches the screen,
     * and the id is read from here on tap.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzebumen1);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        // Starts empty; ArrayAdapter.add notifies the ListView, so rows appear as the reply is
        // read.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("name", list.get(position).optString("name"));
                // optInt gives 0 for a row without an id, so the caller then receives "0".
                bundle.putString("id", String.valueOf(list.get(position).optInt("id")));
                bundle.putString("orgType", String.valueOf(0));
                // The extras go onto the intent that started this screen, so the returned intent
                // keeps its other extras while "id" is replaced by the chosen sub-department's id.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
        getFromServer();
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        try {
            // A companyId never saved in the config preferences is sent as 0.
            js_request.put("companyId", getSharedPreferences("config", MODE_PRIVATE).getInt("companyId", 0));
            // The "id" extra must be a decimal string; Integer.valueOf throws on a missing or
            // non-numeric one, and that exception is not a JSONException.
            js_request.put("parentId", Integer.valueOf(getIntent().getStringExtra("id")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "org/deptInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                try {
                    JSONArray orgInfo = new JSONObject(responseInfo).getJSONArray("orgInfo");
                    // Both are cleared together before refilling so positions stay aligned; on a
                    // failed request onError only logs, and the list keeps what it showed.
                    list.clear();
                    adapter.clear();
                    for (int i = 0; i < orgInfo.length(); i++) {
                        // The row is added before its name, so if a row lacks "name" the loop
                        // stops with one extra row at the end of list, and every shown position
                        // still matches its row.
                        list.add(orgInfo.getJSONObject(i));
                        adapter.add(orgInfo.getJSONObject(i).getString("name"));
                    }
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
}
