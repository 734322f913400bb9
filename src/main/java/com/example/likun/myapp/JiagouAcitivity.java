/*
 * Loads the company tree from org/deptInfo on each onResume and flattens it into two parallel
 * lists. list holds a copy of each row's JSON tagged with a "kind" ("org", "assess" or "emp"), and
 * the ArrayAdapter holds its indented display text at the same index. A tap looks the row up by
 * position, and open() builds the next screen's extras from its kind. The add form posts org/add
 * with the typed name and the parentId chosen through Xuanzebumen, then reloads the tree; post()
 * and Analysis() serve both requests and tell them apart by path.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The signed-in user's company structure (org/deptInfo): each department with its head, its members
 * and its sub-departments, then the members in no department. A department opens its settings
 * (ShezhibumenActivity, read-only for members); for its head and for an admin it has a row for its
 * assessment (BumenActivity3 for an admin, who can go on to the others, else BumenActivity2); a member opens
 * their task list for this month (GerenActivity). Admins add departments (org/add), under the company
 * or a department picked with Xuanzebumen.
 */
public class JiagouAcitivity extends AppCompatActivity {
    /**
     * Kept index-aligned with adapter: row() always appends to both, and both are cleared
     * together.
     */
    private List<JSONObject> list = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText bumen;
    private TextView shangji;
    /**
     * The department under which org/add creates the new one; 0, the default, is also what a
     * picked item with orgType "1" sets.
     */
    private int parentId;
    /**
     * Copied from the last deptInfo reply and forwarded to the assessment screens.
     */
    private int isAssessTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiagou);
        findViewById(R.id.text_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bumen = (EditText) findViewById(R.id.bumen);
        shangji = (TextView) findViewById(R.id.shangji);
        // The add form is made visible only for a positive stored isAdmin.
        if (getSharedPreferences("config", MODE_PRIVATE).getInt("isAdmin", 0) > 0) {
            findViewById(R.id.tianjia).setVisibility(View.VISIBLE);
        }
        shangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(JiagouAcitivity.this, Xuanzebumen.class), 0);
            }
        });
        findViewById(R.id.btn_tianjia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post("org/add");
            }
        });
        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(list.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the tree after returning from any screen opened from it.
        post("org/deptInfo");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of data is tested, not resultCode.
        if (data != null && requestCode == 0) {
            Bundle bundle = data.getExtras();
            // For orgType "1" parentId becomes 0; otherwise the returned "id" string must parse as
            // an integer or Integer.valueOf throws.
            parentId = "1".equals(bundle.getString("orgType")) ? 0 : Integer.valueOf(bundle.getString("id"));
            shangji.setText("上级：" + bundle.getString("name"));
        }
    }

    private void open(JSONObject row) {
        Intent intent;
        String kind = row.optString("kind");
        if (kind.equals("org")) {
            intent = new Intent(this, ShezhibumenActivity.class);
            intent.putExtra("name", row.optString("name"));
            intent.putExtra("hiddenTask", String.valueOf(row.optInt("hiddenTask")));
            intent.putExtra("empName", row.optString("empName"));
            intent.putExtra("empId", String.valueOf(row.optInt("principalId")));
            intent.putExtra("id", String.valueOf(row.optInt("id")));
        } else if (kind.equals("assess")) {
            boolean admin = getSharedPreferences("config", MODE_PRIVATE).getInt("isAdmin", 0) > 0;
            // Admins get BumenActivity3 and everyone else BumenActivity2; isPrincipal is sent as 1
            // in both cases.
            intent = new Intent(this, admin ? BumenActivity3.class : BumenActivity2.class);
            intent.putExtra("orgName", row.optString("name"));
            intent.putExtra("isAssessTime", String.valueOf(isAssessTime));
            intent.putExtra("isPrincipal", String.valueOf(1));
            intent.putExtra("orgId", String.valueOf(row.optInt("id")));
            intent.putExtra("companyId", String.valueOf(row.optInt("companyId")));
        } else {
            // Builds the first and last days of the current month: in a 30-day month the extras
            // become yyyy-MM-01 and yyyy-MM-30, and getActualMaximum adapts to 28, 29 or 31 days.
            Calendar month = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            month.set(Calendar.DAY_OF_MONTH, 1);
            String kaishi = format.format(month.getTime());
            month.set(Calendar.DAY_OF_MONTH, month.getActualMaximum(Calendar.DAY_OF_MONTH));
            intent = new Intent(this, GerenActivity.class);
            // Member rows carry their id in "empId", not "id".
            intent.putExtra("id", String.valueOf(row.optInt("empId")));
            intent.putExtra("empName", row.optString("empName"));
            intent.putExtra("kaishi", kaishi);
            intent.putExtra("jieshu", format.format(month.getTime()));
        }
        startActivity(intent);
    }

    private void post(final String path) {
        SharedPreferences sf = getSharedPreferences("config", MODE_PRIVATE);
        JSONObject js_request = new JSONObject();
        try {
            js_request.put("clientId", sf.getInt("id", 0));
            js_request.put("companyId", sf.getInt("companyId", 0));
            js_request.put("name", bumen.getText().toString());
            // deptInfo sends parentId 0, and only org/add uses the chosen one; the name is sent
            // untrimmed in both cases.
            js_request.put("parentId", path.equals("org/add") ? parentId : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(App.jiekou + path);
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Analysis(path, new JSONObject(result));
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

    private void Analysis(String path, JSONObject json) throws JSONException {
        // A non-200 code shows the server's msg for either path and changes nothing.
        if (json.optInt("code") != 200) {
            Toast.makeText(this, json.optString("msg"), Toast.LENGTH_LONG).show();
        } else if (path.equals("org/add")) {
            bumen.setText("");
            // A successful add clears the name and reloads the whole tree rather than inserting
            // the row locally.
            post("org/deptInfo");
        } else {
            ((TextView) findViewById(R.id.text_name)).setText(json.optString("companyName"));
            isAssessTime = json.optInt("isAssessTime");
            // Both parallel lists are emptied before rebuilding to keep their indexes aligned.
            list.clear();
            adapter.clear();
            // Departments come first, then the members in no department from "emps", without
            // indent.
            add(json.getJSONArray("orgInfo"), "");
            JSONArray emps = json.getJSONArray("emps");
            for (int i = 0; i < emps.length(); i++) {
                row(emps.getJSONObject(i), "emp", emps.getJSONObject(i).optString("empName"));
            }
        }
    }

    /**
     * Each department, its assessment row (for its head or an admin), its members, then its
     * sub-departments indented.
     */
    private void add(JSONArray orgs, String indent) throws JSONException {
        // Read once per call, including each recursive call.
        int me = getSharedPreferences("config", MODE_PRIVATE).getInt("id", 0);
        boolean admin = getSharedPreferences("config", MODE_PRIVATE).getInt("isAdmin", 0) > 0;
        for (int i = 0; i < orgs.length(); i++) {
            JSONObject org = orgs.getJSONObject(i);
            String head = org.optString("empName");
            row(org, "org", indent + org.getString("name") + (head.isEmpty() ? "" : "（负责人：" + head + "）"));
            // The assessment row appears for admins and for the department's own head, matched by
            // comparing principalId with the stored id.
            if (admin || org.optInt("principalId") == me) {
                row(org, "assess", indent + "    本部门考核");
            }
            JSONArray emps = org.getJSONArray("emps");
            for (int j = 0; j < emps.length(); j++) {
                row(emps.getJSONObject(j), "emp", indent + "    " + emps.getJSONObject(j).optString("empName"));
            }
            // Recursion adds four spaces per level: a top-level department sits at 0 with its
            // members at 4, and a sub-department sits at 4 with its members at 8.
            add(org.getJSONArray("orgs"), indent + "    ");
        }
    }

    private void row(JSONObject row, String kind, String text) throws JSONException {
        // The row is copied through toString before "kind" is put, so the reply's own objects are
        // left unchanged; put returns the copy, which is what is stored.
        list.add(new JSONObject(row.toString()).put("kind", kind));
        adapter.add(text);
    }
}
