/*
 * Shows the signed-in client's message list from a server and lets the user refresh, page, delete,
 * mark read and open messages. Every request is an asynchronous xUtils JSON POST to App.jiekou
 * plus a plus/ path, keyed by the client id stored under "id" in the "config" preferences.
 * getFromServer and the "guangbo" broadcast feed Analysis, which replaces list2 and stores the
 * paging cursor in js_request1; loadMore posts that cursor and Analysis11 appends to list2.
 * Deletes and read marks go through the shared js_request and js_request0 objects, which must hold
 * the row id before the posting method is called.
 */
package com.example.likun.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

public class XiaoxiActivity extends AppCompatActivity {
    /**
     * Row adapter; after the first successful load it holds the same List object as list2, so a
     * change to list2 followed by notifyDataSetChanged shows up on screen.
     */
    private MyAdapter adapter;
    private SwipeMenuListView listView;
    private TextView text_fanhui;
    private TextView quanbu;

    private PopupWindow popWin;
    private MyReceiver mMyReceiver;
    /**
     * Rows in display order, indexed by ListView position; Analysis replaces it, Analysis11
     * appends to it and the swipe delete removes from it.
     */
    private List<JSONObject> list2 = new ArrayList<>();
    /**
     * Body for deleteMessage; only its "id" key is ever set, and it keeps the last deleted id
     * between deletes.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Paging cursor for loadMore holding "clientId" and "nextId", rewritten by every Analysis or
     * Analysis11 run that gets past reading nextId.
     */
    private JSONObject js_request1 = new JSONObject();
    boolean hasMoreData=true;
    /**
     * Body for the read-mark request in getFromServer0; each tap overwrites its "id" before
     * posting.
     */
    private JSONObject js_request0 = new JSONObject();

    /**
     * Window size used when Analysis11 works out how many copies of a message to append.
     */
    private static final int oneLoadCount=10;
    private int scrolledX,scrolledY;
    private int mCurrentIndex7 ;
    private int pos = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoxi);

        // The first load starts here; its response arrives later through Analysis, which uses the
        // adapter created further down in this method.
        getFromServer();


        PullToRefreshLayout pop = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pop.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                // A Handler made here delays the reload by 500 ms; because getFromServer only
                // starts an asynchronous post, refreshFinish reports SUCCEED right away, before
                // any response or failure.
                new android.os.Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        getFromServer();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 500);
            }


            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Same pattern with a 100 ms delay; loadMore posts the cursor saved in
                // js_request1.
                new android.os.Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        loadMore();
                        // As with refresh, loadmoreFinish reports SUCCEED as soon as the request
                        // is queued, whatever the server later returns.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 100);

            }

        });

        listView = (SwipeMenuListView) findViewById(R.id.ListView);
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Every row gets the same single-item menu, so the index passed to the click
                // listener can only be 0 and is not checked.
                ListViewMenuCreate(menu);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                try {
                    // The id goes into the shared js_request field, which deleteMessage
                    // serialises at the moment it is called, so the id must be put before that
                    // call.
                    js_request.put("id",list2.get(position).getInt("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row is removed locally right after the request is sent, without waiting for
                // the reply; a failed delete shows only in the log.
                deleteMessage();
                // Because the adapter shares list2, removing here and notifying is enough to drop
                // the row from the screen.
                list2.remove(position);
                adapter.notifyDataSetChanged();
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                String extra=null;
                int type=0;
                try {
                    // optString gives an empty string rather than null when the key is missing, so
                    // the extra.equals calls below always have a value to compare.
                    extra=list2.get(position).optString("extra");
                    // If "type" is missing or not an int, type stays 0 and the tap falls through
                    // to the detail screen in the final else.
                    type=list2.get(position).getInt("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Types 10 to 18 mark the message read, open ListViewActivity with a "tag" extra
                // and close this screen; for 10 to 13 the tag depends on extra.
                if(type==10){

                    try {
                        // The id is put first because getFromServer0 serialises js_request0 when
                        // called; if getInt throws, no read request is sent but the navigation
                        // below still runs.
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // An extra equal to this literal gives tag "2"; any other value, including the
                    // empty string from a missing key, gives tag "1".
                    if (extra.equals("审核人")){
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(2));
                        startActivity(intent);
                        // finish removes this screen, so going back from ListViewActivity skips
                        // the message list.
                        finish();
                    }else {
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(1));
                        startActivity(intent);
                        finish();
                    }

                }else if(type==11){
                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (extra.equals("审核人")){
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(2));
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(1));
                        startActivity(intent);
                        finish();
                    }
                }else if(type==12){
                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (extra.equals("审核人")){
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(2));
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(1));
                        startActivity(intent);
                        finish();
                    }
                }else if(type==13){
                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (extra.equals("审核人")){
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(2));
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(1));
                        startActivity(intent);
                        finish();
                    }

                }else if(type==14){

                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                    intent.putExtra("tag",String.valueOf(1));
                    startActivity(intent);
                    finish();
                }else if(type==15){

                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                    intent.putExtra("tag",String.valueOf(1));
                    startActivity(intent);
                    finish();
                }else if(type==16){

                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                    intent.putExtra("tag",String.valueOf(2));
                    startActivity(intent);
                    finish();
                }else if(type==17){

                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                    intent.putExtra("tag",String.valueOf(1));
                    startActivity(intent);
                    finish();
                }else if(type==18){

                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Intent intent=new Intent(XiaoxiActivity.this,ListViewActivity.class);
                    intent.putExtra("tag",String.valueOf(1));
                    startActivity(intent);
                    finish();
                }else if(type==30){
                    // isAdmin comes from the same "config" preferences, defaulting to 0; values 1
                    // and 2 mark the message read and open XintongshiActivity, anything else opens
                    // the detail screen with no read request. From here on no branch calls finish,
                    // so this screen stays open.
                    SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                    int isAdmin=sharedPreferences.getInt("isAdmin",0);
                    if (isAdmin==1 ||isAdmin==2){
                        try {
                            js_request0.put("id",list2.get(position).getInt("id"));
                            getFromServer0();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent=new Intent(XiaoxiActivity.this,XintongshiActivity.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(XiaoxiActivity.this, XioaxixiangqingActivity.class);
                        try {
                            // The detail screen receives the id as a String, so id 57 becomes
                            // "57"; if getInt throws, the intent starts without an id extra.
                            intent.putExtra("id", String.valueOf(list2.get(position).getInt("id")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }
                }else if (type==40){
                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Type 40 always marks the message read and opens Keyongjifen1, without
                    // checking isAdmin.
                    Intent intent=new Intent(XiaoxiActivity.this,Keyongjifen1.class);
                    startActivity(intent);
                }else if (type==41){
                    SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                    int isAdmin=sharedPreferences.getInt("isAdmin",0);
                     // For type 41 only isAdmin 2 marks the message read and opens Keyongjifen; 0,
                     // 1 or any other value opens the detail screen instead.
                     if (isAdmin==2){
                         try {
                            js_request0.put("id",list2.get(position).getInt("id"));
                            getFromServer0();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intent=new Intent(XiaoxiActivity.this,Keyongjifen.class);
                        startActivity(intent);
                     }else {
                         Intent intent = new Intent(XiaoxiActivity.this, XioaxixiangqingActivity.class);
                         try {
                             intent.putExtra("id", String.valueOf(list2.get(position).getInt("id")));
                         } catch (JSONException e) {
                             e.printStackTrace();
                         }
                         startActivity(intent);
                     }

                }else if (type==42){
                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Types 42 and 43 take the same path: mark read, then open Keyongjifen2.
                    Intent intent=new Intent(XiaoxiActivity.this,Keyongjifen2.class);
                    startActivity(intent);
                }else if (type==43){
                    try {
                        js_request0.put("id",list2.get(position).getInt("id"));
                        getFromServer0();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent=new Intent(XiaoxiActivity.this,Keyongjifen2.class);
                    startActivity(intent);
                }else {
                    // Any other type, including 0 from a failed parse, opens the detail screen and
                    // sends no read request from this listener.
                    Intent intent=new Intent(XiaoxiActivity.this,XioaxixiangqingActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list2.get(position).getInt("id")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }

            }
        });


        // Until the first setdata the adapter reads its own empty list, so the list starts with no
        // rows.
        adapter = new MyAdapter(XiaoxiActivity.this);
        listView.setAdapter(adapter);



        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        quanbu=(TextView)findViewById(R.id.quanbu);

        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        quanbu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, replacing popWin, and shown centred over the
                // window.
                initPopuptWindow1();
                popWin.showAtLocation(v, Gravity.CENTER,0,0);
            }
        });

        // Registered last in onCreate and unregistered in onDestroy, so the receiver is live for
        // the life of this activity.
        registerMyReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Listens for the app's "guangbo" action; the priority of 1000 only affects the order of
     * delivery for ordered broadcasts.
     */
    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction("guangbo");
        this.registerReceiver(mMyReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // This pairs with registerMyReceiver in onCreate; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        this.unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }


    /**
     * Dims the whole activity window by changing its alpha: 0.6 while the popup is up, 1 to
     * restore it.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }



    protected void initPopuptWindow1()
    {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        // The popup spans the screen width and wraps its content height; being focusable lets it
        // take key input, so the back key closes it.
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // The window is dimmed when the popup is built, before it is shown; every dismissal goes
        // through poponDismissListener, which restores full alpha.
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());

        Button quxiao=(Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要全部设置已读吗？");

        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readAll only starts an asynchronous post; the popup closes at once and the list
                // reloads only when the server answers with code 200.
                readAll();
                popWin.dismiss();
            }
        });
    }


    /**
     * Undoes the dimming from initPopuptWindow1 whenever the popup closes, by the cancel button,
     * the confirm button or the back key.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener
    {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }


    /**
     * Binds each message JSONObject to a list_xiaoxi row, reusing inflated views through
     * ViewHolder tags.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList;


        public MyAdapter(Context context){
            mInflater = LayoutInflater.from(context);
            arrayList = new ArrayList<>();
        }

        /**
         * Keeps the given list by reference rather than copying it, so later edits to that list
         * are what getCount and getView read.
         */
        public void setdata(List<JSONObject> list){
            arrayList=list;
            notifyDataSetChanged();
        }



        @Override
        public int getCount() {

            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return arrayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are just positions, so they shift when a row above is deleted.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            final ViewHolder holder ;
            // A row is inflated only when the ListView has none to recycle; a recycled view brings
            // its holder back from the tag.
            if (convertView==null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_xiaoxi, null);
                holder.textView24=(TextView)convertView.findViewById(R.id.textView24);
                holder.imageView4=(ImageView)convertView.findViewById(R.id.imageView4);
                holder.textView26=(TextView)convertView.findViewById(R.id.textView26);
                holder.textView25=(TextView)convertView.findViewById(R.id.textView25);
                holder.xiaoxi=(TextView)convertView.findViewById(R.id.xiaoxi);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // mcType picks the title and avatar; for values outside 1 to 4 neither is set, so
                // a recycled row keeps the title and icon it last showed.
                int mcType=arrayList.get(i).getInt("mcType");
                if (mcType==1){
                    holder.textView24.setText("任务消息");
                    holder.imageView4.setImageResource(R.drawable.renwutouxiang);
                }else if(mcType==2){
                    holder.textView24.setText("点赞消息");
                    holder.imageView4.setImageResource(R.drawable.moren90);
                }else if(mcType==3){
                    holder.textView24.setText("企业消息");
                    holder.imageView4.setImageResource(R.drawable.qiyetouxiang);
                }else if(mcType==4){
                    holder.textView24.setText("系统消息");
                    holder.imageView4.setImageResource(R.drawable.xitongxiaoxi);
                }
                // isRead 0 shows the unread marker; INVISIBLE rather than GONE keeps the marker's
                // space in the row either way.
                int isRead=arrayList.get(i).getInt("isRead");
                if (isRead==0){
                    holder.xiaoxi.setVisibility(View.VISIBLE);
                }else {
                    holder.xiaoxi.setVisibility(View.INVISIBLE);
                }
                // getString throws for a missing key, which skips the rest of this row's binding;
                // a missing content also leaves createTime unset.
                holder.textView25.setText(arrayList.get(i).getString("content"));
                holder.textView26.setText(arrayList.get(i).getString("createTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With no content text the title is centred vertically in its view; otherwise it is
            // aligned to the top start.
            if (holder.textView25.getText().toString().equals("")){
                holder.textView24.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                holder.textView24.setGravity(Gravity.TOP | Gravity.START);
            }
            return convertView;
        }


    }

    /**
     * Caches the row's views so getView looks them up once per inflated row instead of on every
     * bind.
     */
    public class ViewHolder{
        public TextView textView24,textView25,textView26,xiaoxi;
        public ImageView imageView4;
    }



    /**
     * Builds the single swipe action: a red button 80 dp wide with white title text at size 18.
     */
    private void ListViewMenuCreate(SwipeMenu menu) {
        SwipeMenuItem showItem = new SwipeMenuItem(
                getApplicationContext());
        showItem.setBackground(new ColorDrawable(Color.RED));
        showItem.setWidth(dp2px(80));
        showItem.setTitle("删除");
        showItem.setTitleSize(18);
        showItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(showItem);

    }
    /**
     * Converts dp to pixels using the screen density and truncates; 80 dp gives 160 px at density
     * 2.0 and 120 px at density 1.5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * getInt("nextId") throws when the key is missing or not an int, leaving list2 and js_request1
     * as they were.
     */
    public List<JSONObject> Analysis(String jsonstr) throws JSONException {
        // Each full load starts a fresh list, so pull-to-refresh replaces the rows rather than
        // appending to them; it becomes list2 only once the whole response has parsed.
        List<JSONObject> rows = new ArrayList<>();
        JSONObject jsonObject=new JSONObject(jsonstr);
        int next=jsonObject.getInt("nextId");

        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        // Stores the paging cursor that loadMore sends; until a first load succeeds
        // js_request1 is still an empty object.
        try {
            js_request1.put("clientId",id);
            js_request1.put("nextId",next);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing "messages" array throws after js_request1 has already been updated, so the
        // cursor can move while the rows stay the same.
        JSONArray messages =jsonObject.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject js = messages.getJSONObject(i);
            // The getInt results are thrown away; the calls only make a row without an int id,
            // type or isRead abort the whole parse, so the list is replaced with all rows or none.
            js.getInt("id");
            js.getInt("type");
            js.getInt("isRead");

            rows.add(js);
        }

        mCurrentIndex7 = 9;
        // list2 and the adapter now share this list; a response with three messages leaves exactly
        // three rows, however many were shown before.
        list2 = rows;

        adapter.setdata(list2);
        return list2;
    }

    /**
     * Unlike Analysis, nextId is read with optInt, so a missing cursor becomes 0 instead of
     * stopping the parse.
     */
    public List<JSONObject> Analysis11(String jsonstr) throws JSONException {
        JSONObject jsonObject=new JSONObject(jsonstr);
        int next=jsonObject.optInt("nextId");

        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request1.put("clientId",id);
            js_request1.put("nextId",next);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty messages array leaves list2 unchanged but still moves the cursor and redraws
        // the adapter.
        JSONArray messages =jsonObject.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject js = messages.getJSONObject(i);

            js.getInt("id");
            // Traced with 10 rows: start is 9 and end is 19, clamped to 10, so j runs once. With 0
            // rows start is -1 and end clamps to 0, again one pass. Each message is therefore
            // appended exactly once, hasMoreData becomes false and mCurrentIndex7 holds the size
            // before that append.
            int start = list2.size() - 1;
            int end = start + oneLoadCount;
            if (end >= list2.size()) {
                end = list2.size();
                hasMoreData=false;
            }
            for (int j = start; j < end; j++) {
                list2.add(js);
            }
            mCurrentIndex7 = end;
        }

        // setdata is given the list the adapter already holds, so it only triggers a redraw that
        // shows the appended rows.
        adapter.setdata(list2);
        return list2;
    }


    /**
     * The local js_request hides the field of the same name, so a reload never touches the delete
     * body; the body is {"clientId": id}, with 0 when no id is stored.
     */
    public void getFromServer(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // loadMore posts to the same path, but with the nextId cursor added to the body.
        RequestParams params = new RequestParams(App.jiekou+"plus/newMessage");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("chenggong", result);
                try {
                    // A parse failure is only printed; the rows on screen stay as they were.
                    Analysis(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged; nothing on screen changes and the refresh
                // indicator has already been closed.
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
    /**
     * Posts whatever js_request0 holds at call time; the reply is only logged, so the unread
     * marker of a row changes only after a later reload.
     */
    public void getFromServer0(){

        RequestParams params = new RequestParams(App.jiekou+"plus/readMsg");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("chenggong", result);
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

    /**
     * Builds its own {"clientId": id} body like getFromServer, independent of the shared request
     * fields.
     */
    public void readAll(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"plus/readAllMsg");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("chenggong", result);
                try {
                    JSONObject jo=new JSONObject(result);
                    // A reply without an int "code" throws into the catch, and any code other than
                    // 200 leaves the list as it is.
                    int code=jo.getInt("code");
                    if (code==200){
                        getFromServer();
                    }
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
    /**
     * The body is js_request1 as Analysis or Analysis11 last left it; no clientId or cursor is
     * computed here.
     */
    public void loadMore(){
        RequestParams params = new RequestParams(App.jiekou+"plus/newMessage");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("chenggong", result);
                try {
                    // Analysis11 appends the returned messages to list2 instead of replacing it.
                    Analysis11(result);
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
    /**
     * The reply is only logged; the swipe handler has already removed the row, so the screen never
     * reflects a failed delete.
     */
    public void deleteMessage(){
        RequestParams params = new RequestParams(App.jiekou+"plus/deleteMsg");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("chenggong", result);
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



    /**
     * Reloads the whole list on each "guangbo" broadcast, replacing the rows through Analysis; the
     * action check repeats the filter set in registerMyReceiver.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if ("guangbo".equals(intent.getAction())) {
                getFromServer();
            }
        }
    }


}
