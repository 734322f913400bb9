/*
 * Shows an assessment screen with two lists, organizations and employees, both filled from a
 * single POST to monthAss/orgAssess. onCreate wires up the views, both adapters and the click
 * handlers, then calls getFromServer, which builds the request from the companyId stored in the
 * "config" preferences. On success the same response string goes first to Analysis and then to
 * Analysis1. Each parses its own array under "orgAssess", stores it in list2 or list3, and hands
 * that same list to its adapter. Row clicks read back from list2 and list3 by position, which
 * works because each adapter shows exactly that list.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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

/*考核页面*/
public class KaoheActivity extends AppCompatActivity {

    private ScrollView scrollView;
    private TextView text_fanhui;
    private MyAdapter adapter;
    private ListViewForScrollView listView;
    private MyAdapter1 adapter1;
    private Button kaoheshijian;
    private ListViewForScrollView list1;
    /**
     * Organization objects from the latest response; null until Analysis runs. The list shows no
     * rows before then, so the click handler cannot read it early.
     */
    private List<JSONObject> list2=null;
    /**
     * Employee objects from the latest response; the same list instance that adapter1 displays.
     */
    private List<JSONObject> list3=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaohe);
       /* 返回*/
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                KaoheActivity.this.finish();
            }
        });
        /*scrolviews样式*/
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        // Puts the scroll view back at its top-left origin when the screen is built.
        scrollView.smoothScrollTo(0,0);
        listView=(ListViewForScrollView)findViewById(R.id.list);
        adapter=new MyAdapter(this);
        listView.setAdapter(adapter);
        // Opens Kaohe1Activity for the clicked organization with orgId, orgType "0" and companyId,
        // all passed as strings.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KaoheActivity.this,Kaohe1Activity.class);
                // If "id" or "companyId" is missing or not an int, getInt throws and the exception
                // is only printed. The activity still starts with whatever extras were added
                // before the failure; for example, a missing companyId still sends orgId and
                // orgType.
                try {
                    intent.putExtra("orgId",String.valueOf(list2.get(position).getInt("id")));
                    intent.putExtra("orgType",String.valueOf(0));
                    intent.putExtra("companyId",String.valueOf(list2.get(position).getInt("companyId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        list1=(ListViewForScrollView)findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        list1.setAdapter(adapter1);
        // Opens the detail screen with empId as a string. That screen parses it with
        // Integer.valueOf, so it has to be numeric text.
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(KaoheActivity.this,KaohexiangqingActivity.class);
                try {
                    intent.putExtra("id",list3.get(position).getString("empId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        //考核时间设置
        kaoheshijian=(Button)findViewById(R.id.kaoheshijian);
        // Opens the time-setting screen with no extras.
        kaoheshijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(KaoheActivity.this,ShezhishijianActivity.class);
                startActivity(intent);
            }
        });
        // Sent last, after both adapters exist, because both parse methods call setdata on them.
        getFromServer();
    }

    /*解析*/
    public List<JSONObject> Analysis(String str) throws JSONException {
        list2=new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(str);
        JSONObject jsonOrgAssess = jsonObject.getJSONObject("orgAssess");

        JSONArray orgs = jsonOrgAssess.getJSONArray("orgs");
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject org = orgs.getJSONObject(i);
            String name = org.optString("name");
            int parentId = org.getInt("parentId");
            int companyId = org.getInt("companyId");
            int parentType = org.getInt("parentType");
            int id = org.getInt("id");
            list2.add(org);
        }
        adapter.setdata(list2);
        return list2;
    }

    /**
     * Replaces list3 with the entries of orgAssess.emps. Only a missing orgAssess or emps, or an
     * element that is not an object, throws. Missing fields are read with opt* and never throw.
     * For example, 3 emps produce 3 rows in list1.
     */
    public List<JSONObject> Analysis1(String str) throws JSONException {
        list3=new ArrayList<JSONObject>();
        JSONObject jsonObject = new JSONObject(str);
        JSONObject jsonOrgAssess = jsonObject.getJSONObject("orgAssess");

        JSONArray emps = jsonOrgAssess.getJSONArray("emps");
        for (int i = 0; i < emps.length(); i++) {
            JSONObject emp = emps.getJSONObject(i);
            String empName = emp.optString("empName");
            String empId = emp.optString("empId");
            String photo = emp.optString("photo");
            int evaluate = emp.optInt("evaluate");
            String month = emp.optString("month");
            list3.add(emp);
        }
        adapter1.setdata(list3);
        return list3;
    }

    public void getFromServer()
    {
        // Request body, for example companyId 12 gives {"orgId":12,"orgType":1,"companyId":12}.
        // With nothing stored, both ids default to 0.
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        int companyId = sharedPreferences.getInt("companyId",0);
        try {
            js_request.put("orgId",companyId);
            js_request.put("orgType",1);
            js_request.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"monthAss/orgAssess");
        // Sends the JSON text as the POST body rather than as form parameters.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("chenggong",s);
                // Analysis runs first. If it throws, Analysis1 is skipped, so a bad orgs array
                // also leaves the employee list empty.
                try {
                    Analysis(s);
                    Analysis1(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shows the failure message in a long toast, using the xUtils application context.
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
     * Adapter for organization rows using layout list_kaohe; it fills only textView24, with the
     * org's "name".
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
        /**
         * Keeps the caller's list reference instead of copying it, so the adapter and the activity
         * share list2. Passing null would make getCount throw.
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
         * The row id is simply the position.
         */
        public long getItemId(int i) {

            return i;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder=null;
            // Inflates a new row only when there is no recycled view. Otherwise it reuses the
            // holder stored in the view's tag.
            if(view==null){
                holder=new ViewHolder();
                view=mInflater.inflate(R.layout.list_kaohe,null);
                holder.textView24=(TextView)view.findViewById(R.id.textView24);
                holder.textView25=(TextView)view.findViewById(R.id.textView25);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            // A missing "name" throws here. The exception is printed, and a recycled row keeps the
            // text of its previous item.
            try {
                holder.textView24.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Caches the row's TextViews so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView textView24;
        public TextView textView25;
    }

    /**
     * Adapter for employee rows using layout list_bumen4: a circular photo and empName.
     */
    private class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }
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

        public long getItemId(int i) {

            return i;
        }

        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder1 holder=null;
            if(view==null){
                holder=new ViewHolder1();
                view=mInflater.inflate(R.layout.list_bumen4,null);
                holder.textView24=(TextView)view.findViewById(R.id.textView24);
                holder.imageView4=(ImageView)view.findViewById(R.id.imageView4);
                view.setTag(holder);
            }else{
                holder=(ViewHolder1)view.getTag();
            }
            // optString returns "" when "photo" is absent, so both absent and empty photos show
            // the default moren80 drawable. Any other value is loaded as a URL by xUtils, cropped
            // to a circle with GIFs ignored.
            String url = arrayList.get(position).optString("photo");
            if(url.equals("")){
                holder.imageView4.setImageResource(R.drawable.moren80);
            }else{
                //显示图片
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setCircular(true)
                        .build();
                x.image().bind(holder.imageView4, url, imageOptions);
            }
            // optString turns a missing empName into "", so this line cannot throw.
            holder.textView24.setText(arrayList.get(position).optString("empName"));
            return view;
        }
    }

    /**
     * Cached views for one employee row.
     */
    public class ViewHolder1 {
        public ImageView imageView4;
        public TextView textView24;
    }

}
