/*
 * Shows the monthly assessment records for the user whose "id" is stored in the "config"
 * preferences. onCreate sets up the back label, the scroll view and the list with its adapter,
 * then calls getFromServer. getFromServer posts {"clientId": id} to monthAss/assessDetails and
 * passes the response to Analysis. Analysis reads the empAssessInfo array, shows the yincang text
 * only when the array is empty, appends each record to list2 and gives list2 to the adapter. The
 * adapter draws each record into item_kaohe, turning evaluate 1 to 4 into grades A to D and
 * highlighting the first row.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class Kaohexiang1qingActivity extends AppCompatActivity {

    private ScrollView scrollView;
    /**
     * Created once and only ever appended to. Analysis does not clear it, so every successful
     * response adds its records after the ones already there.
     */
    private List<JSONObject> list2= new ArrayList<JSONObject>();
    private MyAdapter adapter;
    private ListViewForScrollView list;
    private TextView text_fanhui;
    /**
     * Visible only when the response holds no records.
     */
    private TextView yincang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaohexiangqing);

        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        yincang=(TextView)findViewById(R.id.yincang);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling, then finishes this activity explicitly.
                onBackPressed();
                Kaohexiang1qingActivity.this.finish();
            }
        });
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0,0);

        list=(ListViewForScrollView)findViewById(R.id.list);
        adapter=new MyAdapter(this);
        list.setAdapter(adapter);
        // Rows have an empty click handler, so tapping a record does nothing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Called after the adapter exists, because Analysis calls adapter.setdata.
        getFromServer();
    }


    /*解析*/
    public List<JSONObject> Analysis(String str) throws JSONException {
        // Throws JSONException if the body is not a JSON object or lacks an empAssessInfo array.
        JSONObject jsonObject = new JSONObject(str);
        JSONArray empAssessInfo = jsonObject.getJSONArray("empAssessInfo");
        // Toggled before the loop, so an empty array still shows yincang and then passes the
        // unchanged list to the adapter.
        if(jsonObject.getJSONArray("empAssessInfo").length()==0)
        {
            yincang.setVisibility(View.VISIBLE);
        }else{
            yincang.setVisibility(View.GONE);
        }
        // Each record must have giveEmpName, receiveEmpName, createTime, year and month readable
        // as strings, and an int evaluate. A missing one throws and stops the loop. For example,
        // with 3 records where the second lacks month, list2 keeps only the first and setdata is
        // never called.
        for (int i = 0; i < empAssessInfo.length(); i++) {

            JSONObject record = empAssessInfo.getJSONObject(i);
            String giveEmpName = record.getString("giveEmpName");
            String receiveEmpName = record.getString("receiveEmpName");
            int evaluate = record.getInt("evaluate");
            String createTime = record.getString("createTime");
            String year =  record.getString("year");
            String month =  record.getString("month");
            list2.add(record);
        }
        adapter.setdata(list2);
        return list2;
    }

    /**
     * For example, a stored id of 7 gives {"clientId":7}. A missing id sends 0.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int id = sharedPreferences.getInt("id",0);
        try {
            js_request.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "monthAss/assessDetails");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("chenggong", s);
                try {
                    // Any parse failure is only printed, so the list keeps whatever it showed
                    // before.
                    Analysis(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shows the error message in a long toast and logs the full throwable.
                Toast.makeText(x.app(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai", throwable.toString());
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
     * Cached views for one item_kaohe row. lishi is private, but the enclosing activity's adapter
     * can still reach it because both are nested in the same top-level class.
     */
    public class ViewHolder {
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
     * Shows the records in the order the response listed them.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the activity's list2 reference itself, so later appends to list2 are the
         * adapter's data too.
         */
        public void setdata(List<JSONObject> list3) {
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
         * The row id is the position.
         */
        public long getItemId(int i) {

            return i;
        }

        /**
         * Fields here are read with get*, except "content", which Analysis does not check: a
         * record without it shows an empty comment as "null".
         */
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Reuses a recycled row's holder from its tag, and looks up views only for newly
            // inflated rows.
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
            // Analysis has already required these fields with the same get* calls, so records that
            // reach here normally have them. If one throws anyway, the remaining setText calls are
            // skipped for that row.
            try {

                holder.nian.setText(arrayList.get(position).getString("year"));
                holder.yue.setText(arrayList.get(position).getString("month"));
                holder.kaohe.setText(arrayList.get(position).getString("giveEmpName"));
                holder.kaohe3.setText(arrayList.get(position).getString("receiveEmpName"));
                holder.textView50.setText(arrayList.get(position).getString("createTime"));
                String content = arrayList.get(position).optString("content");
                if(content.equals("")){
                    holder.pingyu1.setText("null");
                }else{
                    holder.pingyu1.setText(content);
                }
                // Maps grades 1→A, 2→B, 3→C and 4→D, each with its own colour resource. Any other
                // value leaves textView51 unchanged.
                int out = arrayList.get(position).getInt("evaluate");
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
                // Only the first row, the first record in the response, gets the blue (lan) year
                // and month labels and a visible lishi block. Every other row hides lishi.
                if (position == 0) {
                    holder.nian.setTextColor(getResources().getColor(R.color.lan));
                    holder.nian1.setTextColor(getResources().getColor(R.color.lan));
                    holder.yue.setTextColor(getResources().getColor(R.color.lan));
                    holder.yue1.setTextColor(getResources().getColor(R.color.lan));
                    holder.lishi.setVisibility(View.VISIBLE);
                }else{
                    holder.lishi.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
