/*
 * Lets a user change their password, taking the client id from the "config" SharedPreferences
 * instead of the launching intent. The button handler validates the old and new passwords
 * (non-empty, at least six characters, new equals confirmation) before calling getFromServer.
 * getFromServer prefixes and Base64-encodes both passwords and posts them as JSON. Analysis then
 * handles the reply: code 300 shows a dialog the user must dismiss, and any other code shows a
 * toast and opens LoginActivity without extras.
 */
package com.example.likun.myapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class XiugaimimaActivity1 extends AppCompatActivity {
    private Button imageButton;
    private AutoCompleteTextView ed_oldmima,ed_mima,edmima2;
    private TextView text_fanhui;
/**
 * Static, so one value is shared by every instance; the request is only sent while it equals 0,
 * and nothing in this class assigns it.
 */
private static int flag=0;
    private List<JSONObject> list1 = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiugaimima1);
        text_fanhui=(TextView)findViewById(R.id.text_fanhui);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the default back handling and then finishes this activity as well.
                onBackPressed();
                finish();
            }
        });
        intview();
    }

    /**
     * Wires the fields and the submit button; onCreate calls it after setContentView so that
     * findViewById can locate the views.
     */
    private void intview() {
        ed_oldmima=(AutoCompleteTextView)findViewById(R.id.ed_name);
        ed_mima=(AutoCompleteTextView)findViewById(R.id.ed_mima);
        edmima2=(AutoCompleteTextView)findViewById(R.id.ed_mima2);

        imageButton=(Button)findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  // Validation stops at the first failing check, so each click shows at most one
                  // toast. For example, an empty old password is reported before anything about
                  // the new password is looked at.
                  if(ed_oldmima.getText().toString().equals("")) {
                        Toast.makeText(XiugaimimaActivity1.this,"原密码不能为空 ",Toast.LENGTH_SHORT).show();
                    } else if(ed_oldmima.getText().toString().length()<6){
                      Toast.makeText(XiugaimimaActivity1.this,"密码不能小于6位",Toast.LENGTH_SHORT).show();

                  }else  if(ed_mima.getText().toString().equals("")){
                        Toast.makeText(XiugaimimaActivity1.this,"新密码不能为空 ",Toast.LENGTH_SHORT).show();
                    }else  if(ed_mima.getText().toString().length()<6){
                      Toast.makeText(XiugaimimaActivity1.this,"密码不能小于6位",Toast.LENGTH_SHORT).show();

                  }else if(flag==0){
                      // The network call happens only when the new password exactly equals the
                      // confirmation text; otherwise the user is told to re-enter it.
                      if ( ed_mima.getText().toString().equals(edmima2.getText().toString())){
                            getFromServer();

                        }else Toast.makeText(XiugaimimaActivity1.this,"新密码密码输入不一致 请重新输入",Toast.LENGTH_SHORT).show();
                    }
            }
        });
    }

   public void getFromServer() {

        JSONObject js_request = new JSONObject();
        String oldPassword = ed_oldmima.getText().toString();
        // The same fixed prefix is added to the old and the new password before Base64 encoding,
        // and the encoded strings are what go into oldPwd and password.
        String saltedOldPassword = "WKD@pbc" + oldPassword;
        String base64_oldPassword = Base64.encode(saltedOldPassword);
        String password=ed_mima.getText().toString();
        String saltedPassword = "WKD@pbc" + password;
        String base64_password = Base64.encode(saltedPassword);
       SharedPreferences sf = this.getSharedPreferences("config",
               MODE_PRIVATE);
       // Reads the id stored under "id" in the "config" preferences; if none was stored, the
       // request is sent with clientId 0.
       int id = sf.getInt("id", 0);


        try {
            js_request.put("clientId",id);
            js_request.put("oldPwd",base64_oldPassword);
           js_request.put("password",base64_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to the updatePwd endpoint under the base address App.jiekou, with the JSON string
        // set as the request body.
        final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(App.jiekou + "employee/updatePwd");

        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.i("chenggong", result);
                try {
                   // A malformed reply, or one without an integer "code", makes Analysis throw
                   // JSONException; it is only printed, so no dialog or toast appears.
                   Analysis(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // Failures are logged and nothing is shown to the user.
                Log.i("shibai", ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns list1 after resetting it to an empty list; the result depends only on the "code"
     * field of the reply.
     */
    public List<JSONObject> Analysis(String jsonstr) throws JSONException {
        list1 = new ArrayList<JSONObject>();
        JSONObject reply = new JSONObject(jsonstr);
        if ( reply.getInt("code")==300){
            // A wrong old password is reported in a dialog rather than a toast, so the user must
            // acknowledge it; the screen stays open for another try.
            new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage("修改失败,原密码输入错误！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The single button only closes the dialog, leaving the entered
                            // passwords in place.
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Every code other than 300 is treated as success, so the user is sent to
            // LoginActivity.
            Toast.makeText(this,"修改成功",Toast.LENGTH_LONG).show();
            Intent intent=new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        return list1;
    }

}
