/*
 * Shows one employee's profile: the photo and one clickable row per field, rebuilt on every resume
 * from employee/findEmpInfo. Which employee is shown, which editor a row opens and the tag sent
 * with the photo all come from three protected methods, so a subclass that overrides them reuses
 * the screen. KEYS and TITLES are parallel, and a row's index is its "tag". A field value is first
 * turned into the text the editors take, and the photo can be changed only when the shown employee
 * is the signed-in user.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * My profile: the fields employee/findEmpInfo returns, one row each; a row opens its editor with the
 * field's `tag` (0-14, as the editors number them), the photo (on my own profile) opens XinxiActivity.
 */
public class XiangxiziliaoActivity extends AppCompatActivity {
    /**
     * Index i is the JSON key of row i and its tag; for example, "idcard" is index 7, so that row
     * sends tag "7".
     */
    static final String[] KEYS = {"realName", "sex", "email", "address", "birthday", "native", "nation", "idcard",
            "maritalStatus", "children", "homeAddress", "emergencyName", "emergencyPhone", "hiredate", "graduate"};
    static final String[] TITLES = {"姓名", "性别", "邮箱", "地址", "出生日期", "籍贯", "民族", "身份证号",
            "婚姻状况", "子女", "家庭住址", "紧急联系人", "紧急联系电话", "入职日期", "毕业日期"};
    private LinearLayout ziliao;
    private ImageView touxiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangxiziliao);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ziliao = (LinearLayout) findViewById(R.id.ziliao);
        touxiang = (ImageView) findViewById(R.id.touxiang);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on resume shows edits and a new photo once the editor or XinxiActivity closes.
        getFromServer();
    }

    /** The employee shown: me. */
    protected String empId() {
        // Read from "config" each time, so this is 0 when no id is stored.
        return String.valueOf(getSharedPreferences("config", MODE_PRIVATE).getInt("id", 0));
    }

    /** The editor a row opens. */
    protected Intent editor() {
        return new Intent(this, XiugaiziliaoActivity.class);
    }

    /** The "tag" XinxiActivity gets: 0 brings it back here after saving. */
    protected String photoTag() {
        return "0";
    }

    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        try {
            // The request always comes from the signed-in user, while the employee shown comes
            // from empId().
            js_request.put("clientId", getSharedPreferences("config", MODE_PRIVATE).getInt("id", 0));
            js_request.put("empId", Integer.valueOf(empId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "employee/findEmpInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // An answer without "empInfo" is only printed, and the old rows stay.
                    Analysis(new JSONObject(result).getJSONObject("empInfo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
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

    private void Analysis(JSONObject empInfo) {
        final String photo = empInfo.optString("photo");
        // An empty or missing photo shows the default picture; otherwise it is loaded as a circle,
        // with GIFs ignored.
        if (photo.equals("")) {
            touxiang.setImageResource(R.drawable.moren128);
        } else {
            x.image().bind(touxiang, photo, new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build());
        }
        // XinxiActivity saves the photo as mine, so only my own profile offers it.
        if (empId().equals(String.valueOf(getSharedPreferences("config", MODE_PRIVATE).getInt("id", 0)))) {
            touxiang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(XiangxiziliaoActivity.this, XinxiActivity.class);
                    // XinxiActivity gets the current photo's address, which is empty when there is
                    // none.
                    intent.putExtra("url", photo);
                    intent.putExtra("tag", photoTag());
                    startActivity(intent);
                }
            });
        }
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        ziliao.removeAllViews();
        for (int i = 0; i < KEYS.length; i++) {
            final int tag = i;
            // Converted once when the row is built, so the editor gets the same text the row
            // shows.
            final String value = text(empInfo, KEYS[i]);
            TextView row = new TextView(this);
            row.setPadding(24, 24, 24, 24);
            row.setText(TITLES[i] + "    " + value);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = editor();
                    intent.putExtra("text", TITLES[tag]);
                    intent.putExtra("name1", value);
                    intent.putExtra("tag", String.valueOf(tag));
                    // The employee id goes with each edit, so the editor changes the employee
                    // shown here.
                    intent.putExtra("id", empId());
                    startActivity(intent);
                }
            });
            ziliao.addView(row);
        }
    }

    /** A field as the editors take it: sex, marital status and children as the words they turn into 1/0. */
    private static String text(JSONObject empInfo, String key) {
        // isNull is true both for a missing key and for a JSON null, so either one gives an empty
        // field.
        if (empInfo.isNull(key)) {
            return "";
        }
        if (key.equals("sex")) {
            // Only 1 gives "男"; any other number, 0 or 2 for example, gives "女".
            return empInfo.optInt(key) == 1 ? "男" : "女";
        }
        if (key.equals("maritalStatus")) {
            // 0 gives "未婚" and any other number "已婚"; children works the same way with "无" and
            // "有".
            return empInfo.optInt(key) == 0 ? "未婚" : "已婚";
        }
        if (key.equals("children")) {
            return empInfo.optInt(key) == 0 ? "无" : "有";
        }
        return empInfo.optString(key);
    }
}
