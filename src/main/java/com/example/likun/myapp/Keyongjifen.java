/*
 * Fetches plus/integralRecord for the account given by empId(), shows the returned total, and
 * fills a SimpleAdapter with the records whose type passes types(). Subclasses change what is
 * listed by overriding those two methods, while the base shows the signed-in user's full history.
 * The records list is the adapter's own backing list, so it is cleared and refilled in place and
 * then the adapter is notified.
 */
package com.example.likun.myapp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.likun.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可用积分: the signed-in user's points and the records behind them (plus/integralRecord). Opened from a
 * message about an application for points (type 41, the company's owner); Keyongjifen1 and Keyongjifen2 list
 * only the records of their messages' types.
 */
public class Keyongjifen extends AppCompatActivity {
    protected TextView text;
    private TextView jifen;
    /**
     * Final because the SimpleAdapter holds this exact list; each map's keys match the adapter's
     * from array.
     */
    private final List<Map<String, String>> records = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyongjifen);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        text = (TextView) findViewById(R.id.text);
        jifen = (TextView) findViewById(R.id.jifen);
        adapter = new SimpleAdapter(this, records, R.layout.item_jifen, new String[]{"reason", "createTime", "amount"},
                new int[]{R.id.text_yuanyin, R.id.text_shijian, R.id.text_jifen});
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        getFromServer();
    }

    /** Whose points: the signed-in user's. */
    protected int empId() {
        return getSharedPreferences("config", MODE_PRIVATE).getInt("id", 0);
    }

    /** The record types listed (",40," style), or null for all. */
    protected String types() {
        // null skips the filter, so every record is shown.
        return null;
    }

    public void getFromServer() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            // clientId is always the signed-in user, even when a subclass changes empId.
            js_request.put("clientId", sp.getInt("id", 0));
            js_request.put("empId", empId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + "plus/integralRecord");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws when "integral" is absent; the catch then leaves the old
                    // records in place.
                    jifen.setText(json.getString("integral"));
                    JSONArray rows = json.getJSONArray("records");
                    // Cleared only after the total and the array are read, so a reply missing
                    // either keeps the previous rows.
                    records.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        // Wrapping the type in commas makes the match exact: with ",40,41," a type
                        // 4 gives ",4," and is skipped, while 40 matches; types() is called for
                        // each row.
                        if (types() == null || types().contains("," + row.optInt("type") + ",")) {
                            Map<String, String> record = new HashMap<>();
                            record.put("reason", row.optString("reason"));
                            record.put("createTime", row.optString("createTime"));
                            // A positive amount gets a "+" and negatives already carry "-": 5
                            // shows "+5", -3 shows "-3", and 0 shows "0".
                            record.put("amount", (row.optInt("amount") > 0 ? "+" : "") + row.optInt("amount"));
                            records.add(record);
                        }
                    }
                    // Notified after refilling, so the list redraws with the new rows.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the last shown total and rows stay.
                Log.i("shibai", ex.toString());
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }
}
