/*
 * Lets the user pick an employee and returns the choice to the caller without posting any task
 * update. It loads the organisation's employees from task/findOrgEmp and leaves the id field out
 * when the "id" extra is 0; Analysis then fills the single-group adapter. The confirm button gets
 * its click handler inside Analysis, so it does nothing until a response with at least one
 * employee has been parsed. A pick from CitySelectorActivity1 comes back through onActivityResult,
 * and either path returns empName and empId as string extras with RESULT_OK.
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

public class FenpairenActivity1 extends AppCompatActivity {
    private PinnedHeaderExpandableAdapter adapter;
    private PinnedHeaderExpandableListView explistview;
    private String[] groupData = new String[1];
    /**
     * Starts at 0, matching the one group that initData expands, so the first tap on that group
     * collapses it and sets -1.
     */
    private int expandFlag = 0;
    private TextView text_fanhui;
    private TextView queding;
    private RelativeLayout qiyechengyuan;
    private ScrollView scrollView;
    private TextView text;
    /**
     * Null until the first response is parsed; Analysis replaces it with a fresh list each time,
     * so a later response replaces the earlier entries instead of adding to them.
     */
    private List<JSONObject> list2 =  null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView) super.findViewById(R.id.scrollView);
        //使ScrollView指向顶部
        scrollView.smoothScrollTo(0, 0);
        initView();
        initData();
        getFromServer();
    }
    /**
     * A missing orgEmps array or an entry lacking empName or empId throws JSONException before
     * setItem, leaving the adapter's previous items in place.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 =  new ArrayList<>();
        JSONObject jsonObject = new JSONObject(jsonStr);
        JSONArray orgs1 = jsonObject.getJSONArray("orgEmps");
        for(int i=0;i<orgs1.length();i++){
            JSONObject j = orgs1.getJSONObject(i);
            //确保字段存在,缺失时抛出JSONException
            j.getString("empName");
            j.getString("empId");
            // The same kind of listener is attached once per employee and only the last one stays
            // in effect; with an empty orgEmps array none is attached at all.
            queding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle =new Bundle();
                    // No selection sends back empName "" and empId "0"; otherwise the adapter's
                    // selected name and id are returned.
                    if(adapter.getSelects()==null){
                        bundle.putString("empName", "");
                        bundle.putString("empId", String.valueOf(0));
                    }else {
                        bundle.putString("empName", adapter.getSelects());
                        bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                    }

                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                }
            });
            list2.add(j);
        }
        adapter.setItem(list2);
        return list2;
    }
    public void getFromServer() {
        JSONObject js_request=new JSONObject();
        String idText = getIntent().getStringExtra("id");
        // Integer.valueOf throws NumberFormatException if the "id" extra is absent or not numeric,
        // which aborts onCreate.
        int id = Integer.valueOf(idText);
        SharedPreferences preferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int clientId = preferences.getInt("id", 0);
        try {
            // With id 0 the body carries only clientId; any other value adds "id" to the body as
            // well.
            if(id==0){
                js_request.put("clientId", clientId);
            }else {
                js_request.put("clientId", clientId);
                js_request.put("id", id);
            }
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
                // A failed request only shows a toast, so queding is left without a click handler.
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
        qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenpairenActivity1.this, CitySelectorActivity1.class);
                // CitySelectorActivity1 is opened with tag "3", and its answer arrives as request
                // code 0.
                intent.putExtra("tag",String.valueOf(3));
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
        if(data!=null) {
            switch (requestCode) {
                case 0:
                    Bundle bundle1 =data.getExtras(); //data为B中回传的Intent
                    String empName  = bundle1.getString("empName");//回传的值
                    String empId  = bundle1.getString("empId");//回传的值
                    // Parsed before the empName null check, so a missing or non-numeric empId
                    // throws NumberFormatException; the value is only sent back to the caller, and
                    // nothing is posted.
                    int empId1=Integer.valueOf(empId);
                    Bundle bundle =new Bundle();
                    if(empName==null){
                        bundle.putString("empName", "");
                        bundle.putString("empId", String.valueOf(0));
                    }else {
                        bundle.putString("empName", empName);
                        bundle.putString("empId", String.valueOf(empId1));
                    }
                    // The caller's original extras are returned with empName and empId added.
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

        // The adapter starts with only the group header, and Analysis supplies the children later
        // through setItem.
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
         * With expandFlag at -1 the tapped group opens and scrolls to the top, and tapping the
         * recorded group closes it and sets -1. Tapping another group swaps which one is open.
         * Returning true stops the list's own expand and collapse toggle from also running.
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
