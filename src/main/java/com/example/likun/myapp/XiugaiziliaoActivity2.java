/*
 * Edits one field of the employee whose id arrives as a string extra and posts it to
 * employee/empInfoUpdate. onCreate shows the heading text and the current value name1 from the
 * intent. For tags 4, 13 and 14 it turns the box into a date field that is filled only through a
 * DatePickerDialog. getFromServer maps the tag, 0 to 14, to one JSON key and converts three yes/no
 * style answers to 0 or 1. On success it reopens XiangxiziliaoActivity1 with the same id and
 * finishes. The calendar and the mYear, mMonth and mDay fields are shared by all three picker
 * listeners.
 */
package com.example.likun.myapp;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XiugaiziliaoActivity2 extends AppCompatActivity{
    private TextView text_fanhui;
    private TextView baocun;
    private EditText edtext;
    private TextView text;
    /**
     * calendar is read once in onCreate, so every picker opens on the day this screen was created,
     * not on the date already shown in the box.
     */
    private Calendar calendar;//创建日历
    /**
     * mYear, mMonth and mDay hold the last picked date; mMonth keeps the picker's zero-based
     * month, which is why the text adds one to it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaiziliao);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        edtext=(EditText)findViewById(R.id.edtext);
        calendar = Calendar.getInstance();//获取系统的日期
        text=(TextView)findViewById(R.id.text) ;
        Intent intent=getIntent();
        String value=intent.getStringExtra("name1");
        String biaoti=intent.getStringExtra("text");
        // The tag is parsed here and again in getFromServer, so it must be a decimal string extra
        // or Integer.valueOf throws.
        String tagExtra=intent.getStringExtra("tag");
        int tag=Integer.valueOf(tagExtra);
        text.setText(biaoti);
        edtext.setText(value);
        // Tag 4 is the birthday field. TYPE_NULL keeps the soft keyboard away, so the value
        // changes only through the picker, while the prefilled name1 text stays until a date is
        // chosen.
        if(tag==4){
            edtext.setInputType(InputType.TYPE_NULL);
            edtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(XiugaiziliaoActivity2.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mYear=year;
                            mMonth=month;
                            mDay=day;
                            // Builds year-month-day with a two-digit month and day. For example,
                            // month index 2 with day 7 gives "-03-07" after the year, and month
                            // index 10 with day 15 gives "-11-15".
                            edtext.setText(new StringBuilder().append(mYear).append("-")
                                    .append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1).append("-")
                                    .append((mDay < 10) ? "0" + mDay : mDay));
                        }
                    },
                            calendar.get(Calendar.YEAR), // 传入年份
                            calendar.get(Calendar.MONTH), // 传入月份
                            calendar.get(Calendar.DAY_OF_MONTH)).show(); // 传入天数
                }
            });
        }
        // Tag 13 (hire date) and tag 14 (graduation date) repeat the tag 4 picker exactly, so any
        // change to the date format must be made in all three listeners.
        if(tag==13){
            edtext.setInputType(InputType.TYPE_NULL);
            edtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(XiugaiziliaoActivity2.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mYear=year;
                            mMonth=month;
                            mDay=day;
                            edtext.setText(new StringBuilder().append(mYear).append("-")
                                    .append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1).append("-")
                                    .append((mDay < 10) ? "0" + mDay : mDay));
                        }
                    },
                            calendar.get(Calendar.YEAR), // 传入年份
                            calendar.get(Calendar.MONTH), // 传入月份
                            calendar.get(Calendar.DAY_OF_MONTH)).show(); // 传入天数

                }
            });
        }
        if(tag==14){
            edtext.setInputType(InputType.TYPE_NULL);
            edtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DatePickerDialog(XiugaiziliaoActivity2.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            mYear=year;
                            mMonth=month;
                            mDay=day;
                            edtext.setText(new StringBuilder().append(mYear).append("-")
                                    .append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : mMonth + 1).append("-")
                                    .append((mDay < 10) ? "0" + mDay : mDay));
                        }
                    },
                            calendar.get(Calendar.YEAR), // 传入年份
                            calendar.get(Calendar.MONTH), // 传入月份
                            calendar.get(Calendar.DAY_OF_MONTH)).show(); // 传入天数
                }
            });
        }
        baocun=(TextView)findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is asynchronous; the success handler opens XiangxiziliaoActivity1 and
                // finishes, so a failed save keeps the edit here.
                getFromServer();
            }
        });
    }
    /**
     * Each case sends the employee id parsed from the id extra plus one field, and apart from tags
     * 1, 8 and 9 the box text is sent as a string. The id extra must be a decimal string or
     * Integer.valueOf throws before any request. A tag outside 0 to 14 matches no branch, and
     * because id is added only inside the branches, an empty object is posted.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        Intent intent=getIntent();
        String tagExtra=intent.getStringExtra("tag");
        int tag=Integer.valueOf(tagExtra);
        String id1=intent.getStringExtra("id");
        int id=Integer.valueOf(id1);
        if(tag==0) {
            try {
                js_request.put("id",id);
                js_request.put("realName",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==1){
            try {
                // Only the exact text 男 sends 1; anything else, including empty text or added
                // spaces, sends 0.
                if(edtext.getText().toString().equals("男")){
                    js_request.put("sex",1);//1男0女
                }else{
                    js_request.put("sex",0);//1男0女
                }
                js_request.put("id",id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==2){
            try {
                js_request.put("id",id);
                js_request.put("email",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==3){
            try {
                js_request.put("id",id);
                js_request.put("address",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==4){
            try {
                js_request.put("id",id);
                js_request.put("birthday",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==5){
            try {
                js_request.put("id",id);
                js_request.put("native",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==6){
            try {
                js_request.put("id",id);
                js_request.put("nation",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==7){
            try {
                js_request.put("id",id);
                js_request.put("idcard",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==8){
            try {
                // The sense here is the reverse of the sex field: only the exact text 未婚 sends 0,
                // and every other text counts as married and sends 1.
                if(edtext.getText().toString().equals("未婚")){
                    js_request.put("maritalStatus",0);//1已婚0未婚
                }else {
                    js_request.put("maritalStatus",1);//1已婚0未婚
                }
                js_request.put("id",id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==9){
            try {
                // Likewise, only the exact text 无 sends 0, and any other text, even empty, sends
                // 1.
                if(edtext.getText().toString().equals("无")){
                    js_request.put("children",0);//1有孩子0无孩子
                }else {
                    js_request.put("children",1);//1有孩子0无孩子
                }
                js_request.put("id",id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==10){
            try {
                js_request.put("id",id);
                js_request.put("homeAddress",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==11){
            try {
                js_request.put("id",id);
                js_request.put("emergencyName",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==12){
            try {
                js_request.put("id",id);
                js_request.put("emergencyPhone",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==13){//入职日期
            try {
                js_request.put("id",id);
                js_request.put("hiredate",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==14){//毕业日期
            try {
                js_request.put("id",id);
                js_request.put("graduate",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The body is serialized once here, so later edits to the box are not part of this
        // request.
        RequestParams params = new RequestParams(App.jiekou+"employee/empInfoUpdate");
        params.setAsJsonContent(true);//直接传入Json的话必须为true
        params.setBodyContent(js_request.toString());//设置json内容
        // onCancelled and onFinished do nothing, so a cancelled request leaves the screen as it is
        // and shows no message.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                // The next screen receives the original id string extra rather than the parsed
                // int. finish drops the editor so that Back skips it.
                Intent intent=new Intent(XiugaiziliaoActivity2.this,XiangxiziliaoActivity1.class);
                intent.putExtra("id",getIntent().getStringExtra("id"));
                startActivity(intent);
                finish();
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
