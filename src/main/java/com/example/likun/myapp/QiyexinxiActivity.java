/*
 * Shows the company's fields as one clickable row each, rebuilt every time the screen resumes from
 * company/findCompanyInfo. KEYS and TITLES are parallel: row i shows TITLES[i] with the answer's
 * KEYS[i] value. Clicking it opens XiugaiziliaoActivity1 with that title, the current value and i
 * as "tag". Reloading on resume lets a value changed in that editor show up on return.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.likun.App;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** My company's fields (company/findCompanyInfo), one row each, opening XiugaiziliaoActivity1 with its `tag` 0-7. */
public class QiyexinxiActivity extends AppCompatActivity {
    /**
     * Index i is both the JSON key of row i and the tag sent to the editor; for example, "tel" is
     * index 5, so its row sends tag "5".
     */
    static final String[] KEYS = {"name", "businessLicense", "address", "corporate", "contactAddress", "tel", "email", "zip"};
    static final String[] TITLES = {"企业名称", "营业执照", "企业地址", "法人代表", "联系地址", "联系电话", "邮箱", "邮编"};
    private LinearLayout ziliao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qiyexinxi);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ziliao = (LinearLayout) findViewById(R.id.ziliao);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so a field saved in the editor is shown once the user comes
        // back.
        getFromServer();
    }

    public void getFromServer() {
        SharedPreferences sf = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            // clientId is the signed-in user and id is the company, both from "config", with 0 if
            // missing.
            js_request.put("clientId", sf.getInt("id", 0));
            js_request.put("id", sf.getInt("companyId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "company/findCompanyInfo");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A body without a "company" object throws and is only printed; the rows stay
                    // as they were.
                    Analysis(new JSONObject(result).getJSONObject("company"));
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

    private void Analysis(JSONObject company) {
        // Clears the earlier rows, since each resume rebuilds them all.
        ziliao.removeAllViews();
        for (int i = 0; i < KEYS.length; i++) {
            final int tag = i;
            // Taken when the row is built; a key absent from the answer shows and passes an empty
            // value.
            final String value = company.optString(KEYS[i]);
            TextView row = new TextView(this);
            row.setPadding(24, 24, 24, 24);
            row.setText(TITLES[i] + "    " + value);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QiyexinxiActivity.this, XiugaiziliaoActivity1.class);
                    intent.putExtra("text", TITLES[tag]);
                    intent.putExtra("name1", value);
                    // The editor gets the field's index as a string, matching KEYS order.
                    intent.putExtra("tag", String.valueOf(tag));
                    startActivity(intent);
                }
            });
            ziliao.addView(row);
        }
    }
}
