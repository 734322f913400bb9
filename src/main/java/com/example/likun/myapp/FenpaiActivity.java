/*
 * Collects the fields of a new task assignment and posts them to the server. onCreate wires the
 * form rows and then calls getFromServer, which posts the stored client id to task/orgPrincipal.
 * Analysis then passes the returned principal id to the responsible and auditor pickers. Picker
 * activities report back through onActivityResult, keyed by request code, and the chosen ids are
 * stored in fields that assignTask reads later. The date, weight and confirm popups all share the
 * single popWin field, and each init method replaces it before it is shown. Publishing runs
 * validation, then the confirm popup, then assignTask, which posts to task/assign.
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
import android.view.ViewGroup;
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

public class FenpaiActivity extends Activity {

    private TextView jiezhi2;
    private TextView shijian1;
    /**
     * Year, zero-based month and day last set in the date popup. The start and end pickers both
     * write these three fields, and they are only used to format the text of whichever row was
     * just set.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView qizhi;
    private TextView name;
    private TextView baifenbi;
    private SeekBar seek;
    private TextView shenhe;
    private TextView textView58;
    private TextView jiao;
    /**
     * The single popup in use. initPopuptWindow, initPopuptWindow1 and initPopuptWindow2 each
     * overwrite it, so every cancel and confirm handler acts on whichever popup was built last.
     */
    private PopupWindow popWin;
    /**
     * Deliverables text from the request-code-0 picker. It stays null until one is returned, and
     * in that case assignTask sends an empty string.
     */
    private String deliverable;
    private RelativeLayout qz;
    private RelativeLayout shenheren;
    private RelativeLayout canyu;
    private TextView canyuren1;
    private RelativeLayout jiaofu;
    private RelativeLayout fuze;
    private List<JSONObject> list1=null;
    private String empName;
    /**
     * Auditor id from the request-code-1 picker. A value of 0 means none was picked, and both the
     * publish check and assignTask then fall back to the logged-in user's stored id.
     */
    private int empId;
    /**
     * Responsible id from the request-code-2 picker; it stays 0 until one is chosen.
     */
    private int empId3;
    private String empName1;
    /**
     * Participant ids as the string returned by the request-code-3 picker. The same string is sent
     * back to that picker under the "buf" extra.
     */
    private String empId4;
    /**
     * Full yyyy-MM-dd strings, set only when the date popup is confirmed with a start that is not
     * after the end.
     */
    private String beginDate, endDate; // 确定的起止日期
    /**
     * Request body for task/assign. It lives as long as the activity, so a second assignTask call
     * overwrites the same keys instead of starting from an empty object.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Created by the confirm button just before assignTask runs, and dismissed by every reply
     * handler of that request.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout tianjia;
    private TextView fabu;
    private EditText biaoti;
    private EditText miaoshu;
    private EditText jifen;
    private TextView text_fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenpai);
        text_fanhui= (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        //设置起止时间
        canyu= (RelativeLayout) findViewById(R.id.canyu);
        // Opens the start/end date popup below the row. Each tap rebuilds the popup, so both dates
        // reset to today.
        canyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAsDropDown(v);
            }
        });
        //设置权重
        qz= (RelativeLayout) findViewById(R.id.qz);
        // Rebuilds the weight popup on each tap; its seek bar starts at 0 even if a weight was
        // already chosen.
        qz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow1();
                popWin.showAsDropDown(v);
            }
        });
        //发布
        fabu= (TextView) findViewById(R.id.fabu);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Checks run in order and only the first failure is reported. If the date row
                    // still shows its placeholder text, the date popup was never confirmed.
                    if (biaoti.getText().toString().equals("")){
                        Toast.makeText(FenpaiActivity.this, "标题不能为空", Toast.LENGTH_LONG).show();
                    }else if (qizhi.getText().toString().equals("设置起止日期")){
                        Toast.makeText(FenpaiActivity.this, "起止时间不能为空", Toast.LENGTH_LONG).show();
                    }else if (name.getText().toString().equals("")){
                        Toast.makeText(FenpaiActivity.this, "责任人不能为空", Toast.LENGTH_LONG).show();
                    }else if (baifenbi.getText().toString().equals("")){
                        Toast.makeText(FenpaiActivity.this, "权重不能为空", Toast.LENGTH_LONG).show();
                    }else if (shenhe.getText().toString().equals("")){
                        Toast.makeText(FenpaiActivity.this, "审核人不能为空", Toast.LENGTH_LONG).show();
                    }else {
                        // The stored id is the logged-in user. With no auditor picked (empId 0)
                        // the user is the auditor, so the clash check compares the responsible id
                        // with that stored id; otherwise it compares with the picked auditor.
                        // Example: user id 7, no auditor picked, responsible 7 gives the toast,
                        // while responsible 9 opens the confirm popup.
                        SharedPreferences data = getSharedPreferences("config", Context.MODE_PRIVATE);
                        int id = data.getInt("id", 0);
                        if (empId==0){
                            if (empId3==id){
                                Toast.makeText(FenpaiActivity.this, "任务审核人和责任人不能是同一个人！", Toast.LENGTH_LONG).show();
                            }else {
                                initPopuptWindow2();
                                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                            }
                        }else {
                            if (empId==empId3){
                                Toast.makeText(FenpaiActivity.this, "任务审核人和责任人不能是同一个人！", Toast.LENGTH_LONG).show();
                            }else {
                                initPopuptWindow2();
                                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                            }
                        }
                    }
            }
        });
        //交付检查
        jiaofu= (RelativeLayout) findViewById(R.id.jiaofu);
        jiaofu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0; the result's "jiaofu" string becomes the deliverables that are
                // shown and sent.
                Intent intent=new Intent(FenpaiActivity.this,JiaofujianActivity1.class);
                startActivityForResult(intent, 0);
            }

        });
        //添加参与人
        tianjia= (RelativeLayout) findViewById(R.id.tianjia);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenpaiActivity.this,Canyurentianjia.class);
                // Passes the current responsible id and the previously chosen participant ids as
                // strings; the result arrives under request code 3.
                intent.putExtra("responsible",String.valueOf(empId3));
                intent.putExtra("buf",String.valueOf(empId4));
                startActivityForResult(intent, 3);
            }
        });
        // These views are read by the handlers above, which can only fire after onCreate returns,
        // so finding them here is early enough.
        jiao= (TextView) findViewById(R.id.jiao);
        biaoti= (EditText) findViewById(R.id.biaoti);
        jifen= (EditText) findViewById(R.id.jifen);
        miaoshu= (EditText) findViewById(R.id.miaoshu);
        fuze= (RelativeLayout) findViewById(R.id.fuze);
        baifenbi= (TextView) findViewById(R.id.baifenbi);
        shenheren= (RelativeLayout) findViewById(R.id.shenheren);
        shenhe= (TextView) findViewById(R.id.shenhe);
        qizhi= (TextView) findViewById(R.id.qizhi);
        name= (TextView) findViewById(R.id.name);
        canyuren1= (TextView) findViewById(R.id.canyuren1);
        // Sent last, after every view it touches has been found. getFromServer writes to shenhe at
        // once, and Analysis sets listeners on fuze and shenheren, so calling it before those
        // lookups would hit a NullPointerException.
        getFromServer();
    }
    //检测用户选择返回的
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Applies any returned Intent whatever the result code, while a picker that returns no
        // Intent leaves the fields untouched. Request codes: 0 deliverables, 3 participants, 1
        // auditor, 2 responsible.
        if (data!=null) {
            Bundle bundle3 = null;
            String empId2;
            switch (requestCode) {
                case 0:
                    bundle3 = data.getExtras();
                    deliverable = bundle3.getString("jiaofu");
                    jiao.setText(deliverable);
                    break;
                case 3:
                    bundle3 = data.getExtras();
                    String mc2 = bundle3.getString("empName");
                    empId4 = bundle3.getString("empId");
                    canyuren1.setText(mc2);
                    break;
                case 1:
                    bundle3 = data.getExtras();
                    empName = bundle3.getString("empName");
                    String auditorId = bundle3.getString("empId");
                    // Integer.valueOf throws NumberFormatException if the returned id is null or
                    // not a decimal integer.
                    empId = Integer.valueOf(auditorId);
                    shenhe.setText(empName);
                    break;
                case 2:
                    bundle3 = data.getExtras();
                    empName1 = bundle3.getString("empName");
                    empId2 = bundle3.getString("empId");
                    // Parsed the same way as the auditor id. The responsible id then feeds the
                    // clash check, the participant picker and assignTask.
                    empId3 = Integer.valueOf(empId2);
                    name.setText(empName1);
                    break;
            }
        }
    }

    /**
     * Parses the orgPrincipal reply and installs the two picker handlers that need its id. It is
     * called from getFromServer's onSuccess. A reply that is not a JSON object, or a principal
     * without empId, throws JSONException; the caller only logs it, and the pickers stay unwired.
     */
    public List<JSONObject>Analysis(String reply) throws JSONException{
        list1 =new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(reply);
        JSONObject principal=json.optJSONObject("orgPrincipal");
        final String principalId = principal == null ? "" : principal.getString("empId");
        // The responsible and auditor pickers get their click handlers only here, after the server
        // reply. Until then, tapping those rows does nothing. A reply without a principal, or an
        // empty principal id, is passed to the pickers as "0".
        fuze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenpaiActivity.this,FenpairenActivity1.class);
                if (principalId.equals("")){
                    intent.putExtra("id",String.valueOf(0));
                }else {
                    intent.putExtra("id", principalId);
                }
                intent.putExtra("text","责任人");
                // Request code 2 is handled by the responsible branch of onActivityResult.
                startActivityForResult(intent,2);
            }
        });
        shenheren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FenpaiActivity.this,Shenheren1.class);
                if (principalId.equals("")){
                    intent.putExtra("id",String.valueOf(0));
                }else {
                    intent.putExtra("id", principalId);
                }
                intent.putExtra("text","审核人");
                // Request code 1 is handled by the auditor branch of onActivityResult.
                startActivityForResult(intent,1);
            }
        });

        // The returned list only ever holds the single orgPrincipal object (null if there is none).
        list1.add(principal);
        return list1;
    }
    /**
     * Posts {"clientId": id} to task/orgPrincipal through xUtils, and onSuccess hands the reply to
     * Analysis. It also fills the auditor row with the logged-in user's name before the request
     * goes out.
     */
    public void getFromServer() {
        // This local object shadows the js_request field, so this request body never mixes with
        // the task fields sent by assignTask.
        final JSONObject js_request = new JSONObject();
        SharedPreferences data = getSharedPreferences("config", Context.MODE_PRIVATE);
        // Defaults to 0 when no id has been stored.
        final int id = data.getInt("id", 0);
        String realName = data.getString("realName", "");
        // Shows the user as the default auditor. empId stays 0, so assignTask sends the user's id
        // to match this name.
        shenhe.setText(realName);

        try {
            js_request.put("clientId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 1.2请求地址
        RequestParams params = new RequestParams(App.jiekou + "task/orgPrincipal");
        //1.3类型
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        //发起请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("chenggong", result);
                try {
                    Analysis(result);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure Analysis never runs, so the responsible and auditor rows stay without
                // handlers and only a toast with the exception message appears.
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
     * popwindow显示设置时间
     */
    protected void initPopuptWindow() {
        // Builds the date popup. Both date rows start at today, and confirm accepts the range only
        // when the start is not after the end.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View popupWindow_view = layoutInflater.inflate(R.layout.popwin_shijian, null, false);
        popWin = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        popWin.setFocusable(true);
        // Dims the activity window while the popup is open; the dismiss listener sets the alpha
        // back to 1.
        backgroundAlpha(0.7f);
        popWin.setOnDismissListener(new poponDismissListener1());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are zero-padded yyyy-MM-dd, so plain string order matches date order:
                // in the same year, month 03 sorts before month 11.
                String sr = shijian1.getText().toString();
                String sr1 = jiezhi2.getText().toString();
                // 比较完整日期（含年份），再去掉年份用于显示
                int result=sr.compareTo(sr1);
                sr=sr.substring(5);
                sr1=sr1.substring(5);
                // Equal dates give result 0 and pass, which makes a one-day range.
                if (result>0){
                    Toast.makeText(FenpaiActivity.this, "结束时间不能小于开始时间！", Toast.LENGTH_LONG).show();
                }else {
                    // The row shows month and day only, while beginDate and endDate keep the full
                    // strings for the request.
                    qizhi.setText(sr + "～" + sr1);
                    beginDate = shijian1.getText().toString();
                    endDate = jiezhi2.getText().toString();
                    popWin.dismiss();
                }
            }
        });

        shijian1 = (TextView) popupWindow_view.findViewById(R.id.shijian1);

        // Seeds the shared mYear, mMonth and mDay with today. The end row below is formatted from
        // the same values, so both rows start equal.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int moth = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        mYear=year;
        mMonth=moth;
        mDay=day;
        // Calendar months are zero-based, hence the +1. Values under 10 get a leading zero, so
        // month index 2 becomes "03" and day 9 becomes "09".
        shijian1.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        RelativeLayout kaishi = (RelativeLayout) popupWindow_view.findViewById(R.id.shijian);
        kaishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                Calendar c = Calendar.getInstance();
                // The dialog always opens on today's date, not on the date already in the row.
                DatePickerDialog datePickerDialog = new DatePickerDialog(FenpaiActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Writes the shared fields, then formats only the start row from
                                // them.
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                shijian1.setText(new StringBuilder().append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                                        .append((mDay < 10) ? "0" + mDay : mDay));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        jiezhi2 = (TextView) popupWindow_view.findViewById(R.id.jiezhi2);
        // Reads mYear, mMonth and mDay right after they were set to today above; no picker
        // callback can have run yet.
        jiezhi2.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        RelativeLayout jiezhi = (RelativeLayout) popupWindow_view.findViewById(R.id.jiezhi);
        jiezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Date
                Calendar c = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(FenpaiActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                jiezhi2.setText(new StringBuilder().append(mYear).append("-")
                                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                                        .append((mDay < 10) ? "0" + mDay : mDay));
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
    }
    /**
     * Fills js_request from the stored user, the form and the picked ids, then posts it to
     * task/assign. It is called only from the confirm popup after progressDialog is created, and
     * every reply handler below dismisses that dialog.
     */
    public void assignTask() {
        SharedPreferences data = getSharedPreferences("config",Context.MODE_PRIVATE);
        int id=data.getInt("id",0);
        String realName = data.getString("realName", "");
        final int companyId=data.getInt("companyId", 0);
            try {
                js_request.put("clientId", id);
                js_request.put("companyId", companyId);
                js_request.put("realName", realName);
                js_request.put("name", biaoti.getText().toString());
                // An empId of 0 means no auditor was picked, so the logged-in user is sent as
                // auditor, matching the name getFromServer put in the row.
                if (empId==0){
                    js_request.put("auditor", id);
                }else {
                    js_request.put("auditor", empId);
                }
                js_request.put("responsible", empId3);
                js_request.put("beginDate", beginDate);
                js_request.put("endDate", endDate);
                // If no participants were returned, empId4 is null, and org.json's put removes the
                // key instead of storing a null value.
                js_request.put("participates", empId4);
                // An empty score field is sent as the number 0; otherwise the raw text is sent as
                // a string.
                if (jifen.getText().toString().equals("")){
                    js_request.put("rewardScore", 0);
                }else {
                    js_request.put("rewardScore", jifen.getText().toString());
                }
                if (miaoshu.getText().toString().equals("")){
                    js_request.put("description", "");
                }else {
                    js_request.put("description", miaoshu.getText().toString());
                }
                if (deliverable!=null) {
                    js_request.put("deliver", deliverable);
                }else {
                    js_request.put("deliver", "");
                }
                // The weight is sent exactly as displayed, percent sign included, for example
                // "35%".
                js_request.put("weight", baifenbi.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 1.2请求地址
            RequestParams params = new RequestParams(App.jiekou + "task/assign");
            //1.3类型
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
            //发起请求
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.i("chenggong", result);
                    try {
                        JSONObject reply = new JSONObject(result);
                        int code = reply.getInt("code");
                        // Only code 200 counts as success: the user goes to ListViewActivity with
                        // tag "1" and this screen finishes. Any other code, or a reply without an
                        // integer code, shows the same error toast.
                        if (code == 200) {
                            //请求成功，跳转
                            progressDialog.dismiss();
                            Intent intent = new Intent(FenpaiActivity.this, ListViewActivity.class);
                            intent.putExtra("tag", String.valueOf(1));
                            startActivity(intent);
                            finish();
                        }else {
                            //系统错误
                            progressDialog.dismiss();
                            Toast.makeText(FenpaiActivity.this,"系统错误，请联系管理员！",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(FenpaiActivity.this,"系统错误，请联系管理员！",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or server failure; the progress dialog is closed so the form can be
                    // sent again.
                    progressDialog.dismiss();
                    Toast.makeText(x.app(), ex.getMessage(),Toast.LENGTH_LONG).show();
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
     * popwindow设置权重数值
     */
    protected void initPopuptWindow1() {
        // Builds the weight popup. It has no confirm button because the seek bar writes the weight
        // row as it moves, and cancel only closes the popup.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View popupWindow_view = layoutInflater.inflate(R.layout.quanhong, null, false);
        popWin = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setFocusable(true);
        backgroundAlpha(0.9f);
        popWin.setOnDismissListener(new poponDismissListener());
        TextView textView57 = (TextView) popupWindow_view.findViewById(R.id.textView57);
        // Kept in a field because seekListener writes to it. It is assigned before the listener is
        // attached, so the listener never sees it null.
        textView58  = (TextView) popupWindow_view.findViewById(R.id.textView58);
        //取消
        textView57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        seek = (SeekBar) popupWindow_view.findViewById(R.id.mySeekBar);
        // Runs before the listener is attached, so resetting to 0 does not overwrite the weight
        // already shown in the form.
        seek.setProgress(0);
        seek.setOnSeekBarChangeListener(seekListener);
    }
    /**
     * One listener shared by every weight popup. Each progress step, for example 35, writes "35%"
     * to both the form row and the popup label.
     */
    private SeekBar.OnSeekBarChangeListener seekListener
            = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            baifenbi.setText(progress+"%");
            textView58.setText(progress+"%");
        }
    };
    /**
     * popwindow确定弹出框
     */
    protected void initPopuptWindow2() {
        // Builds the publish confirmation popup; confirm starts the request and cancel just closes
        // it.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final View popupWindow_view = layoutInflater.inflate(R.layout.pop_queding, null, false);

        popWin = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao = (Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();

            }
        });
        TextView yuju = (TextView) popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要分派任务吗？");
        Button queding = (Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request is sent. The reply handlers
                // close it on every path: 200, another code, an unreadable reply or an error.
                progressDialog = ProgressDialog.show(FenpaiActivity.this, "","正在加载中...");
                assignTask();
                // The popup closes right after the asynchronous post starts, and the progress
                // dialog covers the wait for the reply.
                popWin.dismiss();
            }
        });
    }
    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque). The
        // popups pass values from 0.6 to 0.9, and the dismiss listeners restore 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * Restores full opacity when the weight or confirm popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }

    }
    /**
     * Restores full opacity when the date popup closes.
     */
    class poponDismissListener1 implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }

    }

}
