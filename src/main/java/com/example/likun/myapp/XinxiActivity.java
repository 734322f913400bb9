/*
 * Shows the user's avatar, taken from the "url" extra, and lets the user change it and save.
 * Tapping the avatar or the dianji text opens SelectImgWayActivity. A receiver registered in
 * onCreate listens for "account_active" broadcasts; each one replaces url and redraws the avatar,
 * and the receiver is unregistered in onDestroy. Tapping xiugai opens a confirm popup that dims
 * the window. Confirming posts the stored employee id and the current url, and on success opens
 * one of two detail screens, chosen by the "tag" extra, then finishes.
 */
package com.example.likun.myapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class XinxiActivity extends AppCompatActivity{
    private TextView text_fanhui;
    private TextView xiugai;
    private TextView dianji;
    private PopupWindow popWin;
    /**
     * x.view().inject fills this field from the annotation, and onCreate then assigns the same
     * view again with findViewById.
     */
    @ViewInject(R.id.iv_head_img)
    private ImageView iv_head_img;
    /**
     * Registered in onCreate and unregistered in onDestroy, so these two calls must stay paired.
     */
    private MyReceiver mMyReceiver;
    /**
     * Current avatar address: it starts as the "url" extra and is replaced by each
     * "account_active" broadcast. getFromServer sends whatever it holds when the user confirms.
     */
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xinxi);
        x.view().inject(this);
        iv_head_img = (ImageView) findViewById(R.id.iv_head_img);
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        dianji=(TextView)findViewById(R.id.dianji);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                onBackPressed();
                finish();
            }
        });
        xiugai = (TextView) findViewById(R.id.xiugai);
        xiugai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, and popWin always points to the newest one.
                initPopuptWindow1();
                popWin.showAtLocation(v,Gravity.CENTER_VERTICAL,0,0);

            }
        });
        registerMyReceiver();
        iv_head_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                switch(view.getId()){
                    case R.id.iv_head_img:
                        //头像点击事件
                        Intent intent = new Intent(XinxiActivity.this, SelectImgWayActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        });
        dianji.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(XinxiActivity.this, SelectImgWayActivity.class);
                startActivity(intent);
            }
        });
        // The first avatar shown comes from the "url" extra of the intent that started this
        // screen.
        url=getIntent().getStringExtra("url");
        ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
        x.image().bind(iv_head_img, url, options);
    }
    /**
     * Sets the alpha of the whole window: 0.6 dims it while the popup is open, and 1 restores it
     * when the popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        this.getWindow().setAttributes(lp);
    }
    /**
     * Puts the window back to full opacity whenever the popup closes, including through the quxiao
     * and queding buttons.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Inflates pop_queding into a full-width popup that wraps its content and takes focus. It also
     * dims the window and wires cancel to dismiss, and confirm to run getFromServer and then
     * dismiss. The caller must show popWin afterwards.
     */
    protected void initPopuptWindow1() {
        //获取自定义布局文件的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        //创建PopupWindow实例
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode (PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置弹出窗体动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        //刷新状态
        popWin.update();
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao=(Button)popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        TextView yuju=(TextView)popupWindow_view.findViewById(R.id.yuju);
        yuju.setText("你确定要修改吗？");
        Button queding=(Button)popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update is sent asynchronously, so the popup closes without waiting for the
                // reply.
                getFromServer();
                popWin.dismiss();
            }
        });
    }
    /**
     * Posts {"id", "photo"}, where id comes from the "config" preferences (0 if never stored) and
     * photo is the current url.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences=getSharedPreferences("config",MODE_PRIVATE);
        int id1=sharedPreferences.getInt("id",0);
        try {
            js_request.put("id", id1);
            js_request.put("photo", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(App.jiekou+"employee/empInfoUpdate");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                String tagExtra=getIntent().getStringExtra("tag");
                // Integer.valueOf throws NumberFormatException when the "tag" extra is missing or
                // not numeric. A value of 0 opens XiangxiziliaoActivity, and any other number
                // opens XiangxiziliaoActivity1.
                int tag= Integer.valueOf(tagExtra);
                if (tag == 0) {
                    Intent intent = new Intent(XinxiActivity.this, XiangxiziliaoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(XinxiActivity.this, XiangxiziliaoActivity1.class);
                    startActivity(intent);
                }
                finish();
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the error message as a long toast using the application context from
                // x.app(), then logs it.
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

    public void registerMyReceiver() {
        mMyReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The priority only affects ordering when the broadcast is sent as an ordered broadcast.
        filter.setPriority(1000);
        filter.addAction("account_active");
        registerReceiver(mMyReceiver, filter);
    }
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("account_active".equals(intent.getAction())) {
                url=intent.getStringExtra("url");
                ImageOptions options = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                x.image().bind(iv_head_img, url, options);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMyReceiver);
        super.onDestroy();
    }

}
