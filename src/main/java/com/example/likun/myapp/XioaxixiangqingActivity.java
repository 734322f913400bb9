/*
 * Shows the details of one message. onCreate reads the "id" extra, getFromServer posts it to the
 * message-detail endpoint, and Analysis fills in the time, the content, and a title chosen by the
 * message type. Leaving through the back text or the Back key sends a "guangbo" broadcast.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XioaxixiangqingActivity extends AppCompatActivity {
    private TextView text_fanhui, text, biaoti, shijian, neirong;
    /**
     * Each Analysis call sets this to a new empty list and returns it; nothing is ever added to
     * it.
     */
    private List<JSONObject> list2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xioaxixiangqing);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("guangbo");
                sendBroadcast(intent);
                onBackPressed();
                finish();
            }
        });
        text = (TextView) findViewById(R.id.text);
        biaoti = (TextView) findViewById(R.id.biaoti);
        shijian = (TextView) findViewById(R.id.shijian);
        neirong = (TextView) findViewById(R.id.neirong);
        // Called after the four text views are found, because Analysis writes to them.
        getFromServer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("guangbo");
            sendBroadcast(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reads the "message" object. createTime and content use optString, so missing values show as
     * empty text. mcType uses getInt, which throws when the key is missing, after the time and
     * content are already set. Types 1 to 4 each write one of four fixed titles into both biaoti
     * and text; any other value leaves both unchanged.
     */
    public List<JSONObject> Analysis(String jsonStr) throws JSONException {
        list2 = new ArrayList<JSONObject>();
        JSONObject json = new JSONObject(jsonStr);
        JSONObject message = json.getJSONObject("message");
        String createTime = message.optString("createTime");
        shijian.setText(createTime);
        String content = message.optString("content");
        neirong.setText(content);
        int mcType = message.getInt("mcType");
        if (mcType == 1) {
            biaoti.setText("任务消息");
            text.setText("任务消息");
        } else if (mcType == 2) {
            biaoti.setText("点赞消息");
            text.setText("点赞消息");
        } else if (mcType == 3) {
            biaoti.setText("企业消息");
            text.setText("企业消息");
        } else if (mcType == 4) {
            biaoti.setText("系统消息");
            text.setText("系统消息");
        }
        return list2;
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        // The "id" extra must be a numeric string, because parseInt throws NumberFormatException
        // otherwise, and only JSONException is caught below.
        int id = Integer.parseInt(getIntent().getStringExtra("id"));
        try {
            js_request.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "plus/msgDetails");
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
}
