/*
 * Shows one employee's profile, chosen by the "id" extra, and lets the signed-in user give that
 * employee points. Each onResume calls getFromServer, which posts to employee/findEmpInfo; on
 * success Analysis fills the views and wires the detail link to XiangxiziliaoActivity1. The gift
 * button builds a fresh popup each time, and its confirm handler checks the input and the
 * self-gift case, shows progressDialog and calls giveIntegral. giveIntegral posts to
 * employee/handselIntegral and hands the reply to Analysis1. progressDialog is the state shared
 * along that path: it is shown on click and dismissed by whichever step ends the attempt.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.likun.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class GerenxinxiActivity extends AppCompatActivity{

	private TextView text_fanhui;

	private TextView textView27;
	private TextView gongsi;
	private TextView textView43;//优秀
	private TextView textView44;//获评积分
	private TextView textView45;//优秀率

	private TextView name;//姓名
	private TextView bumen;//部门
	private TextView zhiwu;//职务
	private TextView phone;//电话
	private TextView eml;//邮箱
	private TextView dizhi;//地址
	private ImageView imageView5;//头像
	private ImageView sex;//性别
	private ImageButton gd;
	private PopupWindow popWin;
	private TextView gengduo;
	private EditText edtext1;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yulan);

		text_fanhui = (TextView) findViewById(R.id.text_fanhui);
		text_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
				finish();
			}
		});
		intview();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getFromServer();
	}

	private void intview() {
		textView27 = (TextView) findViewById(R.id.textView27);
		gongsi = (TextView) findViewById(R.id.gongsi);
		textView43 = (TextView) findViewById(R.id.textView43);
		textView44 = (TextView) findViewById(R.id.textView44);
		textView45 = (TextView) findViewById(R.id.textView45);
		name = (TextView) findViewById(R.id.name);
		bumen = (TextView) findViewById(R.id.bumen);
		zhiwu = (TextView) findViewById(R.id.zhiwu);
		phone = (TextView) findViewById(R.id.phone);
		eml = (TextView) findViewById(R.id.eml);
		dizhi = (TextView) findViewById(R.id.dizhi);
		gengduo = (TextView) findViewById(R.id.gengduo);//查看详细资料
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		sex = (ImageView) findViewById(R.id.sex);

		gd = (ImageButton) findViewById(R.id.gd);
		// Each click builds a new PopupWindow, replacing popWin and edtext1, and centres it on the
		// screen.
		gd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initPopuptWindow();
				popWin.showAtLocation(view , Gravity.CENTER, 0, 0);
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha){
		// Changes the alpha of the whole activity window: 0.6 dims it while the popup shows and 1
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}
	/*
	*赠送积分
	* */
	protected void initPopuptWindow() {
		LayoutInflater infalter = LayoutInflater.from(GerenxinxiActivity.this);
		View popupWindow_view = infalter.inflate(R.layout.zengsong, null, false);

		// The last argument makes the popup focusable, which lets the EditText take keyboard
		// input; with the input and resize modes below, the keyboard can show and the layout
		// shrinks to fit it.
		popWin = new PopupWindow(popupWindow_view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWin.setAnimationStyle(R.style.PopupAnimation);
		popWin.update();

		//设置PopupWindow背景半透明
		backgroundAlpha(0.6f);
		//添加pop窗口关闭事件
		popWin.setOnDismissListener(new poponDismissListener());
		ImageView btn_Cancel = (ImageView) popupWindow_view.findViewById(R.id.chexiao);

		btn_Cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		edtext1 = (EditText) popupWindow_view.findViewById(R.id.edtext1);

		Button wancheng = (Button) popupWindow_view.findViewById(R.id.wancheng);
		wancheng.setText("赠送积分");
		wancheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only empty input is rejected here. giveIntegral parses the text with
				// Integer.valueOf.
				if (edtext1.getText().toString().equals("")){
					Toast.makeText(GerenxinxiActivity.this, "积分不能为空", Toast.LENGTH_LONG).show();

				}else {
					// The self-gift check compares the stored client id (0 when none is stored)
					// with the profile id; on a match no request is sent and the popup closes.
					SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
					int clientId = sharedPreferences.getInt("id", 0);

					String id1 = getIntent().getStringExtra("id");
					int id = Integer.valueOf(id1);
					if (clientId == id) {
						Toast.makeText(GerenxinxiActivity.this, "不能赠送自己", Toast.LENGTH_LONG).show();
						popWin.dismiss();
					} else {
						// This dialog is dismissed in Analysis1, in the request's onError, or in
						// giveIntegral when the amount is no int.
						progressDialog = ProgressDialog.show(GerenxinxiActivity.this, "", "正在加载中...");
						giveIntegral();
						popWin.dismiss();
					}
				}
			}
		});

	}
	/**
	 * Restores full window opacity whenever the popup closes, whatever closes it.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener{
		//在dismiss中恢复透明度
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	private List<JSONObject> list2 = null;
	/**
	 * Fills the profile views from the response's empInfo object and returns a new list holding
	 * only that object. optInt and optString give 0 and "" for absent keys, so missing fields show
	 * blank instead of failing. Only a missing empInfo or id throws JSONException; in the id case
	 * every view has already been filled.
	 */
	public List<JSONObject> Analysis(String string) throws JSONException {
		list2 = new ArrayList<JSONObject>();

		JSONObject json = new JSONObject(string);
		JSONObject empInfo = json.getJSONObject("empInfo");

		int sex1 = empInfo.optInt("sex");
		// A sex value of 0, or an absent sex field, shows the nv drawable; any other value shows
		// nan.
		if (sex1 == 0){
			sex.setImageResource(R.drawable.nv);
		}else{
			sex.setImageResource(R.drawable.nan);
		}

		String name1 = empInfo.optString("realName");
		textView27.setText(name1);
		name.setText(name1);

		String tel = empInfo.optString("phone");
		phone.setText(tel);

		String gsname = empInfo.optString("name");
		gongsi.setText(gsname);

		String province = empInfo.optString("province");
		String city = empInfo.optString("city");
		dizhi.setText(province + city);

		String bumen1 = empInfo.optString("orgName");
		bumen.setText(bumen1);

		String zhiwu1 = empInfo.optString("posName");
		zhiwu.setText(zhiwu1);

		String dizhi1 = empInfo.optString("address");
		// The address follows the province and city.
		dizhi.setText(province + city + dizhi1);

		String email = empInfo.optString("email");
		eml.setText(email);

		String youxiu = empInfo.optString("excellent");
		textView43.setText(youxiu);

		String jifen = empInfo.optString("getIntegral");
		// An absent getIntegral field gives "", which is shown as 0.
		if (jifen.equals("")){
			textView44.setText("0");
		}else{
			textView44.setText(jifen);
		}

		String youxiulv = empInfo.optString("excRatio");
		textView45.setText(youxiulv);

		//photo
		String touxiang = empInfo.optString("photo");
		// With no photo URL the default avatar is used; otherwise xUtils loads the URL into
		// imageView5 as a circle, with GIFs ignored.
		if (touxiang.equals("")){
			imageView5.setImageResource(R.drawable.moren128);
		}else {
			ImageOptions imageOptions = new ImageOptions.Builder()
					.setIgnoreGif(true)
					.setCircular(true) //设置圆形
					.build();
			x.image().bind(imageView5, touxiang, imageOptions);
		}

		// The detail link takes its id from the response, not from the intent extra, and is
		// rebound on each successful load.
		final int id = empInfo.getInt("id");
		//查看详细资料
		gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GerenxinxiActivity.this,XiangxiziliaoActivity1.class);
				intent.putExtra("id", String.valueOf(id));
				startActivity(intent);
			}
		});

		list2.add(empInfo);
		return list2;
	}

	/**
	 * 获取个人信息
	 */
	public void getFromServer() {
		JSONObject js_request = new JSONObject();
		// The "id" extra must hold a decimal integer, since Integer.valueOf throws on null or
		// other text.
		String id1 = getIntent().getStringExtra("id");
		int id = Integer.valueOf(id1);
		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);

		int isAdmin = sharedPreferences.getInt("isAdmin",0);
		int clientId = sharedPreferences.getInt("id", 0);

		// The detail link shows for the user's own profile or when isAdmin is 1 or 2. Example: id
		// 5 with clientId 3 and isAdmin 0 hides it, while the same id with isAdmin 2 shows it.
		// INVISIBLE keeps its layout space.
		if (id != clientId && isAdmin != 2 && isAdmin != 1){
			gengduo.setVisibility(View.INVISIBLE);
		}else{
			gengduo.setVisibility(View.VISIBLE);
		}
		try {
			js_request.put("clientId",clientId );
			js_request.put("empId",id );
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = App.jiekou+"employee/findEmpInfo";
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
				Log.i("chenggong",responseInfo);
				try {
					Analysis(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//赠送积分
	private List<JSONObject> list1 = null;
	/**
	 * Reads the gift reply's code. 200 means success; any other code is reported as the self-gift
	 * case when the ids match, otherwise as too few points. Each branch dismisses progressDialog
	 * before its toast.
	 */
	public List<JSONObject> Analysis1(String string) throws JSONException {

		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		int clientId = sharedPreferences.getInt("id", 0);
		String id1 = getIntent().getStringExtra("id");
		int id = Integer.valueOf(id1);

		JSONObject json = new JSONObject(string);
		int code = json.getInt("code");
		if (code == 200){
			progressDialog.dismiss();
			Toast.makeText(GerenxinxiActivity.this, "赠送成功", Toast.LENGTH_LONG).show();
		}else{
			if (clientId == id){
				progressDialog.dismiss();
				Toast.makeText(GerenxinxiActivity.this, "不能赠送自己", Toast.LENGTH_LONG).show();
			}else{
				progressDialog.dismiss();
				Toast.makeText(GerenxinxiActivity.this, "您的积分不足！", Toast.LENGTH_LONG).show();
			}
		}
		return list1;
	}

	public void giveIntegral() {
		JSONObject js_request = new JSONObject();

		SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		int clientId = sharedPreferences.getInt("id", 0);

		String id1 = getIntent().getStringExtra("id");
		int id = Integer.valueOf(id1);
		try {
			js_request.put("clientId",clientId );
			// The points amount is taken from the popup's EditText as an integer. A number past the
			// int range is more than anyone holds, so it is refused here as too few points.
			js_request.put("integral", Integer.valueOf(edtext1.getText().toString()));
			js_request.put("empId",id );
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			progressDialog.dismiss();
			Toast.makeText(GerenxinxiActivity.this, "您的积分不足！", Toast.LENGTH_LONG).show();
			return;
		}

		String url = App.jiekou+"employee/handselIntegral";
		RequestParams requestParams = new RequestParams(url);
		requestParams.setAsJsonContent(true);
		requestParams.setBodyContent(js_request.toString());
		x.http().post(requestParams, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 请求失败时关闭加载框
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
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
					// Success only means a reply arrived; Analysis1 decides the gift's outcome
					// from its code.
					Analysis1(responseInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
