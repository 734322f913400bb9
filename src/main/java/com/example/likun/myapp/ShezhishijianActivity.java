/*
 * Shows and sets a monthly assessment window as a begin day and an end day of the month. On
 * creation it fetches the saved window from monthAss/findAssessTime into the two day labels.
 * Tapping a label records in out which label is being edited and opens a bottom popup listing days
 * 1 to 31. Picking a row writes that day into the chosen label. The save button posts both labels
 * as integers to monthAss/setAssessTime and closes the screen.
 */
package com.example.likun.myapp;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShezhishijianActivity extends AppCompatActivity {

    private TextView text_fanhui,textView53,textView55,baocun;
    private MyAdapter adapter;
    /**
     * Set to 1 while the begin-day label is being edited and 2 for the end-day label. Row clicks
     * in MyAdapter read it to choose which label to write.
     */
    private int out;
    /**
     * Rows backing the popup list, rebuilt from days each time the popup opens. MyAdapter reads
     * this field directly.
     */
    private List<Map<String, Object>> data;
    private PopupWindow popWin;
    /**
     * The 31 selectable day numbers as strings, in order, shown as the popup's rows.
     */
    private static String [] days={"1","2","3","4","5","6","7","8","9","10",
                                    "11","12","13","14","15","16","17",
                                    "18","19","20","21","22","23",
                                    "24","25","26","27","28","29","30","31",
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhishijian);

        text_fanhui = (TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        textView53 = (TextView)findViewById(R.id.textView53);
        textView55 = (TextView)findViewById(R.id.textView55);
        baocun = (TextView)findViewById(R.id.baocun);
        textView53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // out must be set before the popup opens, because the rows check it when
                        // they are clicked.
                        out=1;
                        initPopuptWindow();
                        popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);


            }
        });
        textView55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        out=2;
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer();
                // Saving is asynchronous; finish() does not wait for the reply, and a failure
                // shows as a toast after the screen has closed.
                finish();
            }
        });
// Starts loading the stored window. The labels keep their layout text until the reply fills them.
getFromServer0();
    }
public void getFromServer(){
    JSONObject js_request0 = new JSONObject();
    SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
    int id = sharedPreferences.getInt("id",0);
    int companyId = sharedPreferences.getInt("companyId",0);

    //放入参数
    try {
        js_request0.put("clientId",id);
        js_request0.put("companyId",companyId);
        // Both labels must hold integer text, or Integer.valueOf throws NumberFormatException.
        // That is not a JSONException, so it is not caught here. For example, labels 5 and 25 send
        // beginDay 5 and endDay 25.
        js_request0.put("beginDay",Integer.valueOf(textView53.getText().toString()));
        js_request0.put("endDay",Integer.valueOf(textView55.getText().toString()));
    } catch (JSONException e) {
        e.printStackTrace();
    }
    RequestParams params = new RequestParams(App.jiekou+"monthAss/setAssessTime");
    params.setAsJsonContent(true);
    params.setBodyContent(js_request0.toString());

    x.http().post(params, new Callback.CommonCallback<String>() {

        @Override
        public void onSuccess(String responseInfo) {
            Log.i("chenggong", responseInfo);
            try{
                JSONObject json= new JSONObject(responseInfo);
                // optInt gives 0 when code is missing, so a reply without code also shows msg.
                // optString gives an empty string if msg is absent.
                if (json.optInt("code") != 200) {
                    Toast.makeText(x.app(), json.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            Log.i("shibai",ex.toString());
        }
        @Override
        public void onCancelled(Callback.CancelledException cex) {}

        @Override
        public void onFinished() {
        }
    });
}
    public void getFromServer0(){

        JSONObject js_request0 = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

        int companyId = sharedPreferences.getInt("companyId",0);

        //放入参数
        try {

            js_request0.put("companyId",companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"monthAss/findAssessTime");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                //try-catch是捕获异常的语句
                try{
                    JSONObject json= new JSONObject(responseInfo);
                    // getJSONObject throws if assessTime is absent, and the catch then leaves both
                    // labels as they were. A missing endDay leaves only the end label unchanged,
                    // since the begin label is set first.
                    JSONObject assessTime = json.getJSONObject("assessTime");
                    textView53.setText(assessTime.getString("beginDay"));
                    textView55.setText(assessTime.getString("endDay"));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load is only logged, while a failed save shows a toast.
                Log.i("shibai",ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {
            }
        });

    }
    //控制屏幕背景变暗效果
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the day picker, a full-width focusable popup from pop_shijian shown over a dimmed
     * window. Its list shows the days through MyAdapter, and its done button only dismisses it.
     */
    protected void initPopuptWindow() {

        // 获取自定义布局文件pop_shijian.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_shijian, null, false);
        // 创建PopupWindow实例，宽度填满，高度自适应
        popWin = new PopupWindow(popupWindow_view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);

        popWin.update();

        backgroundAlpha(0.6f); //透明度

        TextView wancheng = (TextView) popupWindow_view
                .findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }

        });
        ListView list = (ListView) popupWindow_view
                .findViewById(R.id.list);

        // data is replaced before the adapter is created, since getCount and getView read the
        // field rather than a copy.
        data = getData();
        adapter = new MyAdapter(ShezhishijianActivity.this);
        list.setAdapter(adapter);
        popWin.setOnDismissListener(new poponDismissListener()); //pop关闭监听，用于改变背景透明度
    }
    /**
     * Wraps each day string in its own map under the key shuzi, giving 31 one-entry maps in order
     * from 1 to 31.
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < days.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("shuzi", days[i]);
            list.add(map);
        }
        return list;
    }
    /**
     * Caches a row's views on the convertView tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public RelativeLayout shijian;
        public TextView shuzi;
    }
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.size();// 返回列表的长度
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_listview, null);
                holder.shuzi = (TextView) convertView.findViewById(R.id.shuzi);
                holder.shijian = (RelativeLayout) convertView
                        .findViewById(R.id.shijian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.shuzi.setText((String) data.get(position).get("shuzi"));

            // The click listener is set on every bind and replaces the one left from the view's
            // previous position. It reads the row text at click time, so tapping the row showing
            // 15 writes 15 into the begin label when out is 1 and into the end label for any other
            // value.
            holder.shijian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (out == 1) {
                        textView53.setText(holder.shuzi.getText().toString());
                        popWin.dismiss();
                    } else {
                        textView55.setText(holder.shuzi.getText().toString());
                        popWin.dismiss();
                    }
                }
            });

            return convertView;
        }

    }
    /**
     * Returns the window to full opacity when the day picker is dismissed, either by done or by
     * picking a row.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
