/*
 * Shows three employee leaderboards, daily, weekly and monthly, as pages of a ViewPager kept in
 * step with a RadioGroup, and each page holds a pull-to-refresh list. Selecting a tab or swiping
 * calls the matching getFromServer method, which posts the stored client and company ids and
 * passes the JSON reply to Analysis, Analysis1 or Analysis2. These fill the header with the user's
 * photo, integral and forder, then swap a fresh row list into list1, list2 or list3 and its
 * adapter. Tapping a row opens ZhexiantuActivity for that employee. Tapping a row's like icon
 * fills the shared js_request, records the source list in likedFrom and calls postLike, which
 * reloads that same list on a 200 code.
 */
package com.example.likun.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.likun.App;
import com.example.likun.R;
import com.example.likun.myapp.ListViewForScrollView;
import com.example.likun.myapp.ZhexiantuActivity;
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

/**
 * The fragment is the OnPullListener for the daily page only; the weekly and monthly pages get
 * anonymous listeners in getPages. The adapters, row lists and like state are fields because the
 * network callbacks and the row click handlers built in getPages all reach them.
 */
public class PaiFragment extends Fragment implements PullToRefreshLayout.OnPullListener {
    /**
     * Header views shared by all three rankings. Whichever reply parses last sets the avatar in
     * imageView38, the integral in jifen and the forder in paiming. Only the daily parse sets
     * name.
     */
    private ImageView imageView38;
    private TextView paiming;
    private TextView jifen;
    private TextView name;
    private RadioGroup mGroup;
    private ViewPager mPager;// 页卡内容
    private List<View> viewList;// Tab页面列表
    private  MyAdapter adapter;//日排行主页面
    private  MyAdapter1 adapter1;//周排行主页面
    private  MyAdapter2 adapter2;//月排行主页面
    /**
     * These three views are switched so that exactly one is visible, matching the checked tab:
     * view1 for daily, view2 for weekly and view3 for monthly.
     */
    private  View view1;
    private  View view2;
    private  View view3;
    /**
     * Set by each list's like button before postLike runs: 1 daily, 2 weekly, 3 monthly.
     */
    private  int likedFrom;//区别3种回调
    /**
     * Current rows of the daily, weekly and monthly lists. Each is null until its first successful
     * parse, and after that it is the same list object its adapter shows, so a row position
     * indexes it directly. list11, list22 and list33 hold only the empInfo object of the last
     * reply.
     */
    private List<JSONObject> list1=null;
    private List<JSONObject> list11=null;
    private List<JSONObject> list2=null;
    private List<JSONObject> list22=null;
    private List<JSONObject> list3=null;
    private List<JSONObject> list33=null;
    /**
     * One request body reused by all like clicks. Each click overwrites the same five keys before
     * postLike sends it, so the body carries only the most recent like.
     */
    private JSONObject js_request=new JSONObject();


    /**
     * Order matters here. initViewPager creates the three adapters through getPages before
     * getFromServer at the end sends the first daily request, because the reply handler writes
     * into adapter. mGroup.check runs before the checked-change listener is attached, so it marks
     * the daily tab without triggering a fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view itself.
        View localView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_pai_fragment,null,false);
        mPager = (ViewPager) localView.findViewById(R.id.viewpager);
        mGroup=(RadioGroup) localView.findViewById(R.id.grop);
        imageView38=(ImageView)localView.findViewById(R.id.imageView38);
        mGroup.check(R.id.jinri);
        initViewPager();
        view1=localView.findViewById(R.id.view1);
        view2=localView.findViewById(R.id.view2);
        view3=localView.findViewById(R.id.view3);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tap moves the pager, reloads that period's ranking and moves the visible
                // marker view. Example: checking zhou shows page 1, posts to leaderboard/weekRank
                // and leaves only view2 visible.
                switch (checkedId) {
                    case R.id.jinri:
                        mPager.setCurrentItem(0);
                        getFromServer();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.zhou:
                        mPager.setCurrentItem(1);
                        getFromServer1();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.yue:
                        mPager.setCurrentItem(2);
                        getFromServer2();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        break;

                }
            }
        });

        // The header TextViews are assigned before the first request below, so every Analysis
        // method finds them set when it writes the reply into them.
        paiming=(TextView)localView.findViewById(R.id.paiming);
        jifen=(TextView)localView.findViewById(R.id.jifen);
        name=(TextView)localView.findViewById(R.id.name);
        getFromServer();
        return localView;
    }


    /**
     * Installs the three pages and keeps the tab row in step with swipes. RadioGroup ignores a
     * check of the id that is already checked, so when a tap has moved the pager, the mGroup.check
     * call in onPageSelected does nothing and does not loop back into setCurrentItem.
     */
    private void initViewPager() {
        this.viewList = getPages();
        this.mPager.setAdapter(new MyViewPagerAdapter(this.viewList));
        this.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 match the order in which getPages adds tab01, tab02 and
                // tab04.
                switch (position) {
                    case 0:
                        mGroup.check(R.id.jinri);
                        getFromServer();
                        break;
                    case 1:
                        mGroup.check(R.id.zhou);
                        getFromServer1();
                        break;
                    case 2:
                        mGroup.check(R.id.yue);
                        getFromServer2();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    //自定义ViewPager 适配器
    private class MyViewPagerAdapter extends PagerAdapter {
        /**
         * The page views built once by getPages. This adapter never creates or discards them; it
         * only attaches and detaches them.
         */
        private List<View> viewList;

        public MyViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return this.viewList.size();
        }

        /**
         * instantiateItem returns the page view itself as the key object, so an identity
         * comparison is enough to match a page to its view.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The three pages are built once in getPages and reused. Adding them here just
            // attaches the existing view.
            container.addView(this.viewList.get(position));
            return this.viewList.get(position);
        }

        /**
         * Only detaches the view. The same instance is attached again by instantiateItem later, so
         * its list and adapter survive leaving the pager's window.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.viewList.get(position));
        }
    }


    /**
     * Parses a leaderboard/topToday reply. topToday.empInfo fills the header from realName,
     * integral, forder and photo, and topToday.emps becomes the row list. Example: a reply whose
     * emps holds three objects leaves list1 with three rows and the daily list with three items.
     * optString yields an empty string for an absent header key, so a missing integral just blanks
     * jifen.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        // The rows are gathered in a new list and swapped into the field only once the whole
        // response has parsed, so list1 and the adapter always hold the same rows.
        List<JSONObject> rows=new ArrayList<JSONObject>();
        list11=new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        // getJSONObject and getJSONArray throw if "topToday", "empInfo" or "emps" are absent. The
        // exception is caught and logged in onSuccess, and the screen and list1 keep their previous
        // data.
        JSONObject today=json.getJSONObject("topToday");
        JSONObject empInfo=today.getJSONObject("empInfo");
        String name1=empInfo.optString("realName");
        String integral=empInfo.optString("integral");
        String forder=empInfo.optString("forder");
        String photo=empInfo.optString("photo");
        // optString gives an empty string when photo is absent, which selects the bundled default
        // image. Otherwise xUtils loads the URL into imageView38 cropped to a circle, with GIF
        // animation ignored.
        if(photo.equals("")){

            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38,photo,imageOptions);

        }
        name.setText(name1);
        jifen.setText(integral);
        paiming.setText(forder);
        list11.add(empInfo);
        // If emps is absent, getJSONArray throws here after the header has already been updated
        // from empInfo, so only the row list keeps its old contents.
        JSONArray emps=today.getJSONArray("emps");
        for(int i=0;i<emps.length();i++){
            JSONObject row=emps.getJSONObject(i);
            rows.add(row);
        }
        list1=rows;
        adapter.setdata(list1);
        return list1;
    }

    //请求 日排行数据
    public void getFromServer() {
        // Posts {clientId, companyId} as a JSON body to leaderboard/topToday, a path appended to
        // App.jiekou. Both ids come from the config preferences and default to 0 when missing. The
        // call is asynchronous: this method returns at once, and Analysis runs later from
        // onSuccess.
        JSONObject js_request =new JSONObject();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        int  id=sharedPreferences.getInt("id", 0);
        int  companyId=sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("clientId", id);
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/topToday");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // Failures are only logged. On a network error or a JSONException, the list and header
        // keep what they showed before.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                // 解析获取成功
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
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
     * Weekly version of Analysis, reading weekRank. It does not touch the name view, so the header
     * name stays as the daily parse last wrote it.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        List<JSONObject> rows=new ArrayList<JSONObject>();
        list22=new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject week=json.getJSONObject("weekRank");
        JSONObject empInfo=week.getJSONObject("empInfo");
        String integral=empInfo.optString("integral");
        String forder=empInfo.optString("forder");
        String photo=empInfo.optString("photo");
        if(photo.equals("")){

            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38,photo,imageOptions);

        }
        jifen.setText(integral);
        paiming.setText(forder);
        list22.add(empInfo);
        JSONArray emps=week.getJSONArray("emps");
        for(int i=0;i<emps.length();i++){
            JSONObject row=emps.getJSONObject(i);
            // getInt throws when a row lacks an integer employeeId. That ends the whole parse
            // before list2 is replaced; the daily parse makes no such check on its rows.
            int employeeId=row.getInt("employeeId");
            rows.add(row);
        }
        list2=rows;
        adapter1.setdata(list2);
        return list2;
    }

    //请求 周排行数据
    public void getFromServer1() {
        // Same request shape as getFromServer, posted to leaderboard/weekRank, with the reply
        // parsed by Analysis1.
        JSONObject js_request =new JSONObject();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        int  id=sharedPreferences.getInt("id", 0);
        int  companyId=sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("clientId", id);
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/weekRank");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                // 解析获取成功
                try {
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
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
     * Monthly version, reading monthRank into the header and list3. Like Analysis1, it leaves the
     * name view alone, and a row without an integer employeeId ends the parse.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        List<JSONObject> rows=new ArrayList<JSONObject>();
        list33=new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject month=json.getJSONObject("monthRank");
        JSONObject empInfo=month.getJSONObject("empInfo");
        String integral=empInfo.optString("integral");
        String forder=empInfo.optString("forder");
        String photo=empInfo.optString("photo");
        if(photo.equals("")){
            imageView38.setImageResource(R.drawable.moren128);
        }else {
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView38,photo,imageOptions);

        }
        jifen.setText(integral);
        paiming.setText(forder);
        list33.add(empInfo);
        JSONArray emps=month.getJSONArray("emps");
        for(int i=0;i<emps.length();i++){
            JSONObject row=emps.getJSONObject(i);
            int employeeId=row.getInt("employeeId");
            rows.add(row);
        }
        list3=rows;
        adapter2.setdata(list3);
        return list3;
    }

    //请求 月排行数据
    public void getFromServer2() {
        // Posts the same body to leaderboard/monthRank; the reply goes to Analysis2.
        JSONObject js_request =new JSONObject();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
        int  id=sharedPreferences.getInt("id", 0);
        int  companyId=sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("clientId", id);
            js_request.put("companyId", companyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/monthRank");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                // 解析获取成功
                try {
                    Analysis2(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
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

    //点赞。
    public void postLike() {
        // Sends the like that a row's click handler built in js_request to leaderboard/like. Only
        // a reply whose code is 200 reloads a list, and likedFrom chooses which one. Example: a
        // like from the weekly list sets likedFrom to 2, so a 200 reply calls getFromServer1, and
        // the reloaded rows bring the new myLike and likeNum values into the weekly list.
        RequestParams params = new RequestParams(App.jiekou+"leaderboard/like");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                // 解析获取成功
                try {
                    // A reply without an integer code makes getInt throw. The exception is logged
                    // and nothing reloads, the same as for any code other than 200.
                    JSONObject json = new JSONObject(responseInfo);
                    int code=json.getInt("code");
                    if(code==200){
                        if(likedFrom==1){
                            getFromServer();
                        }else if(likedFrom==2){
                            getFromServer1();
                        }else{
                            getFromServer2();
                        }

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
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Pull handler for the daily page only. After a 200 ms delay it sends a new daily request and
     * marks the pull finished at once, so the spinner closes before the reply arrives; the list
     * changes later, when Analysis runs.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getFromServer();
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 200);

    }

    /**
     * Pulling up fetches no further page. It repeats the daily reload and closes the load-more
     * indicator the same way onRefresh closes the spinner.
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 上拉加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getFromServer();
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 200);

    }

    /**
     * Builds the three pages once, each with its own adapter, pull listener and row click handler.
     * The order in which they are added to viewList sets the page index: daily at 0, weekly at 1
     * and monthly at 2, matching the radio and onPageSelected cases. The adapters are assigned to
     * fields here, so this must run before any reply handler calls setdata.
     */
    public List<View> getPages() {
        viewList=new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
// 加载排行
        View tab01 = mInflater.inflate(R.layout.tab_jinri, null);
        PullToRefreshLayout pop = (PullToRefreshLayout) tab01.findViewById(R.id.refresh_view);
        // The fragment itself handles pulls on the daily page through its onRefresh and
        // onLoadMore.
        pop.setOnPullListener(this);
        ListViewForScrollView jinri= (ListViewForScrollView)tab01.findViewById(R.id.jinri);
        adapter = new MyAdapter(getActivity());
        jinri.setAdapter(adapter);
        // Opens ZhexiantuActivity for the tapped employee with the extras id, which is employeeId
        // as text, and name, which is realName. If employeeId is missing, getInt throws before
        // either extra is put, and the activity still starts without them. If only realName is
        // missing, the activity starts with id alone.
        jinri.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZhexiantuActivity.class);
                try {
                    intent.putExtra("id", String.valueOf(list1.get(position).getInt("employeeId")));
                    intent.putExtra("name", list1.get(position).getString("realName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });


        View tab02 = mInflater.inflate(R.layout.tab_zhou, null);
        PullToRefreshLayout pop1 = (PullToRefreshLayout) tab02.findViewById(R.id.refresh_view);
        // Weekly page pulls reload the weekly ranking, with the same 200 ms delay and the same
        // immediate finish as the daily handlers.
        pop1.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }
        });
        ListViewForScrollView zhou= (ListViewForScrollView)tab02.findViewById(R.id.zhou);
        adapter1 = new MyAdapter1(getActivity());
        zhou.setAdapter(adapter1);
        // Same as the daily row click handler, but it reads list2.
        zhou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZhexiantuActivity.class);
                try {
                    intent.putExtra("id", String.valueOf(list2.get(position).getInt("employeeId")));
                    intent.putExtra("name", list2.get(position).getString("realName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });




        View tab04 = mInflater.inflate(R.layout.tab_yue, null);
        PullToRefreshLayout pop2 = (PullToRefreshLayout) tab04.findViewById(R.id.refresh_view);
        // Monthly page pulls, reloading through getFromServer2 with the same delay and immediate
        // finish.
        pop2.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer2();
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer2();
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);

            }
        });
        ListViewForScrollView yue= (ListViewForScrollView)tab04.findViewById(R.id.yue);
        adapter2 = new MyAdapter2(getActivity());
        yue.setAdapter(adapter2);
        // Same as the daily row click handler, but it reads list3.
        yue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZhexiantuActivity.class);
                try {
                    intent.putExtra("id", String.valueOf(list3.get(position).getInt("employeeId")));
                    intent.putExtra("name", list3.get(position).getString("realName"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });



        viewList.add(tab01);
        viewList.add(tab02);
        viewList.add(tab04);
        return viewList;
    }

    /**
     * Hides the whole root view with GONE when menu visibility is turned off and shows it again
     * when it is turned on. Before onCreateView, getView is null and only the superclass call
     * runs.
     */
    @Override
    public void setMenuVisibility(boolean menuVisibile) {
        super.setMenuVisibility(menuVisibile);
        if (this.getView() != null) {
            this.getView().setVisibility(menuVisibile? View.VISIBLE: View.GONE);
        }
    }

    /**
     * Adapter for the daily list. It starts with an empty list, so getCount is 0 before the first
     * reply. setdata stores the given reference itself, so after Analysis this adapter and list1
     * share one list object.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list1 ){
            arrayList=list1;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        /**
         * getItem returns null and getItemId returns 0. The click handlers read rows from list1 by
         * position instead of going through getItem.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        /**
         * Row views are recycled. The holder and the like click listener are created once per new
         * view, and each bind stores the current position in zan's tag, so the listener acts on
         * the row now shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.pai_listitem, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
                holder.textView19 = (TextView) convertView.findViewById(R.id.textView19);
                holder.zan = (ImageView) convertView.findViewById(R.id.zan);
                holder.imageView37 = (ImageView) convertView.findViewById(R.id.imageView37);
                // Builds the like request for the row under the icon. Giver id, company and name
                // come from the config preferences, and receiver id and name come from list1 at
                // the tagged position. Example: tapping the icon on row 2 sends receiveEmpId and
                // receiveEmpName taken from list1.get(2).
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which list the like came from before the request goes out.
                        // postLike reads this value after a 200 reply to choose which
                        // ranking to reload: 1 is daily, 2 is weekly, and anything else is
                        // monthly.
                        likedFrom=1;
                        // 行视图会被复用，取当前绑定的位置
                        int clicked = (Integer) v.getTag();
                        try {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            int  id=sharedPreferences.getInt("id", 0);
                            int  companyId=sharedPreferences.getInt("companyId", 0);
                            String  realName=sharedPreferences.getString("realName", "");
                            js_request.put("giveEmpId", id);
                            js_request.put("companyId", companyId);
                            js_request.put("giveEmpName", realName);
                            // getInt throws if the row lacks employeeId. The catch then skips
                            // postLike, but the giver fields already written stay in js_request
                            // until the next click overwrites them.
                            js_request.put("receiveEmpId", list1.get(clicked).getInt("employeeId"));
                            js_request.put("receiveEmpName", list1.get(clicked).getString("realName"));
                            postLike();
                            // Redraws with the current data. The like icon and count change only
                            // after postLike reloads the list.
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, not only when the view is created, because a recycled view may
            // now show a different row.
            holder.zan.setTag(position);
            String photo;
            try {
                photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37,photo,imageOptions);
                }


                // A myLike of 1 shows the zan2 icon, and any other value shows zan1. A missing key
                // throws, which stops binding at that field, so the fields after it keep what the
                // recycled view showed before.
                if(arrayList.get(position).getInt("myLike")==1){
                   holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                // getString also accepts numeric values and returns their text, so forder,
                // integral and likeNum may be numbers in the reply.
                holder.textView.setText(arrayList.get(position).getString("forder"));
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }

    /**
     * Per-row view cache shared by all three adapters and stored as the row view's tag. textView
     * shows forder, name shows realName, jifen shows integral, textView19 shows likeNum, zan is
     * the like icon and imageView37 is the avatar.
     */
    public final class ViewHolder {
        private ImageView imageView37;
        public TextView name;
        public TextView textView19;
        public TextView jifen;
        public TextView textView;
        private ImageView zan;
    }

    /**
     * Weekly copy of MyAdapter. It uses the same row layout and binding, but its like click
     * records likedFrom 2 and reads the receiver from list2.
     */
    private class MyAdapter1 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list2 ){
            arrayList=list2;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.pai_listitem, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
                holder.textView19 = (TextView) convertView.findViewById(R.id.textView19);
                holder.zan = (ImageView) convertView.findViewById(R.id.zan);
                holder.imageView37 = (ImageView) convertView.findViewById(R.id.imageView37);
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the request goes out, so a 200 reply in postLike reloads the
                        // weekly list.
                        likedFrom=2;
                        // 行视图会被复用，取当前绑定的位置
                        int clicked = (Integer) v.getTag();
                        try {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            int  id=sharedPreferences.getInt("id", 0);
                            int  companyId=sharedPreferences.getInt("companyId", 0);
                            String  realName=sharedPreferences.getString("realName", "");
                            js_request.put("giveEmpId", id);
                            js_request.put("companyId", companyId);
                            js_request.put("giveEmpName", realName);
                            js_request.put("receiveEmpId", list2.get(clicked).getInt("employeeId"));
                            js_request.put("receiveEmpName", list2.get(clicked).getString("realName"));
                            postLike();
                            adapter1.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.zan.setTag(position);
            String photo;
            try {
                photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37,photo,imageOptions);
                }


                if(arrayList.get(position).getInt("myLike")==1){
                    holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                holder.textView.setText(arrayList.get(position).getString("forder"));
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }

    /**
     * Monthly copy of MyAdapter, using list3 and likedFrom 3. Its like click does not redraw the
     * list itself; the icon and count change only when the reload started by postLike arrives.
     */
    private class MyAdapter2 extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();

        public MyAdapter2(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public void setdata(List<JSONObject> list3 ){
            arrayList=list3;
            notifyDataSetChanged();
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.pai_listitem, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.jifen = (TextView) convertView.findViewById(R.id.jifen);
                holder.textView19 = (TextView) convertView.findViewById(R.id.textView19);
                holder.zan = (ImageView) convertView.findViewById(R.id.zan);
                holder.imageView37 = (ImageView) convertView.findViewById(R.id.imageView37);
                holder.zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Marks the like as coming from the monthly list. postLike treats
                        // any value other than 1 or 2 as monthly.
                        likedFrom=3;
                        // 行视图会被复用，取当前绑定的位置
                        int clicked = (Integer) v.getTag();
                        try {
                            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
                            int  id=sharedPreferences.getInt("id", 0);
                            int  companyId=sharedPreferences.getInt("companyId", 0);
                            String  realName=sharedPreferences.getString("realName", "");
                            js_request.put("giveEmpId", id);
                            js_request.put("companyId", companyId);
                            js_request.put("giveEmpName", realName);
                            js_request.put("receiveEmpId", list3.get(clicked).getInt("employeeId"));
                            js_request.put("receiveEmpName", list3.get(clicked).getString("realName"));
                            postLike();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Refreshed on every bind, so the like click reads the position of the monthly row
            // currently in this view.
            holder.zan.setTag(position);
            String photo;
            try {
                photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageView37.setImageResource(R.drawable.moren80);
                }else {
                    ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                    x.image().bind(holder.imageView37,photo,imageOptions);
                }


                if(arrayList.get(position).getInt("myLike")==1){
                    holder.zan.setImageResource(R.drawable.zan2);
                }else {
                    holder.zan.setImageResource(R.drawable.zan1);
                }
                holder.textView.setText(arrayList.get(position).getString("forder"));
                holder.jifen.setText(arrayList.get(position).getString("integral"));
                holder.name.setText(arrayList.get(position).getString("realName"));
                holder.textView19.setText(arrayList.get(position).getString("likeNum"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }
}
