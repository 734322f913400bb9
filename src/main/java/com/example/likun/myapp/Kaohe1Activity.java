/*
 * Shows one organisation level's monthly assessment: a list of departments and a list of employees
 * with their grades, both taken from a single monthAss/orgAssess reply. onCreate wires both lists
 * and calls getFromServer, which reads "orgType" and "orgId" from the launching intent and the
 * company id from the "config" preferences. On success, Analysis fills the department adapter and
 * Analysis1 fills the employee adapter. Tapping a department opens another instance of this
 * activity for that department with orgType 0, so the user drills down level by level. Tapping an
 * employee opens KaohexiangqingActivity with the employee's empId.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Kaohe1Activity extends AppCompatActivity {
    private TextView text_fanhui;
    private ListViewForScrollView listView;
    private ListViewForScrollView list1;
    private ScrollView scrollView;

    private MyAdapter adapter;
    private MyAdapter1 adapter1;

    /**
     * These hold the same list objects the adapters display, so a clicked position indexes the
     * right JSON object; they stay null until the first reply is parsed.
     */
    private List<JSONObject> list2 = null;
    private List<JSONObject> list3 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaohe1);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        listView = (ListViewForScrollView) findViewById(R.id.list);//部门listview
        adapter = new MyAdapter(Kaohe1Activity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each drill-down stacks a new activity instance, so back returns to the parent
                // level. The department's own companyId is passed, but getFromServer reads the
                // company from preferences instead.
                Intent intent = new Intent(Kaohe1Activity.this, Kaohe1Activity.class);
                try {
                    intent.putExtra("orgId", String.valueOf(list2.get(position).getInt("id")));
                    intent.putExtra("orgType", String.valueOf(0));
                    intent.putExtra("companyId", String.valueOf(list2.get(position).getInt("companyId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the row lacks "id", the exception is only printed and neither orgId nor
                // orgType is added, so the started instance cannot parse them.
                startActivity(intent);
            }
        });
        list1 = (ListViewForScrollView) findViewById(R.id.list1);//人员listview
        adapter1 = new MyAdapter1(Kaohe1Activity.this);
        list1.setAdapter(adapter1);
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Kaohe1Activity.this, KaohexiangqingActivity.class);
                try {
                    // getString turns a numeric empId in the reply into its text form, so the id
                    // is always passed as a string.
                    intent.putExtra("id", list3.get(position).getString("empId"));//点击员工则将员工ID传入下一界面
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        // The request is sent last, after both adapters exist, because the reply handlers write
        // into them.
        getFromServer();//连接网络
    }

    /**
     * Uses getString and getInt, so each org must carry name, parentId, companyId, parentType and
     * id of the right type. The first org that doesn't throws; the partial list then never reaches
     * the adapter, and Analysis1 is skipped for this reply.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<>();
        JSONObject reply = new JSONObject(jsonStr);
        JSONObject orgAssess = reply.getJSONObject("orgAssess");
        JSONArray orgs1 = orgAssess.getJSONArray("orgs");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject org = orgs1.getJSONObject(i);
            String name = org.getString("name");//部门名称
            int parentId = org.getInt("parentId");
            int companyId = org.getInt("companyId");
            int parentType = org.getInt("parentType");
            int id = org.getInt("id");//部门ID
            list2.add(org);
        }
        adapter.setdata(list2);
        return list2;
    }

    /**
     * Uses the opt getters, so missing employee fields become empty strings or 0 instead of
     * aborting; only a missing orgAssess or emps throws. The stored objects are the raw reply
     * entries, which MyAdapter1 reads again.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        list3 = new ArrayList<>();
        JSONObject reply = new JSONObject(jsonStr);
        JSONObject orgAssess = reply.getJSONObject("orgAssess");
        JSONArray emps = orgAssess.getJSONArray("emps");
        for (int i = 0; i < emps.length(); i++) {
            JSONObject nam = emps.getJSONObject(i);
            String empName = nam.optString("empName");//人员名称
            String empId = nam.optString("empId");
            String photo = nam.optString("photo");
            int grade = nam.optInt("evaluate");//1代表A 2代表B 3代表C 4代表D
            String month = nam.optString("month");
            list3.add(nam);
        }
        adapter1.setdata(list3);
        return list3;
    }

    public void getFromServer() {

        JSONObject js_request = new JSONObject();

        Intent intent = getIntent();
        String orgType = intent.getStringExtra("orgType");
        // Both extras must be decimal strings; the first caller has to supply them, and department
        // clicks supply orgType 0 and the department id.
        int orgType1 = Integer.valueOf(orgType);
        String orgId = intent.getStringExtra("orgId");
        int orgId1 = Integer.valueOf(orgId);
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // Defaults to 0 when no company id was stored.
        int companyId = sharedPreferences.getInt("companyId", 0);

        try {
            js_request.put("orgId", orgId1);
            js_request.put("orgType", orgType1);
            js_request.put("companyId", companyId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "monthAss/orgAssess");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    // Both parsers read the same reply and run in this order inside one try, so a
                    // failure in Analysis leaves the employee list untouched.
                    Analysis(responseInfo);
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors show the exception message and leave both lists as they
                // were, which is empty on the first load.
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

    /**
     * Department rows: shows each org's name in textView24, taken from the JSON objects it is
     * given.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list3) {
            // Keeps the caller's list by reference, so list2 and this adapter share one list.
            arrayList = list3;
            notifyDataSetChanged();//刷新界面
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a fresh row is inflated and its views are cached in the tag, while a
            // recycled row reuses them.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // The row is inflated without a parent, so the layout parameters of the row
                // layout's root are not applied.
                convertView = mInflater.inflate(R.layout.list_kaohe, null);
                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                holder.textView24.setText(arrayList.get(position).getString("name"));//部门名称

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Caches a department row's views so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        public TextView textView24;
        public TextView textView25;
    }

    /**
     * Employee rows show the avatar and name. A principal gets nothing more; other employees also
     * get the month and grade, with textView28 shown instead when there is no grade.
     */
    private class MyAdapter1 extends BaseAdapter {//员工

        private LayoutInflater mInflater;

        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list3) {
            arrayList = list3;

            notifyDataSetChanged();//刷新界面
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.list_bumen3, null);
                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);
                holder.textView26 = (TextView) convertView.findViewById(R.id.textView26);
                holder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
                holder.textView27=(TextView) convertView.findViewById(R.id.textView27);
                holder.textView28=(TextView) convertView.findViewById(R.id.textView28);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }
            // optString gives "" for a missing photo, which selects the default drawable;
            // otherwise xUtils loads the URL as a circular image and ignores GIF animation.
            String photo = arrayList.get(position).optString("photo");
            if (photo.equals("")) {
                holder.imageView4.setImageResource(R.drawable.moren80);
            } else {
                ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                x.image().bind(holder.imageView4, photo, options);
            }
            holder.textView24.setText(arrayList.get(position).optString("empName"));//人员名称
            // Rows are recycled through convertView, so an employee's row first shows the grade
            // views again before an ungraded one hides them.
            int isPrincipal= arrayList.get(position).optInt("isPrincipal");//1是负责人
            // Principals show only the name and avatar, with the name centred vertically.
            if (isPrincipal==1){
                holder.textView27.setVisibility(View.GONE);
                holder.textView25.setVisibility(View.GONE);
                holder.textView26.setVisibility(View.GONE);
                holder.textView28.setVisibility(View.GONE);
                holder.textView24.setGravity(Gravity.CENTER_VERTICAL);
            }else {
                holder.textView24.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.textView25.setVisibility(View.VISIBLE);
                holder.textView26.setVisibility(View.VISIBLE);
                holder.textView27.setVisibility(View.VISIBLE);
                // textView28 is hidden first and only shown again in the no-grade branch below.
                holder.textView28.setVisibility(View.GONE);
              // Example: evaluate 3 shows "C" in colour R.color.C. A missing evaluate reads as 0
              // and takes the else branch, which shows textView28 and hides the month and grade
              // views.
              int out1= arrayList.get(position).optInt("evaluate");
                if(out1==1){
                    holder.textView26.setText("A");
                    holder.textView26.setTextColor(getResources().getColor(R.color.A));
                    holder.textView27.setText("月得分：");
                }else if(out1==2){
                    holder.textView26.setText("B");
                    holder.textView26.setTextColor(getResources().getColor(R.color.B));
                    holder.textView27.setText("月得分：");
                }else if(out1==3){
                    holder.textView26.setText("C");
                    holder.textView26.setTextColor(getResources().getColor(R.color.C));
                    holder.textView27.setText("月得分：");
                }else if(out1==4){
                    holder.textView26.setText("D");
                    holder.textView26.setTextColor(getResources().getColor(R.color.D));
                    holder.textView27.setText("月得分：");
                }else  {
                    holder.textView28.setVisibility(View.VISIBLE);
                    holder.textView25.setVisibility(View.GONE);
                    holder.textView26.setVisibility(View.GONE);
                    holder.textView27.setVisibility(View.GONE);
                }
                // The month text is written for every non-principal row, including rows where the
                // branch above hid its view.
                holder.textView25.setText(arrayList.get(position).optString("month"));
            }
            return convertView;
        }
    }
    /**
     * Holds the employee row's views; one instance lives in each inflated row's tag.
     */
    public class ViewHolder1 {

        public TextView textView24;
        public TextView textView25;
        public TextView textView26;
        public TextView textView27;
        public TextView textView28;
        public ImageView imageView4;
    }


}
