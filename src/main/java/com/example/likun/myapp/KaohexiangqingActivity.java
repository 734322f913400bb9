/*
 * Shows the assessment records of one employee, chosen by the Intent extra "id" that the list
 * screen sends as a string. onCreate sets up the back label, the scroll view and the list adapter,
 * then calls getFromServer. getFromServer posts {"clientId": id} to monthAss/assessDetails and
 * passes the response to Analysis. Analysis rebuilds list2 from empAssessInfo on each call, shows
 * yincang only for an empty array, and hands the list to MyAdapter. Every record field is read
 * with opt*, so a missing field becomes "" or 0 instead of an exception, both while parsing and
 * while drawing rows.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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
import org.xutils.x;

/**
 * 考核详情页面
 */
public class KaohexiangqingActivity extends AppCompatActivity {

    private ScrollView scrollView;
    /**
     * Null until the first successful Analysis. Each call replaces it with a new list.
     */
    private List<JSONObject> list2=null;
    private MyAdapter adapter;
    private ListViewForScrollView list;
    private TextView text_fanhui;
    private TextView yincang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaohexiangqing);
        // Hint text shown only when the employee has no records.
        yincang=(TextView)findViewById(R.id.yincang);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling, then finishes this activity explicitly.
                onBackPressed();
                KaohexiangqingActivity.this.finish();
            }
        });
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);
        list=(ListViewForScrollView)findViewById(R.id.list);
        adapter=new MyAdapter(this);
        list.setAdapter(adapter);
        // Sent after the adapter is created, since Analysis calls adapter.setdata.
        getFromServer();
    }

    /*解析*/
    public List<JSONObject> Analysis(String str) throws JSONException {
        // A fresh list each call, so a new response replaces earlier records instead of adding to
        // them.
        list2=new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(str);
        JSONArray empAssessInfo = jsonObject.getJSONArray("empAssessInfo");
        // Shows yincang for zero records and hides it otherwise, before any rows are added.
        if(jsonObject.getJSONArray("empAssessInfo").length()==0)
        {
            yincang.setVisibility(View.VISIBLE);
        }else{
            yincang.setVisibility(View.GONE);
        }
        // These opt* reads never throw, and their values are not used. Within the loop, only an
        // element that is not a JSON object makes getJSONObject throw, which leaves setdata
        // uncalled.
        for (int i = 0; i < empAssessInfo.length(); i++) {

            JSONObject record = empAssessInfo.getJSONObject(i);
            String giveEmpName = record.optString("giveEmpName");
            String receiveEmpName = record.optString("receiveEmpName");
            int evaluate = record.optInt("evaluate");
            String createTime = record.optString("createTime");
            String content =  record.optString("content");
            String year =  record.optString("year");
            String month =  record.optString("month");
            list2.add(record);
        }
        adapter.setdata(list2);
        return list2;
    }

    public void getFromServer()
    {
        JSONObject js_request = new JSONObject();
        // Requires a decimal integer extra, for example "42" becomes clientId 42. A missing or
        // non-numeric extra makes Integer.valueOf throw NumberFormatException, and nothing here
        // catches it.
        String id = getIntent().getStringExtra("id");
        int id1 = Integer.valueOf(id);
        try {
            js_request.put("clientId",id1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"monthAss/assessDetails");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Logs the raw response before parsing it.
                Log.i("chenggong",s);
                try {
                    Analysis(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shows the error message in a long toast and logs the full throwable.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Cached views for one item_kaohe row, set once when the row is inflated.
     */
    public final class ViewHolder {
        public TextView kaohe;
        public TextView kaohe3;
        public TextView textView50;
        public TextView nian;
        public TextView yue;
        public TextView nian1;
        public TextView yue1;
        public TextView textView51;
        public TextView pingyu1;
        private LinearLayout lishi;

    }

    /**
     * Draws each assessment record into item_kaohe, in response order.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the list2 reference passed in and redraws the list.
         */
        public void setdata( List<JSONObject> list3){
            arrayList = list3;
            notifyDataSetChanged();
        }

        public int getCount() {

            return arrayList.size();
        }

        public Object getItem(int i) {

            return arrayList.get(i);
        }

        /**
         * Every row reports id 0.
         */
        public long getItemId(int i) {

            return 0;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflates and caches views only for a new row. Recycled rows get their holder back
            // from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_kaohe, null);
                holder.textView51=(TextView)view.findViewById(R.id.textView51);
                holder.nian=(TextView)view.findViewById(R.id.nian);
                holder.yue=(TextView)view.findViewById(R.id.yue);
                holder.nian1=(TextView)view.findViewById(R.id.nian1);
                holder.yue1=(TextView)view.findViewById(R.id.yue1);
                holder.kaohe=(TextView)view.findViewById(R.id.kaohe);
                holder.kaohe3=(TextView)view.findViewById(R.id.kaohe3);
                holder.textView50=(TextView)view.findViewById(R.id.textView50);
                holder.pingyu1=(TextView)view.findViewById(R.id.pingyu1);
                holder.lishi=(LinearLayout) view.findViewById(R.id.lishi);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.nian.setText(arrayList.get(position).optString("year"));
            holder.yue.setText(arrayList.get(position).optString("month"));
            holder.kaohe.setText(arrayList.get(position).optString("giveEmpName"));
            holder.kaohe3.setText(arrayList.get(position).optString("receiveEmpName"));
            holder.textView50.setText(arrayList.get(position).optString("createTime"));
            // optString gives "" for a missing content, and an empty comment is shown as the
            // literal text "null".
            String content = arrayList.get(position).optString("content");
            if(content.equals("")){
                holder.pingyu1.setText("null");
            }else{
                holder.pingyu1.setText(content);
            }
            // optInt turns a missing or non-numeric evaluate into 0. That matches none of the
            // branches, so textView51 keeps its previous text and colour.
            int out = arrayList.get(position).optInt("evaluate");
            if(out==1){
                holder.textView51.setText("A");
                holder.textView51.setTextColor(getResources().getColor(R.color.A));
            }else if(out==2){
                holder.textView51.setText("B");
                holder.textView51.setTextColor(getResources().getColor(R.color.B));
            }else if(out==3){
                holder.textView51.setText("C");
                holder.textView51.setTextColor(getResources().getColor(R.color.C));
            }else if(out==4){
                holder.textView51.setText("D");
                holder.textView51.setTextColor(getResources().getColor(R.color.D));
            }
            // Highlights only the first record: blue year and month labels, with lishi shown.
            // Every other row hides lishi.
            if (position == 0) {
                holder.nian.setTextColor(getResources().getColor(R.color.lan));
                holder.nian1.setTextColor(getResources().getColor(R.color.lan));
                holder.yue.setTextColor(getResources().getColor(R.color.lan));
                holder.yue1.setTextColor(getResources().getColor(R.color.lan));
                holder.lishi.setVisibility(View.VISIBLE);
            }else{
                holder.lishi.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
