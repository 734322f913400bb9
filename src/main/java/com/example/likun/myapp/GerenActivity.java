/*
 * Shows one employee's tasks for a date range in four swipeable list pages (all, in progress,
 * finished, delayed), each with its own server endpoint, JSON list and BaseAdapter. The employee
 * id and the default range come from the launching Intent, and the company id from the "config"
 * SharedPreferences. Every fetch posts these as a JSON body through xUtils; a parse method
 * (Analysis…) then replaces that page's list, or a refresh method (shuaxin…) appends to it, and
 * hands the list to the adapter. The tab radio row, the count radio row and the ViewPager keep
 * each other in step, and each page change refetches. A bottom popup offers a custom date range,
 * which sets tag to 1 so that later fetches use the popup's dates, and it also links to the
 * employee's own task screen. Pull-down reloads a page; pull-up posts a paging body held in one of
 * four js_request fields, using the pageNum counter that all pages share.
 */
package com.example.likun.myapp;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 *个人信息页面
 */
public class GerenActivity extends AppCompatActivity implements PullToRefreshLayout.OnPullListener {

    private ViewPager mPager;//页卡内容
    private List<View> viewList;//Tab页面列表
    private View view1, view2, view3, view4;//各个Tab
    /**
     * mGroup is the row of tab labels and mGroup1 is the row of count buttons under it. Both
     * listeners in onCreate route back into mGroup, so a tap in either row ends in the same pager
     * move and fetch.
     */
    private RadioGroup mGroup, mGroup1;
    private TextView text_fanhui;//获取控件
    /**
     * kaishi and jieshu show the active range as month-day. shijian1 and jiezhi2 live in the
     * custom-range popup and stay null until initPopuptWindow1 has run once, which is why they are
     * read only from that popup's buttons or when tag is 1.
     */
    private TextView kaishi,jieshu,shijian1,jiezhi2;//获取时间的控件
    /**
     * Their text is the per-status task count that Analysis and shuaxin copy from the countTask
     * object of the personalAll reply. The other three endpoints carry no counts and leave these
     * buttons as they are.
     */
    private RadioButton quanbu_shuzi, jinxing_shuzi, wancheng_shuzi, yanchi_shuzi;//获取各个数量的控件
    /**
     * There is one adapter per page, created in getData. setdata makes each adapter hold the given
     * list by reference, so later appends to list1..list4 appear after notifyDataSetChanged.
     */
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private MyAdapter2 adapter2;
    private MyAdapter3 adapter3;
    /**
     * These are the backing data for pager positions 0 to 3. Each stays null until its Analysis
     * method first parses a reply. The item click handlers and avatar clicks index into these
     * fields by row position.
     */
    private List<JSONObject> list1 = null;
    private List<JSONObject> list2 = null;
    private List<JSONObject> list3 = null;
    private List<JSONObject> list4 = null;
    /**
     * These are the request bodies for pull-up loading, one per page. The fetch methods build a
     * fresh JSONObject each time; these instead are kept and overwritten key by key in the
     * load-more handlers, then posted by xiala, xiala1, xiala2 and xiala3.
     */
    private JSONObject js_request = new JSONObject();
    private JSONObject js_request1 = new JSONObject();
    private JSONObject js_request2 = new JSONObject();
    private JSONObject js_request3 = new JSONObject();
    private ImageButton gengduo;
    private PopupWindow popWin;
    /**
     * All four pages share this counter. Each Analysis method sets it to 2 when its reply has at
     * least one task, and every load-more handler sends it and then adds one. From the default 0,
     * a pull-up before any non-empty reply sends 0, then 1.
     */
    private int pageNum;//加载页码
    /**
     * The value is 0 until the custom range popup is confirmed, then 1 for the rest of the
     * activity's life. While it is 1, every fetch and load-more takes beginDate and endDate from
     * shijian1 and jiezhi2 instead of the Intent extras kaishi and jieshu.
     */
    private int tag;
    private TextView text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geren);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text = (TextView)findViewById(R.id.text);
        //返回
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        kaishi = (TextView)findViewById(R.id.kaishi);
        jieshu = (TextView)findViewById(R.id.jieshu);
        mPager = (ViewPager)findViewById(R.id.viewpager);
        mGroup=(RadioGroup)findViewById(R.id.radiogroup1);
        mGroup1=(RadioGroup)findViewById(R.id.radiogroup2);

        quanbu_shuzi = (RadioButton)findViewById(R.id.quanbu_shuzi);
        jinxing_shuzi = (RadioButton)findViewById(R.id.jinxing_shuzi);
        wancheng_shuzi=(RadioButton)findViewById(R.id.wancheng_shuzi);
        yanchi_shuzi = (RadioButton)findViewById(R.id.yanchi_shuzi);
        //设置默认选中项为第一个Tab选项卡
        mGroup.check(R.id.tab_quanbu);
        //初始化ViewPager
        initViewPager();
        // The tab check and initViewPager above run before any check listener is attached, so
        // neither triggers a fetch. initViewPager builds all four page lists and their adapters,
        // which the Analysis methods need before the first reply arrives.
        view1 = findViewById(R.id.view);
        view2 = findViewById(R.id.view1);
        view3 = findViewById(R.id.view2);
        view4 = findViewById(R.id.view3);
        //初始设置只有第一个选项卡是可见的
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);

        //为RadioGroup添加选中事件
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case moves the pager, refetches that page and shows only its underline. If
                // the page actually changes, setCurrentItem also fires onPageSelected, which
                // checks both rows and fetches the same page a second time. Checking an id that is
                // already checked does not fire this listener again, so the chain stops there.
                switch(checkedId){
                    case R.id.tab_quanbu:
                        mPager.setCurrentItem(0);
                        getFromServer();
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_jinxing:
                        mPager.setCurrentItem(1);
                        getFromServer1();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_wancheng:
                        mPager.setCurrentItem(2);
                        getFromServer2();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.tab_yanchi:
                        mPager.setCurrentItem(3);
                        getFromServer3();
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        //为RadioGroup添加选中事件
        mGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tap on a count button hands off to the tab row. Checking mGroup fires the tab
                // listener above, which moves the pager, fetches and sets the same underline
                // visibility.
                switch(checkedId){
                    case R.id.quanbu_shuzi:
                        mGroup.check(R.id.tab_quanbu);
                        view1.setVisibility(View.VISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.jinxing_shuzi:
                        mGroup.check(R.id.tab_jinxing);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.VISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.wancheng_shuzi:
                        mGroup.check(R.id.tab_wancheng);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.VISIBLE);
                        view4.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.yanchi_shuzi:
                        mGroup.check(R.id.tab_yanchi);
                        view1.setVisibility(View.INVISIBLE);
                        view2.setVisibility(View.INVISIBLE);
                        view3.setVisibility(View.INVISIBLE);
                        view4.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        gengduo = (ImageButton)findViewById(R.id.gengduo);
        // A new menu popup is built on every tap and replaces popWin. initPopuptWindow dims the
        // window before the popup is shown, and the dismiss listener it installs restores full
        // opacity.
        gengduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });

        Intent intent = getIntent();
        String empName =intent.getStringExtra("empName");
        String kaishi1 = intent.getStringExtra("kaishi");
        String jieshu1 = intent.getStringExtra("jieshu");
        // substring(5) drops the first five characters, so a ten-character extra in the form
        // yyyy-MM-dd shows as MM-dd. A string shorter than five characters throws
        // StringIndexOutOfBoundsException, and a missing extra throws NullPointerException.
        kaishi.setText(kaishi1.substring(5));
        jieshu.setText(jieshu1.substring(5));
        text.setText(empName);
        // Loads page 0 with the Intent's range, because tag is still 0 at this point. Analysis
        // then fills list1, the four counts and the page 0 adapter.
        getFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    // 设置屏幕透明度 0.0-1.0 1表示完全不透明
    public void backgroundAlpha(float bgAlpha) {
        // Reads the current window attributes, changes only alpha and writes them back, so the
        // other layout params stay as they were. 0.7 dims the activity behind an open popup, and
        // poponDismissListener1 sets it back to 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
    /**
     * Builds the bottom menu popup with three actions: cancel, custom date range, and the
     * employee's own task list. The caller must show popWin after this returns. The screen is
     * dimmed here, before showing, and only the dismiss listener undims it, so every way out of
     * the popup goes through popWin.dismiss.
     */
    protected void initPopuptWindow() {
        //定义一个view
        final View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.gengduo, null, false);

        // 创建PopupWindow实例,MATCH_PARENT宽度为填充整个屏幕
        popWin = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The focusable flag (the constructor's last argument) together with INPUT_METHOD_NEEDED
        // lets the popup take key focus and show the soft keyboard when a child needs it.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 解决输入法挡住输入框的问题
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画
        popWin.setAnimationStyle(R.style.PopupAnimation);
        // 刷新状态
        popWin.update();
        // 设置弹出窗体可点击
        popWin.setFocusable(true);

        // The window is dimmed while the popup is still being built, before the caller shows it.
        // Only the dismiss listener installed next brings alpha back to 1.
        backgroundAlpha(0.7f);  //设置屏幕透明度
        popWin.setOnDismissListener(new poponDismissListener1());

        // 点击取消消失
        TextView cancel = (TextView)popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWin.dismiss();
            }
        });

        //点击自定义时间
        TextView camera = (TextView)popupWindow_view.findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, which undims the window, and closes
                // the menu while popWin still points at it. initPopuptWindow1 then replaces popWin
                // and dims the window again for the date popup that is shown next.
                popWin.dismiss();
                initPopuptWindow1();
                popWin.showAtLocation(v, Gravity.CENTER_VERTICAL, 0, 0);
            }
        });

        // 点击进入个人任务
        TextView native_picture = (TextView)popupWindow_view.findViewById(R.id.native_picture);
        native_picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The Intent's "id" extra is passed on under the key "responsible".
                Intent intent = new Intent(GerenActivity.this, RenwuActivity1.class);
                // The employee this page shows.
                intent.putExtra("responsible", getIntent().getStringExtra("id"));
                startActivity(intent);
                popWin.dismiss();
            }
        });
    }
    /**
     * Builds the custom range popup: two date rows prefilled with today, each opening a
     * DatePickerDialog, plus cancel and confirm buttons. It assigns the shijian1 and jiezhi2
     * fields, which fetches read once tag is 1. After the popup closes, those fields keep pointing
     * at its text views and the last dates shown there.
     */
    protected void initPopuptWindow1() {
        //定义一个view
        final View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian, null, false);

        // 创建PopupWindow实例,MATCH_PARENT宽度为填充整个屏幕
        popWin = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // The settings match the bottom menu popup. The popup is built fresh on every open, so a
        // previous selection is not kept in these views and both dates restart at today.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 解决输入法挡住输入框的问题
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画
        popWin.setAnimationStyle(R.style.PopupAnimation);
        // 刷新状态
        popWin.update();
        // 设置弹出窗体可点击
        popWin.setFocusable(true);

        backgroundAlpha(0.7f);  //设置屏幕透明度
        popWin.setOnDismissListener(new poponDismissListener1());

        // Cancel closes the popup without touching tag or the header dates.
        Button quxiao = (Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        //设置自定义时间
        Button queding = (Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both texts have the form built below (four-digit year, dash, two-digit month,
                // dash, day), so substring(5) strips the year and its dash for the header. The
                // full strings still reach the server, because getFromServer0 reads shijian1 and
                // jiezhi2 itself.
                String sr = shijian1.getText().toString();
                String sr1 = jiezhi2.getText().toString();
                sr = sr.substring(5);
                sr1 = sr1.substring(5);
                kaishi.setText(sr);
                jieshu.setText(sr1);
                // Setting tag before the reload makes every later page fetch and load-more use
                // this range too. The reload below always targets the personalAll endpoint and
                // list1, whichever page is showing.
                tag=1;
                getFromServer0();
                popWin.dismiss();
            }
        });
        // This field is reassigned on every open. If the popup is reopened and then cancelled
        // while tag is 1, later fetches read the newly prefilled dates rather than the last
        // confirmed range.
        shijian1 = (TextView)popupWindow_view.findViewById(R.id.shijian1);
        //取得系统时间。
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 makes month run from 1 to 12.
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH)+1;
        final int day = c.get(Calendar.DAY_OF_MONTH);
        // Months below 10 get a leading zero but days do not. Month 3 and day 5 give year-03-5,
        // and month 11 and day 25 give year-11-25.
        if (month <10){
            shijian1.setText(year + "-0" +  month + "-" +day);
        }else{
            shijian1.setText(year + "-" +  month + "-" +day);
        }
        RelativeLayout shijian = (RelativeLayout)popupWindow_view.findViewById(R.id.shijian);
        shijian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The picker opens on today's date each time, not on the date currently shown in
                // shijian1.
                Calendar calendar = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(GerenActivity.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear from the picker is zero-based, so values 0 to 8 are January
                        // to September and get a zero before monthOfYear+1. For example, 2 is
                        // written as 03, and 10 is written as 11 with no padding.
                        if (monthOfYear <9){
                            shijian1.setText(year + "-0" +  (monthOfYear+1) + "-" +dayOfMonth);
                        }else {
                            shijian1.setText(year + "-" +  (monthOfYear+1) + "-" +dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });

        jiezhi2 = (TextView)popupWindow_view.findViewById(R.id.jiezhi2);
        // This uses the same format and starting value as the begin date, so an untouched popup
        // asks for a single-day range, today.
        if(month <10){
            jiezhi2.setText(year + "-0" +  month + "-" +day);
        }else{
            jiezhi2.setText(year + "-" + month + "-" +day);
        }
        RelativeLayout jiezhi = (RelativeLayout)popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Same picker flow as the begin row, but it writes into jiezhi2 with the same
                // month padding rule.
                DatePickerDialog dialog = new DatePickerDialog(GerenActivity.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (monthOfYear <9){
                            jiezhi2.setText(year + "-0" +  (monthOfYear+1) + "-" +dayOfMonth);
                        }else {
                            jiezhi2.setText(year + "-" +  (monthOfYear+1) + "-" +dayOfMonth);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });
    }
    /**
     * Posts the popup's full begin and end dates to home/personalAll and parses the reply with
     * Analysis, which replaces list1 and the four counts. The local js_request declared next hides
     * the field of the same name, so the load-more body in the field is left untouched. It reads
     * shijian1 and jiezhi2 directly; in the shown code it is called only from the popup's confirm
     * button, after those fields are set.
     */
    public void getFromServer0() {
        JSONObject js_request = new JSONObject();
        String id1 = getIntent().getStringExtra("id");
        // Integer.valueOf throws NumberFormatException for a missing or non-numeric id extra, and
        // nothing here catches it.
        int id= Integer.valueOf(id1);
        SharedPreferences spf1 = getSharedPreferences("config",
                MODE_PRIVATE);
        // 0 is sent as companyId when none was ever stored under "config".
        int companyId = spf1.getInt("companyId", 0);
        try {
            js_request.put("empId",id);
            js_request.put("companyId",companyId);
            js_request.put("beginDate",shijian1.getText().toString());
            js_request.put("endDate",jiezhi2.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+ "home/personalAll");
        // setAsJsonContent together with setBodyContent sends the JSON text as the request body
        // rather than as form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        // The post runs asynchronously, and xUtils delivers these callbacks on the UI thread,
        // which is why onSuccess can update views directly.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    // A JSONException from Analysis is only printed. The counts and list1 then
                    // stay in whatever state Analysis had reached when it threw.
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures here are only logged, while getFromServer also shows a Toast.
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
     * 解析
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException
    {
        // Replaces list1 with a fresh list before parsing, so each call shows only this reply's
        // tasks; shuaxin instead appends to the existing list1. The expected shape is an object
        // whose "list" member is itself an object holding "countTask" (all, delay, processing,
        // finish) and a "personalAll" array of task objects.
        list1 = new ArrayList<JSONObject>();

        JSONObject json = new JSONObject(jsonStr);
        JSONObject list = json.getJSONObject("list");
        JSONObject counts = list.getJSONObject("countTask");

        // optString returns an empty string for an absent count, so a missing count blanks its
        // button instead of throwing. getJSONObject above does throw when "list" or "countTask" is
        // missing.
        String all = counts.optString("all");
        quanbu_shuzi.setText(all);
        String delay = counts.optString("delay");
        yanchi_shuzi.setText(delay);
        String processing = counts.optString("processing");
        jinxing_shuzi.setText(processing);
        String finish = counts.optString("finish");
        wancheng_shuzi.setText(finish);
        // getJSONArray throws when personalAll is missing, and by then the counts above have
        // already been updated.
        JSONArray tasks = list.getJSONArray("personalAll");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            // getInt throws JSONException when a task lacks status, laveDay, id, companyId or
            // responsible, or holds something there that is neither a number nor a numeric string.
            // That ends the loop before setdata is reached.
            int status = task.getInt("status");
            int laveDay = task.getInt("laveDay");
            int id1 = task.getInt("id");
            int companyId = task.getInt("companyId");
            int responsible = task.getInt("responsible");
            String realName = task.optString("realName");
            String beginTime = task.optString("beginTime");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            // The task object itself is stored, and the adapters and click handlers later read its
            // fields by key.
            list1.add(task);
            // This is set inside the loop, so an empty personalAll array leaves pageNum at its
            // earlier value. Any non-empty reply makes the next pull-up ask for page 2.
            pageNum=2;
        }
        // After this the adapter holds list1 by reference, which lets shuaxin append to it in
        // place.
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Reloads page 0 from home/personalAll for this employee, using the Intent range or, once tag
     * is 1, the popup range; Analysis then replaces list1 and the counts. It is called from
     * onCreate, the tab listener, onPageSelected and the activity's pull-down handler.
     */
    public void getFromServer() {
        // Each call gets a new body, separate from the js_request field that load-more uses, so a
        // reload sends no pageNum key.
        JSONObject js_request0 = new JSONObject();
        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        int id= Integer.valueOf(id1);

        String kaishi1 = intent.getStringExtra("kaishi");
        String jieshu1 = intent.getStringExtra("jieshu");
        SharedPreferences spf1 = getSharedPreferences("config",
                MODE_PRIVATE);
        int companyId = spf1.getInt("companyId", 0);
        try {
            js_request0.put("companyId",companyId);
            js_request0.put("empId",id);
            // shijian1 and jiezhi2 are non-null here, because tag becomes 1 only inside the popup
            // that assigns them.
            if(tag==1){
                js_request0.put("beginDate",shijian1.getText().toString());
                js_request0.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request0.put("beginDate",kaishi1);
                js_request0.put("endDate",jieshu1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+ "home/personalAll");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request0.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    Analysis(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // x.app() supplies the application context held by xUtils for the Toast. The same
                // error is also logged.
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

    /**
     * 返回成功后刷新界面
     */
    public List<JSONObject> shuaxin(String jsonStr) throws JSONException {


        // Parses the same shape as Analysis and refreshes the four counts, but appends every task
        // to the existing list1 instead of replacing it. Analysis must have run first: list1 is
        // null until then, and the add below would throw NullPointerException.
        JSONObject json = new JSONObject(jsonStr);
        JSONObject list = json.getJSONObject("list");

        JSONObject counts = list.getJSONObject("countTask");
        String all = counts.optString("all");
        quanbu_shuzi.setText(all);
        String delay = counts.optString("delay");
        yanchi_shuzi.setText(delay);
        String processing = counts.optString("processing");
        jinxing_shuzi.setText(processing);
        String finish = counts.optString("finish");
        wancheng_shuzi.setText(finish);
        JSONArray tasks = list.getJSONArray("personalAll");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            int status = task.getInt("status");
            int laveDay = task.getInt("laveDay");
            int id1 = task.getInt("id");
            int companyId = task.getInt("companyId");
            int responsible = task.getInt("responsible");
            String realName = task.optString("realName");
            String beginTime = task.optString("beginTime");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            // Tasks are appended exactly as received, so a task whose id is already in list1 is
            // added again.
            list1.add(task);
        }
        // This is the list object the adapter already holds, so setdata here mainly triggers
        // notifyDataSetChanged.
        adapter.setdata(list1);
        return list1;
    }

    /**
     * 上拉加载更多
     */
    public void xiala() {
        // Posts the js_request field, as filled by the onLoadMore handler (pageNum, companyId,
        // empId and the range), to home/personalAll and appends the reply through shuaxin. The
        // field must be filled before this call; the handler does that just before calling xiala.
        RequestParams params = new RequestParams(App.jiekou + "home/personalAll");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    shuaxin(responseInfo);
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

    /**
     * 解析
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException
    {
        // In-progress replies differ from personalAll: the top-level "list" is itself the task
        // array and there are no counts, so the count buttons keep their values. list2 is replaced
        // by a new list and handed to adapter1.
        list2 = new ArrayList<JSONObject>();

        JSONObject json = new JSONObject(jsonStr);
        // getJSONArray throws if "list" is not an array, as in the personalAll shape where it is
        // an object.
        JSONArray tasks = json.getJSONArray("list");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            // getInt on status, laveDay and id throws when a key is missing, which ends the parse
            // before adapter1 receives the new list.
            int status = task.getInt("status");
            int laveDay = task.getInt("laveDay");
            int id1 = task.getInt("id");
            String beginTime = task.optString("beginTime");
            String realName = task.optString("realName");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            list2.add(task);
            // This writes the pageNum that all pages share, so any non-empty load on any page
            // resets the next pull-up, on whichever page it happens, to page 2.
            pageNum=2;
        }
        adapter1.setdata(list2);
        return list2;
    }

    /**
     * Builds the same body as getFromServer, but sends it to home/personalPro and parses it with
     * Analysis1 for page 1. The local js_request hides the field of the same name.
     */
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        int id= Integer.valueOf(id1);
        String kaishi1 = intent.getStringExtra("kaishi");
        String jieshu1 = intent.getStringExtra("jieshu");
        SharedPreferences spf1 = getSharedPreferences("config",
                MODE_PRIVATE);
        int companyId = spf1.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("empId",id);
            if(tag==1){
                js_request.put("beginDate",shijian1.getText().toString());
                js_request.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request.put("beginDate",kaishi1);
                js_request.put("endDate",jieshu1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+ "home/personalPro");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    Analysis1(responseInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors for this page are logged only, with no Toast.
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
     * 返回成功后刷新界面
     */
    public List<JSONObject> shuaxin1(String jsonStr) throws JSONException {

        // Appends the next in-progress page to list2 and refreshes adapter1. list2 must already
        // exist from Analysis1, or the add throws.
        JSONObject json = new JSONObject(jsonStr);
        JSONArray tasks = json.getJSONArray("list");

        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            int status = task.getInt("status");
            int laveDay = task.getInt("laveDay");
            int id1 = task.getInt("id");
            String beginTime = task.optString("beginTime");
            String realName = task.optString("realName");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            list2.add(task);
        }
        adapter1.setdata(list2);
        return list2;
    }

    /**
     * 上拉加载更多
     */
    public void xiala1() {
        // Load-more for page 1: it posts js_request1, which that page's pull-up handler in getData
        // fills, and appends the reply through shuaxin1.
        RequestParams params = new RequestParams(App.jiekou + "home/personalPro");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    shuaxin1(responseInfo);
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
    /**
     * 解析
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException
    {
        // Finished-page parse: replaces list3 from the top-level "list" array. laveDay is not read
        // here, and MyAdapter2 does not display it.
        list3 = new ArrayList<JSONObject>();

        JSONObject json = new JSONObject(jsonStr);
        JSONArray tasks = json.getJSONArray("list");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            // Only status and id are read with getInt in this parse, so a finished task without
            // laveDay still loads.
            int status = task.getInt("status");
            int id1 = task.getInt("id");
            String beginTime = task.optString("beginTime");
            String realName = task.optString("realName");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            list3.add(task);
            // This also resets the shared pageNum to 2 when the reply is non-empty.
            pageNum=2;
        }
        adapter2.setdata(list3);
        return list3;
    }

    /**
     * Same request as getFromServer1, but sent to home/personalFin and parsed by Analysis2 into
     * page 2.
     */
    public void getFromServer2() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        int id= Integer.valueOf(id1);
        String kaishi1 = intent.getStringExtra("kaishi");
        String jieshu1 = intent.getStringExtra("jieshu");
        SharedPreferences spf1 = getSharedPreferences("config",
                MODE_PRIVATE);
        int companyId = spf1.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("empId",id);
            if(tag==1){
                js_request.put("beginDate",shijian1.getText().toString());
                js_request.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request.put("beginDate",kaishi1);
                js_request.put("endDate",jieshu1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+ "home/personalFin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    Analysis2(responseInfo);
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

    /**
     * 返回成功后刷新界面
     */
    public List<JSONObject> shuaxin2(String jsonStr) throws JSONException {

        // Appends the next finished page to list3, which Analysis2 must already have created.
        JSONObject json = new JSONObject(jsonStr);
        JSONArray tasks = json.getJSONArray("list");

        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            int status = task.getInt("status");
            int id1 = task.getInt("id");
            String beginTime = task.optString("beginTime");
            String realName = task.optString("realName");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            list3.add(task);
        }
        adapter2.setdata(list3);
        return list3;
    }

    /**
     * 上拉加载更多
     */
    public void xiala2() {
        // Posts js_request2, which the finished page's pull-up handler fills, and appends the
        // reply through shuaxin2. Errors are only logged.
        RequestParams params = new RequestParams(App.jiekou + "home/personalFin");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request2.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    shuaxin2(responseInfo);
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
     * 解析
     */
    public List<JSONObject> Analysis3(String jsonStr) throws JSONException
    {
        // Delayed-page parse into list4 from the top-level "list" array. It applies the same
        // getInt checks as Analysis1 (status, laveDay and id).
        list4 = new ArrayList<JSONObject>();

        JSONObject json = new JSONObject(jsonStr);
        JSONArray tasks = json.getJSONArray("list");
        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            int status = task.getInt("status");
            int laveDay = task.getInt("laveDay");
            int id1 = task.getInt("id");
            String beginTime = task.optString("beginTime");
            String realName = task.optString("realName");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            list4.add(task);
            pageNum=2;
        }
        adapter3.setdata(list4);
        return list4;
    }

    /**
     * Request for page 3, sent to home/personalDel and parsed by Analysis3.
     */
    public void getFromServer3() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String id1 = intent.getStringExtra("id");
        int id= Integer.valueOf(id1);
        String kaishi1 = intent.getStringExtra("kaishi");
        String jieshu1 = intent.getStringExtra("jieshu");
        SharedPreferences spf1 = getSharedPreferences("config",
                MODE_PRIVATE);
        int companyId = spf1.getInt("companyId", 0);
        try {
            js_request.put("companyId",companyId);
            js_request.put("empId",id);
            if(tag==1){
                js_request.put("beginDate",shijian1.getText().toString());
                js_request.put("endDate",jiezhi2.getText().toString());
            }else{
                js_request.put("beginDate",kaishi1);
                js_request.put("endDate",jieshu1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+ "home/personalDel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    Analysis3(responseInfo);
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

    /**
     * 返回成功后刷新界面
     */
    public List<JSONObject> shuaxin3(String jsonStr) throws JSONException {

        // Appends to list4, which Analysis3 must already have created.
        JSONObject json = new JSONObject(jsonStr);
        JSONArray tasks = json.getJSONArray("list");

        for (int i = 0; i < tasks.length(); i++) {
            JSONObject task = tasks.getJSONObject(i);

            int status = task.getInt("status");
            int laveDay = task.getInt("laveDay");
            int id1 = task.getInt("id");
            String beginTime = task.optString("beginTime");
            String realName = task.optString("realName");
            String rewardScore = task.optString("rewardScore");
            String description = task.optString("description");
            String endTime = task.optString("endTime");
            String weight = task.optString("weight");
            String photo = task.optString("photo");

            list4.add(task);
        }
        adapter3.setdata(list4);
        return list4;
    }

    /**
     * 上拉加载更多
     */
    public void xiala3() {
        // Posts js_request3, which the delayed page's pull-up handler fills, and appends the reply
        // through shuaxin3.
        RequestParams params = new RequestParams(App.jiekou + "home/personalDel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request3.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    shuaxin3(responseInfo);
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
     * 初始化ViewPager
     */
    private void initViewPager() {
        // getData inflates the four pages and creates the four adapters, so the Analysis methods
        // can only succeed after this has run. onCreate calls it before its first fetch.
        viewList = getData();
        mPager.setAdapter(new MyViewPagerAdapter(viewList));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {    //页面选择响应函数
                // Keeps both radio rows in step with the page and then reloads it. On a swipe,
                // checking mGroup fires the tab listener, whose setCurrentItem targets the page
                // already current and so does not come back here. That listener also fetches, so a
                // swipe sends two requests for the page.
                switch(position){
                    case 0:
                        mGroup.check(R.id.tab_quanbu);
                        mGroup1.check(R.id.quanbu_shuzi);
                        getFromServer();
                        break;
                    case 1:
                        mGroup.check(R.id.tab_jinxing);
                        mGroup1.check(R.id.jinxing_shuzi);
                        getFromServer1();
                        break;
                    case 2:
                        mGroup.check(R.id.tab_wancheng);
                        mGroup1.check(R.id.wancheng_shuzi);
                        getFromServer2();
                        break;
                    case 3:
                        mGroup.check(R.id.tab_yanchi);
                        mGroup1.check(R.id.yanchi_shuzi);
                        getFromServer3();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * PullToRefreshLayout监听器
     * 下拉刷新，上拉加载
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            // The no-argument Handler binds to the main looper, because this runs on the UI
            // thread. 300 ms after the empty message is sent, page 0 reloads. refreshFinish is
            // called right after getFromServer starts its asynchronous post, so the header closes
            // before the reply arrives.
            @Override
            public void handleMessage(Message msg) {
                getFromServer();
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 300);
    }
    /**
     * PullToRefreshLayout监听器
     * 下拉刷新，上拉加载
     */
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Fills the js_request field in place and then calls xiala, which posts it.
                // Because the field is reused, a key from an earlier pull stays unless it is
                // written again; companyId, empId and both dates are written on every pull, and
                // pageNum is written when it is not negative.
                Intent intent = getIntent();
                String id1 = intent.getStringExtra("id");
                int id= Integer.valueOf(id1);
                String kaishi1 = intent.getStringExtra("kaishi");
                String jieshu1 = intent.getStringExtra("jieshu");
                SharedPreferences spf1 = getSharedPreferences("config",
                        MODE_PRIVATE);
                int companyId = spf1.getInt("companyId", 0);
                try {
                    // Worked trace: after a non-empty reload pageNum is 2, so successive pulls
                    // send 2, 3, 4 and so on. A negative value would only be stepped toward zero,
                    // without writing a page key.
                    if(pageNum<0){
                        pageNum++;
                    }else{
                        js_request.put("pageNum",pageNum);
                        pageNum++;
                    }
                    js_request.put("companyId",companyId);
                    js_request.put("empId",id);
                    if(tag==1){
                        js_request.put("beginDate",shijian1.getText().toString());
                        js_request.put("endDate",jiezhi2.getText().toString());
                    }else{
                        js_request.put("beginDate",kaishi1);
                        js_request.put("endDate",jieshu1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // loadmoreFinish runs right after xiala starts the asynchronous post, so the
                // footer closes before the new rows are appended.
                xiala();
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, 200);

    }

    /**
     * 关联xml视图
     */
    public List<View> getData() {
        // Builds the four pages in pager order and, for each one, its pull listener, adapter and
        // item click. Page 0 uses the activity's own onRefresh and onLoadMore. The other three use
        // anonymous listeners that follow the same steps with getFromServer1..3, js_request1..3
        // and xiala1..3. It also assigns the viewList field, which initViewPager then assigns
        // again with the returned list.
        viewList = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent; the pager adds each page to its container in instantiateItem.
        View tab01 = mInflater.inflate(R.layout.activity_tab_quanbu, null);
        //全部任务刷新
        PullToRefreshLayout pop = (PullToRefreshLayout) tab01.findViewById(R.id.refresh_view);
        // Because the activity itself is the listener, pulls on page 0 go to the activity's
        // onRefresh and onLoadMore.
        pop.setOnPullListener(this);

        ListViewForScrollView listview1 = (ListViewForScrollView) tab01
                .findViewById(R.id.list_quanbu);
        // Created before the pager gets its adapter, so adapter is non-null by the time onCreate's
        // getFromServer reply is parsed.
        adapter = new MyAdapter(this);
        listview1.setAdapter(adapter);
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this,Renwuxiangqing.class);
                try {
                    // position maps straight into list1 because this tab's adapter shows list1 by
                    // reference. The detail screen receives the values as strings; tag and pos are
                    // always "0" from this screen (pos 0: a status step broadcasts "account0").
                    intent.putExtra("id",String.valueOf(list1.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                    intent.putExtra("pos",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        View tab02 = mInflater.inflate(R.layout.activity_tab_jinxing, null);
        ListViewForScrollView listview2 = (ListViewForScrollView) tab02
                .findViewById(R.id.list_jinxing);

        //进行中任务刷新
        PullToRefreshLayout pop1 = (PullToRefreshLayout) tab02.findViewById(R.id.refresh_view);
        // Pull-down on page 1 reruns getFromServer1 after the same 300 ms delay. Pull-up fills
        // js_request1 for xiala1 and shares the one pageNum counter with the other pages.
        pop1.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer1();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Fills js_request1 in place with the same keys and the same tag rule as
                        // the activity's onLoadMore.
                        Intent intent = getIntent();
                        String id1 = intent.getStringExtra("id");
                        int id = Integer.valueOf(id1);
                        String kaishi1 = intent.getStringExtra("kaishi");
                        String jieshu1 = intent.getStringExtra("jieshu");
                        SharedPreferences spf1 = getSharedPreferences("config",
                                MODE_PRIVATE);
                        int companyId = spf1.getInt("companyId", 0);
                        try {
                            // The page stepping is the same as in onLoadMore, on the shared
                            // pageNum, so a pull here continues from whatever number another page
                            // last left.
                            if (pageNum < 0) {
                                pageNum++;
                            } else {
                                js_request1.put("pageNum", pageNum);
                                pageNum++;
                            }
                            js_request1.put("companyId", companyId);
                            js_request1.put("empId", id);
                            if (tag == 1) {
                                js_request1.put("beginDate", shijian1.getText().toString());
                                js_request1.put("endDate", jiezhi2.getText().toString());
                            } else {
                                js_request1.put("beginDate", kaishi1);
                                js_request1.put("endDate", jieshu1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        xiala1();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });

        adapter1 = new MyAdapter1(this);
        listview2.setAdapter(adapter1);
        listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this,Renwuxiangqing.class);
                try {
                    // list2 is the list adapter1 holds once Analysis1 has run, so the row position
                    // indexes it directly. Before any in-progress load the adapter's list is
                    // empty, so there is no row to tap.
                    intent.putExtra("id",String.valueOf(list2.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                    intent.putExtra("pos",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        View tab04 = mInflater.inflate(R.layout.activity_tab_wancheng, null);
        ListViewForScrollView listview3 = (ListViewForScrollView) tab04
                .findViewById(R.id.list_wancheng);

        //已完成任务刷新
        PullToRefreshLayout pop2 = (PullToRefreshLayout) tab04.findViewById(R.id.refresh_view);
        // Pull-down on page 2 reruns getFromServer2. Pull-up fills js_request2 and posts it
        // through xiala2.
        pop2.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer2();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Intent intent = getIntent();
                        String id1 = intent.getStringExtra("id");
                        int id = Integer.valueOf(id1);
                        String kaishi1 = intent.getStringExtra("kaishi");
                        String jieshu1 = intent.getStringExtra("jieshu");
                        SharedPreferences spf1 = getSharedPreferences("config",
                                MODE_PRIVATE);
                        int companyId = spf1.getInt("companyId", 0);
                        try {
                            if (pageNum < 0) {
                                pageNum++;
                            } else {
                                js_request2.put("pageNum", pageNum);
                                pageNum++;
                            }
                            js_request2.put("companyId", companyId);
                            js_request2.put("empId", id);
                            if (tag == 1) {
                                js_request2.put("beginDate", shijian1.getText().toString());
                                js_request2.put("endDate", jiezhi2.getText().toString());
                            } else {
                                js_request2.put("beginDate", kaishi1);
                                js_request2.put("endDate", jieshu1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        xiala2();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });

        adapter2 = new MyAdapter2(this);
        listview3.setAdapter(adapter2);
        listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this,Renwuxiangqing.class);
                try {
                    // Indexes list3, the list adapter2 shows.
                    intent.putExtra("id",String.valueOf(list3.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                    intent.putExtra("pos",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });


        View tab05 = mInflater.inflate(R.layout.activity_tab_yanchi, null);
        ListViewForScrollView listview4 = (ListViewForScrollView) tab05
                .findViewById(R.id.list_yanchi);

        //延迟任务刷新
        PullToRefreshLayout pop3 = (PullToRefreshLayout) tab05.findViewById(R.id.refresh_view);
        // Pull-down on page 3 reruns getFromServer3. Pull-up fills js_request3 and posts it
        // through xiala3.
        pop3.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        getFromServer3();
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        Intent intent = getIntent();
                        String id1 = intent.getStringExtra("id");
                        int id = Integer.valueOf(id1);
                        String kaishi1 = intent.getStringExtra("kaishi");
                        String jieshu1 = intent.getStringExtra("jieshu");
                        SharedPreferences spf1 = getSharedPreferences("config",
                                MODE_PRIVATE);
                        int companyId = spf1.getInt("companyId", 0);
                        try {
                            if (pageNum < 0) {
                                pageNum++;
                            } else {
                                js_request3.put("pageNum", pageNum);
                                pageNum++;
                            }
                            js_request3.put("companyId", companyId);
                            js_request3.put("empId", id);
                            if (tag == 1) {
                                js_request3.put("beginDate", shijian1.getText().toString());
                                js_request3.put("endDate", jiezhi2.getText().toString());
                            } else {
                                js_request3.put("beginDate", kaishi1);
                                js_request3.put("endDate", jieshu1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        xiala3();
                        // 千万别忘了告诉控件加载完毕了哦！
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                }.sendEmptyMessageDelayed(0, 200);
            }
        });

        adapter3 = new MyAdapter3(this);
        listview4.setAdapter(adapter3);
        listview4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GerenActivity.this,Renwuxiangqing.class);
                try {
                    // Indexes list4, the list adapter3 shows.
                    intent.putExtra("id",String.valueOf(list4.get(position).getInt("id")));
                    intent.putExtra("tag",String.valueOf(0));
                    intent.putExtra("pos",String.valueOf(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });



        // The order here fixes the pager positions used everywhere else: 0 all, 1 in progress, 2
        // finished, 3 delayed. This matches the getFromServer through getFromServer3 calls in
        // onPageSelected.
        viewList.add(tab01);
        viewList.add(tab02);
        viewList.add(tab04);
        viewList.add(tab05);
        return viewList;
    }

    /**
     * 添加Tab页面
     */
    private class MyViewPagerAdapter extends PagerAdapter{
        /**
         * Holds the views built once in getData and never re-inflates them, so a page keeps its
         * list and scroll state when the pager removes it and later adds it again.
         */
        private List<View> viewList;

        public MyViewPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            // Four pages, one for each view getData added.
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // destroyItem below removes the view from the container when the pager drops the page,
            // which lets the same view be added again here later.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

    }


    /**
     * Rows of the delayed page. It shares the row layout and ViewHolder with the other three
     * adapters; the difference is the day text. For statuses 2, 3 and 5 it shows 延迟 with laveDay
     * exactly as received, adding 完成 for status 5, and otherwise it hides the day views.
     */
    private class MyAdapter3 extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 before the first setdata.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        /**
         * Takes the list by reference rather than copying it, which is how shuaxin3's appends
         * reach the screen.
         */
        public void setdata(List<JSONObject> list4) {
            arrayList = list4;
            notifyDataSetChanged();

        }

        public MyAdapter3(Context context) {
            mInflater = LayoutInflater.from(context);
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

        @SuppressLint({ "InflateParams", "NewApi" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a row and caches its child views once; a recycled row arrives through
            // convertView with its ViewHolder in the tag. Every field below is therefore set again
            // on each bind, replacing the previous task's values.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the XML root's layout params are not applied;
                // the InflateParams entry in the annotation above silences that lint warning.
                convertView = mInflater.inflate(R.layout.list_quanbu_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reattached on every bind, because the row may be recycled for another position. The
            // captured position picks the task in list4, the list setdata gave this adapter, and
            // its responsible id opens GerenxinxiActivity.
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        intent.putExtra("id",String.valueOf(list4.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            holder.renwu.setVisibility(View.GONE);
            try {
                String photo = arrayList.get(position).optString("photo");
                // optString returns an empty string for a missing photo, so that task gets the
                // default avatar. A non-empty value is loaded by xUtils as a circular image into
                // the same view, replacing what the recycled row showed.
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true).setCircular(true)//是否忽略GIF格式的图片
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.textView4.setText(arrayList.get(position).optString("weight"));
                // getString throws for a missing beginTime, realName or endTime. The catch below
                // then leaves the later fields of this row as they were on its last use.
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.textView2.setText(arrayList.get(position).optString("rewardScore"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                int laveDay = arrayList.get(position).getInt("laveDay");
                int status = arrayList.get(position).getInt("status");
                // Status codes map to a badge icon, label and colour: 0 待接受, 1 待审核, 2 进行中, 3 待评价,
                // 4 驳回, 5 已完成, 6 取消. Only these seven values set the badge.
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The day text is visible only for statuses 2, 3 and 5. INVISIBLE keeps the row
                // the same size as when the text is shown.
                if(status==2 || status==3 || status==5){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // laveDay is printed with its sign as received. For example, -3 on status 5 reads
                // 延迟 -3天完成, and 4 on status 2 reads 延迟 4天.
                if (status==5){
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天完成");
                }else {
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
    /**
     * Rows of the finished page. Unlike the other adapters, it hides the day views for every
     * status. It also reads rewardScore and name with getString, so a task missing either throws
     * inside the try and the row keeps its old text from that field on. Status 3 here uses the
     * in-progress icon and colour.
     */
    private class MyAdapter2 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public void setdata(List<JSONObject> list3) {
            arrayList = list3;
            notifyDataSetChanged();

        }
        public MyAdapter2(Context context) {
            mInflater = LayoutInflater.from(context);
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

        @SuppressLint({ "InflateParams", "NewApi" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //convertView为null的时候初始化convertView。
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_quanbu_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        // Opens the personal info screen for the responsible id of the task at
                        // this position in list3, the list this adapter was given.
                        intent.putExtra("id",String.valueOf(list3.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            holder.renwu.setVisibility(View.GONE);
            try {
                String photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true).setCircular(true)//是否忽略GIF格式的图片
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.textView4.setText(arrayList.get(position).optString("weight"));
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.textView2.setText(arrayList.get(position).getString("rewardScore"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_xiangqing.setText(arrayList.get(position).getString("name"));
                int status = arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // This page has no day display: both day views are hidden whatever the status.
                holder.shijian.setVisibility(View.INVISIBLE);
                holder.tianshu.setVisibility(View.INVISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Rows of the in-progress page. The binding matches MyAdapter, with day text for statuses 2
     * and 3 read from list2.
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public void setdata(List<JSONObject> list2) {
            arrayList = list2;
            notifyDataSetChanged();

        }
        public MyAdapter1(Context context) {
            mInflater = LayoutInflater.from(context);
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

        @SuppressLint({ "InflateParams", "NewApi" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //convertView为null的时候初始化convertView。
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_quanbu_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        // The position indexes list2, the list adapter1 holds after setdata.
                        intent.putExtra("id",String.valueOf(list2.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            holder.renwu.setVisibility(View.GONE);
            try {
                String photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true).setCircular(true)//是否忽略GIF格式的图片
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.textView4.setText(arrayList.get(position).optString("weight"));
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.textView2.setText(arrayList.get(position).optString("rewardScore"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                int status = arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                // The day views show only for statuses 2 and 3, but their text is still set below
                // for every row.
                if(status==2 || status==3 ){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                // laveDay is read after the badge, so a task without it still gets its badge
                // before the JSONException.
                int laveDay = arrayList.get(position).getInt("laveDay");

                // A non-negative laveDay is shown as remaining days; a negative one as a delay
                // with the minus dropped. For example, 5 gives 剩余 5天; -3 gives the string -3,
                // substring(1) turns it into 3, and it shows as 延迟 3天.
                if(laveDay >= 0) {
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                } else {
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1)+"天");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }

    /**
     * Rows of the all-tasks page, bound from list1. Badge and day rules match MyAdapter1.
     */
    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;
        public void setdata(List<JSONObject> list1) {
            arrayList = list1;
            notifyDataSetChanged();

        }
        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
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

        @SuppressLint({ "InflateParams", "NewApi" })
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            //convertView为null的时候初始化convertView。
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_quanbu_item, null);
                holder.text_name = (TextView) convertView.findViewById(R.id.text_name);
                holder.text_riqi = (TextView) convertView.findViewById(R.id.text_riqi);
                holder.renwu = (ImageView) convertView.findViewById(R.id.renwu);
                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);
                holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
                holder.textView4 = (TextView) convertView.findViewById(R.id.textView4);
                holder.text_xiangqing = (TextView) convertView.findViewById(R.id.text_xiangqing);
                holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
                holder.tianshu = (TextView) convertView.findViewById(R.id.tianshu);
                holder.shijian = (TextView) convertView.findViewById(R.id.shijian);
                holder.imageButton2 = (ImageView) convertView.findViewById(R.id.imageButton2);
                holder.shenhetu = (ImageView) convertView.findViewById(R.id.shenhetu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GerenActivity.this,GerenxinxiActivity.class);
                    try {
                        // The position indexes list1, the list this adapter holds after Analysis
                        // or shuaxin.
                        intent.putExtra("id",String.valueOf(list1.get(position).getInt("responsible")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                }
            });
            try {
                String photo = arrayList.get(position).optString("photo");
                if(photo.equals("")){
                    holder.imageButton2.setImageResource(R.drawable.moren80);
                }else{
                    ImageOptions options = new ImageOptions.Builder()
                            .setIgnoreGif(true).setCircular(true)//是否忽略GIF格式的图片
                            .build();
                    x.image().bind(holder.imageButton2, photo, options);
                }
                holder.renwu.setVisibility(View.GONE);
                holder.text_shijian.setText(arrayList.get(position).getString("beginTime"));
                holder.text_riqi.setText(arrayList.get(position).getString("endTime"));
                holder.text_name.setText(arrayList.get(position).getString("realName"));
                holder.textView2.setText(arrayList.get(position).optString("rewardScore"));
                holder.text_xiangqing.setText(arrayList.get(position).optString("name"));
                holder.textView4.setText(arrayList.get(position).optString("weight"));
                int status = arrayList.get(position).getInt("status");
                if(status==0){
                    holder.shenhetu.setImageResource(R.drawable.weijieshou1);
                    holder.shenhe.setText("待接受");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.huangse));
                }else if(status==1){
                    holder.shenhetu.setImageResource(R.drawable.cheng1);
                    holder.shenhe.setText("待审核");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.shenhe));
                }else if(status==2){
                    holder.shenhetu.setImageResource(R.drawable.jingxingzhong1);
                    holder.shenhe.setText("进行中");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
                }else if(status==3){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("待评价");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==4){
                    holder.shenhetu.setImageResource(R.drawable.yanchi1);
                    holder.shenhe.setText("驳回");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yanchi));
                }else if(status==5){
                    holder.shenhetu.setImageResource(R.drawable.yiwancheng1);
                    holder.shenhe.setText("已完成");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
                }else if(status==6){
                    holder.shenhetu.setImageResource(R.drawable.quxiao1);
                    holder.shenhe.setText("取消");
                    holder.shenhe.setTextColor(getResources().getColor(R.color.quxiao));
                }
                if(status==2 || status==3){
                    holder.shijian.setVisibility(View.VISIBLE);
                    holder.tianshu.setVisibility(View.VISIBLE);
                }else{
                    holder.shijian.setVisibility(View.INVISIBLE);
                    holder.tianshu.setVisibility(View.INVISIBLE);
                }
                int laveDay = arrayList.get(position).getInt("laveDay");
                // Same sign handling as MyAdapter1: a negative laveDay loses its first character,
                // the minus, and is labelled 延迟.
                if(laveDay >= 0) {
                    holder.shijian.setText("剩余");
                    holder.tianshu.setText(String.valueOf(laveDay)+"天");
                } else {
                    holder.shijian.setText("延迟");
                    holder.tianshu.setText(String.valueOf(laveDay).substring(1)+"天");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }
    }
    /**
     * Undoes the dimming applied when either popup was built. It is attached to both the menu and
     * the range popup, so closing either one by any route restores full opacity.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener {
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
    /**
     * Holds the cached child views of one list_quanbu_item row, stored in the row's tag so getView
     * skips findViewById on recycled rows. All four adapters use it.
     */
    public class ViewHolder {
        public TextView text_riqi;
        public TextView tianshu;
        public ImageView shenhetu;
        public TextView shenhe;
        public TextView text_name;
        public TextView textView4;
        public TextView text_xiangqing;
        public ImageView imageButton2;
        public TextView textView2;
        public TextView text_shijian;
        public TextView shijian;
        public ImageView renwu;
    }
}
