/*
 * Shows the signed-in user's tasks, the leaderboard and a menu of other screens, switching between
 * these three parts with the bottom navigation. Each of the four task tabs keeps its own rows in
 * lists and its last loaded page in pages. load fills them from that tab's endpoint, and one
 * shared adapter shows whichever tab is selected. Rows open Renwuxiangqing with the tab index. A
 * broadcast from there, with the action of that tab, reloads the tab's first page.
 */
package com.example.likun.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.fragment.PaiFragment;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen, reached after sign-in (`id`, `companyId`, `tag`), after a task is created or assigned and
 * from messages. Three parts: the signed-in user's tasks in four tabs (all, in progress, finished, delayed),
 * the leaderboard (PaiFragment), and the entries to the screens nothing else starts.
 */
public class ListViewActivity extends AppCompatActivity {
    /**
     * Indexed by tab: tab 0 posts to the first path, tab 3 to the last.
     */
    private static final String[] PATHS = {"home/personalAll", "home/personalPro", "home/personalFin", "home/personalDel"};
    /**
     * Base tab labels; once tab 0 answers, each label becomes its name, a space and that tab's
     * count.
     */
    private static final String[] NAMES = {"全部", "进行中", "已完成", "延迟"};
    /** The broadcast Renwuxiangqing sends after a status change, by the "pos" (tab) it was opened with. */
    private static final String[] ACTIONS = {"account0", "account1", "account3", "account2"};
    /**
     * Indexed by a task's numeric status; for example, status 2 shows the third entry, and a code
     * outside 0-6 shows nothing.
     */
    private static final String[] STATUS = {"待接受", "待审核", "进行中", "待评价", "驳回", "已完成", "取消"};

    /**
     * labels and intents are parallel lists: row n of the menu starts intents.get(n), so the order
     * of the entry calls is the menu's order.
     */
    private final List<String> labels = new ArrayList<>();
    private final List<Intent> intents = new ArrayList<>();
    /**
     * The four tab views, in the same order as PATHS, ACTIONS and lists.
     */
    private final TextView[] tabs = new TextView[4];
    /**
     * The last page each tab holds; load-more asks for the one after it.
     */
    private final int[] pages = new int[4];
    /**
     * One row list per tab, filled by load and read by MyAdapter through tab.
     */
    private final List<List<JSONObject>> lists = new ArrayList<>();
    /**
     * The selected tab (0-3); the adapter, row clicks and pull gestures all act on it.
     */
    private int tab;
    private MyAdapter adapter;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view);

        // One line per screen: its label and the intent with the extras it reads.
        entry("创建任务", new Intent(this, ChuangjianActivity.class));
        entry("分派任务", new Intent(this, FenpaiActivity.class));
        entry("消息", new Intent(this, XiaoxiActivity.class));
        entry("组织架构", new Intent(this, JiagouAcitivity.class));
        entry("月度考核", new Intent(this, Kaohe2Activity.class));
        entry("企业考核", new Intent(this, KaoheActivity.class));
        entry("我的考核", new Intent(this, Kaohexiang1qingActivity.class));
        entry("我的资料", new Intent(this, XiangxiziliaoActivity.class));
        entry("企业信息", new Intent(this, QiyexinxiActivity.class));
        entry("申请积分", new Intent(this, Shenqingjifen.class));
        entry("修改密码", new Intent(this, XiugaimimaActivity1.class));
        entry("加入企业", new Intent(this, JiaruqiyeActivity.class));
        entry("关于", new Intent(this, GuanyuActivity.class));
        entry("使用说明", new Intent(this, Shiyong.class));

        // Same order as PATHS, so the view at index i is the tab load(i, ...) fills.
        int[] ids = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3};
        for (int i = 0; i < 4; i++) {
            final int which = i;
            // Each tab's list must exist before the first load, because its answer indexes lists
            // by tab.
            lists.add(new ArrayList<JSONObject>());
            tabs[i] = (TextView) findViewById(ids[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    show(which);
                }
            });
        }
        // Built before any load is started, since each answer calls adapter.notifyDataSetChanged.
        adapter = new MyAdapter();
        ListView list = (ListView) findViewById(R.id.list_renwu);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ListViewActivity.this, Renwuxiangqing.class);
                // The task id is sent as a string; a row with no "id" sends "0".
                intent.putExtra("id", String.valueOf(lists.get(tab).get(position).optInt("id")));
                intent.putExtra("tag", "0");
                // Passing the tab lets the detail screen send that tab's ACTIONS broadcast, which
                // reloads it here.
                intent.putExtra("pos", String.valueOf(tab));
                startActivity(intent);
            }
        });
        ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down reloads page 1 of the selected tab, which replaces its rows.
                load(tab, 1);
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // For example, with pages[2] at 3, a pull-up asks tab 2 for page 4.
                load(tab, pages[tab] + 1);
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        });

        ListView more = (ListView) findViewById(R.id.list_gengduo);
        // The adapter wraps labels, so all entry calls have to come before this line.
        more.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(intents.get(position));
            }
        });
        // The leaderboard lives in its own fragment inside the paihang container.
        getSupportFragmentManager().beginTransaction().add(R.id.paihang, new PaiFragment()).commit();

        // parts and nav share indexes: each nav button shows its part and hides the other two.
        final View[] parts = {findViewById(R.id.renwu), findViewById(R.id.paihang), more};
        int[] nav = {R.id.nav_renwu, R.id.nav_paihang, R.id.nav_gengduo};
        for (int i = 0; i < 3; i++) {
            final View part = parts[i];
            findViewById(nav[i]).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    for (View each : parts) {
                        each.setVisibility(each == part ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the tab whose action matches is reloaded, from page 1.
                for (int i = 0; i < 4; i++) {
                    if (ACTIONS[i].equals(intent.getAction())) {
                        load(i, 1);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // Registered for as long as the activity lives; onDestroy unregisters it.
        registerReceiver(receiver, filter);

        // All four tabs are loaded up front, so switching tabs needs no request; tab 0's answer
        // also sets the counts on all four labels.
        for (int i = 0; i < 4; i++) {
            load(i, 1);
        }
        // Runs before any answer arrives; it sets the highlight, and the rows appear when the
        // loads complete.
        show(0);
    }

    private void entry(String label, Intent intent) {
        labels.add(label);
        intents.add(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Switching tabs only changes tab and repaints, because the adapter reads lists through tab.
     */
    private void show(int which) {
        tab = which;
        for (int i = 0; i < 4; i++) {
            tabs[i].setTextColor(i == which ? getResources().getColor(R.color.lan) : Color.DKGRAY);
        }
        adapter.notifyDataSetChanged();
    }

    /** Loads page "page" of a tab (page 1 replaces its rows, later pages add to them). */
    private void load(final int which, final int page) {
        // The employee and company ids come from the "config" preferences; a missing one is sent
        // as 0.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("empId", sp.getInt("id", 0));
            js_request.put("companyId", sp.getInt("companyId", 0));
            js_request.put("pageNum", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + PATHS[which]);
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray rows;
                    // Tab 0's answer nests its rows and the four counts under "list"; the other
                    // tabs' answers put the rows array straight in "list".
                    if (which == 0) {
                        JSONObject all = json.getJSONObject("list");
                        JSONObject count = all.getJSONObject("countTask");
                        // Keys in tab order: "all" to tab 0, "processing" to 1, "finish" to 2 and
                        // "delay" to 3.
                        String[] keys = {"all", "processing", "finish", "delay"};
                        for (int i = 0; i < 4; i++) {
                            tabs[i].setText(NAMES[i] + " " + count.optInt(keys[i]));
                        }
                        rows = all.getJSONArray("personalAll");
                    } else {
                        rows = json.getJSONArray("list");
                    }
                    // Page 1 replaces the tab's rows; later pages add to them.
                    if (page == 1) {
                        lists.get(which).clear();
                    }
                    // An empty later page leaves pages as it was. For example, if pages[1] is 2
                    // and page 3 comes back empty, it stays 2, and the next pull asks for page 3
                    // again.
                    if (page == 1 || rows.length() > 0) {
                        pages[which] = page;
                    }
                    for (int i = 0; i < rows.length(); i++) {
                        lists.get(which).add(rows.getJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is only logged, and the tab keeps its old rows.
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("shibai", ex.toString());
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Its count, items and views all come from lists.get(tab), so it follows the selected tab.
     */
    private class MyAdapter extends BaseAdapter {
        public int getCount() {
            return lists.get(tab).size();
        }

        public Object getItem(int position) {
            return lists.get(tab).get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused when the list scrolls, so the text below is set again on every
                // call.
                convertView = LayoutInflater.from(ListViewActivity.this).inflate(R.layout.item_renwu, parent, false);
            }
            JSONObject row = lists.get(tab).get(position);
            int status = row.optInt("status");
            // Only the delayed tab (3) appends the row's laveDay as a number of days.
            String days = tab == 3 ? "  延迟" + row.optInt("laveDay") + "天" : "";
            ((TextView) convertView.findViewById(R.id.text_xiangqing)).setText(row.optString("name"));
            ((TextView) convertView.findViewById(R.id.text_zhuangtai)).setText(row.optString("realName") + "  "
                    + (status >= 0 && status < STATUS.length ? STATUS[status] : "") + "  " + row.optString("beginTime")
                    + " ~ " + row.optString("endTime") + days);
            return convertView;
        }
    }
}
