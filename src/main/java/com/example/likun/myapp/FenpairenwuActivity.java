/*
 * Presents a one-group expandable list of employees fetched from the server and returns the chosen
 * employee's name and id to the activity that started it. onCreate builds the views, sets up the
 * adapter, then posts the request. Analysis parses the response, hands the employee objects to the
 * adapter and wires the confirm button to read the adapter's selection. A second route opens
 * CitySelectorActivity1 and passes whatever employee it returns straight back. Both routes end
 * with setResult and finish, adding the name and id to this activity's own intent extras.
 */
package com.example.likun.myapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.Adapter.PinnedHeaderExpandableAdapter;
import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FenpairenwuActivity extends AppCompatActivity{
	private PinnedHeaderExpandableListView explistview;
	private PinnedHeaderExpandableAdapter adapter;
	private String[] groupData = new String[1];
	/**
	 * Holds the index of the group treated as expanded, where -1 means none is. It starts at 0,
	 * the only group, which initData expands.
	 */
	private int expandFlag = 0; // 控制列表的展开
	private TextView text_fanhui;

	private RelativeLayout qiyechengyuan;
	private TextView text;
	private TextView queding;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenpairen);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.smoothScrollTo(0,0);

		// The order matters: initData needs explistview from initView, and Analysis, run when the
		// response arrives, needs the adapter from initData and the queding view from initView.
		initView();
		initData();
		getFromServer();
	}

	private List<JSONObject> list2 = null;
	/**
	 * Parses the orgEmps array, collects each entry into list2, gives that list to the adapter and
	 * returns it. A missing orgEmps key or a malformed entry throws JSONException, which
	 * getFromServer's callback turns into an error toast.
	 */
	public List<JSONObject> Analysis(String string) throws JSONException {
		list2 = new ArrayList<JSONObject>();

		JSONObject json = new JSONObject(string);
		JSONArray jsonArray = json.getJSONArray("orgEmps");
		for (int i = 0; i<jsonArray.length(); i++){
			JSONObject json1 = jsonArray.getJSONObject(i);
			String empName = json1.getString("empName");
			final String empId = json1.getString("empId");

			//确定
			queding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					if (adapter.getSelects() == null){
						bundle.putString("empName", "");
						bundle.putString("empId", String.valueOf(0));
					}else{
						bundle.putString("empName",adapter.getSelects());
						bundle.putString("empId",String.valueOf(adapter.getSelects1()));
					}
					setResult(RESULT_OK, getIntent().putExtras(bundle));
					finish();
				}
			});

			list2.add(json1);
		}
		adapter.setItem(list2);
		return list2;
	}

	/**
	 * 通讯录
	 */
	public void getFromServer() {
		JSONObject js_request = new JSONObject();
		// The caller must pass an "id" extra holding a decimal integer, since Integer.valueOf
		// throws on null or non-numeric text. An id of 0 sends only the client id (0 when none is
		// stored); any other value is added as "id".
		String id1 = getIntent().getStringExtra("id");
		int id = Integer.valueOf(id1);
		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		int clientId = sharedPreferences.getInt("id", 0);
		try {
			if (id == 0){
				js_request.put("clientId",clientId );
			}else{
				js_request.put("clientId",clientId );
				js_request.put("id",id );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = App.jiekou+"task/findOrgEmp";
		RequestParams requestParams = new RequestParams(url);
		requestParams.setAsJsonContent(true);
		requestParams.setBodyContent(js_request.toString());
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
				Log.i("shibai",ex.toString() );
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String responseInfo) {
				Log.i("responseInfo",responseInfo);
				try {
					Analysis(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(FenpairenwuActivity.this, "系统错误，请联系管理员！", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initView()
	{
		explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);

		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}
		});

		queding = (TextView) findViewById(R.id.queding);

		qiyechengyuan = (RelativeLayout) findViewById(R.id.qiyechengyuan);
		qiyechengyuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the selector with tag "3" and request code 0, the code onActivityResult
				// handles.
				Intent intent = new Intent(FenpairenwuActivity.this, CitySelectorActivity1.class);
				intent.putExtra("tag", String.valueOf(3));
				startActivityForResult(intent,0);
			}
		});

		text = (TextView) findViewById(R.id.text);
		String te = getIntent().getStringExtra("text");
		text.setText(te);

	}
	//接收中间页返回的选择内容
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断用户是否有选择
		if (data != null) {
			//哪个启动activity
			switch (requestCode) {
				case 0:
					Bundle resultBundle = data.getExtras();
					String empName = resultBundle.getString("empName");
					String empIdText = resultBundle.getString("empId");
					int empId =Integer.valueOf(empIdText);

					Bundle bundle = new Bundle();
					// A null name yields an empty name with id "0", the same empty result the
					// confirm button gives.
					if (empName ==null){
						bundle.putString("empName", "");
						bundle.putString("empId", String.valueOf(0));
					}else{
						bundle.putString("empName", empName);
						bundle.putString("empId", String.valueOf(empId));
					}

					setResult(RESULT_OK, getIntent().putExtras(bundle));
					finish();
					break;
				default:
					break;
			}
		}
	}

	private void initData()
	{
		// Fills the single slot of groupData; that length of one fixes the group count the adapter
		// reports, and every group then starts expanded to match expandFlag's initial 0.
		for (int i=0; i<1; i++) {
			groupData[i] = "我的部门";
		}
		// 设置适配器
		adapter = new PinnedHeaderExpandableAdapter(groupData, getApplicationContext());
		explistview.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			explistview.expandGroup(i);
		}
		explistview.setOnGroupClickListener(new GroupClickListener());
	}

	/**
	 * Keeps at most one group open and returns true, so the list's own toggling is skipped.
	 * Example: with expandFlag 0, clicking group 0 collapses it and sets -1; clicking it again
	 * expands it, scrolls it to the top and sets 0.
	 */
	class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
									int groupPosition, long id) {
			if (expandFlag == -1) {
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;
			} else if (expandFlag == groupPosition) {
				explistview.collapseGroup(expandFlag);
				expandFlag = -1;
			} else {
				explistview.collapseGroup(expandFlag);
				// 展开被选的group
				explistview.expandGroup(groupPosition);
				// 设置被选中的group置于顶端
				explistview.setSelectedGroup(groupPosition);
				expandFlag = groupPosition;

			}
			return true;
		}
	}
}
