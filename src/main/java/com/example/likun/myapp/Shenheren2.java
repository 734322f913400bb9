/*
 * Shows the organisation's employees and returns the one the user chooses to the calling screen.
 * onCreate sets up the views, then an expandable list with a single group through
 * PinnedHeaderExpandableAdapter, and then posts an employee request. Analysis turns the reply into
 * the adapter's items and points the confirm button at the adapter's selection. Tapping the
 * members row instead opens CitySelectorActivity1, and onActivityResult forwards its pick
 * unchanged. Either way, the "empName" and "empId" extras are added to the starting Intent and the
 * screen finishes with RESULT_OK.
 */
package com.example.likun.myapp;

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

/**
 * Picks one employee from the organisation list. It returns them to the caller as "empName" and
 * "empId" string extras, with result code RESULT_OK.
 */
public class Shenheren2 extends AppCompatActivity {

    private PinnedHeaderExpandableListView explistview;
    private ScrollView scrollView;
    private TextView text_fanhui;
    /**
     * Group labels for the adapter; initData sets its one element, so the list has a single group.
     */
    private String[] groupData = new String[1];
    /**
     * Index of the group GroupClickListener considers expanded, with -1 meaning none. The value 0
     * matches initData expanding group 0 at startup.
     */
    private int expandFlag = 0;
    private PinnedHeaderExpandableAdapter adapter;
    private RelativeLayout qiyechengyuan;
    private TextView text;
    /**
     * Holds the employees of the most recent reply; each Analysis call starts a fresh list.
     */
    private List<JSONObject> list2 = null;
    /**
     * Confirm button, bound first in initView and rebound in Analysis once employees arrive.
     */
    private TextView queding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpairen);
        scrollView=(ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        // The order matters: initView finds explistview, which initData uses, and queding, which
        // Analysis rebinds.
        initView();
        initData();
        getFromServer();

    }



    /**
     * Turns a reply such as {"orgEmps":[{"empName":..,"empId":..}]} into a list of employee
     * objects and passes it to the adapter. A missing "orgEmps" or an element without empName or
     * empId throws JSONException before setItem, so the adapter's items stay unchanged.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2=new ArrayList<>();
        JSONObject dataJson = new JSONObject(jsonStr);
        JSONArray orgs1 = dataJson.getJSONArray("orgEmps");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject emp = orgs1.getJSONObject(i);
            String empName=emp.getString("empName");
            String empId=emp.getString("empId");

            // Replaces the listener from initView. After at least one employee arrives, confirming
            // returns the adapter's selection instead of closing with no result. An empty array
            // keeps the initView listener.
            queding.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    Bundle bundle=new Bundle();
                    // Confirming with no selection still returns RESULT_OK, with "" as the name
                    // and "0" as the id.
                    if(adapter.getSelects()==null){
                        bundle.putString("empName","");
                        bundle.putString("empId",String.valueOf(0));
                    }else {
                        bundle.putString("empName", adapter.getSelects());
                        bundle.putString("empId", String.valueOf(adapter.getSelects1()));
                    }
                    // The extras are merged into this screen's starting Intent, so the caller also
                    // gets back its own extras, such as "id" and "text".
                    setResult(RESULT_OK,getIntent().putExtras(bundle));
                    finish();
                }
            });

            list2.add(emp);
        }

        // Called after the loop, so a reply with an empty array gives the adapter an empty list.
        adapter.setItem(list2);

        return list2;
    }

    /**
     * Integer.parseInt requires the "id" extra to be a decimal integer string. clientId is the
     * "id" entry of the "config" preferences, or 0 when it is not stored.
     */
    public void getFromServer(){
        JSONObject js_request = new JSONObject();
        String idText = getIntent().getStringExtra("id");
        int id=Integer.parseInt(idText);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int clientId = sharedPreferences.getInt("id", 0);
        // For example, id 0 posts {"clientId":5}, while id 12 posts {"clientId":5,"id":12}.
        if(id==0) {
            try {
                js_request.put("clientId", clientId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                js_request.put("clientId", clientId);
                js_request.put("id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RequestParams params = new RequestParams(App.jiekou+"task/findOrgEmp");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo",responseInfo);
                try {
                    // The returned list is ignored because Analysis already stores it and updates
                    // the adapter. A JSONException is only printed, so the list keeps its previous
                    // contents.
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list remains empty here, and confirm still has the initView listener, which
                // closes without returning a choice.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());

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
        text_fanhui=(TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        queding=(TextView) findViewById(R.id.queding);
        // Until Analysis rebinds it, confirm finishes without setResult, so the caller sees the
        // default RESULT_CANCELED.
        queding.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        qiyechengyuan=(RelativeLayout) findViewById(R.id.qiyechengyuan);
        qiyechengyuan.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Uses request code 0, which onActivityResult handles by passing the pick straight
                // back.
                Intent intent=new Intent(Shenheren2.this,CitySelectorActivity1.class);
                intent.putExtra("tag",String.valueOf(3));
                startActivityForResult(intent,0);
            }
        });

        text=(TextView) findViewById(R.id.text);
        String te = getIntent().getStringExtra("text");
        text.setText(te);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // A result with data is forwarded whatever its resultCode; when data is null this screen
        // stays open.
        if(null!=data){
            switch (requestCode){
                case 0:
                    Bundle bundle1 =data.getExtras();
                    String empName1=bundle1.getString("empName");
                    String empId1=bundle1.getString("empId");
                    // This parse runs before the name check, so "empId" must be a decimal integer
                    // string. For example, "007" is forwarded as "7".
                    int empId=Integer.parseInt(empId1);

                    Bundle bundle=new Bundle();
                    // A result without a name is sent back as "" and "0", the same as confirming
                    // with no selection.
                    if(empName1==null) {
                        bundle.putString("empName", "");
                        bundle.putString("empId", String.valueOf(0));
                    }else {
                        bundle.putString("empName", empName1);
                        bundle.putString("empId", String.valueOf(empId));
                    }

                    setResult(RESULT_OK,getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    private void initData() {
        for (int i = 0; i < 1; i++) {
            groupData[i] = "我的部门";
        }

        adapter = new PinnedHeaderExpandableAdapter(groupData,this.getApplicationContext());

        explistview.setAdapter(adapter);

        // Expands every group at startup, which matches the initial expandFlag of 0.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            explistview.expandGroup(i);
        }

        explistview.setOnGroupClickListener(new GroupClickListener());
    }

    class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // Example: with expandFlag 0, tapping group 0 collapses it and sets -1; the next tap
            // expands it, scrolls it to the top and sets 0 again.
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
            // Returning true consumes the click, so ExpandableListView skips its own toggle and
            // only this logic changes the groups.
            return true;
        }
    }
}
