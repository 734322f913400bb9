/*
 * Fetches the company's employees in one request and hands them to PinnedHeaderExpandableAdapter
 * under a single expanded group. The confirm button packs the adapter's ticked rows into the
 * calling intent and returns it with RESULT_OK. The "tag" extra, read once into duoxuan, chooses
 * the endpoint, the request fields and whether the result goes back as lists or as single strings.
 * Whether several rows can actually be ticked is decided by the adapter from the rows'
 * "selectStatus" keys, not by duoxuan.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.Adapter.PinnedHeaderExpandableAdapter;
import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Picks from the whole company's employees (the pickers' "企业成员" row). Extra "tag" "3" or "6": one
 * employee, returned as "empName"/"empId" strings (no name when none is ticked). "4": several, the
 * participants other than "responsible", those in "buf" ticked, returned as lists as Canyurentianjia
 * reads them.
 */
public class CitySelectorActivity1 extends AppCompatActivity {
    private PinnedHeaderExpandableAdapter adapter;
    /**
     * True only for tag "4"; any other tag, or none, takes the single-employee path.
     */
    private boolean duoxuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        duoxuan = "4".equals(getIntent().getStringExtra("tag"));
        ((TextView) findViewById(R.id.text)).setText("企业成员");
        // The 企业成员 row is hidden because this screen already lists the whole company.
        findViewById(R.id.qiyechengyuan).setVisibility(View.GONE);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (duoxuan) {
                    // The casts hold because the adapter builds ArrayList instances.
                    bundle.putStringArrayList("empName", (ArrayList<String>) adapter.getSelects11());
                    bundle.putIntegerArrayList("empId", (ArrayList<Integer>) adapter.getSelects22());
                } else {
                    // getSelects gives null when nothing is ticked, and getSelects1 gives 0, which
                    // is sent as the string "0".
                    bundle.putString("empName", adapter.getSelects());
                    bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                }
                // The incoming intent is reused, so its own extras (tag, responsible, buf) go back
                // to the caller along with the result.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
        // A single group; the adapter shows every employee under it.
        adapter = new PinnedHeaderExpandableAdapter(new String[]{"企业成员"}, getApplicationContext());
        PinnedHeaderExpandableListView explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        explistview.setAdapter(adapter);
        // Expanded up front, so the rows show as soon as setItem notifies, without a tap.
        explistview.expandGroup(0);
        // Called last, so the adapter exists when the reply arrives.
        getFromServer();
    }

    //查询全公司员工
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        try {
            js_request.put("clientId", sharedPreferences.getInt("id", 0));
            js_request.put("companyId", sharedPreferences.getInt("companyId", 0));
            if (duoxuan) {
                // Tag "4" needs a numeric "responsible" extra; Integer.valueOf throws
                // NumberFormatException otherwise.
                js_request.put("responsible", Integer.valueOf(getIntent().getStringExtra("responsible")));
                String buf = getIntent().getStringExtra("buf");
                // buf must be present; the literal text "null" is sent as an empty string.
                js_request.put("participates", buf.equals("null") ? "" : buf);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + (duoxuan ? "task/queryOrgEmp" : "task/findOrgEmp"));
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);
                try {
                    // A reply without "orgEmps" throws here, and the list stays as it was.
                    JSONArray orgEmps = new JSONObject(responseInfo).getJSONArray("orgEmps");
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < orgEmps.length(); i++) {
                        list.add(orgEmps.getJSONObject(i));
                    }
                    // setItem copies the list and resets the ticks from each row's selectStatus.
                    adapter.setItem(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
