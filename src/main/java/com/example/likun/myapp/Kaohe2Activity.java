/*
 * Lists employees for a monthly assessment and lets the user rate one in a popup, using three JSON
 * POSTs to the server. getFromServer loads the first page into list1 through Analysis1. Pull-up
 * builds js_request1, and xiala appends the next page through jiexi; the adapter holds the same
 * list object as list1, so appended rows show once it is notified. A row's kaohe button opens the
 * popup, fills js_request and calls getFromServer1, whose Analysis2 fills in the popup's year,
 * month and photo and stores realName and receiveEmpId. Submitting completes js_request, and
 * getFromServer2 posts it and reloads the list when the reply code is 200.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Kaohe2Activity extends AppCompatActivity {
    private TextView chakan;
    private TextView text_fanhui;
    private ListViewForScrollView listView;
    private ProgressDialog progressDialog;
    private PopupWindow popWin;
    private MyAdapter adapter;
    /**
     * Rows currently shown. Analysis1 swaps in a new list and jiexi appends to it; row clicks and
     * kaohe taps index into it by adapter position.
     */
    private List<JSONObject> list1 = new ArrayList<JSONObject>();
    /**
     * Filled only by Analysis2, always with the single assessPage object.
     */
    private List<JSONObject> list2 = null;
    private ImageView imageView32;
    private TextView  textView56;
    private TextView  textView58;
    private ImageView imageView33;
    private ImageView imageView34;
    private ImageView imageView35;
    private ImageView imageView36;
    /**
     * Year and month strings from the last Analysis2 reply; the submit button parses both with
     * Integer.valueOf.
     */
    private String nian;
    private String yue;

    /**
     * Request body shared by getFromServer1 and getFromServer2. It is one object kept across
     * popups, so a key put for one employee stays until a later put overwrites it.
     */
    private JSONObject js_request=new JSONObject();
    /**
     * Body for load-more requests. It keeps its pageNum between pulls, and nothing clears it on
     * refresh.
     */
    private JSONObject js_request1=new JSONObject();
    /**
     * Starts at 0, so a pull-up before any first page with rows sends pageNum 0. Analysis1 sets it
     * to 2 and each pull-up raises it by one.
     */
    private int nextPage;
    /**
     * Name of the employee being rated, from Analysis2; it is sent as receiveEmpName.
     */
    private String realName;
    private String receiveEmpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaohe2);
        initView();
        getFromServer();
        // Pull-down reloads the first page and pull-up fetches the next one. Both finish the
        // gesture right after the request is queued, not when the reply arrives.
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                            getFromServer();
                        // Runs right after getFromServer returns, so the spinner closes before the
                        // new list is parsed.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 200);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                Handler handler2 = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Ids default to 0 when they were never stored under "config".
                        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                        int companyId = sharedPreferences.getInt("companyId", 0);
                        int id=sharedPreferences.getInt("id",0);
                        try {
                            // Branch on nextPage before writing pageNum: a negative nextPage only
                            // advances the counter and resends the old pageNum. Otherwise the current
                            // nextPage is sent and then raised. After a first load that had rows,
                            // nextPage is 2, so pull-ups send pages 2, 3, 4 and so on.
                            if(nextPage<0){
                                nextPage=nextPage+1;
                            }else {
                                js_request1.put("pageNum",nextPage);
                                nextPage=nextPage+1;
                            }
                            js_request1.put("clientId",id);
                            js_request1.put("companyId", companyId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        xiala();
                        // Logs the value after the increment, that is, the page the next pull-up
                        // will send.
                        Log.i("sss",String.valueOf(nextPage));
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                };
                handler2.sendEmptyMessageDelayed(0, 100);
            }
        });
    }

    //加载控件
    private void initView() {
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        chakan = (TextView) findViewById(R.id.chakan);
        chakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Kaohe2Activity.this, KaoheActivity.class);
                startActivity(intent);
            }
        });
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow both runs the normal back handling and calls finish.
                onBackPressed();
                finish();
            }
        });
        listView = (ListViewForScrollView) findViewById(R.id.list);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Kaohe2Activity.this,KaohexiangqingActivity.class);
                try {
                    // getString also turns a numeric empId into text. If the key is missing, the
                    // exception is printed and the detail screen still starts, with no id extra.
                    intent.putExtra("id",list1.get(position).getString("empId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Caches one row's views so getView looks them up only when a row view is first inflated. The
     * view and kaohe fields are shown and hidden together.
     */
    public class ViewHolder {
        public TextView textView24;
        public ImageView imageView4;
        public Button kaohe;
        public View view;
    }

    /**
     * After setdata1, arrayList is the very list held in list1, not a copy. That is why jiexi only
     * has to add rows and notify.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata1(List<JSONObject> list1) {
            this.arrayList = list1;
            this.notifyDataSetChanged();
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent keeps the row layout's own size settings from being
                // applied against the list.
                convertView = mInflater.inflate(R.layout.list_bumen1, null);

                holder.textView24 = (TextView) convertView
                        .findViewById(R.id.textView24);
                holder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
                holder.kaohe = (Button) convertView.findViewById(R.id.kaohe);
                holder.view=convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // optString gives an empty string for a missing key, so rows without a photo fall back
            // to the default avatar.
            String photo = arrayList.get(position).optString("photo");
            if (photo.equals("")){
                holder.imageView4.setImageResource(R.drawable.moren80);
            }else {
                //设置图片
                ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).
                        setCircular(true).build();
                // The image is loaded asynchronously into the holder's ImageView and cropped to a
                // circle; GIFs are not animated.
                x.image().bind(holder.imageView4, photo, options);
            }

            holder.textView24.setText(arrayList.get(position).optString("empName"));
           // optInt gives 0 for a missing key, so such a row is treated as not yet assessed and
           // shows the button.
           int isAssess=arrayList.get(position).optInt("isAssess");

            if(isAssess==0){
                holder.view.setVisibility(View.VISIBLE);
                holder.kaohe.setVisibility(View.VISIBLE);
            }else {
                holder.view.setVisibility(View.GONE);
                holder.kaohe.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled row uses the position it
            // shows now and not the one it was created for.
            holder.kaohe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on every tap, so its four rating images start with no
                    // tag and its year and month fields start empty.
                    initPopuptWindow();
                    popWin.showAtLocation(v,
                            Gravity.CENTER, 0, 0);
                        try {
                            SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                            int companyId = sharedPreferences.getInt("companyId", 0);
                            int id = sharedPreferences.getInt("id", 0);

                            js_request.put("clientId", id);
                            // getInt throws if empId is missing or not numeric; the catch below
                            // skips the remaining puts, and the request is still sent.
                            js_request.put("empId", list1.get(position).getInt("empId"));
                            js_request.put("companyId", companyId);
                            js_request.put("isAdmin", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    // Sent after the popup is already visible. The popup's fields stay empty until
                    // Analysis2 handles the reply.
                    getFromServer1();
                }
            });

            return convertView;
        }
    }

    //解析数据
    public List<JSONObject> Analysis1(String s) throws JSONException {
        JSONObject reply = new JSONObject(s);
        // getJSONObject and getJSONArray throw when the key is absent. onSuccess catches that, so
        // list1 and the adapter keep their old rows.
        JSONObject empAssList = reply.getJSONObject("empAssList");
        JSONArray oneAssess = empAssList.getJSONArray("oneAssess");
        // Replaced only once the reply holds the list, so a failed reload leaves list1 matching
        // the rows still shown.
        list1 = new ArrayList<JSONObject>();
        int i = 0;
        for (i = 0; i < oneAssess.length(); i++) {
            JSONObject nam = oneAssess.getJSONObject(i);
            // These get reads throw on a missing or non-numeric key. That ends the loop before
            // setdata1 runs, even though list1 has already been replaced and holds the rows parsed
            // so far.
            int id = nam.getInt("id");
            int isAssess = nam.getInt("isAssess");
            String empName = nam.optString("empName");
            int empId = nam.getInt("empId");
            int isPrincipal = nam.getInt("isPrincipal");
            String photo = nam.optString("photo");
            String evaluate = nam.optString("evaluate");
            String month = nam.optString("month");
            // nextPage is set back to 2 only when the page has at least one row. An empty first page
            // leaves nextPage as it was.
            nextPage=2;
            list1.add(nam);
        }
        // Hands the new list to the adapter, which also makes the adapter's list and list1 the
        // same object again.
        adapter.setdata1(list1);
        return list1;
    }
    //解析数据
    public List<JSONObject> jiexi(String s) throws JSONException {
        JSONObject reply = new JSONObject(s);
        JSONObject empAssList = reply.getJSONObject("empAssList");
        JSONArray oneAssess = empAssList.getJSONArray("oneAssess");
        int i = 0;
        for (i = 0; i < oneAssess.length(); i++) {
            JSONObject nam = oneAssess.getJSONObject(i);
            int id = nam.getInt("id");
            int isAssess = nam.getInt("isAssess");
            String empName = nam.optString("empName");
            int empId = nam.getInt("empId");
            int isPrincipal = nam.getInt("isPrincipal");
            String photo = nam.optString("photo");
            String evaluate = nam.optString("evaluate");
            String month = nam.optString("month");
            list1.add(nam);
        }
        // The adapter already holds list1, so this mainly triggers notifyDataSetChanged.
        adapter.setdata1(list1);
        return list1;
    }
    //访问服务器1
    public void getFromServer(){
        // A fresh body with no pageNum, unlike js_request1, so this request always asks for the
        // server's default first page.
        JSONObject jsonObject = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int companyId = sharedPreferences.getInt("companyId", 0);
        int id=sharedPreferences.getInt("id",0);
        try {
            jsonObject.put("clientId",id);
            jsonObject.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint is the App.jiekou prefix joined to this path. setAsJsonContent posts the
        // body as JSON rather than as form fields.
        RequestParams request = new RequestParams(App.jiekou+"monthAss/oneAssess");
        request.setAsJsonContent(true);

        request.setBodyContent(jsonObject.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    Analysis1(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP failures are shown as a toast with the exception message, and
                // the list keeps its old rows.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai", ex.toString());

            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //加载更多
    public void xiala(){
        RequestParams request = new RequestParams(App.jiekou+"monthAss/oneAssess");
        request.setAsJsonContent(true);

        request.setBodyContent(js_request1.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    jiexi(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());

            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //解析数据
    public List<JSONObject> Analysis2(String s) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject reply = new JSONObject(s);
        JSONObject assessPage = reply.getJSONObject("assessPage");
        nian=assessPage.optString("year");
        yue=assessPage.optString("month");
        // Year and month are shown before the later get reads. If companyId or realName is
        // missing, parsing stops there with the popup text filled but receiveEmpId not updated.
        textView56.setText(nian);
        textView58.setText(yue);
        int companyId=assessPage.getInt("companyId");
         realName=assessPage.getString("realName");
        String photo=assessPage.optString("photo");

        // Same avatar rule as the list rows: an empty photo shows the default image, otherwise the
        // URL is loaded as a circle.
        if (photo.equals("")){
            imageView32.setImageResource(R.drawable.moren80);
        }else {
            //设置图片
            ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).
                    setCircular(true).build();
            x.image().bind(imageView32, photo, options);
        }

        // getString also accepts a numeric value; the submit button later parses it with
        // Integer.valueOf.
        receiveEmpId=assessPage.getString("receiveEmpId");

            list2.add(assessPage);

        return list2;
    }
    //访问服务器2
    public void getFromServer1(){
        RequestParams request = new RequestParams(App.jiekou+"monthAss/toEmpAssess");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    Analysis2(result);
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }
    //访问服务器3
    public void getFromServer2() {
        RequestParams request = new RequestParams(App.jiekou + "monthAss/empAssess");
        request.setAsJsonContent(true);
        request.setBodyContent(js_request.toString());
        x.http().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject reply = new JSONObject(result);
                    int code = reply.getInt("code");
                    // Only code 200 reloads the first page, so the assessed row shows its new
                    // isAssess. Any other code shows the server's msg; onFinished closes the dialog.
                    if (code == 200) {
                        // Closed here as well as in onFinished; closing an already closed dialog
                        // does nothing more.
                        progressDialog.dismiss();
                        getFromServer();
                    } else {
                        Toast.makeText(Kaohe2Activity.this, reply.optString("msg"), Toast.LENGTH_LONG).show();
                    }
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // 请求失败时也关闭加载框
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }



    /**
     * 设置添加屏幕的背景透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 弹出评分
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.kaohe, null, false);
        // 创建PopupWindow实例
        popWin = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//因为要在窗口中要输入文字，所以在此进行设置
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//因为要在窗口中要输入文字，所以在此进行设置
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // Dims the screen behind the popup; whatever way the popup closes, the dismiss listener
        // undoes this.
        backgroundAlpha(0.5f);

        popWin.setOnDismissListener(new poponDismissListener());

        // The field is reassigned for each new popup, so a later Analysis2 writes into the latest
        // popup's views.
        imageView32=(ImageView)popupWindow_view.findViewById(R.id.imageView32);
        ImageView chexiao=(ImageView)popupWindow_view.findViewById(R.id.chexiao);
        chexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        // Both start empty and are filled only by Analysis2. Submit checks their length to tell
        // whether the details have arrived.
        textView56=(TextView)popupWindow_view.findViewById(R.id.textView56);
        textView58=(TextView)popupWindow_view.findViewById(R.id.textView58);
        imageView33=(ImageView)popupWindow_view.findViewById(R.id.imageView33);
        imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag marks that this image was tapped, and its value becomes evaluate. Tags
                // on the other images are not cleared, so js_request keeps whichever rating was
                // tapped last; for example, tapping 2 and then 4 sends 4.
                imageView33.setTag(1);
                try {
                    js_request.put("evaluate",imageView33.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The tapped image gets its highlighted drawable and the other three are reset, so
                // only one rating looks selected.
                imageView33.setImageResource(R.drawable.zimu11);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        imageView34=(ImageView)popupWindow_view.findViewById(R.id.imageView34);
        imageView34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView34.setTag(2);
                try {
                    js_request.put("evaluate",imageView34.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu22);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        imageView35=(ImageView)popupWindow_view.findViewById(R.id.imageView35);
        imageView35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView35.setTag(3);
                try {
                    js_request.put("evaluate",imageView35.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu33);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        imageView36=(ImageView)popupWindow_view.findViewById(R.id.imageView36);
        imageView36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView36.setTag(4);
                try {
                    js_request.put("evaluate",imageView36.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu44);
            }
        });
        final EditText edtext=(EditText)popupWindow_view.findViewById(R.id.edtext);
        Button tijiao=(Button)popupWindow_view.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the views are new for each popup, four null tags mean no rating was
                // tapped in this popup.
                if (imageView33.getTag()==null&&imageView34.getTag()==null&&imageView35.getTag()==null&&imageView36.getTag()==null){
                    Toast.makeText(Kaohe2Activity.this,"评分不能为空",Toast.LENGTH_LONG).show();
                }else if (textView56.length()==0||textView58.length()==0){
                    // This popup's details are not in yet (or came without a year or month), so
                    // nian, yue and receiveEmpId may be empty or another employee's.
                    Toast.makeText(Kaohe2Activity.this,"正在加载中...",Toast.LENGTH_LONG).show();
                }else {
                     // nian, yue and receiveEmpId come from Analysis2 for this popup; a value that
                     // is not numeric makes Integer.valueOf throw.
                     int nian1=Integer.valueOf(nian);
                    int yue1=Integer.valueOf(yue);
                    int receiveEmpId1=Integer.valueOf(receiveEmpId);
                    SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                    int companyId = sharedPreferences.getInt("companyId", 0);
                    int id = sharedPreferences.getInt("id", 0);
                    // The rater's own name, or an empty string if none was stored.
                    String giveEmpName = sharedPreferences.getString("realName", "");

                    try {
                        js_request.put("giveEmpId",id);
                        js_request.put("giveEmpName",giveEmpName);
                        js_request.put("receiveEmpId",receiveEmpId1);
                        js_request.put("receiveEmpName",realName);

                        // Both branches store the typed text, and an empty field sends an empty
                        // string.
                        if (edtext.getText().toString().equals("")){
                            js_request.put("content","");
                        }else {
                            js_request.put("content",edtext.getText().toString());
                        }

                        js_request.put("year",nian1);
                        js_request.put("month",yue1);
                        js_request.put("companyId", companyId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Blocks the screen until getFromServer2 closes it in onSuccess or onFinished.
                    progressDialog = ProgressDialog.show(Kaohe2Activity.this, "", "正在加载中...");
                    getFromServer2() ;
                    // The popup closes at once and does not wait for the reply; its dismiss
                    // listener restores the window alpha.
                    popWin.dismiss();
                }

            }
        });

    }

    /**
     * 关闭弹窗时恢复背景透明度
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
