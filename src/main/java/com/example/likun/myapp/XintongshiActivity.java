/*
 * Shows a swipeable list of pending colleague entries, fetched from the server for the client id
 * stored in the "config" preferences, and lets the user accept or delete each one. onCreate starts
 * getFromServer, and the reply is parsed by Analysis into list1, which is handed to the MyAdapter
 * instance. The adapter draws each entry and gives each not-yet-accepted row a button. That button
 * fills the shared js_request field and calls agree, which reloads the list when the server
 * returns code 200. Tapping a row's swipe menu item fills js_request1, calls deleteRequest and
 * drops the row locally without waiting for the reply.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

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

import swipemenulistview.SwipeMenu;
import swipemenulistview.SwipeMenuCreator;
import swipemenulistview.SwipeMenuItem;
import swipemenulistview.SwipeMenuListView;

public class XintongshiActivity extends AppCompatActivity {
    private TextView text_fanhui;
    private SwipeMenuListView list_tongshi;
    private MyAdapter adapter;
    /**
     * Parsed entries: null until the first Analysis runs, then replaced by a new list on each
     * reload. setdata hands this same list object to the adapter, so removing an item here also
     * changes what the adapter draws.
     */
    private List<JSONObject> list1 = null;
    private ScrollView scrollView;
    private ProgressDialog progressDialog;
    /**
     * Body for agree: each tap of an accept button writes all five keys into it before agree reads
     * it.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Body for deleteRequest, holding only the "id" of the entry whose swipe menu was tapped.
     */
    private JSONObject js_request1 = new JSONObject();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xintongshi);
        // Starts the load before the views and adapter are set up; Analysis, run from the reply
        // callback, relies on adapter having been assigned further down in this method by then.
        getFromServer();
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same "guangbo" broadcast that onKeyDown sends for the Back key, so
                // both ways of leaving send it.
                Intent intent = new Intent("guangbo");
                sendBroadcast(intent);
                onBackPressed();
                finish();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        list_tongshi = (SwipeMenuListView) findViewById(R.id.list_tongshi);
        // Every swipe menu gets the single delete item built by ListViewMenuCreate.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                ListViewMenuCreate(menu);
            }
        };

        list_tongshi.setMenuCreator(creator);
        list_tongshi.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                //网络请求
                try {
                    // Reads the server id of the tapped entry for the delete body; if the entry
                    // has no int "id", the JSONException skips deleteRequest, but the row is still
                    // removed below.
                    js_request1.put("id", list1.get(position).getInt("id"));
                    deleteRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Removes the row at once, without waiting for the delete reply; because list1 is
                // the adapter's own list, notifyDataSetChanged redraws the list without that row.
                list1.remove(position);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        adapter = new MyAdapter(this);
        list_tongshi.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the Back key sends the broadcast, and the super call still handles every key as
        // usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("guangbo");
            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one menu item: a red background, a width of 80dp converted by dp2px, and a white
     * title "删除" (delete) at size 18.
     */
    private void ListViewMenuCreate(SwipeMenu menu) {

        SwipeMenuItem showItem = new SwipeMenuItem(getApplicationContext());
        //设置背景
        showItem.setBackground(new ColorDrawable(Color.RED));
        //设置宽度
        showItem.setWidth(dp2px(80));
        showItem.setTitle("删除");
        //设置显示文字size
        showItem.setTitleSize(18);
        //设置显示文字颜色
        showItem.setTitleColor(Color.WHITE);
        //将菜单添加到菜单中
        menu.addMenuItem(showItem);
    }

    /**
     * Converts dp to pixels using the current screen density; for example, 80dp at density 2.0
     * gives 160 px, and the int cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                                               getResources().getDisplayMetrics());
    }

    /**
     * Parses the reply's "colleagues" array into a new list1 and passes it to the adapter. The
     * getInt and getString calls whose results are thrown away still throw JSONException when
     * "sourceId", "id", "creator" or "companyId" is missing or of the wrong type. That ends the
     * parse before setdata, so the adapter keeps its earlier data.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONArray colleagues = json.getJSONArray("colleagues");
        for (int i = 0; i < colleagues.length(); i++) {
            JSONObject colleague = colleagues.getJSONObject(i);
            colleague.getInt("sourceId");
            colleague.getInt("id");
            colleague.getString("creator");
            colleague.getInt("companyId");
            list1.add(colleague);
        }
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Posts {"clientId": id}, where id is read from the "config" preferences and is 0 when it was
     * never stored. The js_request built here is a new local object, separate from the field that
     * agree sends. A good reply goes to Analysis; errors are only logged.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences=getSharedPreferences("config", MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        try {
            js_request.put("clientId",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"company/newColleague");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Posts the js_request field, so the accept button must fill it first. Both the success and
     * error paths dismiss progressDialog, so that dialog must already be showing. On code 200 the
     * list is loaded again from the server; any other code only closes the dialog.
     */
    public void agree() {

        RequestParams params = new RequestParams(App.jiekou+"company/agree");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject json = new JSONObject(responseInfo);
                    int code = json.getInt("code");
                    if (code == 200) {
                        progressDialog.dismiss();
                        getFromServer();
                    } else {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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
     * Posts js_request1 to the delete endpoint. The result is only logged, because the row has
     * already been removed locally.
     */
    public void deleteRequest() {
        RequestParams params = new RequestParams(App.jiekou+"company/deleteNew");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
            }

            public void onError(Throwable ex, boolean isOnCallback) {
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
     * Draws arrayList1. It starts as an empty list, so getCount is 0 until the first setdata;
     * after that it is the activity's list1 itself.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList1 = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list1) {
            this.arrayList1 = list1;
            this.notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList1.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_tongshi, null);
                holder.text_name = (TextView) convertView.findViewById(
                        R.id.text_name);
                holder.text_bumen = (TextView) convertView.findViewById(R.id.text_bumen);
                holder.tianjia1 = (TextView) convertView.findViewById(R.id.tianjia1);
                holder.tianjia = (Button) convertView.findViewById(R.id.tianjia);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.imageView3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // optString returns "" for a missing "photo", so a missing photo and an empty one
                // both show the default image moren60. Any other value is loaded as a circular
                // image with GIFs ignored.
                String url = arrayList1.get(position).optString("photo");
                if (url.equals("")) {
                    holder.imageView3.setImageResource(R.drawable.moren60);
                } else {
                    ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView3, url, options);
                }
                String extra = arrayList1.get(position).getString("extra");
                // Entries whose "extra" is "已同意" (agreed) show the tianjia1 label instead of the
                // button. Rows are reused, so both branches set both views' visibility.
                if (extra.equals("已同意")) {
                    holder.tianjia.setVisibility(View.GONE);
                    holder.tianjia1.setVisibility(View.VISIBLE);
                } else {

                    holder.tianjia1.setVisibility(View.GONE);
                    holder.tianjia.setVisibility(View.VISIBLE);
                    // The listener keeps this row's position and reads from list1, which is the
                    // same list as arrayList1 once setdata has run.
                    holder.tianjia.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {


                                // Builds the agree body. "creator" and "extra" are read as strings
                                // and turned into ints with Integer.valueOf. A non-numeric value
                                // throws NumberFormatException, which is caught here, so no dialog
                                // is shown and agree is not called.
                                SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                                int id = sharedPreferences.getInt("id",0);
                                js_request.put("clientId", id);
                                js_request.put("sourceId", list1.get(position).getInt("sourceId"));
                                js_request.put("creator", Integer.valueOf(list1.get(position).getString("creator")));
                                js_request.put("extra", Integer.valueOf(list1.get(position).getString("extra")));
                                js_request.put("companyId", list1.get(position).getInt("companyId"));
                                // The dialog is shown before agree is called, because agree's
                                // callbacks dismiss it.
                                progressDialog=ProgressDialog.show(XintongshiActivity.this, "", "正在加载中...");
                                agree();
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // realName uses optString, so an entry without a name shows empty text.
                holder.text_name.setText(arrayList1.get(position).optString("realName"));
                holder.text_bumen.setText(arrayList1.get(position).getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Keeps a row's child views in the row's tag, so a reused row does not have to look them up
     * again with findViewById.
     */
    public final class ViewHolder {
        public TextView text_name;
        public TextView text_bumen;
        public TextView tianjia1;
        public Button tianjia;
        public ImageView imageView3;
    }
}
