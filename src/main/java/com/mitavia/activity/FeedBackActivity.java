/*
 * Collects a feedback message and a phone number or email, checks both, and posts them as a Volley
 * POST request. The OK button validates the input and calls toPostFeedBack. That method builds the
 * parameter map from StaticData.data plus platform, message, contact and OS type, and
 * getBorrowSelect sends it with this activity as both response and error listener. onResponse
 * parses the reply as a RegBean and closes the page when its code is 1. A TextWatcher keeps a
 * remaining-character counter and trims input past 200 characters.
 */
package com.mitavia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.base.SlideBaseActivity;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RegBean;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 意见反馈页面
 */


public class FeedBackActivity extends SlideBaseActivity implements Response.ErrorListener, Response.Listener<JSONObject> {
	private Context context;
    private TitleBar feedBackTitleBar;
    private EditText contactTextView;//手机号或邮箱
    private LinearLayout rootLayout;
    private int code;
    private int inputSum;//输入字数
    private EditText  opinionAutTextView2;
    private TextView opinionNumberShowTextView;
    private Button okButton;//确定
    private String userContact;
    /**
     * Parameter names used as keys in the request map.
     */
    private String platformKEY = "platform";
    private String msgKEY = "msg";
    private String contactKEY = "contact";

    //可输入字数上限
	private int opinionSum = 200;
	/**
	 * Rebuilt on each submit from StaticData.data, then read by getBorrowSelect to build the
	 * request URL.
	 */
	private LinkedHashMap<String, String> feedBackListMap = null; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        context = this;
        initStatusBarTint();
        initUI();
        uiClick();
    }

	/**
	 * 初始化控件
	 */
	private void initUI() {
		feedBackTitleBar = (TitleBar) findViewById(R.id.feedback_titlebar);
		feedBackTitleBar.setTitleText(context, "意见反馈");
		feedBackTitleBar.setLeftImageview(this, R.drawable.titlebar_back, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		opinionNumberShowTextView = (TextView) findViewById(R.id.feedback_opinionTextNumberShow);		
		contactTextView = (EditText) findViewById(R.id.feedback_usercontact);
        okButton = (Button) findViewById(R.id.feedback_ok_button);
        rootLayout = (LinearLayout) findViewById(R.id.activity_feedback_bg);
        opinionAutTextView2 = (EditText) findViewById(R.id.feedback_opinionCompleteTextView2);
        //输入意见内容字数限制200
		opinionAutTextView2.addTextChangedListener(new EditChangedListener());
	}

	/**
	 * UI点击
	 */
	private void uiClick() {
		
		// Checks run in order: message present, contact present, then contact must pass either the
		// email check or the phone check; the first failure shows its own toast and nothing is
		// sent.
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {				
				//内容不能为空
				if(opinionAutTextView2.getText().toString()!=null && !opinionAutTextView2.getText().toString().equals("")){
					//手机号或邮箱不能为空
					if(contactTextView.getText().toString()!=null && !contactTextView.getText().toString().equals("")){
						//邮箱或手机号格式判断
						if(MethodTools.isEmailAdressFormat(contactTextView.getText().toString())){
							toPostFeedBack();				
						}else if(MethodTools.checkPhone(contactTextView.getText().toString())){
							toPostFeedBack();
						}else{
							MyDialog.showToast(context, "手机号或邮箱填写不规范");
						}
					}else{
						MyDialog.showToast(context, "手机号或邮箱不能为空");
					}
				}else{
					MyDialog.showToast(context, "内容不能为空");
				}
			}});
		//点击背景，软键盘消失
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				  // Hides the soft keyboard for the focused window on any background touch; the
				  // return value means the touch is consumed only when the keyboard was actually
				  // hidden.
				  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		          return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);   
			}
		});
	}

	/**
	 * 提交数据
	 */
	public void toPostFeedBack(){
		// Without a network only the error dialog is shown, and no map or request is built.
		if(NetworkUtil.isNetwork(context)){
			//网络正常情况下进行操作
        	 userContact = contactTextView.getText().toString();//手机号或邮箱
	         if(TextUtils.isEmpty(userContact)){
	        	 userContact = "";
	         }
	         // Starts from the shared base parameters, and the feedback-specific fields are added
	         // on top.
	         feedBackListMap = StaticData.data(context);
             // Platform is sent as the fixed value "3".
             feedBackListMap.put(platformKEY,"3");
             // The message and the contact are URL-encoded here before the map is passed to
             // DataInterface.url.
             feedBackListMap.put(msgKEY, URLEncoder.encode(opinionAutTextView2.getText().toString().trim()));
             feedBackListMap.put(contactKEY, URLEncoder.encode(userContact.trim()));
             feedBackListMap.put(StaticData.OSTYPE,StaticData.OSTYPEKEY);
             getBorrowSelect();
           }else{
               MyDialog.netErrorShow(context);
           }
	}
	
	//提交数据
	private void getBorrowSelect(){
		MyDialog.showProgressDialog(context);
        // The parameters travel inside the URL built by DataInterface.url, and the JSON body is
        // null.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest( Request.Method.POST, DataInterface.url(ConstantData.feedbackUrlId,feedBackListMap),null,this,this);
        // Tag 0 groups this request in the shared queue so it can be matched by tag.
        jsonObjectRequest.setTag(0);
        VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectRequest);
	}

	@Override
	public void onResponse(JSONObject response) {
		
		 Gson REGgson = new Gson();
         Type logtype = new TypeToken<RegBean>() {}.getType();
         // The raw JSON is mapped straight onto RegBean; only its code and msg are used.
         RegBean logtypeBean = REGgson.fromJson(response.toString(), logtype);
         // Code 1 means accepted: the server's message is shown and the page closes. Any other
         // code shows the message and keeps the typed text.
         if (logtypeBean.getCode() == 1) {
         	MyDialog.showToast(context,logtypeBean.getMsg());
         	finish();
         } else {
         	MyDialog.showToast(context, logtypeBean.getMsg());
         }
		// Dismissed after either branch so the progress dialog never outlives the reply.
		MyDialog.dismissProgressDialog();
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		// Network or server failures show a generic retry toast and leave the form filled.
		MyDialog.showToast(context,"提交失败，请稍候再试试");
		MyDialog.dismissProgressDialog();
	}
	
    /**
     * 输入字数监听
     */
    class EditChangedListener implements TextWatcher {
        /**
         * Keeps the sequence passed to beforeTextChanged; afterTextChanged checks its length
         * against the limit.
         */
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 200;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the characters left, e.g. 150 typed gives "50/200"; past the limit it goes
            // negative until afterTextChanged trims.
            opinionNumberShowTextView.setText((charMaxNum-s.length())+"/200");
        }

        @Override
        public void afterTextChanged(Editable s) {
            editStart = opinionAutTextView2.getSelectionStart();
            editEnd = opinionAutTextView2.getSelectionEnd();
            if (temp.length() > charMaxNum) {
                MyDialog.showToast(context, "你输入的字数已经超过了限制！");
                // Removes the character just before the cursor, e.g. typing the 201st character at
                // position 201 deletes range 200 to 201.
                s.delete(editStart - 1, editEnd);
                int tempSelection = editStart;
                // setText fires this watcher again, but with the text back at 200 characters the
                // check passes; the cursor is then put back at its pre-trim offset.
                opinionAutTextView2.setText(s);
                opinionAutTextView2.setSelection(tempSelection);
            }
        }
    }
}
