/*
 * Lets the user pick a department of the signed-in company, or the company itself, and returns the
 * choice to the calling activity as name, id and orgType string extras. onCreate sets up the list
 * and fetches org/deptInfo for the stored companyId. Analysis turns the reply's orgInfo array into
 * the adapter's rows and keeps companyName. Pressing queding returns the ticked department with
 * orgType 0, or the company with orgType 1 when nothing is ticked. Tapping a row opens
 * Xuanzebumen1, and that screen's result is passed back up.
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
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Xuanzebumen extends AppCompatActivity {
    private TextView text_fanhui;
    private ListViewForScrollView explistview1;
    private TextView queding;
    /**
     * list2 stays null until the first reply is parsed. It holds the same objects the adapter
     * shows, and the row click handler reads department ids from it by position.
     */
    private List<JSONObject> list2 = null;
    private SortAdapter1 adapter1;
    /**
     * companyName stays empty until a reply arrives, and optString gives empty text when the field
     * is missing, so the company fallback can return an empty name.
     */
    private String companyName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzebumen);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        initView();
        getFromServer();
    }
    /**
     * The reply must be an object with an orgInfo array, or getJSONArray throws. Every entry needs
     * name and id, or getString or getInt throws, setItem is never reached, and the old rows stay.
     * The returned list is the same one handed to the adapter.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject jo = new JSONObject(jsonStr);
        JSONArray orgs1 = jo.getJSONArray("orgInfo");
        companyName = jo.optString("companyName");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject rs = orgs1.getJSONObject(i);
            String name = rs.getString("name");
            int id = rs.getInt("id");
            list2.add(rs);
        }
        // setItem replaces the rows and resets every checkbox to unticked, so a refetch clears any
        // selection.
        adapter1.setItem(list2);
        return list2;
    }
    /**
     * Posts {"companyId": n}, where n comes from the config preferences and is 0 when absent. A
     * parse failure in onSuccess only prints a stack trace and leaves the list unchanged.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int companyId = sharedPreferences.getInt("companyId",0);
        try {
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou +"org/deptInfo");
        params.setAsJsonContent(true);//直接传入Json的话必须为true
        params.setBodyContent(js_request.toString());//设置json内容
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);
                try {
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
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {
            }
        });
    }
    private void initView() {
        explistview1=(ListViewForScrollView)findViewById(R.id.explistview1);
        adapter1 = new SortAdapter1(Xuanzebumen.this);
        explistview1.setAdapter(adapter1);
        // A tap on a row opens the next level with the department id as a decimal string. Request
        // code 0 is the case onActivityResult handles.
        explistview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent intent=new Intent(Xuanzebumen.this,Xuanzebumen1.class);
                try {
                    intent.putExtra("id",String.valueOf(list2.get(position).getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 0);
            }
        });
        queding = (TextView) findViewById(R.id.queding);// 确定
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no box ticked, the result is companyName, the stored companyId and orgType
                // "1". With a ticked row whose entry is {"name":"A","id":9}, it is "A", "9" and
                // "0". getSelects and getSelects1 scan the same map, so they pick the same ticked
                // row.
                Bundle bundle = new Bundle();
                SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                int companyId = sharedPreferences.getInt("companyId",0);
                String name=companyName;
                if (adapter1.getSelects() == null) {
                    bundle.putString("name",String.valueOf(name));
                    bundle.putString("id",String.valueOf(companyId));
                    bundle.putString("orgType",String.valueOf(1));
                }else {
                    bundle.putString("name",String.valueOf(adapter1.getSelects()));
                    bundle.putString("id",String.valueOf(adapter1.getSelects1()));
                    bundle.putString("orgType",String.valueOf(0));
                }
                // The extras are added to the intent that launched this screen and returned as its
                // result, and finish hands control to the caller's onActivityResult.
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the child returns no data, this screen stays open so the user can choose again.
        if (data != null) {
            switch (requestCode) {
                case 0:
                    Bundle extras = data.getExtras();
                    String name=extras.getString("name");
                    String id=extras.getString("id");
                    String orgType=extras.getString("orgType");
                    Bundle bundle=new Bundle();
                    bundle.putString("name",String.valueOf(name));
                    bundle.putString("id",String.valueOf(id));
                    bundle.putString("orgType",String.valueOf(orgType));
                    // The child's name, id and orgType are passed on unchanged,
                    // but a missing value becomes the text "null" through String.valueOf.
                    setResult(RESULT_OK, getIntent().putExtras(bundle));
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
    // 自己建立一个adapter
    private class SortAdapter1 extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        /**
         * The keys are row positions, so they line up with arrayList only because setItem empties
         * the list before addItem writes flags for positions 0 to n-1.
         */
        private Map<Integer, Boolean> checked = new HashMap<Integer, Boolean>();

        public SortAdapter1(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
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
        /**
         * A null list is ignored. Otherwise the tick flags for positions 0 to size-1 are set to
         * false, the rows are appended and the list is redrawn.
         */
        public void addItem(List<JSONObject> list2) {
            if (list2 != null) {
                initSelects(list2, false);
                arrayList.addAll(list2);
                notifyDataSetChanged();
            }
        }

        public void setItem(List<JSONObject> list2) {
            this.arrayList.clear();
            SortAdapter1.this.addItem(list2);
        }

        public void initSelects(List<JSONObject> list2, boolean select) {
            for (int i = 0; i < list2.size(); i++) {
                checked.put(i, select);
            }
        }
        /**
         * Returns the name of the first ticked row that the map's iteration reaches, or null when
         * none is ticked, and queding falls back to the company on null. A name that cannot be
         * read also returns null.
         */
        public String getSelects() {
            for (Integer index : checked.keySet()) {
                if (checked.get(index)) {
                    String name=null;
                    try {
                        name = arrayList.get(index).getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return name;
                }
            }
            return null;
        }
        /**
         * Runs the same scan as getSelects but returns the id, or 0 when no row is ticked or the
         * id cannot be read.
         */
        public int getSelects1() {
            for (Integer index : checked.keySet()) {
                if (checked.get(index)) {
                    int id=0;
                    try {
                        id = arrayList.get(index).getInt("id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return id;
                }
            }
            return 0;
        }
        /**
         * Rows are recycled through ViewHolder. checked.get(position) is unboxed, so each shown
         * position needs an entry, which initSelects provides.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_item2, null);
                viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_lv_item_name);
                viewholder.mei=(RelativeLayout)convertView.findViewById(R.id.mei);
                viewholder.mei1=(CheckBox)convertView.findViewById(R.id.mei1);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder finalViewholder = viewholder;
            // A recycled row shows this position's own selection.
            viewholder.mei1.setChecked(checked.get(position));
            viewholder.mei1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the stored flag first and then the box. notifyDataSetChanged
                    // redraws the list so every visible row matches the map.
                    checked.put(position, !checked.get(position));
                    finalViewholder.mei1.setChecked(checked.get(position));
                    notifyDataSetChanged();
                }
            });
            try {
                viewholder.tv_name.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
        class ViewHolder {
            CheckBox mei1;
            TextView tv_name;
            RelativeLayout mei;
        }
    }
}
