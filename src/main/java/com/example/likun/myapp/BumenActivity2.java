/*
 * Shows one organisation level: its employees' monthly assessment rows and, outside
 * assessment-time mode, its child units, and lets a department head grade an employee. onCreate
 * reads the intent extras and wires both lists, then getFromServer posts to monthAss/empAssList.
 * Analysis1 fills the employee adapter and the period header, and Analysis11 fills the sub-unit
 * adapter. A row's kaohe button opens a popup through initPopuptWindow, stores ids in the shared
 * js_request field and calls getFromServer1, whose reply Analysis2 writes into that popup. Grade
 * taps and submit add further keys to the same js_request, getFromServer2 posts it, and a code 200
 * reply reloads the list through getFromServer.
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The same activity is used for every level: tapping a sub-unit starts a new instance with that
 * unit's orgId, so the screens stack one per level.
 */
public class BumenActivity2 extends AppCompatActivity {
    private ScrollView scrollView;
    private TextView text_fanhui; //返回
    private TextView text ;      //头部部门名称
    private ListViewForScrollView listView;          //list
    private ListViewForScrollView listView1;//list1
    private MyAdapter adapter;
    private MyAdapter1 adapter1;
    private PopupWindow popWin;
    private TextView ri;
    private TextView ri1;
    /**
     * Holds the employee rows from the latest Analysis1; it is the same list object passed to
     * adapter, so a list position indexes both.
     */
    private List<JSONObject> list1=null;
    /**
     * Filled by Analysis2 with the single assessPage object of the open popup.
     */
    private List<JSONObject> list2=null;
    /**
     * Holds the sub-unit rows from the latest Analysis11; it is shared with adapter1 in the same
     * way list1 is shared with adapter.
     */
    private List<JSONObject> list3=null;
    /**
     * This field and the grade and date views below are reassigned on every initPopuptWindow call,
     * so they always point into the newest popup.
     */
    private ImageView imageView32;//员工头像
    private TextView textView56;//年
    private TextView textView58;//月

    private ImageView imageView33;
    private ImageView imageView34;
    private ImageView imageView35;
    private ImageView imageView36;
    /**
     * Collects the assessment request across several steps: the kaohe click adds clientId, empId
     * and companyId, a grade tap adds evaluate, and submit adds the rest. Keys put earlier stay in
     * the object until they are overwritten.
     */
    private JSONObject js_request = new JSONObject(); //请求数据
    /**
     * This and the three fields below are set by Analysis2 and read only when the popup is
     * submitted.
     */
    private String receiveEmpId;//员工id
    private String realName; //姓名
    private String nian; //年
    private String yue; //月
    /**
     * Reads orgName and isAssessTime from the intent, wires the back action and both lists, then
     * starts the first load. Integer.valueOf throws NumberFormatException if isAssessTime is
     * missing or not a number, so every caller must pass it as a numeric string.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bumen2);


        // smoothScrollTo(0,0) keeps the page at the top, so the header is not scrolled off by the
        // nested lists.
        scrollView=(ScrollView)findViewById(R.id.scrollView);
        //让scrollView顶部显示
        scrollView.smoothScrollTo(0,0);

        //返回
        text_fanhui = (TextView) findViewById(R.id.text_fanhui);
        //顶部部门名称
        text=(TextView)findViewById(R.id.text);
        //考核时间
        ri =(TextView)findViewById(R.id.ri);
        ri1 =(TextView)findViewById(R.id.ri1);

        //接受传过来的数据
        Intent intent = getIntent();
        String name = intent.getStringExtra("orgName");
        String isAssessTime=intent.getStringExtra("isAssessTime");
        final int isAssessTime1=Integer.valueOf(isAssessTime);
        text.setText(name);
        //返回
        text_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() also runs after onBackPressed, so the screen closes even if the back
                // action is handled somewhere else.
                onBackPressed();
                finish();
            }
        });

        //list部门人员list
        listView=(ListViewForScrollView)findViewById(R.id.list);
        adapter=new MyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {


                //跳转员工考核详情
                Intent intent = new Intent(BumenActivity2.this, KaohexiangqingActivity.class);
                try{
                    // If the row has no empId, the JSONException is only printed, and the details
                    // screen still starts without an id extra.
                    intent.putExtra("id", list1.get(position).getString("empId"));

                }catch (JSONException e){
                    e.printStackTrace();
                }
                startActivity(intent);
            }
        });

        //list1下级部门list
        listView1=(ListViewForScrollView)findViewById(R.id.list1);
        adapter1=new MyAdapter1(this);
        listView1.setAdapter(adapter1);
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {


                //跳转下级部门
                Intent intent3 = new Intent(BumenActivity2.this, BumenActivity2.class);
                try{
                    intent3.putExtra("orgId", String.valueOf(list3.get(position).getInt("id")));
                    intent3.putExtra("isPrincipal",String.valueOf(1));
                    intent3.putExtra("isAssessTime", String.valueOf(0));
                    // The header name for the child level is the tapped entry's own name.
                    intent3.putExtra("orgName", list3.get(position).optString("name"));
                    intent3.putExtra("companyId",String.valueOf(list3.get(position).getInt("companyId")));

                }catch (JSONException e){
                    e.printStackTrace();
                }
                startActivity(intent3);
            }
        });
        // Assessment-time mode (1) hides the sub-unit list, which matches getFromServer skipping
        // Analysis11 in that mode.
        if(isAssessTime1==1){
            listView1.setVisibility(View.GONE);
        }else {
            listView1.setVisibility(View.VISIBLE);
        }
        // The first request runs after both adapters are set, because its reply handler writes
        // straight into them.
        getFromServer(); //请求后天数据
    }

    /**
     * Adapter for the employee rows. Which views show on a row depends on the isAssessTime extra
     * and on the row's isPrincipal, isAssess, month and evaluate fields.
     */
    private class MyAdapter extends BaseAdapter{

        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>() ;

        public MyAdapter(Context context){
            this.mInflater=LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list reference rather than a copy, so list1 and the adapter see the
         * same rows, then redraws the list.
         */
        public void setdata1(List<JSONObject> list1) {

            arrayList=list1;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through the ViewHolder tag. Because of that, every branch below sets
         * the visibility of every view it depends on, and a branch that skips a view leaves it as
         * the last row left it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            if(convertView==null){
                holder=new ViewHolder();
                convertView=mInflater.inflate(R.layout.list_bumen2,null);
                holder.textView24 =(TextView)convertView.findViewById(R.id.textView24);
                holder.textView25 =(TextView)convertView.findViewById(R.id.textView25);
                holder.textView26 =(TextView)convertView.findViewById(R.id.textView26);
                holder.textView27 =(TextView)convertView.findViewById(R.id.textView27);
                holder.textView28 =(TextView)convertView.findViewById(R.id.textView28);
                holder.imageView4 =(ImageView)convertView.findViewById(R.id.imageView4);
                holder.kaohe =(Button) convertView.findViewById(R.id.kaohe);
                holder.view =convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder)convertView.getTag();
            }

            // optString returns an empty string when photo is absent, so such rows get the default
            // avatar instead of an image load.
            String photo = arrayList.get(position).optString("photo");
            if(photo.equals("")){
                holder.imageView4.setImageResource(R.drawable.moren80);
            }else {
                ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
                x.image().bind(holder.imageView4, photo, imageOptions); //bind方法的第二个参数为图片路径
            }
            holder.textView24.setText(arrayList.get(position).optString("empName"));

            // getInt("isPrincipal") throws when the key is missing. The catch then skips all
            // remaining setup, and the row is returned with only its name and avatar updated.
            try {

                // The mode is read again from the activity's intent on every row, so one screen
                // always renders every row in the same mode.
                Intent intent = getIntent();
                String isAssessTime=intent.getStringExtra("isAssessTime");
                int isAssessTime1=Integer.valueOf(isAssessTime);
                // View-only mode: the grade button is hidden, and the principal and month checks
                // below can only hide views. Because the month check comes last, a principal row
                // with an empty month still shows textView28. For example, isPrincipal 1 and month
                // "" ends with only textView28 visible.
                if(isAssessTime1==0){
                    holder.view.setVisibility(View.GONE);
                    holder.kaohe.setVisibility(View.GONE);
                    // A recycled row starts again from the layout's score views.
                    holder.textView25.setVisibility(View.VISIBLE);
                    holder.textView26.setVisibility(View.VISIBLE);
                    holder.textView27.setVisibility(View.VISIBLE);
                    holder.textView28.setVisibility(View.GONE);

                    int isPrincipal = arrayList.get(position).getInt("isPrincipal");
                    if(isPrincipal==1){
                        holder.textView27.setVisibility(View.GONE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView28.setVisibility(View.GONE);
                        holder.textView24.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    if(arrayList.get(position).optString("month").equals("")){
                        holder.textView28.setVisibility(View.VISIBLE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView27.setVisibility(View.GONE);

                    }else {
                        // optInt gives 0 when evaluate is absent, so the row falls into the last
                        // branch. The values 1 to 4 map to the letters A to D, each with its own
                        // colour resource.
                        int out = arrayList.get(position).optInt("evaluate");
                        if(out==1){
                            holder.textView26.setText("A");
                            holder.textView26.setTextColor(getResources().getColor(R.color.A));
                        }else if(out==2){
                            holder.textView26.setText("B");
                            holder.textView26.setTextColor(getResources().getColor(R.color.B));
                        } else if(out==3){
                            holder.textView26.setText("C");
                            holder.textView26.setTextColor(getResources().getColor(R.color.C));
                        } else if(out==4){
                            holder.textView26.setText("D");
                            holder.textView26.setTextColor(getResources().getColor(R.color.D));
                        }else {
                            holder.textView26.setText("null");
                            holder.textView26.setTextColor(getResources().getColor(R.color.hu1));
                        }

                        holder.textView25.setText(arrayList.get(position).optString("month"));
                    }
                }else {
                    int isPrincipal = arrayList.get(position).getInt("isPrincipal");

                    // Assessment-time mode: isAssess 0 shows the placeholder text and the grade
                    // button, and isAssess 1 shows the score and hides the button. Any other value
                    // leaves the views as the recycled row had them.
                    int isAssess = arrayList.get(position).optInt("isAssess");
                    if(isAssess==0){
                        holder.textView28.setVisibility(View.VISIBLE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView27.setVisibility(View.GONE);

                        holder.view.setVisibility(View.VISIBLE);
                        holder.kaohe.setVisibility(View.VISIBLE);


                    }
                    if(isAssess==1) {

                        holder.textView27.setText("月得分：");
                        holder.textView27.setVisibility(View.VISIBLE);
                        holder.textView25.setVisibility(View.VISIBLE);
                        holder.textView26.setVisibility(View.VISIBLE);
                        holder.textView28.setVisibility(View.GONE);
                        int out = arrayList.get(position).optInt("evaluate");
                        if(out==1){
                            holder.textView26.setText("A");
                            holder.textView26.setTextColor(getResources().getColor(R.color.A));
                        }else if(out==2){
                            holder.textView26.setText("B");
                            holder.textView26.setTextColor(getResources().getColor(R.color.B));
                        } else if(out==3){
                            holder.textView26.setText("C");
                            holder.textView26.setTextColor(getResources().getColor(R.color.C));
                        } else if(out==4){
                            holder.textView26.setText("D");
                            holder.textView26.setTextColor(getResources().getColor(R.color.D));
                        }else {
                            holder.textView26.setText("null");
                            holder.textView26.setTextColor(getResources().getColor(R.color.hu1));
                        }
                        holder.textView25.setText(arrayList.get(position).optString("month"));

                        holder.view.setVisibility(View.GONE);
                        holder.kaohe.setVisibility(View.GONE);

                    }
                    // This runs after the isAssess checks, so a principal row never shows score
                    // views whatever its isAssess is. The grade button, however, is left as the
                    // isAssess branch set it.
                    if(isPrincipal==1){
                        holder.textView27.setVisibility(View.GONE);
                        holder.textView25.setVisibility(View.GONE);
                        holder.textView26.setVisibility(View.GONE);
                        holder.textView28.setVisibility(View.GONE);
                        holder.textView24.setGravity(Gravity.CENTER_VERTICAL);
                    }
                    // Row 0 never shows the grade button in this mode, even when isAssess is 0.
                    if(position==0){
                        holder.view.setVisibility(View.GONE);
                        holder.kaohe.setVisibility(View.GONE);
                    }

                    //考核
                    holder.kaohe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The popup is created and shown before the request goes out.
                            // Analysis2 fills its name, date and avatar later, and the submit
                            // handler refuses to send while the date views are still empty.
                            initPopuptWindow();
                            popWin.showAtLocation(v, Gravity.CENTER, 0, 0);
                            try {
                                SharedPreferences share = getSharedPreferences("config",MODE_PRIVATE);
                                // getInt falls back to 0 when the config preferences lack
                                // companyId or id, so 0 is sent in that case.
                                int companyId = share.getInt("companyId",0);
                                int id = share.getInt("id",0);
                                js_request.put("clientId",id);
                                js_request.put("empId",list1.get(position).getInt("empId"));
                                js_request.put("companyId",companyId);
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                            // getFromServer1 sends the whole js_request field, including any keys
                            // that earlier steps left in it.
                            getFromServer1(); //请求后天数据

                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return convertView;
        }


    }

    public class ViewHolder{

        public TextView textView24,textView25,textView26,textView27,textView28;
        public ImageView imageView4;
        public Button kaohe;
        public View view;
    }


    /**
     * Adapter for the sub-unit rows. Each row shows only the unit's name, taken with getString, so
     * a unit without a name prints the exception and keeps the recycled row's text.
     */
    private class MyAdapter1 extends BaseAdapter{

        private LayoutInflater mInflater;
        private List<JSONObject> arrayList = new ArrayList<JSONObject>() ;

        public MyAdapter1(Context context){
            this.mInflater=LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list reference, so list3 and this adapter index the same objects.
         */
        public void setdata(List<JSONObject> list3) {

            arrayList=list3;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder1 holder=null;
            if(convertView==null){
                holder=new ViewHolder1();
                convertView=mInflater.inflate(R.layout.list_kaohe,null);
                holder.textView24 =(TextView)convertView.findViewById(R.id.textView24);
                holder.textView25 =(TextView)convertView.findViewById(R.id.textView25);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder1)convertView.getTag();
            }

            try {
                holder.textView24.setText(arrayList.get(position).getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    public class ViewHolder1{

        public TextView textView24,textView25;

    }

    /**
     * Parses the empAssList object from the reply. Its beginDay and endDay fill the header as
     * "begin" and "-end", and every element of monEvaData becomes one employee row. A missing
     * empAssList or monEvaData throws before setdata1, so the adapter keeps its earlier rows.
     */
    public List<JSONObject> Analysis1(String jsonStr) throws JSONException {
        // A new list is made on each call, so a reload replaces the rows instead of adding to
        // them.
        list1 = new ArrayList<>();

        JSONObject reply = new JSONObject(jsonStr);

        JSONObject empAssList = reply.getJSONObject("empAssList");

        String beginDay =empAssList.optString("beginDay");
        String endDay =empAssList.optString("endDay");

        ri.setText(beginDay);
        ri1.setText("-"+endDay);

        JSONArray monEvaData =empAssList.getJSONArray("monEvaData");

        for (int i = 0; i < monEvaData.length(); i++) {
            JSONObject nam = monEvaData.getJSONObject(i);

            int id =nam.optInt("id");
            int isAssess =nam.optInt("isAssess");
            String empName =nam.optString("empName");
            int empId =nam.optInt("empId");
            int receiveEmpId =nam.optInt("receiveEmpId");

            int isPrincipal =nam.optInt("isPrincipal");
            String photo =nam.optString("photo");
            String evaluate =nam.optString("evaluate");
            String month =nam.optString("month");
            // The whole element object is stored as it came. The adapters and click handlers read
            // its fields by key later, so the locals above play no part in the result.
            list1.add(nam);
        }
        adapter.setdata1(list1);
        return list1;
    }

    /**
     * Fills the open popup from the assessPage object: year, month, realName, receiveEmpId and the
     * avatar. The year and month views are written before getInt("companyId") and the getString
     * calls, so a reply missing one of those keys still fills the dates but keeps the earlier name
     * and id.
     */
    public List<JSONObject> Analysis2(String jsonStr) throws JSONException {
        list2 = new ArrayList<>();
        JSONObject reply = new JSONObject(jsonStr);

        JSONObject assessPage = reply.getJSONObject("assessPage");
        nian =assessPage.optString("year");
        yue = assessPage.optString("month");
        // textView56 and textView58 belong to the newest popup, and the submit handler checks
        // their text length before it sends anything.
        textView56.setText(nian);
        textView58.setText(yue);

        int  companyId =assessPage.getInt("companyId");
        realName =assessPage.getString("realName");
        String photo =assessPage.optString("photo");
        if(photo.equals("")){
            imageView32.setImageResource(R.drawable.moren80);
        }else {
            ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(true).setCircular(true).build();
            x.image().bind(imageView32, photo, imageOptions); //bind方法的第二个参数为图片路径
        }
        receiveEmpId =assessPage.getString("receiveEmpId");



        list2.add(assessPage);

        return list2;
    }
    /**
     * Parses empAssList.orgs into sub-unit rows and hands them to adapter1. It reads the same
     * reply as Analysis1 and is called only when isAssessTime is not 1.
     */
    public List<JSONObject> Analysis11(String jsonStr) throws JSONException {
        list3 = new ArrayList<>();

        JSONObject reply = new JSONObject(jsonStr);

        JSONObject empAssList = reply.getJSONObject("empAssList");

        JSONArray orgs1 =empAssList.getJSONArray("orgs");
        for (int i = 0; i < orgs1.length(); i++) {
            JSONObject nam = orgs1.getJSONObject(i);
            int id =nam.optInt("id");
            int parentType =nam.optInt("parentType");
            int   companyId =nam.optInt("companyId");
            String parentId =nam.optString("parentId");
            String parentName =nam.optString("parentName");
            String name =nam.optString("name");


            list3.add(nam);
        }
        adapter1.setdata(list3);
        return list3;
    }
    //请求部门人员
    public void getFromServer(){
        // This local js_request shadows the field, so the list request never carries the
        // assessment keys collected in the field. The orgId, isPrincipal and isAssessTime extras
        // must be numeric strings, or Integer.valueOf throws NumberFormatException.
        JSONObject js_request = new JSONObject();
        //接受传过来的数据
        Intent intent = getIntent();
        String isPrincipal = intent.getStringExtra("isPrincipal");
        final int isPrincipal1=Integer.valueOf(isPrincipal);
        final String orgId = intent.getStringExtra("orgId");

        final int orgId1=Integer.valueOf(orgId);

        final String isAssessTime=intent.getStringExtra("isAssessTime");
        final int isAssessTime1=Integer.valueOf(isAssessTime);


        //取出内存中的数据并上传给接口
        SharedPreferences share = getSharedPreferences("config",MODE_PRIVATE);
        int companyId = share.getInt("companyId",0);
        int id = share.getInt("id",0);

        try{
            js_request.put("clientId",id);
            js_request.put("orgId",orgId1);
            js_request.put("isPrincipal",isPrincipal1);
            js_request.put("companyId",companyId);
            js_request.put("isAssessTime",isAssessTime1);
        }catch(JSONException e){
            e.printStackTrace();
        }

        // The body is posted as JSON to the monthAss/empAssList path appended to App.jiekou.
        RequestParams params = new RequestParams(App.jiekou+"monthAss/empAssList");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo);
                try {
                   // Both branches parse the employee rows, and only the non-assessment mode also
                   // parses sub-units. If Analysis1 throws, Analysis11 is skipped as well, because
                   // both sit in one try block.
                   if(isAssessTime1==1){
                       Analysis1(responseInfo);
                   }else {
                       Analysis1(responseInfo);
                       Analysis11(responseInfo);

                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //如果服务器没有打开会调用onError，ex为错误信息
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //如果手动调用了cancel方法会调用此方法
            }

            @Override
            public void onFinished() {
                //不管成功或者失败都会调用
            }
        });

    }

    //点击背景变暗
    public void backgroundAlpha(float bgAlpha) {

        // Changing the activity window's alpha dims the whole screen behind the popup. A value of
        // 0.5 darkens it while the popup is open, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    //popuwindow回到原来背景颜色
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Restores full opacity however the popup is closed, whether by the cancel image, by
         * submit, by a refused reply or by a touch outside it.
         */
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    //考核页面
    protected void initPopuptWindow() {


        // 获取自定义布局文件kaohe.xml的视图
        final View popupWindow_view = LayoutInflater.from(this).inflate(  R.layout.kaohe, null, false);
        // 创建PopupWindow实例,宽度充满,高度自适应
        popWin = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //自定义view必须调用的三个方法, 才能实现完整显示输入法
        popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Each call inflates a new kaohe layout into a new focusable PopupWindow that fills the
        // width. It then points popWin, imageView32 to imageView36, textView56 and textView58 at
        // the new views, so the older popup's views are no longer reachable through these fields.
        popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWin.setAnimationStyle(R.style.PopupAnimation);
        popWin.update();
        // The screen is dimmed as soon as the popup is built, and the dismiss listener set next
        // undoes the dimming.
        backgroundAlpha(0.5f);
        popWin.setOnDismissListener(new poponDismissListener());
        //员工头像
        imageView32 =(ImageView)popupWindow_view.findViewById(R.id.imageView32);
        //撤销按钮
        ImageView chexiao =(ImageView)popupWindow_view.findViewById(R.id.chexiao);
        // Closing here sends nothing. The dismiss listener still brings the background back to
        // full brightness.
        chexiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        //年
        textView56 =(TextView)popupWindow_view.findViewById(R.id.textView56);
        //月
         textView58 =(TextView)popupWindow_view.findViewById(R.id.textView58);

        //A
        imageView33 =(ImageView)popupWindow_view.findViewById(R.id.imageView33);
        // Each grade image stores its number (1 to 4) as its own tag and as evaluate in
        // js_request, and shows only itself highlighted. Tags on the other images are not cleared,
        // so after tapping A and then C, evaluate is 3 while both images keep a tag.
        imageView33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView33.setTag(1);
                try{
                    js_request.put("evaluate",imageView33.getTag());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu11);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        //B
        imageView34 =(ImageView)popupWindow_view.findViewById(R.id.imageView34);
        imageView34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView34.setTag(2);
                try{
                    js_request.put("evaluate",imageView34.getTag());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu22);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        //C
        imageView35 =(ImageView)popupWindow_view.findViewById(R.id.imageView35);
        imageView35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView35.setTag(3);
                try{
                    js_request.put("evaluate",imageView35.getTag());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu33);
                imageView36.setImageResource(R.drawable.zimu4);
            }
        });
        //D
        imageView36 =(ImageView)popupWindow_view.findViewById(R.id.imageView36);
        imageView36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView36.setTag(4);
                try{
                    js_request.put("evaluate",imageView36.getTag());
                }catch (JSONException e){
                    e.printStackTrace();
                }
                imageView33.setImageResource(R.drawable.zimu1);
                imageView34.setImageResource(R.drawable.zimu2);
                imageView35.setImageResource(R.drawable.zimu3);
                imageView36.setImageResource(R.drawable.zimu44);
            }
        });
       //考评内容
        final EditText edtext =(EditText)popupWindow_view.findViewById(R.id.edtext);

        //考评提交
        Button tijiao = (Button)popupWindow_view.findViewById(R.id.tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The images are new for each popup, so this check only asks whether a grade was
                // tapped in the current popup.
                if((imageView33.getTag() == null)&&(imageView34.getTag()== null)&&(imageView35.getTag() == null)&&(imageView36.getTag()== null)){
                    Toast.makeText(BumenActivity2.this, "评分不能为空", Toast.LENGTH_LONG).show();

                }else if(textView56.length()==0||textView58.length()==0){
                    // This popup's details are not in yet (or came without a year or month), so
                    // nian, yue and receiveEmpId may be empty or another employee's.
                    Toast.makeText(BumenActivity2.this, "正在加载中...", Toast.LENGTH_LONG).show();
                }else{

                    // nian, yue and receiveEmpId are set by Analysis2 after this popup's code 200
                    // reply; Integer.valueOf throws NumberFormatException if one is not a number.
                    int nian1 = Integer.valueOf(nian);
                    int yue1 = Integer.valueOf(yue);
                    int receiveEmpId1 = Integer.valueOf(receiveEmpId);
                    SharedPreferences share = getSharedPreferences("config",MODE_PRIVATE);
                    int companyId = share.getInt("companyId",0);
                    int id = share.getInt("id",0);
                    // The giver's id and name come from the config preferences, with 0 and an
                    // empty string as defaults. The receiver comes from Analysis2.
                    String name = share.getString("realName","");

                    try{
                        js_request.put("giveEmpId",id);
                        js_request.put("giveEmpName",name);
                        js_request.put("receiveEmpId",receiveEmpId1);
                        js_request.put("receiveEmpName",realName);
                        // Both branches store the typed text, so an empty box sends an empty
                        // content string.
                        if(edtext.getText().toString().equals("")){
                            js_request.put("content","");
                        }else {
                            js_request.put("content",edtext.getText().toString());
                        }



                        js_request.put("year",nian1);
                        js_request.put("month",yue1);
                        js_request.put("companyId",companyId);

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The popup is closed right after the request is sent, without waiting for the
                    // reply. The result only shows later, as a list reload or a toast.
                    getFromServer2();
                    popWin.dismiss();
                }


            }
        });

    }

    //请求考评页面数据
    public void getFromServer1(){
        // Posts js_request as the kaohe click left it to the monthAss/toEmpAssess path. The reply
        // fills the popup that the same click opened.
        RequestParams params = new RequestParams(App.jiekou+"monthAss/toEmpAssess");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    int code = jsonObject.optInt("code");
                    // optInt returns 0 when code is absent, so any reply without code 200 shows
                    // this refusal and closes the popup instead of filling it.
                    if(code==200){
                        Analysis2(responseInfo);
                    }else {
                        Toast.makeText(BumenActivity2.this, "对不起,您不是部门负责人或者不在考核时间内！", Toast.LENGTH_LONG).show();
                        popWin.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //如果服务器没有打开会调用onError，ex为错误信息
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //如果手动调用了cancel方法会调用此方法
            }

            @Override
            public void onFinished() {
                //不管成功或者失败都会调用
            }
        });

    }

    //请求考评提交数据
    public void getFromServer2(){
        // Posts the fully assembled js_request to monthAss/empAssess. The body still carries
        // clientId, empId and evaluate from the earlier steps, alongside the fields submit added.
        RequestParams params = new RequestParams(App.jiekou+"monthAss/empAssess");
        params.setAsJsonContent(true);
        params.setBodyContent(js_request.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String responseInfo) {
                Log.i("chenggong",responseInfo);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // getInt throws when code is absent, and the catch below handles that. Only a
                    // 200 reloads the list through getFromServer; any other code shows the refusal.
                    int code = jsonObject.getInt("code");
                    if(code==200){
                        // The reload calls getFromServer again, which makes new lists for both
                        // adapters, so the graded row now shows its score.
                        getFromServer();
                    }else {
                        Toast.makeText(BumenActivity2.this, "对不起,您不是部门负责人或者不在考核时间内！", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //如果服务器没有打开会调用onError，ex为错误信息
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
                Log.i("shibai",ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //如果手动调用了cancel方法会调用此方法
            }

            @Override
            public void onFinished() {
                //不管成功或者失败都会调用
            }
        });

    }
}
