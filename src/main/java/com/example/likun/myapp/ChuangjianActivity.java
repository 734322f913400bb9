/*
 * Collects the fields of a new task on one screen and posts them as JSON to the server's
 * task/create endpoint. On start it shows the logged-in user's name as the responsible person and
 * asks task/orgPrincipal for a default auditor, which Analysis stores in list1, empId and
 * js_request. The auditor, responsible person, participants and deliverable come back from other
 * screens through onActivityResult, keyed by request codes 0 to 3. Dates and weight are chosen in
 * popups that share the popWin field. Publishing checks the displayed values, blocks an auditor
 * equal to the responsible person, asks for confirmation, then runs createTask.
 */
package com.example.likun.myapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChuangjianActivity extends Activity {

    /**
     * Views looked up in onCreate, except shijian1, jiezhi2 and textView58, which belong to popup
     * layouts and are reassigned each time their popup is built.
     */
    private TextView text_fanhui,baifenbi,shijian1,jiezhi2,qizhi,jiao,textView58;
    /**
     * Only one popup is tracked: each initPopuptWindow method replaces this reference, and the
     * cancel and confirm handlers dismiss whatever it holds at click time.
     */
    private PopupWindow popWin;
    // 选择的日期
    private int mYear, mMonth, mDay;
    /**
     * Rows used as click targets; each opens a popup or another screen.
     */
    private RelativeLayout qz,canyu,jiaofu,tianjia,fuze,shenheren;
    /**
     * deliverable is the text returned by the deliverable screen and stays null until one returns.
     * empId4 is the participant id string from the participant picker; it is sent unchanged, both
     * as the "buf" extra and as participates. empName1 is the picked responsible person's name.
     */
    private String deliverable,empName1,empId4;
    /**
     * Both stay null until the date popup's confirm accepts a range, and then hold full yyyy-MM-dd
     * text.
     */
    private String beginDate,endDate; // 确定的起止日期
    private TextView shenhe,name,canyuren1;
    private EditText biaoti,miaoshu;
    private TextView fabu;
    // 进度条
    private ProgressDialog progressDialog;
    //获取到的默认审核人
    private List<JSONObject> list1 = null;

    /**
     * 0 means none picked; in that case the logged-in user's id stands in as the responsible
     * person in the publish check, the participant picker and createTask.
     */
    private int empId3; // 已选责任人ID
    /**
     * Starts at 0, is set by Analysis from the server's default, then is overwritten whenever an
     * auditor is picked with request code 1.
     */
    private int empId; // 默认审核人id
    private String empName; //默认审核人

    /**
     * This object is built up over the screen's lifetime. "auditor" is put here when the default
     * auditor loads and again whenever one is picked. Every other field is added only at submit,
     * in createTask. getFromServer uses its own local object, so its clientId never lands
     * here.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Reassigned by each weight popup; its listener is the shared seekListener field.
     */
    private SeekBar seek;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chuangjian);

        text_fanhui=(TextView) findViewById(R.id.text_fanhui);
        qizhi=(TextView) findViewById(R.id.qizhi);
        jiao=(TextView) findViewById(R.id.jiao);

        //点击返回事件
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        //点击发布事件
        fabu = (TextView)findViewById(R.id.fabu);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, so only one toast shows.
                // The date check compares qizhi with its placeholder text, which stays until the
                // date popup is confirmed.
                if(biaoti.getText().toString().equals("")){
                    Toast.makeText(ChuangjianActivity.this,"标题不能为空",Toast.LENGTH_LONG).show();
                }else if(qizhi.getText().toString().equals("设置起止日期")){
                    Toast.makeText(ChuangjianActivity.this,"起止时间不能为空",Toast.LENGTH_LONG).show();
                }else if(baifenbi.getText().toString().equals("")){
                    Toast.makeText(ChuangjianActivity.this,"权重不能为空",Toast.LENGTH_LONG).show();
                }else if(shenhe.getText().toString().equals("") ){
                    Toast.makeText(ChuangjianActivity.this,"审核人不能为空",Toast.LENGTH_LONG).show();
                }else if(name.getText().toString().equals("")){
                    Toast.makeText(ChuangjianActivity.this,"责任人不能为空",Toast.LENGTH_LONG).show();
                }else{
                    SharedPreferences mPerferences = getSharedPreferences("config",
                            Context.MODE_PRIVATE);
                    // The logged-in user's id, 0 if none was stored.
                    int id = mPerferences.getInt("id", 0);
                    // With no responsible person picked, the user is the responsible person, so
                    // the auditor is compared with the user's own id; otherwise with the picked
                    // id. Either way a match stops submission before the confirmation popup.
                    if (empId3 == 0){
                        if (empId == id){
                            Toast.makeText(ChuangjianActivity.this,"任务审核人和责任人不能是同一个人！",Toast.LENGTH_LONG).show();
                        }
                        else {
                            initPopuptWindow2();
                            // Shown centered over the window, unlike the weight and date popups,
                            // which drop down under their row.
                            popWin.showAtLocation(v, Gravity.CENTER,0,0);
                        }
                    }
                    else{
                        if (empId == empId3){
                            Toast.makeText(ChuangjianActivity.this,"任务审核人和责任人不能是同一个人！",Toast.LENGTH_LONG).show();
                        }else {
                            initPopuptWindow2();
                            popWin.showAtLocation(v, Gravity.CENTER,0,0);
                        }
                    }

                }
            }
        });

        // 点击权重的点击事件
        qz = (RelativeLayout) findViewById(R.id.qz);
        qz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a fresh weight popup each time, so the slider restarts at 0 while
                // baifenbi keeps the last weight until the slider moves.
                initPopuptWindow1();
                popWin.showAsDropDown(v);
            }
        });

        canyu=(RelativeLayout) findViewById(R.id.canyu);
        // This row opens the start/end date popup.
        canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAsDropDown(v);
            }
        });

        //点击交付件
        jiaofu=(RelativeLayout)findViewById(R.id.jiaofu);
        jiaofu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ChuangjianActivity.this,JiaofujianActivity1.class);
                // The current deliverable text goes along so the next screen can start from it;
                // the result comes back as request code 0 under the key jiaofu.
                intent.putExtra("jiao",jiao.getText().toString());
                startActivityForResult(intent,0);
            }
        });

        //点击添加参与人
        tianjia = (RelativeLayout)findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuangjianActivity.this,Canyurentianjia.class);
                SharedPreferences mPerferences = getSharedPreferences("config", Context.MODE_PRIVATE);
                int id = mPerferences.getInt("id", 0);
                // The participant picker gets the effective responsible person, picked or the
                // user, plus the current participant ids, and answers with request code 3.
                if (empId3 == 0) {
                    intent.putExtra("responsible",String.valueOf(id));
                }else {
                    intent.putExtra("responsible",String.valueOf(empId3));
                }

                intent.putExtra("buf", String.valueOf(empId4));
                startActivityForResult(intent,3);
            }
        });


        shenheren= (RelativeLayout)findViewById(R.id.shenheren);


        //点击责任人
        fuze = (RelativeLayout)findViewById(R.id.fuze);
        fuze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuangjianActivity.this,FenpairenwuActivity.class);
                try {
                    // Passes the default auditor's empId, or "0" when the lookup has not answered
                    // yet, failed, or gave an empty id. list1 is null before any reply and an
                    // empty list after a reply that failed to parse, so both checks are needed.
                    if(list1 == null || list1.isEmpty() || list1.get(0).getString("empId").equals("")){
                        intent.putExtra("id",String.valueOf(0));
                    }else
                    intent.putExtra("id", list1.get(0).getString("empId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("text","责任人");
                // The answer comes back as request code 2 and sets empId3 and name.
                startActivityForResult(intent,2);
            }
        });
        // Same id handling as the responsible picker, but the answer uses request code 1 and
        // replaces the auditor in empId and js_request.
        shenheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChuangjianActivity.this,Shenheren2.class);
                try {
                    if(list1 == null || list1.isEmpty() || list1.get(0).getString("empId").equals("")){
                        intent.putExtra("id",String.valueOf(0));
                    }else
                        intent.putExtra("id", list1.get(0).getString("empId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtra("text","审核人");
                startActivityForResult(intent,1);
            }
        });
        biaoti=(EditText) findViewById(R.id.biaoti);
        shenhe=(TextView) findViewById(R.id.shenhe);
        name=(TextView) findViewById(R.id.name);
        canyuren1=(TextView) findViewById(R.id.canyuren1);
        miaoshu=(EditText) findViewById(R.id.miaoshu);
        baifenbi= (TextView) findViewById(R.id.baifenbi);

        // Must stay after the view lookups above, because it writes name at once and later sets
        // shenhe from the reply.
        getFromServer();

    }

    //返回时接收事件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that closes without setting a result gives null data, leaving every field
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    Bundle bundle = data.getExtras();
                    empName = bundle.getString("empName");
                    // The id arrives as a string and is parsed to int, so it has to be numeric.
                    empId = Integer.valueOf(bundle.getString("empId"));
                    try {
                        // Stored in js_request here because createTask never writes auditor
                        // itself.
                        js_request.put("auditor",empId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    shenhe.setText(empName);
                    break;
                case 2:
                    Bundle bundle1 = data.getExtras();
                    empName1 = bundle1.getString("empName");
                    empId3 = Integer.valueOf(bundle1.getString("empId"));
                    name.setText(empName1);
                    break;
                case 0:
                    deliverable = data.getExtras().getString("jiaofu");
                    jiao.setText(deliverable);
                    break;
                case 3:
                    Bundle bundle2 = data.getExtras();
                    String empName2 = bundle2.getString("empName");
                    // Kept as the raw string so it can be passed back to the picker and sent
                    // unchanged.
                    empId4 = bundle2.getString("empId");
                    canyuren1.setText(empName2);

                    break;
                default:
                    break;

            }
        }
    }

    // 起止时间单击事件
    protected void initPopuptWindow() {

        // 获取自定义布局的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.popwin_shijian, null, false);
        // 创建PopupWindow实例,后两个数值分别是宽度和高度
        popWin = new PopupWindow(popupWindow_view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        // Builds the start/end date popup. Both date labels start at today; each label opens a
        // DatePickerDialog that starts on today, not on the date already shown.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);
        // 设置背景颜色变暗
        backgroundAlpha(0.7f);
        // 设置disMiss监听
        popWin.setOnDismissListener(new poponDismissListener1());
        // Cancel closes without touching qizhi, beginDate or endDate, so an earlier confirmed
        // range stays.
        Button quxiao = (Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are yyyy-MM-dd with a four-digit year and two-digit month and day,
                // so plain string comparison orders them the same way as the dates.
                String sr=shijian1.getText().toString();
                String sr1=jiezhi2.getText().toString();
                // 按完整日期（含年份）比较先后
                int result=sr.compareTo(sr1);
                // substring(5) drops the year and its dash, leaving MM-dd for display; this relies
                // on the five-character yyyy- prefix.
                sr=sr.substring(5);
                sr1=sr1.substring(5);

                // Equal dates are accepted; only an end before the start is rejected. qizhi shows
                // MM-dd only, while beginDate and endDate keep the confirmed dates with the year.
                if (result>0){
                    Toast.makeText(ChuangjianActivity.this,"结束时间不能小于开始时间！",Toast.LENGTH_LONG).show();


                }else {
                    qizhi.setText(sr + "～" + sr1);
                    beginDate = shijian1.getText().toString();
                    endDate = jiezhi2.getText().toString();
                    popWin.dismiss();
                }
            }
        });
        shijian1=(TextView) popupWindow_view.findViewById(R.id.shijian1);
        // 获取当前时间
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 below turns index 2 into "03"; months and days
        // under 10 get a leading zero to keep the fixed-width format the comparison needs.
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        shijian1.setText(mYear + "-" + (mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "-" + (mDay < 10 ? ("0" + (mDay)) : (mDay)));
        RelativeLayout kaishi = (RelativeLayout)popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar =  Calendar.getInstance();
                // mYear, mMonth and mDay are shared by both pickers and only feed the label set in
                // the same callback.
                DatePickerDialog dailog = new DatePickerDialog(ChuangjianActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                /* 更新日期 */
                                shijian1.setText(new StringBuilder().append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1) )
                                                : (mMonth + 1)).append("-")
                                        .append((mDay < 10) ? ("0" + mDay) : mDay));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dailog.show();
            }
        });
        jiezhi2=(TextView) popupWindow_view.findViewById(R.id.jiezhi2);
        // mYear, mMonth and mDay still hold today here, because the pickers only change them
        // later, when a date is picked.
        jiezhi2.setText(mYear + "-" + (mMonth + 1 < 10 ? ("0" + (mMonth + 1) ) : (mMonth + 1)) + "-" + (mDay < 10 ? ("0" + (mDay)):(mDay)));
        RelativeLayout jiezhi=(RelativeLayout) popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar =  Calendar.getInstance();
                DatePickerDialog dailog = new DatePickerDialog(ChuangjianActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                /* 更新日期 */
                                jiezhi2.setText(new StringBuilder().append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1) )
                                                : (mMonth + 1)).append("-")
                                        .append((mDay < 10) ? ("0" + mDay) : mDay));
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dailog.show();
            }
        });
    }

    /**
     * Builds the confirmation popup shown by publish. Confirming shows the progress dialog first
     * and then calls createTask, whose callbacks dismiss it; cancel just closes the popup and
     * restores the background.
     */
    protected void initPopuptWindow2() {

        // 获取自定义布局的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.pop_queding, null, false);
        // 创建PopupWindow实例,后两个数值分别是宽度和高度
        popWin = new PopupWindow(popupWindow_view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // 设置背景颜色变暗

        backgroundAlpha(0.6f);
        // 设置disMiss监听
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju = (TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要创建任务吗？");
        Button queding = (Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载进度条
                progressDialog = ProgressDialog.show(ChuangjianActivity.this,
                        "","正在加载中...");
                //提交数据
                createTask();
                // The popup closes right away; the request keeps running and the progress dialog
                // stays until a callback dismisses it.
                popWin.dismiss();
            }
        });
    }

    /**
     * 将任务提交到服务器端
     */
    public void createTask() {


        // Fills the rest of js_request and posts it. beginDate and endDate are set because the
        // submit checks require the date popup to have been confirmed first. The weight goes out
        // as the displayed text with its percent sign, e.g. "40%".
        SharedPreferences mPerferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        // Identity fields come from the config preferences; missing entries become 0 or an empty
        // string.
        int id = mPerferences.getInt("id", 0);
        String realName = mPerferences.getString("realName", "");
        int companyId = mPerferences.getInt("companyId", 0);
        try {
            js_request.put("clientId",id);
            js_request.put("companyId",companyId);
            js_request.put("realName",realName);
            //任务标题
            js_request.put("name",biaoti.getText().toString());
            //任务责任人
            if (empId3 == 0){
                // With no pick, the user is the responsible person, matching the name
                // getFromServer showed.
                js_request.put("responsible",id);
            }else {
                js_request.put("responsible",empId3);
            }
            //任务开始时间
            js_request.put("beginDate", beginDate);  //获取时间
            //任务结束时间
            js_request.put("endDate",endDate);
            //参与人
            js_request.put("participates",empId4);
            //任务描述
            if (miaoshu.getText().toString().equals("")){
                // An empty description and a null deliverable are both sent as empty strings, so
                // those keys are present in every request.
                js_request.put("description", "");
            }else {
                js_request.put("description",miaoshu.getText().toString());
            }
            //交付件
            if (deliverable != null){
                js_request.put("deliver",deliverable);
            }else {
                js_request.put("deliver","");
            }

            //权重
            js_request.put("weight",baifenbi.getText().toString());

        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with the keys added so far.
            e.printStackTrace();
        }
        //创建请求
        RequestParams params = new RequestParams(App.jiekou+"task/create");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //请求服务器端数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                Log.i("chenggong",result);
                try {
                    //任务创建成功后跳转到任务列表
                    JSONObject js_result1 = new JSONObject(result);
                    // A body that is not JSON or lacks code lands in the catch, which shows the
                    // same toast as a non-200 code.
                    int code = js_result1.getInt("code");  //获取返回码
                    // Only code 200 counts as success; the list screen opens with tag "1" and this
                    // screen finishes, so back does not return to the filled-in form.
                    if(code == 200){
                        progressDialog.dismiss();
                        //跳转到查询任务表界面
                        Intent intent = new Intent(ChuangjianActivity.this,ListViewActivity.class);
                        intent.putExtra("tag",String.valueOf(1));
                        startActivity(intent);
                        finish();
                    } else{
                        progressDialog.dismiss();
                        Toast.makeText(ChuangjianActivity.this,"系统错误，请联系管理员！",Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(ChuangjianActivity.this,"系统错误，请联系管理员！",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The confirmation popup shows the dialog before createTask runs; the null check
                // covers a call without it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Uses the xUtils application context for the toast, with the exception message as
                // its text.
                Toast.makeText(x.app(),ex.getMessage(),Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // Nothing to do here; the dialog is dismissed in onSuccess and onError.
            @Override
            public void onFinished() {

            }
        });
    }

    //权重事件
    protected void initPopuptWindow1() {

        // 获取自定义布局的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.quanhong, null, false);
        // 创建PopupWindow实例,后两个数值分别是宽度和高度
        popWin = new PopupWindow(popupWindow_view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);
        // Builds the weight popup: a SeekBar whose integer progress is written with a percent sign
        // to both the popup's textView58 and baifenbi.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWin.setFocusable(true);
        // 设置背景颜色变暗
        backgroundAlpha(0.9f);
        // 设置disMiss监听
        popWin.setOnDismissListener(new poponDismissListener());
        // textView57 only closes the popup; the weight is applied while dragging, so there is no
        // separate confirm.
        TextView textView57 =(TextView)popupWindow_view.findViewById(R.id.textView57);
        textView58 =(TextView)popupWindow_view.findViewById(R.id.textView58);

        textView57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });

        //seekbar绑定
        seek=(SeekBar)popupWindow_view.findViewById(R.id.mySeekBar);
        // Reset before the listener is attached, so it does not overwrite baifenbi; both labels
        // change only once the slider moves.
        seek.setProgress(0);
        seek.setOnSeekBarChangeListener(seekListener );


    }
    /**
     * Shows the user's real name as the responsible person at once, then asks task/orgPrincipal
     * for the default auditor using the user's id. The local js_request hides the field, so this
     * body carries only clientId. A reply that does not parse only logs a stack trace, leaving
     * list1 empty and shenhe unchanged; a network error shows a toast.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();

        SharedPreferences mPerferences = getSharedPreferences("config",Context.MODE_PRIVATE);
        final int id = mPerferences.getInt("id",0);
        String realName = mPerferences.getString("realName","");
        name.setText(realName);
        try {

            js_request.put("clientId", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //创建请求
        RequestParams params = new RequestParams(App.jiekou + "task/orgPrincipal");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //请求服务器端数据
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo);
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 解析默认审核人数据
    public List<JSONObject> Analysis(String string) throws JSONException {
        // list1 is replaced before parsing, so after a malformed reply it is an empty list rather
        // than the earlier value.
        list1 = new ArrayList<>();
        JSONObject js_result = new JSONObject(string);
        // getJSONObject throws when orgPrincipal is missing or not an object; getFromServer
        // catches it.
        JSONObject jsonObject = js_result.getJSONObject("orgPrincipal");
        // 审核人ID
        empId = jsonObject.optInt("empId");
        // Writes the class field js_request, not the local one in getFromServer, so this default
        // auditor is sent later unless another is picked. optInt yields 0 when empId is missing.
        js_request.put("auditor",empId); // 默认审核人id
        String empName = jsonObject.optString("empName");
        if (empName == null) return null;
        shenhe.setText(empName);
        // The single default auditor object; the fuze and shenheren handlers read its empId as a
        // string.
        list1.add(jsonObject);

        return list1;
    }

    //设置屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window; 1f restores it. Every popup sets a value below 1 and its
        // dismiss listener sets it back.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    //popWin关闭的事件，主要是为了将背景透明度改回来
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores full opacity when the confirmation or weight popup closes, by any path.
            backgroundAlpha(1f);
        }

    }

    //popWin关闭的事件，主要是为了将背景透明度改回来
    class poponDismissListener1 implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Attached only to the date popup; it resets the background the same way.
            backgroundAlpha(1f);
        }

    }

    //seekBar的拖动位置发生改变时的事件
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {


        }

        // progress is the SeekBar's integer position, e.g. 25 shows "25%"; createTask sends that
        // text as weight.
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            baifenbi.setText(progress + "%") ;
            // textView58 belongs to the latest weight popup; this listener is only attached inside
            // initPopuptWindow1, after textView58 is set.
            textView58.setText(progress+"%");

        }  };






}
