/*
 * Edits one field of the signed-in company's record and saves it to the server's company/update
 * endpoint. onCreate fills a heading and an editable box from the launching intent. The intent
 * carries three string extras: text for the heading, name1 for the starting value, and tag, a
 * decimal index from 0 to 7 that chooses which JSON field carries the edited text. getFromServer
 * adds the user and company ids stored in the config SharedPreferences and posts the body. A
 * successful reply replaces this screen with QiyexinxiActivity, and an error leaves it open with a
 * toast.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XiugaiziliaoActivity1 extends AppCompatActivity{
    private TextView text_fanhui;
    private TextView baocun;
    private EditText edtext;
    private TextView text;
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
        text=(TextView)findViewById(R.id.text) ;
        Intent intent=getIntent();
        String value=intent.getStringExtra("name1");
        String biaoti=intent.getStringExtra("text");
        text.setText(biaoti);
        edtext.setText(value);
        baocun=(TextView)findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is asynchronous; the success handler opens QiyexinxiActivity and
                // finishes, so a failed save keeps the edit here.
                getFromServer();
            }
        });
    }
    /**
     * Every tag case sends clientId (the stored id) and id (the stored companyId), each 0 when
     * nothing is stored, plus one field named by the tag. For example, tag 5 with the text 555
     * yields {"clientId":…,"id":…,"tel":"555"}. A tag outside 0 to 7 matches no branch, so an
     * empty JSON object is posted.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences=getSharedPreferences("config",Context.MODE_PRIVATE);
        int id=sharedPreferences.getInt("id",0);
        int companyId=sharedPreferences.getInt("companyId",0);
        Intent intent=getIntent();
        String tagExtra=intent.getStringExtra("tag");
        // The tag extra must be a decimal string, or Integer.valueOf throws NumberFormatException
        // before any request is built.
        int tag=Integer.valueOf(tagExtra);
        // The eight blocks differ only in the key of the edited field, and because each compares
        // against a different constant, at most one of them runs.
        if(tag==0) {
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("name",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==1){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("businessLicense",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==2){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("address",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==3){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("corporate",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==4){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("contactAddress",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==5){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("tel",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==6){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("email",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tag==7){
            try {
                js_request.put("clientId",id);
                js_request.put("id",companyId);
                js_request.put("zip",edtext.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The JSON object is serialized once here, so any later edit to js_request or the text box
        // is not sent.
        RequestParams params = new RequestParams(App.jiekou+"company/update");
        params.setAsJsonContent(true);//直接传入Json的话必须为true
        params.setBodyContent(js_request.toString());//设置json内容
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                Intent intent=new Intent(XiugaiziliaoActivity1.this,QiyexinxiActivity.class);
                startActivity(intent);
                finish();
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // x.app() is the application context, so this toast does not rely on this
                // activity.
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
