/*
 * Collects a points amount and a reason, asks for confirmation in a popup, and then posts the
 * application to the server. The apply button checks that both fields are non-empty and builds a
 * new popup on each valid tap. Confirming shows a progress dialog and calls getFromServer, which
 * builds the JSON body from the two fields and the "config" preferences. The number-format,
 * success, unparseable-reply and error paths each dismiss that dialog, and a reply code of 200
 * also closes the screen. The window is dimmed while the popup is shown, and the popup's dismiss
 * listener undims it.
 */
package com.example.likun.myapp;

import android.app.ProgressDialog;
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Shenqingjifen extends AppCompatActivity {

    /**
     * Rebuilt by initPopuptWindow on every valid apply tap; the buttons inside act on the instance
     * current at that moment.
     */
    private PopupWindow popWin;
    private Button shenqing;
    /**
     * Created when the popup is confirmed, and dismissed by getFromServer or by its request
     * callback.
     */
    private ProgressDialog progressDialog;
    private TextView text_fanhui;
    private EditText jifen;
    private EditText liyou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenqingjifen);
        text_fanhui=(TextView) findViewById(R.id.text_fanhui);
        jifen=(EditText) findViewById(R.id.jifen);
        liyou=(EditText) findViewById(R.id.liyou);
        text_fanhui.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        shenqing=(Button) findViewById(R.id.shenqing);
        shenqing.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; whether the amount is a valid whole number is
                // checked later, in getFromServer.
                if(jifen.getText().toString().equals("")){
                    Toast.makeText(Shenqingjifen.this,"积分不能为空",Toast.LENGTH_LONG).show();
                }else if(liyou.getText().toString().equals("")){
                    Toast.makeText(Shenqingjifen.this,"申请理由不能为空",Toast.LENGTH_LONG).show();
                }else {
                    initPopuptWindow();
                    popWin.showAtLocation(v, Gravity.CENTER,0,0);
                }

            }
        });


    }

    /**
     * Sets the opacity of this activity's whole window: 0.6 while the popup is open and 1 after it
     * closes.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    protected void initPopuptWindow() {
        // 获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(
                R.layout.pop_queding, null, false);
        // 创建PopupWindow实例,宽度铺满,高度自适应
        popWin = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // The dim set here is undone by poponDismissListener, so every way of closing the popup,
        // its cancel button included, restores full opacity.
        backgroundAlpha(0.6f);
        popWin.setOnDismissListener(new poponDismissListener());
        Button quxiao=(Button) popupWindow_view.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popWin.dismiss();
            }
        });
        TextView yu=(TextView) popupWindow_view.findViewById(R.id.yuju);
        yu.setText("你确定要申请吗？");
        final Button queding=(Button) popupWindow_view.findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The dialog must exist before getFromServer runs, because its number-format path
                // dismisses it straight away.
                progressDialog=ProgressDialog.show(Shenqingjifen.this, "", "正在加载中...");
                getFromServer();
                // The popup closes at once, while the progress dialog stays up until a request
                // path dismisses it.
                popWin.dismiss();
            }
        });

    }

    public void getFromServer(){
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // The stored "id" is sent as empId; it and companyId default to 0 when they are not
        // stored.
        int id = sharedPreferences.getInt("id", 0);
        int companyId = sharedPreferences.getInt("companyId", 0);
        try {
            js_request.put("empId", id);
            js_request.put("companyId", companyId);
            js_request.put("content", liyou.getText().toString());
            // Throws NumberFormatException unless jifen holds a whole number within int range. For
            // example, "12.5" and "3000000000" both fail; nothing is posted then.
            js_request.put("integral", Integer.valueOf(jifen.getText().toString()));
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still posted with whatever keys
            // were added before it.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            progressDialog.dismiss();
            Toast.makeText(Shenqingjifen.this,"积分格式不正确",Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams(App.jiekou+"employee/applyIntegral");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo);
                // The reply must be a JSON object with an integer "code"; otherwise the dialog is
                // dismissed and the screen stays open with no message.
                try {
                    JSONObject dataJson = new JSONObject(responseInfo);
                    int code=dataJson.getInt("code");
                    // 200 closes the screen; any other code shows the server's message and keeps it.
                    if(code==200){
                        progressDialog.dismiss();
                        finish();
                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(Shenqingjifen.this,dataJson.optString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());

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
     * Whenever the popup closes, this restores the window to full opacity, undoing the 0.6 dim
     * applied in initPopuptWindow.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
}
