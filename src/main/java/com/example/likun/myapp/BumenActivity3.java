/*
 * Shows one department's monthly assessment screen: a list of employees with their grades and,
 * outside assessment time, a list of sub-departments that reopen this same screen. The screen is
 * driven by the intent extras orgName, orgId, isPrincipal and isAssessTime, and by the config
 * preferences. getFromServer posts to monthAss/empAssList, and Analysis1 and Analysis11 feed the
 * two adapters. A row's kaohe button builds the grading popup, and getFromServer1 loads the
 * target's details through Analysis2. Submitting sends the field js_request through
 * getFromServer2, which reloads the list on code 200.
 */
package com.example.likun.myapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BumenActivity3 extends AppCompatActivity {
    private ScrollView scrollView;
    private TextView text_fanhui;
    private TextView qita;
    private TextView text;
    private ListViewForScrollView listView;
    /**
     * Holds the employee rows from the latest empAssList reply, in display order, so a row
     * position indexes it directly for the detail tap and the kaohe button. It stays null until
     * the first reply arrives.
     */
    private List<JSONObject> list1 = null;
    /**
     * Holds a one-entry list with the assessPage object from the latest toEmpAssess reply. It is
     * rebuilt by each Analysis2 call.
     */
    private List<JSONObject> list2 = null;
    /**
     * Holds the sub-department rows; the listView1 tap reads from it by position. Analysis11 runs
     * only when isAssessTime is not 1, so this stays null while in assessment time.
     */
    private List<JSONObject> list3 = null;
    private MyAdapter adapter;
    private PopupWindow popWin;
    private ImageView imageView32, chexiao, imageView33, imageView34, imageView35, imageView36;
    /**
     * Request body shared by the whole grading flow. The kaohe button adds clientId, empId and
     * companyId, a grade image adds evaluate, and submit adds the rest. getFromServer1 and
     * getFromServer2 both post it. It is only ever added to, so a key written for one popup stays
     * until a later popup overwrites it.
     */
    private JSONObject js_request = new JSONObject();
    /**
     * Hold the popup's year and month. Their being empty tells the submit button that Analysis2
     * has not filled the popup yet.
     */
    private TextView textView56, textView58;
    private EditText edtext;
    private Button tijiao;
    private ListViewForScrollView listView1;
    private MyAdapter1 adapter1;
    private TextView ri, ri1;
    /**
     * Set by Analysis2 from assessPage and sent as receiveEmpName and receiveEmpId on submit.
     */
    private String realName, receiveEmpId;
    /**
     * Year and month as text from assessPage; submit parses them with Integer.valueOf.
     */
    private String nian, yue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumen3);
        scrollView = findViewById(R.id.scrollView);
        scrollView.smoothScrollTo(0, 0);
        text_fanhui = findViewById(R.id.text_fanhui);
        qita = findViewById(R.id.qita);
        text = findViewById(R.id.text);
        ri = findViewById(R.id.ri);
        ri1 = findViewById(R.id.ri1);

        Intent intent = getIntent();
        String name = intent.getStringExtra("orgName");
        String isAssessTime = intent.getStringExtra("isAssessTime");
        // The launching intent must carry isAssessTime as decimal text such as "1" or "0".
        // Integer.valueOf throws on null or any other text, so onCreate fails without it.
        int isAssessTime1 = Integer.valueOf(isAssessTime);//1能评-0不能评


        text.setText(name);
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BumenActivity3.this.onBackPressed();
                BumenActivity3.this.finish();
            }
        });

        qita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BumenActivity3.this, Kaohe2Activity.class);
                startActivity(intent);
            }
        });
        listView = findViewById(R.id.list);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BumenActivity3.this, KaohexiangqingActivity.class);
                try {
                    // getString turns a numeric empId into its text. If the key is missing, the
                    // exception is only logged and the detail screen still opens, without an id
                    // extra.
                    intent.putExtra("id", list1.get(position).getString("empId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });
        listView1 = findViewById(R.id.list1);
        adapter1 = new MyAdapter1(this);
        listView1.setAdapter(adapter1);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens this same screen for the tapped sub-department with isPrincipal 1 and
                // isAssessTime 0. That child view therefore hides the assess buttons and lists its
                // own sub-departments. The title is the tapped row's name.
                Intent intent = new Intent(BumenActivity3.this, BumenActivity3.class);
                try {
                    // Values are sent as strings because onCreate and getFromServer of the new
                    // screen read them back with Integer.valueOf.
                    intent.putExtra("orgId", String.valueOf(list3.get(position).getInt("id")));
                    intent.putExtra("isPrincipal", String.valueOf(1));
                    intent.putExtra("isAssessTime", String.valueOf(0));
                    intent.putExtra("orgName", list3.get(position).optString("name"));
                    intent.putExtra("companyId", String.valueOf(list3.get(position).getInt("companyId")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        // This choice matches getFromServer. With isAssessTime 1 the sub-department list is both
        // hidden and never filled; with any other value it is shown and filled by Analysis11.
        if (isAssessTime1 == 1) {
            listView1.setVisibility(View.GONE);// 考核时间内,下级部门不显示
        } else {
            listView1.setVisibility(View.VISIBLE);
        }
        // getFromServer reads the intent extras again on its own, so orgId and isPrincipal must
        // also be numeric text or it throws here.
        getFromServer();

    }

    /**
     * Parses the empAssList reply into a new list1 and hands that same list to the adapter, which
     * redraws. The date views get beginDay and "-" plus endDay, so together they read as one
     * range. Each monEvaData item is kept as the raw JSONObject. A missing empAssList or
     * monEvaData throws JSONException before the adapter is updated.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        String beginDay, endDay;
        list1 = new ArrayList<JSONObject>();
        JSONObject reply = new JSONObject(jsonStr);
        JSONObject empAssList = reply.getJSONObject("empAssList");
        beginDay = empAssList.optString("beginDay");
        endDay = empAssList.optString("endDay");
        ri.setText(beginDay);
        ri1.setText("-" + endDay);


        JSONArray monEvaData = empAssList.getJSONArray("monEvaData");
        for (int i = 0; i < monEvaData.length(); i++) {
            JSONObject nam = monEvaData.getJSONObject(i);
            int id = nam.optInt("id");
            int isAssess = nam.optInt("isAssess");
            String empName = nam.optString("empName");
            int empId = nam.optInt("empId");
            int receiveEmpId = nam.optInt("receiveEmpId");
            int isPrincipal = nam.optInt("isPrincipal");
            String photo = nam.optString("photo");
            String evaluate = nam.optString("evaluate");
            String month = nam.optString("month");
            list1.add(nam);
        }
        adapter.setdata1(list1);
        return list1;
    }

    /**
     * Parses the orgs array of the same empAssList reply into list3 and passes it to the
     * sub-department adapter. Each item is kept as the raw JSONObject; the row shows its name, and
     * the tap handler uses id and companyId.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {
        list3 = new ArrayList<JSONObject>();
        JSONObject reply = new JSONObject(jsonStr);
        JSONObject empAssList = reply.getJSONObject("empAssList");
        JSONArray orgs1 = empAssList.getJSONArray("orgs");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject nam = orgs1.getJSONObject(i);
            int id = nam.optInt("id");
            int parentType = nam.optInt("parentType");
            int companyId = nam.optInt("companyId");
            String parentId = nam.optString("parentId");
            String parentName = nam.optString("parentName");
            String name = nam.optString("name");
            list3.add(nam);
        }
        adapter1.setdata(list3);
        return list3;
    }


    /**
     * Parses a toEmpAssess reply into the popup built by the latest initPopuptWindow call, so that
     * call must come first or textView56 and imageView32 are null. Year and month go to both the
     * fields and the popup views. getInt and getString throw on a missing companyId, realName or
     * receiveEmpId, after the year and month are already written.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        String photo;
        list2 = new ArrayList<JSONObject>();
        JSONObject reply = new JSONObject(jsonStr);
        JSONObject assessPage = reply.getJSONObject("assessPage");
        nian = assessPage.optString("year");
        yue = assessPage.optString("month");
        textView56.setText(nian);
        textView58.setText(yue);

        int companyId = assessPage.getInt("companyId");
        realName = assessPage.getString("realName");
        photo = assessPage.optString("photo");
        // optString yields "" for a missing photo, so both absent and empty photos show the
        // default drawable; any other value is loaded as a circular image through xUtils.
        if (photo.equals("")) {
            imageView32.setImageResource(R.drawable.moren80);
        } else {
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(true)
                    .setCircular(true)
                    .build();

            x.image().bind(imageView32, photo, imageOptions);
        }

        // getString returns a numeric receiveEmpId as its text; submit turns it back into an int
        // with Integer.valueOf.
        receiveEmpId = assessPage.getString("receiveEmpId");

        list2.add(assessPage);

        return list2;
    }


    /**
     * Builds a new local request from the intent extras and the config preferences, then posts it
     * to empAssList. The local js_request hides the field of the same name, so keys gathered by
     * the grading popup never enter this request. It is called once from onCreate and again after
     * each accepted submission.
     */
    public void getFromServer() {
        JSONObject js_request = new JSONObject();
        Intent intent = getIntent();
        String isPrincipal = intent.getStringExtra("isPrincipal");
        int isPrincipal1 = Integer.valueOf(isPrincipal);
        String orgId = intent.getStringExtra("orgId");
        int orgId1 = Integer.valueOf(orgId);
        String isAssessTime = intent.getStringExtra("isAssessTime");
        int isAssessTime1 = Integer.valueOf(isAssessTime);//1能评-0不能评

        SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
        // Both preference reads fall back to 0 when the key was never stored.
        int companyId = sharedPreferences.getInt("companyId", 0);
        int id = sharedPreferences.getInt("id", 0);


        try {
            js_request.put("clientId", id);
            js_request.put("orgId", orgId1);
            js_request.put("isPrincipal", isPrincipal1);
            js_request.put("companyId", companyId);
            js_request.put("isAssessTime", isAssessTime1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is App.jiekou followed by the endpoint path, and the body is sent as JSON text.
        RequestParams params = new RequestParams(App.jiekou + "monthAss/empAssList");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {

                    // Both branches refresh the employee list; only outside assessment time is the
                    // sub-department list filled too, in line with listView1's visibility set in
                    // onCreate.
                    if (isAssessTime1 == 1) {
                        Analysis1(responseInfo);
                    } else {
                        Analysis1(responseInfo);
                        Analysis11(responseInfo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Uses the application context from x.app() for the toast, and shows the exception
                // message.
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

    /**
     * Changes the alpha of the whole activity window. It is set to 0.5 while the popup is open and
     * back to 1 when the popup is dismissed.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Runs on every dismissal of the popup, whether from cancel, submit or a refused toEmpAssess
     * reply, so the window alpha is always restored in one place.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Inflates a fresh kaohe layout on each call and reassigns every popup view field. Because of
     * this, each new popup starts with all four grade tags null and empty year and month views.
     * The window is focusable, so the EditText can take input. The caller must show it with
     * showAtLocation right after.
     */
    protected void initPopuptWindow() {
        // 获取自定义布局文件kaohe.xml的视图
        View popupWindow_view = LayoutInflater.from(BumenActivity3.this).inflate(
                R.layout.kaohe, null, false);
        // 创建PopupWindow实例,MATCH_PARENT,WRAP_CONTENT分别是宽度和高度
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置输入法模式和动画效果
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        // 刷新状态

        popWin.update();
        // 背景变暗为半透明
        backgroundAlpha(0.5f);
        //添加pop窗口关闭事件
        popWin.setOnDismissListener(new poponDismissListener());

        // Analysis2 binds the photo into this view, so getFromServer1's reply must arrive after
        // this assignment.
        imageView32 = popupWindow_view.findViewById(R.id.imageView32);
        chexiao = popupWindow_view.findViewById(R.id.chexiao);
        chexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        textView56 = popupWindow_view.findViewById(R.id.textView56);
        textView58 = popupWindow_view.findViewById(R.id.textView58);

        imageView33 = popupWindow_view.findViewById(R.id.imageView33);
        imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tags 1 to 4 stand for grades A to D, as in the adapter's mapping. Each handler
                // sets only its own tag, so tapping A and then C leaves two non-null tags, while
                // evaluate holds 3, the last tap.
                imageView33.setTag(1);
                try {
                    js_request.put("evaluate", imageView33.getTag());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The chosen image gets its highlighted drawable and the other three are reset to
                // plain, so only one grade looks selected.
                imageView33.setImageResource(R.drawable.zimu11);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        imageView34 = popupWindow_view.findViewById(R.id.imageView34);
        imageView34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView34.setTag(2);
                try {
                    js_request.put("evaluate", imageView34.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu22);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        imageView35 = popupWindow_view.findViewById(R.id.imageView35);
        imageView35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView35.setTag(3);
                try {
                    js_request.put("evaluate", imageView35.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu33);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        imageView36 = popupWindow_view.findViewById(R.id.imageView36);
        imageView36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView36.setTag(4);
                try {
                    js_request.put("evaluate", imageView36.getTag());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu44);
            }
        });
        edtext = popupWindow_view.findViewById(R.id.edtext);
        tijiao = popupWindow_view.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four tags are null only when no grade image was tapped in this popup,
                // because each popup is built from a new layout.
                if (imageView33.getTag() == null && imageView34.getTag() == null && imageView35.getTag() == null && imageView36.getTag() == null) {
                    Toast.makeText(BumenActivity3.this, "评分不能为空", Toast.LENGTH_LONG).show();
                } else if (textView56.length() == 0 || textView58.length() == 0) {
                    // This popup's details are not in yet (or came without a year or month), so
                    // nian, yue and receiveEmpId may be empty or another employee's.
                    Toast.makeText(BumenActivity3.this, "正在加载中...", Toast.LENGTH_LONG).show();
                } else {
                    // Analysis2 has stored this popup's year, month and receiveEmpId.
                    // Integer.valueOf throws NumberFormatException on non-numeric text.
                    int nian1 = Integer.valueOf(nian);
                    int yue1 = Integer.valueOf(yue);
                    int receiveEmpId1 = Integer.valueOf(receiveEmpId);
                    SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                    int companyId = sharedPreferences.getInt("companyId", 0);
                    int id = sharedPreferences.getInt("id", 0);
                    // The giver's name falls back to "" when the preference is absent.
                    String name = sharedPreferences.getString("realName", "");

                    try {
                        js_request.put("giveEmpId", id);
                        js_request.put("giveEmpName", name);
                        js_request.put("receiveEmpId", receiveEmpId1);
                        js_request.put("receiveEmpName", realName);
                        // Both branches leave the content key set: an empty box sends "",
                        // otherwise the typed text.
                        if (edtext.getText().toString().equals("")) {
                            js_request.put("content", "");
                        } else {
                            js_request.put("content", edtext.getText().toString());
                        }
                        js_request.put("year", nian1);
                        js_request.put("month", yue1);
                        js_request.put("companyId", companyId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The body sent here also carries clientId and empId from the kaohe button and
                    // evaluate from the grade images.
                    getFromServer2();

                    // The popup closes at once, without waiting for the reply; the dismiss
                    // listener restores the window alpha.
                    popWin.dismiss();
                }
            }
        });
    }

    /**
     * Draws list1 rows with the list_bumen2 layout. Which score views, which label and whether the
     * kaohe button shows depend on the isAssessTime extra and on each row's isPrincipal, isAssess
     * and month.
     */
    private class MyAdapter extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();


        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the caller's list reference itself, so list1 and this adapter read the same list
         * and positions line up.
         */
        public void setdata1(List<JSONObject> list1) {
            arrayList = list1;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int position) {
            return arrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the row's ViewHolder when convertView is recycled, so each branch below must
            // set every visibility it relies on.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.list_bumen2, null);

                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);
                holder.textView26 = (TextView) convertView.findViewById(R.id.textView26);
                holder.textView27 = (TextView) convertView.findViewById(R.id.textView27);
                holder.textView28 = (TextView) convertView.findViewById(R.id.textView28);
                holder.imageView4 = (ImageView) convertView.findViewById(R.id.imageView4);
                holder.kaohe = (Button) convertView.findViewById(R.id.kaohe);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String photo = arrayList.get(position).optString("photo");
            if (photo.equals("")) {
                holder.imageView4.setImageResource(R.drawable.moren80);
            } else {
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setIgnoreGif(true)
                        .setCircular(true)
                        .build();
                x.image().bind(holder.imageView4, photo, imageOptions);
            }
            holder.textView24.setText(arrayList.get(position).optString("empName"));

            try {
                Intent intent = getIntent();
                String isAssessTime = intent.getStringExtra("isAssessTime");
                // The extra is read again for every row drawn; it must be numeric text, as in
                // onCreate.
                int isAssessTime1 = Integer.valueOf(isAssessTime);//1能评-0不能评
                if (isAssessTime1 == 0) {
                    holder.view.setVisibility(View.GONE);
                    holder.kaohe.setVisibility(View.GONE);
                    // A recycled row starts again from the layout's score views.
                    holder.textView25.setVisibility(View.VISIBLE);
                    holder.textView26.setVisibility(View.VISIBLE);
                    holder.textView27.setVisibility(View.VISIBLE);
                    holder.textView28.setVisibility(View.GONE);

                    // A principal row hides the score views and centres its name. The month check
                    // below can still show textView28: for isPrincipal 1 and an empty month,
                    // textView28 ends up visible.
                    if (arrayList.get(position).getInt("isPrincipal") == 1) {
                        holder.textView27.setVisibility(View.GONE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView28.setVisibility(View.GONE);
                        holder.textView24.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    if (arrayList.get(position).optString("month").equals("")) {
                        holder.textView28.setVisibility(View.VISIBLE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView27.setVisibility(View.GONE);
                    } else {
                        // optInt gives 0 when evaluate is missing. Values 1, 2, 3 and 4 show A, B,
                        // C and D in their own colours, and anything else shows the text "null" in
                        // hu1.
                        int out = arrayList.get(position).optInt("evaluate");
                        if (out == 1) {
                            holder.textView26.setText("A");

                            holder.textView26.setTextColor(getResources().getColor(R.color.A));
                        } else if (out == 2) {
                            holder.textView26.setText("B");
                            holder.textView26.setTextColor(getResources().getColor(R.color.B));
                        } else if (out == 3) {
                            holder.textView26.setText("C");
                            holder.textView26.setTextColor(getResources().getColor(R.color.C));
                        } else if (out == 4) {
                            holder.textView26.setText("D");
                            holder.textView26.setTextColor(getResources().getColor(R.color.D));
                        } else {
                            holder.textView26.setText("null");
                            holder.textView26.setTextColor(getResources().getColor(R.color.hu1));
                        }
                        holder.textView25.setText(arrayList.get(position).optString("month"));
                    }
                } else {
                    // getInt throws when isPrincipal is missing. The catch below then skips the
                    // rest of this row, which keeps the visibilities left from its last use.
                    int isPrincipal = arrayList.get(position).getInt("isPrincipal");
                    int isAssess = arrayList.get(position).optInt("isAssess");
                    // isAssess 0 shows textView28 and the kaohe button; isAssess 1 shows the month
                    // and grade and hides the button.
                    if (isAssess == 0) {
                        holder.textView28.setVisibility(View.VISIBLE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView27.setVisibility(View.GONE);
                        holder.view.setVisibility(View.VISIBLE);
                        holder.kaohe.setVisibility(View.VISIBLE);
                    }
                    if (isAssess == 1) {
                        holder.textView27.setText("月得分：");
                        holder.textView27.setVisibility(View.VISIBLE);
                        holder.textView25.setVisibility(View.VISIBLE);
                        holder.textView26.setVisibility(View.VISIBLE);
                        holder.textView28.setVisibility(View.GONE);
                        int out = arrayList.get(position).optInt("evaluate");
                        if (out == 1) {
                            holder.textView26.setText("A");
                            holder.textView26.setTextColor(getResources().getColor(R.color.A));
                        } else if (out == 2) {
                            holder.textView26.setText("B");
                            holder.textView26.setTextColor(getResources().getColor(R.color.B));
                        } else if (out == 3) {
                            holder.textView26.setText("C");
                            holder.textView26.setTextColor(getResources().getColor(R.color.C));
                        } else if (out == 4) {
                            holder.textView26.setText("D");
                            holder.textView26.setTextColor(getResources().getColor(R.color.D));
                        } else {
                            holder.textView26.setText("null");
                            holder.textView26.setTextColor(getResources().getColor(R.color.hu1));
                        }
                        holder.textView25.setText(arrayList.get(position).optString("month"));
                        holder.view.setVisibility(View.GONE);
                        holder.kaohe.setVisibility(View.GONE);
                    }
                    // A principal row hides the score views in either case, but the kaohe button
                    // keeps what the isAssess checks above set.
                    if (isPrincipal == 1) {
                        holder.textView27.setVisibility(View.GONE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView28.setVisibility(View.GONE);
                        holder.textView24.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    // The first row never shows the kaohe button, whatever its isAssess value.
                    if (position == 0) {
                        holder.view.setVisibility(View.GONE);
                        holder.kaohe.setVisibility(View.GONE);
                    }

                    // The listener is replaced on every bind, so it uses this row's current
                    // position.
                    holder.kaohe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //创建并显示popWindow
                            initPopuptWindow();
                            // The popup is shown before getFromServer1 replies. Until the reply
                            // fills textView56 and textView58, submit answers with the loading
                            // toast.
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);

                            try {
                                SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
                                int companyId = sharedPreferences.getInt("companyId", 0);
                                int id = sharedPreferences.getInt("id", 0);
                                js_request.put("clientId", id);
                                // list1 and this adapter's list are the same object after
                                // setdata1, so position picks the tapped row's empId.
                                js_request.put("empId", list1.get(position).getInt("empId"));
                                js_request.put("companyId", companyId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            getFromServer1();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }

    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView textView24;
        public TextView textView25;
        public TextView textView26;
        public TextView textView27;
        public TextView textView28;
        public Button kaohe;
        public ImageView imageView4;
        public View view;
    }

    /**
     * Posts the shared js_request. A missing code reads as 0 through optInt and gets the same
     * toast as any non-200 reply, which also closes the popup.
     */
    public void getFromServer1() {
        RequestParams params = new RequestParams(App.jiekou + "monthAss/toEmpAssess");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {

                        // On code 200 the reply fills the popup that is currently shown; any other
                        // code closes that popup.
                        Analysis2(responseInfo);
                    } else {

                        Toast.makeText(BumenActivity3.this, "对不起,您不是部门负责人或者不在考核时间内！", Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Unlike getFromServer1, a missing code throws here and is only logged. Only code 200 reloads
     * the list; any other code shows the refusal toast.
     */
    public void getFromServer2() {
        RequestParams params = new RequestParams(App.jiekou + "monthAss/empAssess");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong", responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Reloads the whole list through getFromServer, so the graded row is drawn
                        // again with isAssess and evaluate from the server.
                        getFromServer();
                    } else {
                        Toast.makeText(BumenActivity3.this, "对不起,您不是部门负责人或者不在考核时间内！", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * Draws each list3 entry as one list_kaohe row showing its name.
     */
    private class MyAdapter1 extends BaseAdapter {
        private List<JSONObject> arrayList = new ArrayList<JSONObject>();


        private LayoutInflater mInflater;

        public MyAdapter1(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Stores the caller's list reference, so list3 and this adapter share one list and taps
         * index it by position.
         */
        public void setdata(List<JSONObject> list3) {
            arrayList = list3;
            notifyDataSetChanged();
        }

        public int getCount() {
            return arrayList.size();
        }

        public Object getItem(int position) {
            return arrayList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder = null;
            if (convertView == null) {
                holder = new ViewHolder1();
                convertView = mInflater.inflate(R.layout.list_kaohe, null);

                holder.textView24 = (TextView) convertView.findViewById(R.id.textView24);
                holder.textView25 = (TextView) convertView.findViewById(R.id.textView25);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }

            try {
                // getString throws on a missing name; the exception is only logged, and a recycled
                // row keeps its previous text.
                holder.textView24.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

    }

    /**
     * Caches the two text views of a list_kaohe row for reuse.
     */
    public class ViewHolder1 {
        public TextView textView24, textView25;
    }

}
