/*
 * Shows one message's title, date and content and reports the message id to the server each time
 * the screen resumes. onCreate prepares common request parameters and reads JPushReciver_tag: a
 * value above -1 means the data comes from push-notification extras, parsed by parseExtraJson;
 * otherwise the fields come straight from the extras the message list put in. initUI fills the
 * views, onResume may first open the gesture-unlock screen once, then initPOSTmessage and PostData
 * send the id. When the tag is 0, leaving by back or the title arrow first starts ContentActivity.
 */
package com.mitavia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MessageDetailsActivity extends SlideBaseActivity {

private Context context;
private TitleBar messatedetailpushTitle; 
private TextView messatedetailTitleText,messatedetailContentText,messatedetailDateText;
private ImageView messatedetailIcon;
private String messatedetailTitle,messatedetailContent,messatedetailDate,id;
private LinkedHashMap<String, String> intentmap;
private Bundle bundle;
/**
 * -1 when opened from the message list; 0 marks an entry from a push that needs unlocking and a
 * ContentActivity on exit.
 */
private int tagKey;
private Intent toLogin;
private String  userCookie="";
/**
 * Set only for tag 0 and cleared on the first onResume, so the unlock screen opens at most once
 * per instance.
 */
private boolean isNeedDeblock=false;
/**
 * Stays -1 unless the push JSON supplies msgType; value 1 forces login when there is no cookie.
 */
private int msgType=-1;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_message_details);
	context=this;
	initStatusBarTint();
    intentmap = StaticData.data(context);
    
	// Any failure reading the version name falls back to an empty string.
	try {
		String info = Util.getVersionName(context);	
		intentmap.put("appCurVersion", info);
	} catch (Exception e) {
		intentmap.put("appCurVersion", "");
	}
	
	intentmap.put(StaticData.OSTYPE, StaticData.OSTYPEKEY);
	toLogin = new Intent(context, LoginActivity.class);		
	userCookie=SharedPreferencesUtil.getString(context, "mitavia", "userCookie","");
	bundle = getIntent().getExtras();
	tagKey = bundle.getInt("JPushReciver_tag", -1);	
	if(tagKey>-1){
		if(tagKey==0){
			isNeedDeblock=true;
			// Swipe-to-close is turned off for tag 0.
			m_slidView.setIsEnable(false);//关闭滑动退出
		}
		String extra = bundle.getString("cn.jpush.android.EXTRA");
		parseExtraJson(extra);			
		DebugLogUtil.d("Hammer", "-----extra------"+extra);
		//获取系统屏幕信息
		WindowManager wm = this.getWindowManager();
		// Stored because initUI sizes the header image from StaticData's screen width and height.
		StaticData.setScreenWidth(wm.getDefaultDisplay().getWidth());
		StaticData.setScreenHeight(wm.getDefaultDisplay().getHeight());
		
	}else{
		//从消息列表取值
		messatedetailTitle= bundle.getString("messatedetailTitle");
		messatedetailDate= bundle.getString("messatedetailDate");
		messatedetailContent= bundle.getString("messatedetailContent");
		id=bundle.getString("id");
	}  		
	initUI();
	// With no cookie, LoginActivity starts with fromTag 100 while this screen stays below it.
	if(msgType==1){ 
		if(TextUtils.isEmpty(userCookie)){
			Bundle bundle=new Bundle();
			bundle.putInt("fromTag", 100);
			toLogin.putExtras(bundle);
			DebugLogUtil.e("Hammer","-----------强制登录---------------"+MessageDetailsActivity.this.getClass().getSimpleName());
			startActivity(toLogin);
		}
	}	
}
/*
 * 解析jpush
 */
private void parseExtraJson(String extra) {
	try {
		JSONObject jsonObject=new JSONObject(extra);
		messatedetailContent=jsonObject.getString("msgContent");
		// msgSendTime is divided by 1000 before dateTimeFromSeconds, so it is treated as milliseconds
		// and passed as seconds. For example, 1700000000000 becomes 1700000000.
		messatedetailDate=MethodTools.dateTimeFromSeconds(Long.parseLong(jsonObject.getString("msgSendTime"))/1000);
		messatedetailTitle=jsonObject.getString("msgTitle");
		id=jsonObject.getString("msgId");
		msgType=Integer.parseInt(jsonObject.getString("msgType"));
		DebugLogUtil.d("Hammer", messatedetailContent+"--------------"+messatedetailTitle+"----------"+messatedetailDate+"--------"+id);
	} catch (Exception e) {
		// Any parse failure (bad JSON, missing key, non-numeric time or type) falls back to the
		// notification's alert text and title with the current time; id and msgType keep their
		// earlier values.
		messatedetailContent=bundle.getString("cn.jpush.android.ALERT");
		messatedetailTitle=bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		messatedetailDate=MethodTools.dateTimeFromSeconds(System.currentTimeMillis()/1000);
		e.printStackTrace();
	}	
}

@Override
protected void onResume() {
	super.onResume(); 
	if(isNeedDeblock){
		isNeedDeblock=false;
		String DeblockingKey=SharedPreferencesUtil.getString(context,"mitavia", StaticData.GESTURE_KEY, "");					
		// The unlock screen opens only when the user is logged in and a gesture key is saved.
		if(!TextUtils.isEmpty(userCookie)&&!TextUtils.isEmpty(DeblockingKey)){
			bundle=new Bundle();
			bundle.putInt("tag", 1);
			Intent intent =new Intent(this,DeblockingActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} 
	}   
	// Runs on every resume, so the id is sent again after returning from login or unlock.
	initPOSTmessage();  
}

/**
 * 初始化UI
 */
private void initUI(){
	messatedetailpushTitle=(TitleBar) findViewById(R.id.messatedetail_titlebar);
	messatedetailpushTitle.setTitleText(context, "消息详情");
	messatedetailpushTitle.setLeftImageview(context, R.drawable.titlebar_back, new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			isToContent();
			MessageDetailsActivity.this.finish();
			MessageDetailsActivity.this.overridePendingTransition
			(R.anim.tran_pre_in, R.anim.tran_pre_out);
		}
	});
	messatedetailIcon=(ImageView) findViewById(R.id.messatedetail_icon);
	messatedetailTitleText=(TextView) findViewById(R.id.messatedetail_title);
	messatedetailDateText=(TextView) findViewById(R.id.messatedetail_date);
	messatedetailContentText=(TextView) findViewById(R.id.messatedetail_content);
	// The image height comes out at about a fifth of the screen height, e.g. a 1080x1920 screen
	// gives ratio 384/1080 and height 384.
	float ratio =Float.valueOf(StaticData.ScreenHeight/5)/Float.valueOf(StaticData.ScreenWidth);
	int starHeight = (int) (StaticData.ScreenWidth * ratio);
	DebugLogUtil.d("Hammer", "++++++++++++++"+starHeight);
	LinearLayout.LayoutParams lytp = new LinearLayout.LayoutParams(StaticData.ScreenWidth, starHeight);
	messatedetailIcon.setLayoutParams(lytp);
	messatedetailIcon.setImageResource(R.drawable.messgag_icon);
	
	messatedetailTitleText.setText(messatedetailTitle);
	messatedetailDateText.setText(messatedetailDate);
	messatedetailContentText.setText(messatedetailContent);
}
@Override
public void onBackPressed() {	
	isToContent();
	
	super.onBackPressed();
	MessageDetailsActivity.this.overridePendingTransition
	(R.anim.tran_pre_in, R.anim.tran_pre_out);
}
/**
 * 从推送进入时跳转至ContentActivity
 */
private void isToContent() {
	// Only entries from a push with tag 0 open ContentActivity.
	if(tagKey==0){
		Intent intentmain=new Intent(context, ContentActivity.class);
		startActivity(intentmain);
	}	
}
/*
 * 初始化读取推送消息数据
 */
private void initPOSTmessage() {
	// A fresh common-parameter map carrying only the message id is sent, not the field map built
	// in onCreate.
	LinkedHashMap<String, String> intentmap = StaticData.data(context);
	intentmap.put("id", id);
	PostData(ConstantData.redMessageUrlID, intentmap);
}
private void PostData(int urlid,LinkedHashMap<String, String> intentmap) { 
	JsonObjectPostRequestDemo jsonObjectPostRequest=new JsonObjectPostRequestDemo
			(DataInterface.url(urlid, null),
					new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			
		}
	},
	new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
		}
	},intentmap) {
		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			return super.parseNetworkResponse(response);
		}
	};  
	// Re-read here so a login completed after onCreate is picked up.
	userCookie=SharedPreferencesUtil.getString(context, "mitavia", "userCookie","");
	if(!TextUtils.isEmpty(userCookie)){
		jsonObjectPostRequest.setSendCookie(userCookie); 
	}
	VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
}
 
}
