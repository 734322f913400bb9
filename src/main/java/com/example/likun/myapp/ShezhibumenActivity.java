/*
 * Shows one department for viewing or editing. The name, the person in charge and a hidden-task
 * switch arrive as string extras, and the stored isAdmin flag decides whether the screen can be
 * edited. A new person in charge is chosen through ZhuliActivity and read back in
 * onActivityResult, which updates empName and empId for the later save. The done and delete
 * buttons each build a confirmation popup into the shared popWin field, which dims the window
 * until it is dismissed. Confirming posts JSON to org/edit or org/delOrg, and the screen closes
 * afterwards in both cases.
 */
package com.example.likun.myapp;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShezhibumenActivity extends AppCompatActivity{

    private TextView text_fanhui,text,shuoming,wancheng,mingzi;
    private EditText bumen;
    /**
     * Holds whichever confirmation popup was built last. Both init methods overwrite it, and the
     * cancel and confirm handlers dismiss the popup through this field.
     */
    private PopupWindow popWin;
    private RelativeLayout fuzeren,yincang_renwu;
    private Button shanchu;
    private ProgressDialog progressDialog;
    private ToggleButton ToggleButton;
    /**
     * empName and empId start from the extras and are replaced by onActivityResult. getFromServer
     * sends whatever values they hold when the save runs.
     */
    private String empName;
    private int empId;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shezhibumen);

        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        text = (TextView)findViewById(R.id.text);
        mingzi = (TextView)findViewById(R.id.name);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        wancheng = (TextView)findViewById(R.id.wancheng);
        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so the dimming and the button listeners are
                // set up again each time before it is shown centred.
                initPopuptWindow1();
                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        shuoming = (TextView) findViewById(R.id.shuoming);
        yincang_renwu = (RelativeLayout) findViewById(R.id.yincang_renwu);
        view = findViewById(R.id.view);
        fuzeren = (RelativeLayout)findViewById(R.id.fuzeren);
        bumen = (EditText)findViewById(R.id.bumen);
        Intent intent = getIntent();
        final String name = intent.getStringExtra("name");
        final String hiddenTask1 = intent.getStringExtra("hiddenTask");
        empName = intent.getStringExtra("empName");
        final String empId1 = intent.getStringExtra("empId");
        final String id = intent.getStringExtra("id");
        // Integer.valueOf throws NumberFormatException if the empId or hiddenTask extra is absent
        // or not a number, so the launching screen must pass both as numeric strings.
        empId = Integer.valueOf(empId1);
        int hiddenTask = Integer.valueOf(hiddenTask1);
        mingzi.setText(empName);
        bumen.setText(name);
        shanchu = (Button)findViewById(R.id.shanchu);
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopuptWindow();
                popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
        fuzeren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the value onActivityResult matches to read back the chosen
                // person. The current department id and person id go along as strings.
                Intent intent = new Intent(ShezhibumenActivity.this,ZhuliActivity.class);
                intent.putExtra("id",String.valueOf(id));
                intent.putExtra("empId",String.valueOf(empId1));
                startActivityForResult(intent, 0);
            }
        });

        //判断身份
        SharedPreferences sharedPreferences = getSharedPreferences("config",MODE_PRIVATE);
        // A missing isAdmin reads as 0, which falls into the read-only branch. Values 1 and 2 both
        // count as administrator.
        int isAdmin = sharedPreferences.getInt("isAdmin",0);
        if (isAdmin==1||isAdmin==2){//身份为管理员
            shanchu.setVisibility(View.VISIBLE);
            wancheng.setVisibility(View.VISIBLE);
        }else {//身份为普通成员
            shanchu.setVisibility(View.GONE);
            text.setText("部门信息");
            wancheng.setVisibility(View.GONE);
            // This must run after the setOnClickListener call above, because setting a click
            // listener makes a view clickable again. In this order the row stays inert for
            // ordinary members.
            fuzeren.setClickable(false);
            bumen.setEnabled(false);
            view.setVisibility(View.GONE);
            shuoming.setVisibility(View.GONE);
            yincang_renwu.setVisibility(View.GONE);
        }

        ToggleButton = (ToggleButton)findViewById(R.id.ToggleButton);
        // The drawable and the checked state show the initial state; the tag is not set here, so
        // it stays null until the user toggles.
        if (hiddenTask ==1){
            ToggleButton.setChecked(true);
            ToggleButton.setButtonDrawable(R.drawable.on);
        }else{
            ToggleButton.setButtonDrawable(R.drawable.off);
        }

        // The listener is attached after the initial setChecked, so the starting state does not
        // fire it. From then on each toggle records 1 or 0 in the tag, which getFromServer sends
        // as hiddenTask.
        ToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){
                    ToggleButton.setTag(1);
                    ToggleButton.setButtonDrawable(R.drawable.on);
                }else {
                    ToggleButton.setTag(0);
                    ToggleButton.setButtonDrawable(R.drawable.off);
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null result Intent is handled. resultCode is not checked, so any returned
        // Intent carrying extras updates the person in charge.
        if (data != null) {
            switch (requestCode) {//通过requestCode来识别是调用哪个界面返回的数据

                //选择负责人界面返回的数据
                case 0:
                    //取出返回的负责人信息

                    Bundle extras = data.getExtras();
                    empName = extras.getString("empName");
                    String empId1 = extras.getString("empId");
                    // For example, an empId extra of "12" sets empId to 12 and shows the returned
                    // empName in the label. A non-numeric value throws NumberFormatException.
                    empId = Integer.valueOf(empId1);
                    mingzi.setText(empName);
                    break;
                default:
                    break;
            }
        }
    }
    //控制屏幕背景变暗效果
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window: 0.6 dims it behind a popup and 1
        // restores full opacity.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the delete confirmation, a focusable full-width popup from pop_queding. Its confirm
     * button sends the delete request and closes this screen at once, without waiting for the
     * reply.
     */
    protected void initPopuptWindow() {

        // 获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        // 创建PopupWindow实例，宽度填满，高度自适应
        popWin = new PopupWindow(popupWindow_view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        // INPUT_METHOD_NEEDED together with ADJUST_RESIZE lets the soft keyboard resize the space
        // around the popup instead of covering it.
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);

        popWin.update();

        // The window is dimmed as soon as the popup is built, and only the dismiss listener brings
        // it back to 1. Any path that hides the popup therefore needs to go through dismiss().
        backgroundAlpha(0.6f); //透明度
        popWin.setOnDismissListener(new poponDismissListener()); //pop关闭监听，用于改变背景透明度
        Button quxiao = (Button) popupWindow_view
                .findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }

        });
        TextView yuju = (TextView)popupWindow_view
                .findViewById(R.id.yuju);
        yuju.setText("你确定要删除该部门吗？");
        Button queding = (Button) popupWindow_view
                .findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFromServer1();
                popWin.dismiss();
                // finish() runs right after the request starts. The response callbacks still run
                // afterwards, and on success they open JiagouAcitivity.
                finish();
            }
        });
    }
    /**
     * Undoes the dimming from backgroundAlpha(0.6f) whenever either confirmation popup is
     * dismissed, through cancel or through confirm.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }
    /**
     * Builds the edit confirmation with the same popup layout and a different question. Confirming
     * shows the progress dialog before calling getFromServer, so the dialog exists when the
     * callbacks dismiss it.
     */
    protected void initPopuptWindow1() {

        // 获取自定义布局文件pop_queding.xml的视图
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_queding, null, false);
        // 创建PopupWindow实例，宽度填满，高度自适应
        popWin = new PopupWindow(popupWindow_view, ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, true);
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置动画效果
        popWin.setAnimationStyle(R.style.PopupAnimation);

        popWin.update();

        backgroundAlpha(0.6f); //透明度
        popWin.setOnDismissListener(new poponDismissListener()); //pop关闭监听，用于改变背景透明度

        Button quxiao = (Button) popupWindow_view
                .findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }

        });
        TextView yuju = (TextView)popupWindow_view
                .findViewById(R.id.yuju);
        yuju.setText("你确定要修改吗？");
        Button queding = (Button) popupWindow_view
                .findViewById(R.id.queding);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示出提示框
                progressDialog = ProgressDialog.show(ShezhibumenActivity.this, "", "正在加载中...");
                getFromServer();
                popWin.dismiss();
            }
        });
    }

/*
* 实现修改部门信息
*/
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // The "id" preference is sent as clientId and the "id" extra as the department id, matching
        // the delete request.
        int clientId = sharedPreferences.getInt("id",0);
        int id = Integer.valueOf(getIntent().getStringExtra("id"));
        int companyId = sharedPreferences.getInt("companyId",0);
        //放入参数
        try {
            js_request.put("clientId",clientId);
            js_request.put("id",id);
            js_request.put("companyId",companyId);
            // The name is read from the edit field at send time, and empId and empName include any
            // person picked through onActivityResult.
            js_request.put("name",bumen.getText().toString());
            js_request.put("empId", empId);
            js_request.put("empName", empName);
            // If the switch was never toggled, the tag is null. JSONObject.put with a null value
            // removes the key, so hiddenTask is then left out of the body entirely.
            js_request.put("hiddenTask",ToggleButton.getTag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the shared base address App.jiekou with org/edit appended, and the body is
        // posted as JSON content.
        RequestParams params = new RequestParams(App.jiekou+"org/edit");
            params.setAsJsonContent(true);
            params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);

                try{
                    JSONObject json = new JSONObject(responseInfo);
                    // getInt throws JSONException if code is missing, which skips the dismiss
                    // below; onFinished takes the dialog down then.
                    int code = json.getInt("code");
                    // Any code other than 200 shows the server's msg, and optString gives an empty
                    // string if msg is missing. Both branches dismiss the dialog, and onFinished
                    // dismisses it again and closes the screen.
                    if (code == 200) {
                        progressDialog.dismiss();

                    }else{

                        progressDialog.dismiss();
                        Toast.makeText(x.app(), json.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(x.app(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast uses the application context from x.app(), since this activity
                // finishes in onFinished right after.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {
                // The screen closes only once its dialog is down, whatever the outcome.
                progressDialog.dismiss();
                finish();
            }
        });
    }
    /*
*删除部门
*/
    public void getFromServer1() {
        JSONObject js_request = new JSONObject();
        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        int clientId = sharedPreferences.getInt("id",0);
        int id = Integer.valueOf(getIntent().getStringExtra("id"));
        //放入参数
        try {
            js_request.put("clientId",clientId);
            js_request.put("id",id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only clientId and the department id go to org/delOrg. No progress dialog is involved in
        // this request.
        RequestParams params = new RequestParams(App.jiekou+"org/delOrg");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String responseInfo) {
                Log.i("responseInfo", responseInfo);

                    // Any reply that reaches onSuccess opens JiagouAcitivity. The body is logged
                    // but its code is not read.
                    Intent intent= new Intent(ShezhibumenActivity.this,JiagouAcitivity.class);
                    startActivity(intent);

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {
            }
        });
    }
}
