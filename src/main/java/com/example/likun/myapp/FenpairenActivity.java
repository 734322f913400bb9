/*
 * Lets the user pick an employee as the person responsible for a task and sends that choice back
 * to the screen that opened it. onCreate builds a one-group expandable list. getFromServer posts
 * the organisation id from the launching intent to task/findOrgEmp, and Analysis feeds the
 * returned orgEmps array into the adapter. Confirming posts the adapter's selection to task/update
 * through saveResponsible, while picking from CitySelectorActivity1 goes through onActivityResult,
 * empId3 and saveResponsibleFromCompany. Both paths return empName and empId as string extras with
 * RESULT_OK and finish without waiting for the update request to complete.
 */
package com.example.likun.myapp;

import android.content.Context;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FenpairenActivity extends AppCompatActivity {
    private PinnedHeaderExpandableAdapter adapter;
    private PinnedHeaderExpandableListView explistview;
    private String[] groupData = new String[1];
    /**
     * Index of the group that GroupClickListener treats as open, or -1 when it treats none as
     * open. It starts at 1 while initData creates only group 0, so the first tap on group 0 takes
     * the last branch of onGroupClick.
     */
    private int expandFlag = 1;
    private TextView text_fanhui;
    private TextView queding;
    private RelativeLayout qiyechengyuan;
    private ScrollView scrollView;
    private TextView text;
    /**
     * Analysis appends each parsed employee here and hands this same list to the adapter, and
     * nothing clears it, so a second response would be added after the first.
     */
    private List<JSONObject> list2 = new ArrayList<>();
    /**
     * Employee id returned by CitySelectorActivity1. It is set in onActivityResult before
     * saveResponsibleFromCompany reads it.
     */
    private int empId3 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView) super.findViewById(R.id.scrollView);
        //使ScrollView指向顶部
        scrollView.smoothScrollTo(0, 0);
        // initView must run first because initData uses explistview, and initData must run before
        // getFromServer because the response handler calls adapter.setItem.
        initView();
        initData();
        getFromServer();
    }
    /**
     * Expects a body like {"orgEmps":[{...,"empName":...,"empId":...}]}. A missing orgEmps array
     * or an entry without either field throws JSONException; entries before the bad one are
     * already in list2, but setItem is then never reached.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgs1 = jsonObject.getJSONArray("orgEmps");
        for(int i=0;i<orgs1.length();i++){
            JSONObject j = orgs1.getJSONObject(i);
            //确保字段存在,缺失时抛出JSONException
            j.getString("empName");
            j.getString("empId");
            list2.add(j);
        }
        adapter.setItem(list2);
        return list2;
    }
    /**
     * The request body is {"clientId":..., "id":...}, where id is the organisation id from the
     * string extra "id" and clientId is read from the "config" preferences, defaulting to 0 if it
     * was never stored.
     */
    public void getFromServer() {
        JSONObject js_request=new JSONObject();
        String idText = getIntent().getStringExtra("id");
        // Integer.valueOf throws NumberFormatException if the extra is absent or not a whole
        // number, and since this runs from onCreate the screen never opens.
        int id = Integer.valueOf(idText);
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int clientId = preferences.getInt("id", 0);
        try {
            js_request.put("clientId", clientId);
            js_request.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/findOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo);
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast and logs the error, so the list keeps no
                // children.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Posts task/update for the task whose id comes in the string extra "id1". It sets responsible
     * to the adapter's selected employee id and opEmpName to the realName stored in preferences;
     * the response is only logged.
     */
    public void saveResponsible() {
        JSONObject js_request=new JSONObject();
        String id1 = getIntent().getStringExtra("id1");
        int taskId = Integer.valueOf(id1);
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int clientId = preferences.getInt("id", 0);
        String realName = preferences.getString("realName", "");
        int companyId = preferences.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
            js_request.put("taskId", taskId);
            js_request.put("opEmpName", realName);
            js_request.put("clientId", clientId);
            // getSelects1 supplies the selected employee id; the confirm handler calls this method
            // only when getSelects is non-null.
            js_request.put("responsible",adapter.getSelects1());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Same update as saveResponsible, but it sends the employee returned from CitySelectorActivity1
     * via empId3.
     */
    public void saveResponsibleFromCompany() {
        JSONObject js_request=new JSONObject();
        String id1 = getIntent().getStringExtra("id1");
        int taskId = Integer.valueOf(id1);
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int clientId = preferences.getInt("id", 0);
        String realName = preferences.getString("realName", "");
        int companyId = preferences.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
            js_request.put("taskId", taskId);
            js_request.put("opEmpName", realName);
            js_request.put("clientId", clientId);
            // empId3 must already hold the picker's result; onActivityResult assigns it just
            // before calling this method.
            js_request.put("responsible",empId3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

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
                onBackPressed();
                finish();
            }
        });
        queding = (TextView) findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle =new Bundle();
                // A null getSelects means nothing was chosen, so the caller receives empName ""
                // and empId "0" and no update is posted.
                if(adapter.getSelects()==null){
                    bundle.putString("empName", "");
                    bundle.putString("empId", String.valueOf(0));
                }else {
                    // The post is asynchronous and finish is called right after it, so closing the
                    // screen does not wait for the server's answer.
                    saveResponsible();
                    bundle.putString("empName", adapter.getSelects());
                    bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                }

                // The bundle is merged into the launching intent, so the caller gets back its own
                // extras (id, id1, text) plus empName and empId.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
        qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenpairenActivity.this, CitySelectorActivity1.class);
                // CitySelectorActivity1 is opened with tag "6", and its answer comes back as
                // request code 0 in onActivityResult.
                intent.putExtra("tag",String.valueOf(6));
                startActivityForResult(intent, 0);
            }
        });
        text = (TextView) findViewById(R.id.text);
        String te = getIntent().getStringExtra("text");
        text.setText(te);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not inspected, so any non-null returned intent is processed.
        if(data!=null) {
            switch (requestCode) {
                case 0:
                    Bundle bundle1 =data.getExtras(); //data为B中回传的Intent
                    String empName  = bundle1.getString("empName");//回传的值
                    String empId  = bundle1.getString("empId");//回传的值
                    // Parsed before the empName check, so a missing or non-numeric empId throws
                    // NumberFormatException even when empName is null.
                    empId3=Integer.valueOf(empId);
                    Bundle bundle =new Bundle();
                    if(empName==null){
                        bundle.putString("empName", "");
                        bundle.putString("empId", String.valueOf(0));
                    }else {
                        // For example, if the picker returns empName "A" and empId "42", empId3
                        // becomes 42, task/update is posted with responsible 42, and the caller
                        // receives empId "42".
                        saveResponsibleFromCompany();
                        bundle.putString("empName", empName);
                        bundle.putString("empId", String.valueOf(empId3));
                    }
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;

            }
        }
    }
    //初始化数据
    private void initData() {

        //组元素内容
        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }

        // The adapter starts with only the group header; its children arrive later when Analysis
        // calls setItem.
        adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
        //设置适配器
        explistview.setAdapter(adapter);
        //设置全部展开
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }
        explistview.setOnGroupClickListener(new GroupClickListener());
    }

    //手动展开
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        /**
         * Keeps at most one group open. With expandFlag at -1 the tapped group opens and is
         * scrolled to the top. Tapping the recorded group closes it and sets -1, and tapping any
         * other group closes the recorded one and opens the tapped one. Returning true stops the
         * list's own expand and collapse toggle from also running.
         */
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            //关闭other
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
            return true;
        }
    }
}
