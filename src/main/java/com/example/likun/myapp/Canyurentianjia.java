/*
 * Lets the user pick employees for a task, filling a one-group pinned-header list with the
 * employees fetched from the server. onCreate builds the views and the adapter, then posts the
 * caller's "responsible" and "buf" extras to task/queryOrgEmp, and Analysis hands the returned
 * employees to the adapter. The confirm tap reads the adapter's chosen names and ids, and the
 * other row opens a second picker whose choices are passed straight back. Both routes end in
 * result(), which may also post the ids to task/update before this screen finishes.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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

public class Canyurentianjia extends AppCompatActivity {
    private PinnedHeaderExpandableListView explistview;
    private TextView text_fanhui;
    private ScrollView scrollView;
    /**
     * Holds exactly one group header, filled in initData.
     */
    private String[] groupData = new String[1];
    /**
     * Index of the expanded group, or -1 when none is. It starts at 0 because initData expands
     * group 0.
     */
    private int expandFlag = 0;//控制列表的展开
    private RelativeLayout qiyechengyuan;
    private PinnedHeaderExpandableAdapter adapter;
    private TextView queding;
    private TextView text;
    /**
     * Accumulates employee objects across responses and is never cleared, so a second Analysis
     * call appends to the rows already held.
     */
    private List<JSONObject>list2=new ArrayList<JSONObject>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fenpairen);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        // The order matters: initView finds explistview, which initData needs, and initData
        // creates the adapter, which Analysis uses when the response arrives.
        initView();
        initData();
        getFromServer();
    }
    /**
     * Appends every object in the response's "orgEmps" array to list2, then gives the whole list
     * to the adapter, which redraws the employee rows.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException{
        JSONObject json=new JSONObject(jsonStr)   ;
        // Throws JSONException if "orgEmps" is absent or not an array; the caller logs it, shows
        // an error toast, and the list stays unchanged.
        JSONArray orgs1= json.getJSONArray("orgEmps");
        for (int i=0;i<orgs1.length();i++){
            JSONObject emp=orgs1.getJSONObject(i);
            // getString throws if "empName" or "empId" is missing. The loop then stops with
            // earlier rows already appended, but setItem is not reached, so the adapter is not
            // updated.
            String empName=emp.getString("empName");
            String empId=emp.getString("empId");
            list2.add(emp);
        }
        adapter.setItem(list2);
        return list2;
    }
    //指派任务查询所有公司员工
    public void getFromServer(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Falls back to 0 when no "id" was stored in the "config" preferences.
        int id=sharedPreferences.getInt("id",0);
        Intent intent=getIntent();
        String responsible1=intent.getStringExtra("responsible");
        // The "responsible" extra arrives as text and must parse as an integer.
        int responsible=Integer.valueOf(responsible1);
        String buf=intent.getStringExtra("buf");
        try {
            js_request.put("clientId",id);
            js_request.put("responsible",responsible);
            // The text "null" comes from callers that stringify a missing value, as the sub-picker
            // launch below does. It is sent as an empty participants string.
            if (buf.equals("null")){
                js_request.put("participates","");
            }else {
                js_request.put("participates",buf);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"task/queryOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown when the response body does not have the expected shape.
                    Toast.makeText(Canyurentianjia.this,"系统错误，请联系管理员！",Toast.LENGTH_LONG).show();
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
    };

    //提交任务参与人
    public void saveParticipants(String participates){
        JSONObject js_request = new JSONObject();
        Intent intent=getIntent();
        String id1=intent.getStringExtra("id");
        // result() calls this only when the "id" extra is present, and that extra must parse as an
        // integer.
        int taskId=Integer.valueOf(id1);
        SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE);
        int clientId=sharedPreferences.getInt("id",0);
        String realName=sharedPreferences.getString("realName","");
        // Stored values default to 0 or "" when absent.
        int companyId=sharedPreferences.getInt("companyId",0);

        try {
            js_request.put("companyId",companyId);
            js_request.put("taskId",taskId);
            js_request.put("opEmpName",realName);
            js_request.put("clientId",clientId);
            js_request.put("participates",participates);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);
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
    private void initView() {
        explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        queding=(TextView)findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The casts require getSelects11 and getSelects22 to return ArrayList instances,
                // because the Bundle methods take ArrayList.
                bundle.putStringArrayList("empName", (ArrayList<String>) adapter.getSelects11());
                bundle.putIntegerArrayList("empId", (ArrayList<Integer>) adapter.getSelects22());
                setResult(Activity.RESULT_OK,result(bundle));
                finish();
            }
        });
        qiyechengyuan=(RelativeLayout)findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=getIntent();
                String responsible1=intent1.getStringExtra("responsible");
                String buf=intent1.getStringExtra("buf");
                // Request code 0 is the one onActivityResult handles. The "responsible" and "buf"
                // extras are forwarded so the sub-picker can send the same query.
                Intent intent = new Intent(Canyurentianjia.this,CitySelectorActivity1.class);
                intent.putExtra("tag", String.valueOf(4));
                intent.putExtra("responsible",String.valueOf(responsible1));
                intent.putExtra("buf",String.valueOf(buf));
                startActivityForResult(intent,0);
            }
        });
        text=(TextView)findViewById(R.id.text);
        Intent intent3=getIntent();
        String te=intent3.getStringExtra("text");
        // Shows the caller's "text" extra, if any, as the header text.
        text.setText(te);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the sub-picker closed without setting a result, such as after back.
        // This screen then stays open.
        if(data!=null){
            switch(requestCode) {
                case 0:
                    Bundle bundle=data.getExtras();
                    // The sub-picker must return both lists under these keys, because result()
                    // joins them.
                    ArrayList<String> empName=bundle.getStringArrayList( "empName");
                    ArrayList<Integer> empId=bundle.getIntegerArrayList("empId");
                    Bundle bundle1=new Bundle();
                    bundle1.putStringArrayList("empName", empName);
                    bundle1.putIntegerArrayList("empId", empId);
                    // The sub-screen's picks are passed up as this screen's result, so the caller
                    // never sees the sub-screen itself.
                    setResult(Activity.RESULT_OK,result(bundle1));
                    finish();
                    break;
            }
        }
    }
    /**
     * The callers read the picks with getString: the names, and the ids joined by "," (the "buf" and
     * "participates" form). Opened for a task (extra "id"), the task's participants are saved too.
     */
    private Intent result(Bundle bundle) {
        // For example, ids [3, 7] give "3,7", and an empty selection gives "".
        String empId = TextUtils.join(",", bundle.getIntegerArrayList("empId"));
        if (getIntent().getStringExtra("id") != null) {
            saveParticipants(empId);
        }
        // putExtra changes the launching intent and returns it, so the caller also gets back the
        // extras it sent, such as "responsible" and "buf".
        return getIntent().putExtra("empName", TextUtils.join(",", bundle.getStringArrayList("empName")))
                .putExtra("empId", empId);
    }
    private void initData() {
        // Runs once and fills the single group header.
        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }
        // The adapter gets the application context rather than the activity.
        adapter = new PinnedHeaderExpandableAdapter(groupData, this.getApplicationContext());
        explistview.setAdapter(adapter);
        // Expands every group at start, which matches expandFlag's initial 0.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }
        explistview.setOnGroupClickListener(new GroupClickListener());
    }
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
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
                // Closes the previously open group before opening the tapped one.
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
