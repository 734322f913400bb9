/*
 * Shows a one-group expandable list of employees returned by the server's org/queryOrgEmp endpoint
 * and hands the chosen one back to the caller as the activity result. onCreate builds the views,
 * then initData creates the adapter with its single group and expands it, and only then does
 * getFromServer post the id and empId taken from the launching intent. Analysis loads the emps
 * array into the adapter and wires the confirm button, which returns empName, empId and the
 * department name. A result that comes back from a child screen with request code 0 is passed on
 * to this activity's caller in the same way.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.Adapter.PinnedHeaderExpandableAdapter;
import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhuliActivity extends AppCompatActivity {
    private TextView queding;
    private RelativeLayout qiyechengyuan;
    private TextView text_fanhui;
    private PinnedHeaderExpandableAdapter adapter;
    private PinnedHeaderExpandableListView explistview;
    private String[] groupData = new String[1];
    private String empName;//名字
    private ScrollView scrollView;
    private String orgName;//部门名称

    /**
     * Holds the index of the open group, or -1 when none is open; it starts at 0 because initData
     * expands the only group.
     */
    private int expandFlag = 0;
    private List<JSONObject> list2 = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuli);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Starts the screen scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
        initView();
        // Must run before getFromServer, because Analysis calls adapter.setItem, so the adapter
        // has to exist when the reply is parsed.
        initData();
        getFromServer();
    }
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
                list2 = new ArrayList<>();
                JSONObject reply = new JSONObject(jsonStr);
                // getJSONArray throws if emps is missing, and then the adapter is never filled.
                JSONArray emps = reply.getJSONArray("emps");
                for (int i = 0; i < emps.length(); i++) {
                    JSONObject    emp = emps.getJSONObject(i);
                    // empName and orgName are overwritten for each element, so after the loop they
                    // hold the last employee's values, and the confirm button reports that last
                    // orgName.
                    empName=emp.getString("empName");
                    orgName=emp.getString("orgName");
                    emp.optString("photo");
                    emp.optInt("selectStatus");
                    list2.add(emp);
                    // The listener is set again on each pass with the same body. If the emps array
                    // is empty it is never set, so the confirm button does nothing.
                    queding.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            // With no selection the result is empName "" and empId "0". Otherwise
                            // the adapter's selections are passed through String.valueOf, so their
                            // string form is what gets returned.
                            if (adapter.getSelects() == null) {
                                bundle.putString("empName", String.valueOf(""));
                                bundle.putString("empId", String.valueOf(0));
                                bundle.putString("name", orgName);
                            } else {
                                bundle.putString("empName", String.valueOf(adapter.getSelects()));
                                bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                                bundle.putString("name", orgName);
                            }
                            // The extras are added to the intent that started this activity, and
                            // that intent is returned as the result.
                            setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                            //记得销毁该Activity
                            finish();
                        }
                    });
            }
        // The adapter receives the whole parsed list in a single call, after the loop.
        adapter.setItem(list2);
        return list2;
    }
    //连接服务器
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences preferences = getSharedPreferences("config", Activity.MODE_PRIVATE);
        preferences.getInt("id1", 0);
        Intent intent = getIntent();
        //获取意图中的数据
        String id1 = intent.getStringExtra("id");
        String empId1 = intent.getStringExtra("empId");
        // Integer.valueOf throws NumberFormatException if either extra is missing or not a decimal
        // string, which would stop onCreate, so the caller must pass both, e.g. "12".
        int id2=Integer.valueOf(id1);
        int empId=Integer.valueOf(empId1);
        try {
            js_request.put("id", id2);
            js_request.put("empId", empId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a JSON object with the integer id and empId, posted to the shared base
        // address plus org/queryOrgEmp.
        RequestParams params = new RequestParams(App.jiekou+"org/queryOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            //请求成功后解析返回的数据
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo);
                try {
                    // Parse failures are only printed, and the list then stays empty.
                    Analysis(responseInfo);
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
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {

            }
        });
    }
    private void initView() {
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhuliActivity.this.onBackPressed();
                //销毁
                ZhuliActivity.this.finish();
            }
        });
         queding = (TextView) findViewById(R.id.queding);
          qiyechengyuan =(RelativeLayout) findViewById(R.id.qiyechengyuan);
          // The section is hidden for the whole time this screen is shown.
          qiyechengyuan.setVisibility(View.GONE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        //requestCode请求码
        //resultCode结果码
        //data携带数据的意图
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent is ignored, and resultCode itself is not checked, so any non-null
        // result with request code 0 is passed on.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    //获取数据
                    Bundle bundle1 = data.getExtras();
                    String empName1 = bundle1.getString("empName");
                    String empId2 = bundle1.getString("empId");
                    // empId must be present and numeric here, or Integer.valueOf throws. For
                    // example, "7" is passed on as "7", while a null empName sends "" and "0"
                    // instead.
                    int empId3 = Integer.valueOf(empId2);
                    final Bundle bundle = new Bundle();
                    if (empName1 == null) {
                        bundle.putString("empName", String.valueOf(""));
                        bundle.putString("empId", String.valueOf(0));
                    } else {
                        bundle.putString("empName", String.valueOf(empName1));
                        bundle.putString("empId", String.valueOf(empId3));
                    }
                    setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
                    //记得销毁该Activity
                    finish();
                    break;
            }
        }
    }
    private void initData() {
        // The loop runs once and fills the single slot of groupData.
        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }
        adapter = new PinnedHeaderExpandableAdapter(groupData,
                ZhuliActivity.this.getApplicationContext());
        explistview.setAdapter(adapter);
        // Every group starts expanded, which matches expandFlag starting at 0.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            explistview.expandGroup(i);
        explistview.setOnGroupClickListener(new GroupClickListener());
    }
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // A trace with the one group: with expandFlag at 0, tapping group 0 collapses it and
            // sets -1; tapping again expands it, moves it to the top and sets 0 again.
            if (expandFlag == -1) {
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                explistview.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                explistview.collapseGroup(expandFlag);
                // 展开被选的group
                explistview.expandGroup(groupPosition);
                // 设置被选中的group置于顶端
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }
            // Returning true marks the click as handled, so the list does not also run its own
            // expand/collapse toggle.
            return true;
        }
    }
}
