package com.example.likun.myapp;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;
import com.example.likun.utils.Ceshi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The launching intent must carry "id" (the task id) and "tag" as numeric strings, because both
 * are parsed with Integer.valueOf. The status actions also parse "pos" when they succeed. Every
 * request reads the signed-in user's id and realName from the "config" preferences, and some
 * requests also read companyId from them.
 */
public class Renwuxiangqing extends AppCompatActivity {
    /**
     * textView, textView1, textView2 and textView38 to textView41 are page labels that Analysis
     * fills. textView58, shijian1 and jiezhi2 are bound to views inside a popup each time that
     * popup is built, so they point at the popup built most recently.
     */
    private TextView text_fanhui, jiezhi2, textView58, shijian1, textView38, textView39, textView40, textView41, pinjia1, pinjia2, textView1, textView, textView2, textView3, shijian, tianshu, daishenhe;
    private SeekBar seek;
    private EditText ed_neirong;
    /**
     * These inputs live inside popups. Each is bound when its popup is built and read by the
     * request method it belongs to: edtext by cancelTask, edtext1 by rejectTask, edtext2 by the
     * assessment methods, edtext3 by refuseTask, and renwu and jiaofu by finishTask.
     */
    private EditText edtext, edtext1, edtext2, jiaofu, renwu,edtext3;
    private RelativeLayout canyuren, shenhe, fz, pinjia, jifen, jiaofujian, quanzhong1, qizhi1;
    private ImageView shenhetu, shanchu, jiaobiao, jiaobiao1, jiaobiao2, jiaobiao3, jiaobiao4, jiaobiao5, jiaobiao6, imageView33, imageView34, imageView35, imageView36;
    private ListViewForScrollView list;
    private MyAdapter adapter;
    private Button anniu;
    private EditText text_xiangqing;// 任务名称
    /**
     * Task records from the taskRecord array, rebuilt on every load. The adapter shows this same
     * list object, and the record popup reads its entries by row position.
     */
    private List<JSONObject> list1 = null;
    /**
     * Null until the first response is parsed. After a complete parse it is a fresh list whose one
     * element is the taskInfo object, and the request methods read the task id and companyId from
     * element 0.
     */
    private List<JSONObject> list2 = null;
    /**
     * Participant entries built by Analysis1. Their ids decide whether a participant sees the
     * accept or finish button.
     */
    private List<Ceshi> list3 = null;
    /**
     * Request body reused by every cancelTask call; each call overwrites the same five keys.
     */
    private JSONObject js_request2 = new JSONObject();
    /**
     * Body of the graded assessment, filled in pieces. The grade icons put the task, user and
     * degree keys, the pingjia button adds evaluate, and then assessWithGrade posts it. Because it
     * is a field, its keys stay for the activity's lifetime.
     */
    private JSONObject js_request1 = new JSONObject();
    private String empName1;
    private String deliverable;
    /**
     * Set from the results of request codes 2 and 3 in onActivityResult.
     */
    private int empId3, empId4;
    /**
     * Most action buttons show this dialog just before their request, and the request's callbacks
     * dismiss it. It is reassigned on every show.
     */
    private ProgressDialog progressDialog;
    /**
     * Last date picked in either picker of the date popup. Both pickers write these fields, and
     * the end label is first filled from them.
     */
    private int mYear, mMonth, mDay;
    private String empName;
    /**
     * Comma-joined participant ids and names built by Analysis1; for example, ids 7 and 9 give
     * "7,9". The id string goes to the participant screen as the "buf" extra.
     */
    private StringBuffer participateIds = null;
    private StringBuffer participateNames = null;
    private int empId;
    /**
     * The popup built most recently. Each initPopuptWindow method replaces it, so click handlers
     * and callbacks dismiss whichever popup it holds at that moment.
     */
    private PopupWindow popWin;
    private ScrollView scrollView;
    /**
     * responsible is the task's responsible id, which is passed to the participant screen. status
     * is the task's status: Analysis sets it and Analysis1 reads it to choose the button.
     */
    private int responsible,status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renwuxiangqing);
        // This call only starts the request; Analysis runs when the response arrives. Analysis
        // uses the views bound by intview and the lines below. The clickable state it sets on the
        // rows depends on their listeners already being registered by then.
        getFromServer();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Opens the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        intview();
        text_xiangqing = (EditText) findViewById(R.id.text_xiangqing);
        text_xiangqing.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Lets the title field scroll its own text. While the field has text to scroll, a touch
        // asks the parent ScrollView not to take the gesture, and ACTION_UP hands the gesture
        // back.
        text_xiangqing.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.text_xiangqing) {
                    if (canVerticalScroll(text_xiangqing)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event to the EditText, so cursor placement and its
                // own scrolling still work.
                return false;
            }
        });
        // Saves the title when the keyboard's action key is pressed. An empty title shows a toast
        // and sends nothing. Returning false lets the default action handling run as well.
        text_xiangqing.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (text_xiangqing.getText().toString().length() == 0) {
                    Toast.makeText(Renwuxiangqing.this, "任务名称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    xiugai();
                }
                return false;
            }
        });


        ed_neirong = (EditText) findViewById(R.id.ed_neirong);
        ed_neirong.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Same scroll hand-off as the title field, applied to the description.
        ed_neirong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.ed_neirong) {
                    if (canVerticalScroll(ed_neirong)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
        // Unlike the title, the description has no empty check, so an empty text is posted as the
        // new description.
        ed_neirong.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                xiugai1();
                return false;
            }
        });


        // The adapter starts with an empty list. Analysis hands it list1 once the details arrive.
        adapter = new MyAdapter(this);
        list = (ListViewForScrollView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // initPopuptWindow7 assigns the new popup to popWin, so it must run before
                // showAtLocation. position indexes list1, the list the adapter shows.
                initPopuptWindow7(position);
                popWin.showAtLocation(view, Gravity.CENTER, 0, 0);

            }
        });

    }
    //此方法判断是否可以垂直滚动
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //editText.getLayout().getHeight() 控件内容的高度
        int scrollRange = editText.getLayout().getHeight();
        //editText.getHeight() 控件的可视高度  editText.getCompoundPaddingTop() 上内边距 editText.getCompoundPaddingBottom() 下内边距
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        // Worked example: a content height of 600 and a visible height of 400 give a difference of
        // 200, so any scrollY from 0 to 199 returns true. If the content fits, say 300 against
        // 400, the difference is -100 and scrollY 0 fails both tests below, so the result is
        // false.
        int scrollDifference = scrollRange - scrollExtent;

        // Equal heights leave nothing to scroll. A difference of 1 with scrollY 0 also ends false
        // in the return below.
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data, for example when the launched screen returns without a result, changes
        // nothing. The request codes match the launches in intview: 0 jiaofujian, 1 shenhe, 2 fz,
        // 3 jifen, 4 canyuren. Results only refresh labels and fields and post nothing, so the
        // next reload shows the server's values.
        super.onActivityResult(requestCode, resultCode, data);

        // 根据请求码来区别
        if (data != null) {
            switch (requestCode) {
                case 1:

                    // 点击列表获取值显示在对应位置

                    Bundle bundle = data.getExtras();
                    empName = bundle.getString("empName");
                    String empId2 = bundle.getString("empId");
                    // empId arrives as a string and must be numeric, otherwise Integer.valueOf
                    // throws NumberFormatException.
                    empId = Integer.valueOf(empId2);
                    // 显示获取到的名字在对应位置
                    textView38.setText(empName);
                    break;
                case 2:

                    // 点击列表获取值显示在对应位置

                    Bundle bundle1 = data.getExtras();
                    empName1 = bundle1.getString("empName");
                    String responsibleId = bundle1.getString("empId");
                    empId3 = Integer.valueOf(responsibleId);
                    // 显示获取到的名字在对应位置
                    textView39.setText(empName1);
                    break;
                case 0:
                    deliverable = data.getExtras().getString("jiaofu");
                    // 显示获取到的名字在对应位置
                    textView2.setText(deliverable);
                    break;
                // The returned jifen text is parsed into empId4 before the label is set, so a
                // non-numeric value throws before the label changes.
                case 3:
                    // 点击列表获取值显示在对应位置
                    String jifen = data.getExtras().getString("jifen");
                    // 显示获取到的名字在对应位置
                    empId4 = Integer.valueOf(jifen);
                    textView1.setText(jifen);
                    break;
                // Only the label changes here; participateIds keeps the ids from the last load
                // until getFromServer runs again.
                case 4:

                    // 点击列表获取值显示在对应位置

                    String names = data.getExtras().getString("empName");

                    // 显示获取到的名字在对应位置
                    textView41.setText(names);
                    break;

            }
        }

    }
    //修改标题
    public void xiugai() {
        // Posts only the new task name to task/update. list2 must already hold the task, so this
        // works only after a successful load; before one, nothing is sent.
        if (list2 == null) return;
        // companyId comes from the preferences here, as in xiugai1 and finishTask, while the other
        // action methods take it from the task object in list2.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int userId = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        int companyId = sp.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
            // taskId comes from the loaded task object.
            js_request.put("taskId", list2.get(0).getInt("id"));
            js_request.put("opEmpName", realName);
            js_request.put("clientId", userId);
            js_request.put("name", text_xiangqing.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");

                    // Only code 200 reloads; any other code is dropped without a message and the
                    // edited text stays on screen. A reload re-renders every field from the
                    // server, including the one just sent.
                    if (code == 200) {

                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors show the exception message in a long toast.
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
    //修改内容
    public void xiugai1() {
        // Same guard and flow as xiugai, but it sends description instead of name.
        if (list2 == null) return;
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int userId = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        int companyId = sp.getInt("companyId", 0);
        try {
            js_request.put("companyId", companyId);
            js_request.put("taskId", list2.get(0).getInt("id"));
            js_request.put("opEmpName", realName);
            js_request.put("clientId", userId);
            js_request.put("description", ed_neirong.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");

                    if (code == 200) {

                        getFromServer();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    //初始化
    private void intview() {
        // 任务返回
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        // Runs the back handling and then finish, so the screen closes.
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        // 参与人
        canyuren = (RelativeLayout) findViewById(R.id.canyuren);
        // Opens the participant screen with request code 4. It passes the task id, the responsible
        // id and the comma-joined participant ids.
        canyuren.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Before the task has loaded (list2 null), the rows and the delete icon do nothing.
                if (list2 == null) return;
                Intent intent = new Intent(Renwuxiangqing.this, Canyurentianjia.class);
                try {
                    intent.putExtra("id", String.valueOf(list2.get(0).getInt("id")));
                    intent.putExtra("responsible", String.valueOf(responsible));
                    // String.valueOf turns the StringBuffer into its text, for example "7,9"; an
                    // empty buffer gives an empty string.
                    intent.putExtra("buf", String.valueOf(participateIds));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 4);

            }
        });
        // 审核人
        shenhe = (RelativeLayout) findViewById(R.id.shenhe);
        // Opens the auditor picker with request code 1. It passes the current auditor id and the
        // task id.
        shenhe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (list2 == null) return;

                Intent intent = new Intent(Renwuxiangqing.this, Shenheren.class);
                try {
                    intent.putExtra("auditor", String.valueOf(list2.get(0).getInt("auditor")));
                    intent.putExtra("id", String.valueOf(list2.get(0).getInt("id")));
                    intent.putExtra("text", "审核人");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 1);

            }
        });
        // 起止时间
        qizhi1 = (RelativeLayout) findViewById(R.id.qizhi1);
        // Builds the date popup and shows it just below the tapped row.
        qizhi1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (list2 == null) return;
                // 设置一个选择时间的PopuptWindow

                initPopuptWindow();
                popWin.showAsDropDown(v);

            }
        });

        // 权重修改
        quanzhong1 = (RelativeLayout) findViewById(R.id.quanzhong1);
        // Builds the weight popup. The seek bar inside writes straight into the page's weight
        // label.
        quanzhong1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (list2 == null) return;
                // 设置一个修改权重的PopuptWindow

                initPopuptWindow1();
                popWin.showAsDropDown(v);

            }
        });

        // 积分
        jifen = (RelativeLayout) findViewById(R.id.jifen);
        // Opens the jifen editor with request code 3, seeded with the label's current text.
        jifen.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (list2 == null) return;
                Intent intent = new Intent(Renwuxiangqing.this, Jifenxiugai.class);
                try {
                    intent.putExtra("text", "积分");
                    intent.putExtra("name1", textView1.getText().toString());
                    intent.putExtra("id", String.valueOf(list2.get(0).getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 3);
            }
        });
        // 交付物
        jiaofujian = (RelativeLayout) findViewById(R.id.jiaofujian);
        // Opens the deliverable editor with request code 0, seeded with the label's current text.
        jiaofujian.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (list2 == null) return;
                Intent intent = new Intent(Renwuxiangqing.this, Jiaofujianxiugai.class);
                try {
                    intent.putExtra("text", "交付件");
                    intent.putExtra("name1", textView2.getText().toString());
                    intent.putExtra("id", String.valueOf(list2.get(0).getInt("id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 0);
            }
        });
        // 任务分配
        fz = (RelativeLayout) findViewById(R.id.fz);
        // Opens the responsible picker with request code 2. Here "id1" carries the task id and
        // "id" the current responsible id, whereas the other rows put the task id under "id".
        fz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (list2 == null) return;

                Intent intent = new Intent(Renwuxiangqing.this, FenpairenActivity.class);
                try {
                    intent.putExtra("id1", String.valueOf(list2.get(0).getInt("id")));
                    intent.putExtra("id", String.valueOf(list2.get(0).getInt("responsible")));
                    intent.putExtra("text", "责任人");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, 2);

            }
        });
        // 评价结果
        pinjia = (RelativeLayout) findViewById(R.id.pinjia);
        // 任务状态
        daishenhe = (TextView) findViewById(R.id.daishenhe);
        // 剩余/延迟天数
        shijian = (TextView) findViewById(R.id.shijian);
        tianshu = (TextView) findViewById(R.id.tianshu);
        shenhetu = (ImageView) findViewById(R.id.shenhetu);

        // 审核人
        textView38 = (TextView) findViewById(R.id.textView38);
        // 责任人
        textView39 = (TextView) findViewById(R.id.textView39);
        // 参与人
        textView41 = (TextView) findViewById(R.id.textView41);
        // 起止时间
        textView40 = (TextView) findViewById(R.id.textView40);
        // 积分
        textView1 = (TextView) findViewById(R.id.textView1);
        // 交付物
        textView2 = (TextView) findViewById(R.id.textView2);
        // 等级
        textView3 = (TextView) findViewById(R.id.textView3);
        // 评价1
        pinjia1 = (TextView) findViewById(R.id.pingjia1);
        // 评价2
        pinjia2 = (TextView) findViewById(R.id.pingjia2);
        // 权重
        textView = (TextView) findViewById(R.id.textView);
        // 删除按钮
        shanchu = (ImageView) findViewById(R.id.shanchu);
        // 角标
        jiaobiao = (ImageView) findViewById(R.id.jiaobiao);
        // The jiaobiao images are hidden for non-auditors, in status 6, and in status 5 when tag
        // is 0, 1 or 2. No code here shows them again.
        jiaobiao1 = (ImageView) findViewById(R.id.jiaobiao1);
        jiaobiao2 = (ImageView) findViewById(R.id.jiaobiao2);
        jiaobiao3 = (ImageView) findViewById(R.id.jiaobiao3);
        jiaobiao4 = (ImageView) findViewById(R.id.jiaobiao4);
        jiaobiao5 = (ImageView) findViewById(R.id.jiaobiao5);
        jiaobiao6 = (ImageView) findViewById(R.id.jiaobiao6);
        shanchu = (ImageView) findViewById(R.id.shanchu);


        // The delete icon opens the cancel popup in the middle of the screen.
        shanchu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (list2 == null) return;

                initPopuptWindow2();
                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

            }
        });

        // 按钮
        anniu = (Button) findViewById(R.id.anniu);

    }

    /**
     * Parses one task/details response and renders it. The body must hold taskInfo, which in turn
     * holds a taskRecord array and a nested taskInfo object. A missing key throws JSONException
     * and stops rendering at that point. Building fresh lists on each call means a reload replaces
     * the records rather than adding to them.
     */
    public List<JSONObject> Analysis(String str) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        list2 = new ArrayList<JSONObject>();
        //创建一个对象来解析Json
        JSONObject obj = new JSONObject(str);
        // 解析第一层
        JSONObject data = obj.getJSONObject("taskInfo");

        // 解析taskRecord
        JSONArray taskRecord = data.getJSONArray("taskRecord");
        // Each record object is kept whole, because the adapter and the record popup read content
        // and operTime from it.
        for (int i = 0; i < taskRecord.length(); i++) {
            JSONObject content = taskRecord.getJSONObject(i);

            content.optString("content");
            content.optString("operTime");

            list1.add(content);
        }

        // 解析taskInfo
        JSONObject taskInfo = data.getJSONObject("taskInfo");

        taskInfo.optInt("id");
        taskInfo.getInt("companyId");
        // auditor is read with getInt, so it must be present and numeric; status below follows the
        // same rule.
        int auditor = taskInfo.getInt("auditor");
        String evaluate = taskInfo.optString("evaluate");
        int degree = taskInfo.optInt("degree");
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int userId = sp.getInt("id", 0);
        // When the user is not the auditor, every edit row stops responding, both text fields
        // lock, and the delete icon and markers disappear. setOnClickListener had made the rows
        // clickable, so this must run after intview, which holds because it runs from the response
        // callback. Only the status 4 branch turns these back on.
        if (auditor != userId) {
            //不可点击
            shenhe.setClickable(false);
            fz.setClickable(false);
            canyuren.setClickable(false);
            qizhi1.setClickable(false);
            quanzhong1.setClickable(false);
            jifen.setClickable(false);
            jiaofujian.setClickable(false);
            //不可编辑
            text_xiangqing.setEnabled(false);
            ed_neirong.setEnabled(false);
            // 删除按钮隐藏
            //标记隐藏
            shanchu.setVisibility(View.GONE);
            jiaobiao.setVisibility(View.GONE);
            jiaobiao1.setVisibility(View.GONE);
            jiaobiao2.setVisibility(View.GONE);
            jiaobiao3.setVisibility(View.GONE);
            jiaobiao4.setVisibility(View.GONE);
            jiaobiao5.setVisibility(View.GONE);
            jiaobiao6.setVisibility(View.GONE);
        }

        // 任务状态
        status = taskInfo.getInt("status");
        int laveDay = taskInfo.getInt("laveDay");

        boolean a1 = status == 0;
        boolean a2 = status == 1;
        boolean a3 = status == 2;
        boolean a4 = status == 3;
        // True for statuses 0 to 3. Other statuses hide the button, though the status 4 branch
        // shows it again below.
        boolean a = a1 | a2 | a3 | a4;

        if (a) {
            anniu.setVisibility(View.VISIBLE);
        } else {
            anniu.setVisibility(View.INVISIBLE);
        }

        // Status 0: with tag 0 the button becomes the accept button and opens the accept/refuse
        // popup. With any other tag nothing is set here, and Analysis1 decides the tag 1 case by
        // participant membership.
        if (status == 0) {
            shenhetu.setImageResource(R.drawable.weijieshou1);
            daishenhe.setText("待接受");
            daishenhe.setTextColor(getResources().getColor(R.color.huangse));
            Intent intent = getIntent();
            String tag = intent.getStringExtra("tag");
            int intValue = Integer.valueOf(tag);
            if (intValue == 0) {
                anniu.setText("接受任务");
                anniu.setBackgroundColor(getResources().getColor(R.color.huangse));
                anniu.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        initPopuptWindow22();
                        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                    }
                });
            }

        } else if (status == 1) {
            shenhetu.setImageResource(R.drawable.cheng1);
            daishenhe.setText("待审核");
            daishenhe.setTextColor(getResources().getColor(R.color.shenhe));
            Intent intent = getIntent();
            String tag = intent.getStringExtra("tag");
            int intValue = Integer.valueOf(tag);
            if (intValue == 1) {
                anniu.setText("审核任务");
                anniu.setBackgroundColor(getResources().getColor(R.color.shenhe));
            } else if (intValue == 0) {
                if (auditor == userId) {
                    anniu.setText("审核任务");
                    anniu.setBackgroundColor(getResources().getColor(R.color.shenhe));
                } else {
                    anniu.setVisibility(View.GONE);
                }

            }
            anniu.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    initPopuptWindow3();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            });

        } else if (status == 2) {
            shenhetu.setImageResource(R.drawable.jingxingzhong1);
            daishenhe.setText("进行中");
            daishenhe.setTextColor(getResources().getColor(R.color.jingxingzhong));
            Intent intent = getIntent();
            String tag = intent.getStringExtra("tag");
            int intValue = Integer.valueOf(tag);
            if (intValue == 0) {
                anniu.setText("完成任务");
                anniu.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
                anniu.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        initPopuptWindow4();
                        popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                    }
                });
            }

        } else if (status == 3) {
            shenhetu.setImageResource(R.drawable.yiwancheng1);
            daishenhe.setText("待评价");
            daishenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
            Intent intent = getIntent();
            String tag = intent.getStringExtra("tag");
            int intValue = Integer.valueOf(tag);
            if (intValue == 1) {
                anniu.setText("评价任务");
                anniu.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
            } else if (intValue == 0) {
                if (auditor == userId) {
                    anniu.setText("评价任务");
                    anniu.setBackgroundColor(getResources().getColor(R.color.yiwancheng));
                } else {
                    anniu.setVisibility(View.GONE);
                }
            }

            anniu.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    initPopuptWindow5();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            });
        } else if (status == 4) {
            // Status 4 shows the republish button and re-enables the rows, both text fields and
            // the delete icon, undoing the non-auditor lock above. The jiaobiao markers stay as
            // they were.
            anniu.setVisibility(View.VISIBLE);
            anniu.setText("重新发布");
            anniu.setBackgroundColor(getResources().getColor(R.color.yanchi));
            // 可以点击
            shenhe.setClickable(true);
            fz.setClickable(true);
            canyuren.setClickable(true);
            qizhi1.setClickable(true);
            quanzhong1.setClickable(true);
            jifen.setClickable(true);
            jiaofujian.setClickable(true);
            //可以编辑
            text_xiangqing.setEnabled(true);
            ed_neirong.setEnabled(true);
            //标记可见
            shanchu.setVisibility(View.VISIBLE);
            anniu.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    initPopuptWindow6();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            });
            shenhetu.setImageResource(R.drawable.yanchi1);
            daishenhe.setText("驳回");
            daishenhe.setTextColor(getResources().getColor(R.color.yanchi));
        } else if (status == 5) {
            // Status 5: for tag 0, 1 or 2 the page locks and shows the evaluation. Other tag
            // values skip that block, and only the status image and label below are set.
            Intent intent = getIntent();
            String tag = intent.getStringExtra("tag");
            int intValue = Integer.valueOf(tag);

            if (intValue == 1 || intValue == 0 || intValue == 2) {

                //不可点击
                shenhe.setClickable(false);
                fz.setClickable(false);
                qizhi1.setClickable(false);
                canyuren.setClickable(false);
                quanzhong1.setClickable(false);
                jifen.setClickable(false);
                jiaofujian.setClickable(false);
                //不可编辑
                text_xiangqing.setEnabled(false);
                ed_neirong.setEnabled(false);
                // 删除按钮隐藏
                //标记隐藏
                shanchu.setVisibility(View.GONE);
                jiaobiao.setVisibility(View.GONE);
                jiaobiao1.setVisibility(View.GONE);
                jiaobiao2.setVisibility(View.GONE);
                jiaobiao3.setVisibility(View.GONE);
                jiaobiao4.setVisibility(View.GONE);
                jiaobiao5.setVisibility(View.GONE);
                jiaobiao6.setVisibility(View.GONE);
                pinjia.setVisibility(View.VISIBLE);
                pinjia1.setVisibility(View.VISIBLE);
                pinjia2.setVisibility(View.VISIBLE);
                pinjia1.setText(evaluate);
                // degree 1 to 4 each pick a label; for example, 2 shows 良好. A degree of 0, a
                // missing degree (optInt returns 0) or any other value clears the label.
                if (degree == 1) {
                    textView3.setText("优秀");
                } else if (degree == 2) {
                    textView3.setText("良好");
                } else if (degree == 3) {

                    textView3.setText("合格");
                } else if (degree == 4) {

                    textView3.setText("待改进");
                } else {
                    textView3.setText("");
                }
            }

            shenhetu.setImageResource(R.drawable.yiwancheng1);
            daishenhe.setText("已完成");
            daishenhe.setTextColor(getResources().getColor(R.color.yiwancheng));
        } else if (status == 6) {
            //不可点击
            shenhe.setClickable(false);
            fz.setClickable(false);
            qizhi1.setClickable(false);
            canyuren.setClickable(false);
            quanzhong1.setClickable(false);
            jifen.setClickable(false);
            jiaofujian.setClickable(false);
            //不可编辑
            text_xiangqing.setEnabled(false);
            ed_neirong.setEnabled(false);
            // 删除按钮隐藏
            //标记隐藏
            shanchu.setVisibility(View.GONE);
            jiaobiao.setVisibility(View.GONE);
            jiaobiao1.setVisibility(View.GONE);
            jiaobiao2.setVisibility(View.GONE);
            jiaobiao3.setVisibility(View.GONE);
            jiaobiao4.setVisibility(View.GONE);
            jiaobiao5.setVisibility(View.GONE);
            jiaobiao6.setVisibility(View.GONE);
            // Status 6 locks the page the same way as the non-auditor case, whatever the tag.
            shenhetu.setImageResource(R.drawable.quxiao1);
            daishenhe.setText("取消");
            daishenhe.setTextColor(getResources().getColor(R.color.quxiao));
        }
        // The day counter is visible only for statuses 2 and 3, but its text is set below for
        // every status.
        if (status == 2 || status == 3) {
            shijian.setVisibility(View.VISIBLE);
            tianshu.setVisibility(View.VISIBLE);

        } else {
            shijian.setVisibility(View.INVISIBLE);
            tianshu.setVisibility(View.INVISIBLE);
        }

        // A laveDay of 0 or more reads as days remaining. A negative value is shown as a delay
        // with the minus sign removed; for example, -3 becomes "3" through substring(1).
        if (laveDay == 0) {
            shijian.setText("剩余");
            tianshu.setText(String.valueOf(0) + "天");
        } else if (laveDay > 0) {
            shijian.setText("剩余");
            tianshu.setText(String.valueOf(laveDay) + "天");
        } else {
            shijian.setText("延迟");
            tianshu.setText(String.valueOf(laveDay).substring(1) + "天");
        }
        //起始时间
        String beginTime = taskInfo.optString("beginTime");
        //责任人
        responsible = taskInfo.getInt("responsible");
        //结束时间
        String endTime = taskInfo.optString("endTime");
        // substring(5) drops the first five characters, which are the year and dash of a
        // yyyy-MM-dd value. Both times must be at least five characters long, or substring throws.
        String endTime1 = endTime.substring(5);
        textView40.setText(beginTime.substring(5) + "～" + endTime1);
        //任务名称
        String name = taskInfo.optString("name");
        text_xiangqing.setText(name);
        //积分
        String rewardScore = taskInfo.optString("rewardScore");
        // rewardScore is shown as text, and the jifen editor is seeded from this label.
        textView1.setText(rewardScore);
        //审核人
        String audName = taskInfo.optString("audName");
        textView38.setText(audName);

        //责任人
        String resName = taskInfo.optString("resName");
        textView39.setText(resName);
        //权重
        String weight = taskInfo.optString("weight");

        // The weight is shown with a trailing "%". updateWeight strips exactly one last
        // character to parse it back, so the suffix must stay one character.
        textView.setText(weight + "%");
        //交付物
        String deliver = taskInfo.optString("deliver");
        textView2.setText(deliver);
        //内容
        String description = taskInfo.optString("description");
        ed_neirong.setText(description);


        // Request methods read element 0 of list2, which is the object added here.
        list2.add(taskInfo);
        // Hands the adapter the same list object, not a copy, and triggers a redraw.
        adapter.setdata(list1);
        return list1;
    }

    /**
     * Parses the same response again to read the nested partics array. It depends on the status
     * that Analysis set, so Analysis must run first. It builds list3 and the comma-joined id and
     * name strings, then sets the action button for participants.
     */
    public List<Ceshi> Analysis1(String str) throws JSONException {
        list3 = new ArrayList<Ceshi>();
        participateIds = new StringBuffer();
        participateNames = new StringBuffer();
        //创建一个对象来解析Json
        JSONObject obj = new JSONObject(str);
        // 解析第一层
        JSONObject data = obj.getJSONObject("taskInfo");
        // 解析taskInfo
        JSONObject taskInfo = data.getJSONObject("taskInfo");
        // partics is read with optJSONArray, and the loop below needs the array to be present.
        JSONArray arr = taskInfo.optJSONArray("partics");
        // 遍历得到记录的JSONobject对象
        for (int j = 0; j < arr.length(); j++) {
            Ceshi cishi = new Ceshi();
            JSONObject nam = arr.getJSONObject(j);
            cishi.setRealName(nam.optString("realName"));
            cishi.setParticipateId(nam.optInt("participateId"));
            list3.add(cishi);
        }

        // The first entry is appended on its own and each later entry after a comma; for example,
        // ids 7, 9 and 12 give "7,9,12".
        for (int j = 0; j < list3.size(); j++) {
            if (j == 0) {
                participateIds.append(list3.get(j).getParticipateId());
                participateNames.append(list3.get(j).getRealName());
            } else {
                participateIds.append("," + list3.get(j).getParticipateId());
                participateNames.append("," + list3.get(j).getRealName());
            }
            // The label is set inside the loop, so with no participants it keeps its previous
            // text.
            textView41.setText(participateNames);
        }
        //得到当前用户的id
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        int userId = sp.getInt("id", 0);
        //获取跳转传过来的值
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        // tag is parsed on every load here and must be numeric.
        int intValue = Integer.valueOf(tag);
        //判断当前人是否在参与人里，并且根据状态来判断是否显示按钮
        if (status == 0) {
            // Status 0 with tag 1: the accept button shows only if the user's id is among the
            // participant ids. The accept popup listener is attached for any tag.
            if (intValue == 1) {
                int yici1 = 0;
                for (int j = 0; j < list3.size(); j++) {
                    int participateId = list3.get(j).getParticipateId();
                    if (participateId == userId) {
                        yici1 = 1;
                    }
                }
                if (yici1 == 1) {
                    anniu.setText("接受任务");
                    anniu.setBackgroundColor(getResources().getColor(R.color.huangse));
                } else {
                    anniu.setVisibility(View.GONE);
                }
            }
            anniu.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    initPopuptWindow22();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            });
        } else if (status == 2) {
            // Status 2 with tag 1 uses the same membership test to decide the finish button.
            if (intValue == 1) {
                int yici2 = 0;
                for (int j = 0; j < list3.size(); j++) {
                    int participateId = list3.get(j).getParticipateId();
                    if (participateId == userId) {
                        yici2 = 1;


                    }
                }
                if (yici2 == 1) {
                    anniu.setText("完成任务");
                    anniu.setBackgroundColor(getResources().getColor(R.color.jingxingzhong));
                } else {
                    anniu.setVisibility(View.GONE);
                }
            }
            anniu.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    initPopuptWindow4();
                    popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                }
            });
        }
        return list3;
    }

    //获取任务详情
    public void getFromServer() {

        // Posts clientId and the task id from the intent's "id" extra; the response drives the
        // whole page.
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String idText = intent.getStringExtra("id");
        int taskId = Integer.valueOf(idText);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int userId = sp.getInt("id", 0);
        try {
            js_request.put("clientId", userId);
            js_request.put("id", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/details");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);

                try {
                    // Analysis must come before Analysis1, which reads status. A JSONException in
                    // Analysis skips Analysis1 as well.
                    Analysis(result);
                    Analysis1(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Errors are only logged, so a failed first load leaves the fields unfilled and
                // list2 null.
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

    //取消任务
    public void cancelTask() {
        // Cancels the task with the reason typed into the cancel popup. The body is the
        // js_request2 field, so repeated calls overwrite the same keys.
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {
            // Reads companyId and the task id from the loaded task object. cancelTask has no list2
            // check of its own; it is reached through the delete icon, whose handler has one.
            js_request2.put("companyId", list2.get(0).getInt("companyId"));
            js_request2.put("taskId", list2.get(0).getInt("id"));
            js_request2.put("opEmpName", realName);
            js_request2.put("clientId", id);
            js_request2.put("evaluate", edtext.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/cancel");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request2.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");

                    // On success the activity stays open and reloads, so Analysis renders the new
                    // status. Unlike the other status actions, this path sends no refresh
                    // broadcast and does not finish.
                    if (code1 == 200) {

                        getFromServer();

                    } else {
                        // 取消任务时未显示加载框，可能为空
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Any other code shows the server's msg, closes the current popup and
                        // reloads the details.
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Network errors are only logged, with no toast.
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

    //接受任务接口
    public void acceptTask() {
        // Accepts the task. The caller shows progressDialog first, and the success, refusal and
        // error paths below each dismiss it.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {
            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));

            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/accept");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");

                    // On code 200 the "pos" extra picks the broadcast: 1 sends account1, 2 sends
                    // account3, 3 sends account2 and any other value sends account0. The activity
                    // then finishes.
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();

                    } else {
                        // Any other code keeps the activity open: the server's msg is shown, the
                        // popup closes and the page reloads.
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors dismiss the dialog and show the exception message, and the popup
                // stays open.
                progressDialog.dismiss();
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

    //拒绝任务接口
    public void refuseTask() {
        // Refuses the task with the reason typed into edtext3 of the accept/refuse popup. The
        // callback handling matches acceptTask.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {
            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));

            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);
            js_request.put("evaluate", edtext3.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/refuse");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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

    //审核通过接口
    public void approveTask() {
        // Approves the task through task/check. The callbacks follow the same pos broadcast and
        // finish pattern as acceptTask.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {
            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));

            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);
            // checkMark 1 marks an approval and sends no reason; rejectTask sends 0 along
            // with the reviewer's text.
            js_request.put("checkMark", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/check");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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

    //不通过接口
    public void rejectTask() {
        // Rejects the task through task/check with checkMark 0 and the reason typed into edtext1
        // of the review popup.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {
            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));

            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);
            js_request.put("checkMark", 0);
            js_request.put("evaluate", edtext1.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/check");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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

    //完成任务接口
    public void finishTask() {
        // Completes the task with the optional note and deliverable from the finish popup.
        // companyId comes from the preferences, not from the task object.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        int companyId = sp.getInt("companyId", 0);

        try {
            js_request.put("companyId", companyId);
            js_request.put("taskId", list2.get(0).getInt("id"));

            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);
            // Both branches send the field's text, so an empty field posts an empty string for
            // evaluate; deliver below works the same way.
            if (renwu.getText().toString().equals("")) {
                js_request.put("evaluate", "");
            } else {
                js_request.put("evaluate", renwu.getText().toString());
            }
            if (jiaofu.getText().toString().equals("")) {
                js_request.put("deliver", "");
            } else {
                js_request.put("deliver", jiaofu.getText().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/finish");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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

    //评价接口
    public void assessWithGrade() {


        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/assess");
        // Posts js_request1 as the grade icons and the pingjia button built it. Nothing is added
        // here, so an icon and that button must already have run.
        params.setAsJsonContent(true);
        params.setBodyContent(js_request1.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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


    //评价接口
    public void assessWithComment() {
        // Posts an assessment with assessMark 0, the text from edtext2 and no degree, whereas the
        // grade path sends assessMark 1 with a degree.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {
            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));
            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);
            js_request.put("assessMark", 0);
            js_request.put("evaluate", edtext2.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/assess");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code1 == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                Intent intent1 = new Intent("account0");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            }
                        }
                        finish();

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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

    //权重
    public void updateWeight() {

        JSONObject js_request = new JSONObject();

        // Reads the weight back from the page label by dropping its last character. For example,
        // "35%" has length 3, substring(0, 2) gives "35" and parseInt gives 35. seekListener
        // writes this label, so the value sent is whatever the bar last showed.
        int weight = Integer.parseInt(textView.getText().toString().substring(0, textView.length() - 1));

        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int userId = sharedPreferences.getInt("id", 0);

        String realName = sharedPreferences.getString("realName", "");
        try {
            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));

            js_request.put("opEmpName", realName);
            js_request.put("clientId", userId);
            js_request.put("weight", weight);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    // Code 200 reloads, which replaces the label with the server's weight; any
                    // other code leaves the label as the bar set it.
                    if (code == 200) {

                        getFromServer();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    //权重
    protected void initPopuptWindow1() {
        // Builds the weight popup. It is focusable so the bar receives touches, and the window
        // dims to 0.9 until dismissal restores it.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.quanhong, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setFocusable(true);
        // 设置背景
        backgroundAlpha(0.9f);
        popWin.setOnDismissListener(new poponDismissListener());
        TextView textView57 = (TextView) popupWindow_view.findViewById(R.id.textView57);
        // textView58 is the popup's own copy of the value, which seekListener updates together
        // with the page label.
        textView58 = (TextView) popupWindow_view.findViewById(R.id.textView58);
        // textView57 confirms: updateWeight reads the page label, and only then is the popup
        // dismissed.
        textView57.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                updateWeight();
                popWin.dismiss();
            }
        });

        seek = (SeekBar) popupWindow_view.findViewById(R.id.mySeekBar);

        // 进度初始为0
        seek.setProgress(0);

        // The listener is attached after setProgress(0), so the reset does not overwrite the
        // page's weight label with "0%". As a result, the bar's starting position does not show
        // the current weight.
        seek.setOnSeekBarChangeListener(seekListener);
    }

    // 取消任务
    protected void initPopuptWindow2() {
        // Builds the cancel popup. A text watcher drives the confirm button: each text change
        // enables it with a fresh listener, and input that is empty after trimming turns it back
        // off.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.shanchu, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        // 设置顶部返回键的作用
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        final Button shanchu = (Button) popupWindow_view.findViewById(R.id.shanchu);
        edtext = (EditText) popupWindow_view.findViewById(R.id.edtext);
        edtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的内容
                String input = edtext.getText().toString().trim();

                // Whitespace-only input trims to an empty string, so the check below disables the
                // button again.
                if (input != null) {
                    shanchu.setBackgroundResource(R.drawable.kedianji);
                    shanchu.setClickable(true);
                    shanchu.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            // cancelTask reads edtext while building its body, before the popup is
                            // dismissed. It shows no progress dialog.
                            cancelTask();

                            popWin.dismiss();
                        }
                    });

                    if (input.equals("")) {
                        shanchu.setBackgroundResource(R.drawable.bukedianji);
                        shanchu.setClickable(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //接受任务
    protected void initPopuptWindow22() {
        // Builds the accept/refuse popup. Accept posts with no input, while refuse needs a
        // non-blank reason typed into edtext3.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pingjia, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        // 设置顶部返回键的作用
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });

        edtext3 = (EditText) popupWindow_view.findViewById(R.id.edtext);
        Button  jieshou = (Button) popupWindow_view
                .findViewById(R.id.jieshou);
        jieshou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request, and acceptTask's callbacks dismiss it.
                // On success the activity finishes, which also removes this popup.
                progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                acceptTask();
            }
        });
        final Button jujue = (Button) popupWindow_view
                .findViewById(R.id.jujue);
        edtext3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的内容
                String input = edtext3.getText().toString().trim();

                // The refuse button becomes usable on the first keystroke and is disabled again
                // whenever the trimmed text is empty.
                if (input != null) {
                    jujue.setBackgroundResource(R.drawable.kedianji);
                    jujue.setClickable(true);
                    jujue.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                            refuseTask();//拒绝
                        }
                    });

                    if (input.equals("")) {
                        jujue.setBackgroundResource(R.drawable.bukedianji);
                        jujue.setClickable(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 审核任务
    protected void initPopuptWindow3() {
        // Builds the review popup: approve needs no input, while reject needs a non-blank reason
        // in edtext1.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pingjia1, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        // 设置顶部返回键的作用
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        edtext1 = (EditText) popupWindow_view.findViewById(R.id.edtext1);
        Button tongguo = (Button) popupWindow_view
                .findViewById(R.id.tongguo);
        tongguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                approveTask();
            }
        });
        final Button butongguo = (Button) popupWindow_view
                .findViewById(R.id.butongguo);
        edtext1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的内容
                String input = edtext1.getText().toString().trim();

                if (input != null) {
                    butongguo.setBackgroundResource(R.drawable.kedianji);
                    butongguo.setClickable(true);
                    butongguo.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {

                            progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                            rejectTask();
                        }
                    });

                    if (input.equals("")) {
                        butongguo.setBackgroundResource(R.drawable.bukedianji);
                        butongguo.setClickable(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    // 完成任务
    protected void initPopuptWindow4() {
        // Builds the finish popup. Both inputs are optional, and finishTask reads them when the
        // button is tapped.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pingjia2, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        renwu = (EditText) popupWindow_view.findViewById(R.id.edtext);
        jiaofu = (EditText) popupWindow_view.findViewById(R.id.edtext1);
        // 设置顶部返回键的作用
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        Button wancheng = (Button) popupWindow_view
                .findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open during the request. A refused request dismisses it in the
                // callback, and a successful one finishes the activity.
                progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                finishTask();
            }
        });

    }

    // 评价任务
    protected void initPopuptWindow5() {
        // Builds the evaluation popup with four grade icons and two submit paths. pingjia sends a
        // graded assessment and needs a grade. pingjia1 sends a comment-only assessment and needs
        // non-blank text.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pingjia3, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        // 设置顶部返回键的作用
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        edtext2 = (EditText) popupWindow_view.findViewById(R.id.edtext2);
        imageView33 = (ImageView) popupWindow_view.findViewById(R.id.imageView33);
        imageView34 = (ImageView) popupWindow_view.findViewById(R.id.imageView34);
        imageView35 = (ImageView) popupWindow_view.findViewById(R.id.imageView35);
        imageView36 = (ImageView) popupWindow_view.findViewById(R.id.imageView36);
        // Each icon tags itself with its grade, 1 to 4, writes the task, user and degree into
        // js_request1 and highlights only itself. A later tap overwrites degree, so the last icon
        // tapped wins; for example, tapping 2 and then 4 sends degree 4.
        imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView33.setTag(1);
                SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);

                int id = sp.getInt("id", 0);
                String realName = sp.getString("realName","");
                try {
                    js_request1.put("companyId", list2.get(0).getInt("companyId"));
                    js_request1.put("taskId", list2.get(0).getInt("id"));
                    js_request1.put("opEmpName", realName);
                    js_request1.put("clientId", id);
                    js_request1.put("assessMark", 1);
                    js_request1.put("degree", imageView33.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.pj11);
                imageView34.setImageResource(R.drawable.pj2);
                imageView35.setImageResource(R.drawable.pj3);
                imageView36.setImageResource(R.drawable.pj4);

            }
        });
        imageView34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView34.setTag(2);
                SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
                int id = sp.getInt("id", 0);
                String realName = sp.getString("realName","");
                try {
                    js_request1.put("companyId", list2.get(0).getInt("companyId"));
                    js_request1.put("taskId", list2.get(0).getInt("id"));
                    js_request1.put("opEmpName", realName);
                    js_request1.put("clientId", id);
                    js_request1.put("assessMark", 1);
                    js_request1.put("degree", imageView34.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.pj1);
                imageView34.setImageResource(R.drawable.pj22);
                imageView35.setImageResource(R.drawable.pj3);
                imageView36.setImageResource(R.drawable.pj4);


            }
        });
        imageView35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView33.setImageResource(R.drawable.pj1);
                imageView34.setImageResource(R.drawable.pj2);
                imageView35.setImageResource(R.drawable.pj33);
                imageView36.setImageResource(R.drawable.pj4);
                // Icons 35 and 36 swap the images before setting the tag; this order makes no
                // difference to the request.
                imageView35.setTag(3);
                SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);
                // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
                int id = sp.getInt("id", 0);
                String realName = sp.getString("realName","");
                try {
                    js_request1.put("companyId", list2.get(0).getInt("companyId"));
                    js_request1.put("taskId", list2.get(0).getInt("id"));
                    js_request1.put("opEmpName", realName);
                    js_request1.put("clientId", id);
                    js_request1.put("assessMark", 1);
                    js_request1.put("degree", imageView35.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        imageView36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView33.setImageResource(R.drawable.pj1);
                imageView34.setImageResource(R.drawable.pj2);
                imageView35.setImageResource(R.drawable.pj3);
                imageView36.setImageResource(R.drawable.pj44);
                imageView36.setTag(4);
                SharedPreferences sp = getSharedPreferences("config",MODE_PRIVATE);

                int id = sp.getInt("id", 0);
                String realName = sp.getString("realName","");
                try {
                    js_request1.put("companyId", list2.get(0).getInt("companyId"));
                    js_request1.put("taskId", list2.get(0).getInt("id"));
                    js_request1.put("opEmpName", realName);
                    js_request1.put("clientId", id);
                    js_request1.put("assessMark", 1);
                    js_request1.put("degree", imageView36.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Button pingjia = (Button) popupWindow_view
                .findViewById(R.id.pingjia);
        pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 * 用Tag判断，哪个按钮被选择了
                 * */
                Object o1 = imageView33.getTag();
                // Tags start null on the new views of each popup, so at least one icon must be
                // tapped in this popup. Keys left in js_request1 from an earlier popup do not pass
                // this check.
                Object o2 = imageView34.getTag();
                Object o3 = imageView35.getTag();
                Object o4 = imageView36.getTag();
                if (o1 == null && o2 == null && o3 == null && o4 == null) {
                    Toast.makeText(Renwuxiangqing.this, "评分不能为空", Toast.LENGTH_LONG).show();
                } else {
                    progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                    try {
                        // evaluate is added last, so the comment text at tap time is sent, even
                        // when it is empty.
                        js_request1.put("evaluate", edtext2.getText().toString() );


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // assessWithGrade posts asynchronously and the popup closes at once; the
                    // dialog shown above is dismissed by the request's callbacks.
                    assessWithGrade();
                    popWin.dismiss();
                }


            }
        });
        final Button pingjia1 = (Button) popupWindow_view
                .findViewById(R.id.pingjia1);
        edtext2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入的内容
                String input = edtext2.getText().toString().trim();

                if (input != null) {
                    pingjia1.setBackgroundResource(R.drawable.kedianji);
                    pingjia1.setClickable(true);
                    pingjia1.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                            assessWithComment();
                            popWin.dismiss();
                        }
                    });

                    if (input.equals("")) {
                        pingjia1.setBackgroundResource(R.drawable.bukedianji);
                        pingjia1.setClickable(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    // 修改时间的初始化
    protected void initPopuptWindow() {
        // Builds the date range popup. Both labels start at today's date in zero-padded yyyy-MM-dd
        // form. Each label has its own picker, and confirm checks the order of the dates before
        // saving.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.popwin_shijian, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);
        // 设置背景
        backgroundAlpha(0.7f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        final Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 拿到选的时间
                String sr = shijian1.getText().toString();
                String sr1 = jiezhi2.getText().toString();
                // Drops "yyyy-" for the page, which shows "MM-dd" only.
                sr = sr.substring(5);
                sr1 = sr1.substring(5);
                // This is a string comparison of the full zero-padded yyyy-MM-dd dates, so a range
                // running into the next year is accepted.
                int result = shijian1.getText().toString().compareTo(jiezhi2.getText().toString());
                // For example, a start on day 10 and an end on day 09 of the same month compare
                // greater than zero, so the toast shows and the popup stays open.
                if (result > 0) {
                    Toast.makeText(Renwuxiangqing.this, "结束时间不能小于开始时间！", Toast.LENGTH_LONG).show();
                } else {


                    // The label changes before the request. updateDates then sends the full dates,
                    // and a successful reply reloads the page from the server.
                    textView40.setText(sr + "～" + sr1);
                    updateDates();
                    popWin.dismiss();
                }


            }
        });

        shijian1 = (TextView) popupWindow_view.findViewById(R.id.shijian1);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);// 获取当前年份
        int moth = c.get(Calendar.MONTH);// 获取当前月份
        int day = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        // Seeds the shared mYear, mMonth and mDay with today, so the end label below starts on the
        // same day.
        mYear = year;
        mMonth = moth;
        mDay = day;
        // Calendar months are 0-based, hence mMonth + 1. Month and day are padded to two digits;
        // for example, month index 2 and day 5 give "03" and "05". This fixed width is what lets
        // compareTo and substring(5) work on these strings.
        shijian1.setText(new StringBuilder().append(mYear)
                .append("-")
                .append((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
       RelativeLayout kaishi = (RelativeLayout) popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens at today, not at the label's current date. Picking a date
                // overwrites the shared fields and the start label.
                DatePickerDialog dialog = new DatePickerDialog(Renwuxiangqing.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        shijian1.setText(new StringBuilder().append(mYear)
                                .append("-")
                                .append((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                .append("-")
                                .append((mDay < 10) ? "0" + mDay : mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();

            }
        });

        // This label is built after shijian1 was set from mYear, mMonth and mDay, so both labels
        // start equal.
        jiezhi2 = (TextView) popupWindow_view.findViewById(R.id.jiezhi2);
        jiezhi2.setText(new StringBuilder().append(mYear)
                .append("-")
                .append((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        RelativeLayout jiezhi = (RelativeLayout) popupWindow_view.findViewById(R.id.jiezhi);
        // 结束时间的设置
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Works like the start picker but writes the end label; both pickers share mYear,
                // mMonth and mDay.
                DatePickerDialog dialog = new DatePickerDialog(Renwuxiangqing.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        jiezhi2.setText(new StringBuilder().append(mYear)
                                .append("-")
                                .append((mMonth + 1 < 10) ? ("0" + (mMonth + 1)) : (mMonth + 1))
                                .append("-")
                                .append((mDay < 10) ? "0" + mDay : mDay));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

    }
    //驳回再发布
    protected void initPopuptWindow6() {
        // Builds the republish confirmation popup, with a cancel button and a confirm button.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();

        // 设置背景
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);

        TextView textView = (TextView) popupWindow_view.findViewById(R.id.yuju);
        textView.setText("你确定要重新发布吗？");
        queding.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                progressDialog = ProgressDialog.show(Renwuxiangqing.this, "", "正在加载中...");
                // The popup closes immediately; republishTask dismisses the progress dialog
                // when the response arrives.
                republishTask();
                popWin.dismiss();
            }
        });
    }

    //任务记录的弹窗
    protected void initPopuptWindow7(int position) {
        // Builds a read-only popup with the full content of the tapped record. Its text scrolls
        // inside the popup, and both the close icon and wancheng just dismiss it.
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.renwujilu, null, false);
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 需要输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 输入法弹出时调整布局
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // 设置背景
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        TextView textView = (TextView) popupWindow_view.findViewById(R.id.textView);
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // position comes from the list click and indexes list1, the list the adapter shows.
        textView.setText(list1.get(position).optString("content"));
        // 设置顶部返回键的作用
        ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);
        btn_Cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                popWin.dismiss();
            }
        });
        Button wancheng = (Button) popupWindow_view
                .findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
    }


    //弹窗关闭时恢复背景透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Every popup built in this class registers this listener, so the window returns to full
         * opacity however a popup is dismissed.
         */
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Sets the activity window's alpha, from 0.0 to 1.0. Popups pass 0.6 to 0.9 while they show,
     * and the dismiss listener passes 1.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Writes each bar position to both the page label and the popup label; for example, progress
     * 35 gives "35%". Nothing is posted while dragging; updateWeight sends the page label when
     * textView57 is tapped.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            textView.setText(progress + "%");
            textView58.setText(progress + "%");
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

    };

    /**
     * Holds a row's two text views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView textView23;
        public TextView text_shijian;


    }

    //任务记录列表的适配器
    private class MyAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount returns 0 before the first load.
         */
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {

            this.mInflater = LayoutInflater.from(context);
        }

        //改变数据集合
        public void setdata(List<JSONObject> list1) {
            // Stores the caller's list by reference, and the redraw shows its current contents.
            arrayList = list1;
            notifyDataSetChanged();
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
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row inflates item_xiaoxi and keeps its holder in the view tag; a recycled row
            // reuses that holder.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_xiaoxi, null);

                holder.textView23 = (TextView) convertView.findViewById(R.id.textView23);

                holder.text_shijian = (TextView) convertView.findViewById(R.id.text_shijian);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // content is read with optString, so a missing value shows an empty row text. operTime
            // must be at least five characters long for the substring below.
            holder.textView23.setText(arrayList.get(position).optString("content"));

            // 去掉前5个字符（年份）
            String shijian = arrayList.get(position).optString("operTime").substring(5);
            holder.text_shijian.setText(shijian);

            return convertView;
        }
    }

    //重新发布
    public void republishTask() {
        // Republishes the task. The body uses "id" for the task id, sends the intent's tag as type
        // and has no companyId. The caller shows progressDialog, and the callbacks dismiss it.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");
        String tag = getIntent().getStringExtra("tag");
        int intValue = Integer.valueOf(tag);
        try {

            js_request.put("id", list2.get(0).getInt("id"));
            js_request.put("realName", realName);
            js_request.put("clientId", id);
            js_request.put("type", intValue);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "task/republish");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.optString("msg");

                    // Code 200 broadcasts by pos and finishes, like the other status actions.
                    if (code == 200) {
                        // 广播通知任务列表刷新状态
                        String tag = getIntent().getStringExtra("pos");
                        // pos 1 to 3 send their tab's broadcast here; other values send "account0".
                        int intValue = Integer.valueOf(tag);
                        {
                            if (intValue == 1) {

                                Intent intent1 = new Intent("account1");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 2) {

                                Intent intent1 = new Intent("account3");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else if (intValue == 3) {

                                Intent intent1 = new Intent("account2");
                                sendBroadcast(intent1);
                                progressDialog.dismiss();
                            } else {
                                sendBroadcast(new Intent("account0"));
                                progressDialog.dismiss();
                            }
                        }
                        finish();
                    } else {
                        // Any other code keeps the page: the message shows, the current popup
                        // closes and the details reload.
                        progressDialog.dismiss();
                        Toast.makeText(Renwuxiangqing.this, msg, Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                        getFromServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                progressDialog.dismiss();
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


    //改变任务时间
    public void updateDates() {
        // Posts the full yyyy-MM-dd values from the popup labels, while the caller has already cut
        // the page label down to MM-dd.
        JSONObject js_request = new JSONObject();
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        // SharedPreferences的getInt方法说明：当sp中没有key所对应的int值时，该方法默认返回0
        int id = sp.getInt("id", 0);
        String realName = sp.getString("realName", "");

        try {

            js_request.put("companyId", list2.get(0).getInt("companyId"));
            js_request.put("taskId", list2.get(0).getInt("id"));
            js_request.put("opEmpName", realName);
            js_request.put("clientId", id);
            js_request.put("beginDate", shijian1.getText().toString());
            js_request.put("endDate", jiezhi2.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 传递数据到服务器
        RequestParams params = new RequestParams(App.jiekou + "task/update");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                Log.i("chenggong", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");

                    // Only code 200 reloads; otherwise the page keeps the dates just chosen.
                    if (code == 200) {

                        getFromServer();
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
