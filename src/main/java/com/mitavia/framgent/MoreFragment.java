/*
 * Builds the settings screen, which has four rows: help, feedback, software update and contact.
 * The help, feedback and contact rows start activities through intents built once in onCreate. The
 * update row shows a progress dialog and posts device and app details to the update endpoint
 * through the shared Volley queue. The response is parsed into UpDataBean; code 0 opens an update
 * dialog with the returned URL, and anything else shows a toast saying the version is current. The
 * update dialog either starts a download through UpdateManager or closes the hosting activity.
 */
package com.mitavia.framgent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.activity.ContactUSActivity;
import com.mitavia.activity.FeedBackActivity;
import com.mitavia.activity.WebViewActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.UpDataBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.UpdateManager;
import com.mitavia.tools.Util;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 设置界面
 */
public class MoreFragment extends Fragment {

	private MoreFragment fragment;

	private View MoreView;

	private RelativeLayout help;// 帮助中心
	private RelativeLayout feedBack;//意见反馈
	private RelativeLayout update;//软件更新
	private RelativeLayout contactUs;//联系我们

	/**
	 * These intents are created once in onCreate and reused on every click, so the click listeners
	 * depend on onCreate having run first.
	 */
	private Intent toFeedBackActivity;//意见反馈
	private Intent toContactUSActivity;//联系我们
	private Intent toHelpActivity;//帮助中心
	
	private TitleBar moreTitleBar;

	private ZhimaApplication application;

	private Bundle bundle;
	
	// 从网络获取软件更新和版本号
	private  String downloadUrl, channelName, versionName;
	/**
	 * Holds the last parsed update response; it is written only in PostData's success listener.
	 */
	private	 UpDataBean uodatabena;
	private	 UpdateManager manager;

	// 在Fragment创建的时候调用该方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragment = this;

		// These are built in onCreate, before onCreateView runs, so the intents already exist when
		// uiClick attaches listeners that start them.
		toFeedBackActivity = new Intent(getActivity(), FeedBackActivity.class);
		toContactUSActivity = new Intent(getActivity(),ContactUSActivity.class);
		toHelpActivity = new Intent(getActivity(),WebViewActivity.class);
	}

	// 创建Fragment界面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MoreView = inflater.inflate(R.layout.fragment_more_layout, container,
				false);
		// initUI must run before uiClick, because uiClick attaches listeners to the rows that
		// initUI looks up.
		initUI();

		uiClick();

		return MoreView;
	}

	private void initUI() {
		moreTitleBar = (TitleBar) MoreView.findViewById(R.id.moreFragment_titleBar);
		moreTitleBar.setTitleText(getActivity(), getString(R.string.bottombar_more));
		
		help = (RelativeLayout) MoreView.findViewById(R.id.help);
		feedBack = (RelativeLayout) MoreView.findViewById(R.id.feedBack);
		update = (RelativeLayout) MoreView.findViewById(R.id.update);
		contactUs = (RelativeLayout) MoreView.findViewById(R.id.contactUs);
	}

	private void uiClick() {
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A fresh Bundle is filled on each click. putExtras writes these keys onto the
				// reused help intent, so repeated clicks carry the same extras.
				bundle = new Bundle();
				bundle.putInt(StaticData.WEBHELPURLTAG, 42);
				bundle.putString(StaticData.ADWEBVIEWTAG, "");
				bundle.putString("adURL", "");
				
				toHelpActivity.putExtras(bundle);
				getActivity().startActivity(toHelpActivity);	
			}
		});

		feedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().startActivity(toFeedBackActivity);
			}
		});

		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
				    // The progress dialog is shown before the request is built; every branch of
				    // PostData's listeners later dismisses it.
				    MyDialog.showProgressDialog(getActivity());
				    
					// StaticData.data supplies the base request parameters. The device and app
					// fields are added on top, and the LinkedHashMap keeps them in insertion
					// order.
					LinkedHashMap<String, String> intentmap = StaticData.data(getActivity());

		        	intentmap.put("deviceId", Util.getIMEI(getActivity()));
		        	intentmap.put("mac", Util.getMacAddress(getActivity()));
		        	intentmap.put("phone_model", Build.MODEL);
		        	intentmap.put("system_version", android.os.Build.VERSION.RELEASE);
		        	intentmap.put("uuid", Util.getMyUUID(getActivity()));
		        	intentmap.put("versionName", Util.getVersionName(getActivity()));
		        	intentmap.put("channel", Util.getChannel(getActivity()));
		        
		        	PostData(ConstantData.updataUrlID ,intentmap);


				} catch (Exception e) {
					e.printStackTrace();
					DebugLogUtil.d("xxm","我都惊了~~居然错误了 这不科学");
					
				}
			}
		});

		contactUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().startActivity(toContactUSActivity);

			}
		});
	}
	
	/**
	 * Builds the endpoint URL from urlid through DataInterface.url with no extra parameters, wraps
	 * map into a POST request and enqueues it. Volley delivers the reply to one of the two
	 * listeners on the main thread.
	 */
	private  void PostData(int urlid, LinkedHashMap<String, String> map ){
    	
        JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), 
        		 new Response.Listener<JSONObject>() {
		         @Override
			     public void onResponse(JSONObject response) {
			    		 
			    	 // There are three outcomes: a null response shows the network error; a parsed
			    	 // code of 0 opens the update dialog; any other code, or a parse exception,
			    	 // shows the up-to-date toast.
			    	 if(response != null){
			    		try {
			    			Gson gson =new Gson();
			        		Type type = new TypeToken<UpDataBean>(){}.getType();
			        		uodatabena = gson.fromJson(response.toString(), type);
			        	
			        		downloadUrl = uodatabena.getUrl();

								   // For example, code 0 with a url field opens the update dialog
								   // for that url, while code 1 only logs the response and shows
								   // the toast.
								   if(uodatabena.getCode() == 0) {
									       showUpdateDailog(downloadUrl);//调用对话框更新软件

								}else{
							    	   DebugLogUtil.d("xxm2", "response"+response.toString());
							    	   MyDialog.dismissProgressDialog();//对话框消失
							    	   MyDialog.showToast(getActivity(), "当前版本已经是最新版");
							       }

							   } catch (Exception e) {
								   DebugLogUtil.d("xxm2","我都惊了~~这不科学");
								   MyDialog.dismissProgressDialog();//对话框消失
								   MyDialog.showToast(getActivity(), "当前版本已经是最新版");
							   }
			    		   // This line runs after both the try and the catch. In the code 0 path,
			    		   // the progress dialog is therefore removed only after the update dialog
			    		   // is on screen.
			    		   MyDialog.dismissProgressDialog();//对话框消失
			    	   }else{
							MyDialog.netErrorShow(getActivity());
							MyDialog.dismissProgressDialog();//对话框消失
					}
		         }
		    },  new Response.ErrorListener() {
		        @Override
		        public void onErrorResponse(VolleyError volleyError) {
		        	// Any Volley error dismisses the progress dialog and shows the same toast as a
		        	// non-zero code.
		        	MyDialog.dismissProgressDialog();//对话框消失
					DebugLogUtil.d("xxm2","这是 不科学的进入");
					MyDialog.showToast(getActivity(), "当前版本已经是最新版");
		        }
		    },map);
		    // Adding the request to the singleton queue is what starts it; nothing else here holds
		    // a reference to it.
		    VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
			
		 }


	/**
	 * Each of the four teardown callbacks calls System.gc() after super. That call only asks the
	 * VM to run a collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}
	
	// 联网获取更新推送软件
		private void showUpdateDailog(String downLoadUrl) {
			// The layout is inflated with no parent. show() has to come before setContentView on
			// the window, because AlertDialog sets up its own content when it is shown and would
			// otherwise replace this layout.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.update_dialog_layout, null);
			final Dialog dialog = new AlertDialog.Builder(getActivity())
					.create();
			dialog.show();
			
			dialog.getWindow().setContentView(layout);
			// Outside touches are ignored, so the dialog closes only through its buttons or the
			// back key.
			dialog.setCanceledOnTouchOutside(false);

			// The listener returns true for every key, so all keys are consumed. Back dismisses
			// the dialog and finishes the hosting activity, the same as the cancel button.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK: {
                               	dialog.dismiss();
								getActivity().finish();
							break;
						}
						default:
							break;
						}
						return true;
					}});

			Button upBtn = (Button) layout.findViewById(R.id.dialog_upBtn);
			Button cancelBtn = (Button) layout.findViewById(R.id.dialog_cancelBtn);

			upBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no connection, the toast shows and the update dialog stays open so the
					// user can try again.
					if(!NetworkUtil.isConnected(getActivity())){
						MyDialog.showToast(getActivity(), "没有检测到网络，稍后再试");
						return ;
					}
					// This local UpdateManager uses the URL captured from the response. The update
					// dialog itself is not dismissed here.
					UpdateManager manager = new UpdateManager(getActivity(), downLoadUrl);
                  	manager.showDownloadDialog();
					// Clears the "mitavia" preferences as soon as the download dialog is
					// started, whatever the download's outcome.
					SharedPreferencesUtil.clear(getActivity(), "mitavia");
				}
			});

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					getActivity().finish();
				}
			});


		}
		
}
