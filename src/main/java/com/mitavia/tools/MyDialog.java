/*
 * Static helpers for short UI feedback: a toast that replaces any toast still showing, a single
 * loading dialog held in a static field, and two full-screen dialogs. The red-packet dialog can
 * highlight two amounts in its message and opens the third-party account screen with the stored
 * phone number. The help dialog routes to WebViewActivity through WebViewActivity(Context, int).
 * Both full-screen dialogs ignore outside taps and consume every key, closing only on Back.
 */
package com.mitavia.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavia.R;
import com.mitavia.activity.OpenThirdpartyActivity;
import com.mitavia.activity.WebViewActivity;
import com.mitavia.data.StaticData;

public class MyDialog {
	
	public static Dialog mProgresDialog;
	/**
	 * Shared by showToast and netErrorShow, so a new message cancels the old one instead of
	 * queuing behind it.
	 */
	private static Toast toast;
	
	
	/** 弹出提示信息 */
	public static void showToast(Context context, String msg) {
		try {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**loading的dialog*/
	public static void showProgressDialog(Context context) {
			// Dismissing first leaves mProgresDialog null, so each call builds a fresh dialog
			// bound to the given context.
			dismissProgressDialog();
				if (mProgresDialog == null) {
					mProgresDialog = new LoadingProgress(context, R.style.MyDialog);
				}
				if (mProgresDialog != null && !mProgresDialog.isShowing()) {
					// Exceptions from show are swallowed; the dialog is then not shown but the
					// field stays set.
					try {
						mProgresDialog.show();
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Thread() {
			
							public void run() {
							}// end run
						}, StaticData.DIALOG_PRECESSING_DURATION);
			
					} catch (Exception e) {
					} 
			}
	}
	
	public static void dismissProgressDialog() {
		if (mProgresDialog != null) {
			try {
				mProgresDialog.dismiss();
				mProgresDialog = null;
			} catch (Exception e) {
			} finally {
				// The finally block nulls the field even if dismiss throws, so the next
				// showProgressDialog always builds a new dialog.
				mProgresDialog = null;
			}
		}

	}
	
	/**网络错误时显示提示*/
	public static void netErrorShow(Context context) {
		try {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(context, "网络不畅，请检查网络", Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**红包提示dialog，确定后打开第三方账户开通界面*/
	public static void openYiBaoDialog(final Context context,String message,int tag) {
		
		LayoutInflater inflaterDl = LayoutInflater.from(context);
		RelativeLayout layout;
		// Tag 0 picks one layout and shows the message as plain text; any other tag uses the other
		// layout and tries to highlight amounts.
		if(tag == 0){
		 layout =(RelativeLayout) inflaterDl.inflate(R.layout.dialog_openyibao_layout0, null);
		}else{
			
		 layout =(RelativeLayout) inflaterDl.inflate(R.layout.dialog_openyibao_layout, null);
		}
		final Dialog dialog = new Dialog(context,R.style.Dialog_Fullscreen);
		dialog.setContentView(layout);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
				}
				// Returning true consumes every key, not only Back, so other keys do nothing while
				// the dialog is up.
				return true;
			}
		
		});
		
		TextView messageText = (TextView) layout.findViewById(R.id.dialog_openyibao_message_textshow);
		Button okBtn=(Button)layout.findViewById(R.id.dialog_openyibao_okbtn);
		ImageView close=(ImageView)layout.findViewById(R.id.dialog_openyibao_close_image);
		
		if(tag == 0){
			messageText.setText(message);
		}else{
			try {
				// 将"得"与"红"之间的金额标红显示
				String jieguo=message.substring(message.indexOf("得")+1,message.indexOf("红"));
				String[] firstParts=message.split(jieguo);
				String[] sentences=firstParts[1].split("，");	
				String jieguo1=sentences[1].substring(sentences[1].indexOf("得")+1,sentences[1].indexOf("红"));
				String[] secondParts=sentences[1].split(jieguo1);
				messageText.setText(Html.fromHtml(firstParts[0]+"<font color='#fb0e39'> "+jieguo+"</font>" +sentences[0]+"," +"<br>"+secondParts[0]+"<font color='#fb0e39'> "+jieguo1+"</font>"+secondParts[1]));
			} catch (Exception e) {
				// Reached when the message lacks 得, 红 or a full-width comma and the parsing
				// throws; the plain message is shown instead.
				messageText.setText(message);
			}
		}
			
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent toOpeIntent = new Intent(context,OpenThirdpartyActivity.class);
				Bundle bundle = new Bundle();
				// The phone number comes from the mitavia preferences under
				// StaticData.USERPHONENUM, and is an empty string when none is stored.
				bundle.putString("cellPhoneStr", SharedPreferencesUtil.getString(context,
						"mitavia", StaticData.USERPHONENUM, ""));
				toOpeIntent.putExtras(bundle);
				context.startActivity(toOpeIntent);
				dialog.dismiss();
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	//红包帮助的dialog
		public static void readenvelopesHelpDialog(final Context context,int isActivity){
			
			
			LayoutInflater inflaterDl = LayoutInflater.from(context);
			LinearLayout layout =(LinearLayout) inflaterDl.inflate(R.layout.dialog_readenvelopes_help_layout, null);
			final Dialog helpdialog = new Dialog(context,R.style.Dialog_Fullscreen);
			helpdialog.setContentView(layout);
			helpdialog.show();
			helpdialog.setCanceledOnTouchOutside(false);
			
			helpdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
					}
					return true;
				}
			});
			
			Button readEnvelopesStrategyBtn =(Button)layout.findViewById(R.id.readEnvelopesStrategyBtn);
			Button readEnvelopesHelp =(Button)layout.findViewById(R.id.readEnvelopesHelpBtn);
			Button readEnvelopesCancleBtn =(Button)layout.findViewById(R.id.readEnvelopes_cancleBtn);
			LinearLayout rootLayout =(LinearLayout)layout.findViewById(R.id.readenvelopes_dialog_rootLayout);
			// Only isActivity 1 shows the strategy button; any other value hides it without
			// keeping its space.
			if (isActivity == 1) {
				readEnvelopesStrategyBtn.setVisibility(View.VISIBLE);
			}else {
				readEnvelopesStrategyBtn.setVisibility(View.GONE);
			}
			
			readEnvelopesStrategyBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewActivity(context, 0);
					helpdialog.dismiss();
				}
			});
			readEnvelopesHelp.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebViewActivity(context, 1);
					helpdialog.dismiss();
				}
			});
			readEnvelopesCancleBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					helpdialog.dismiss();
				}
			});
			// Tapping the root layout outside the buttons also closes the dialog, even though
			// outside touches are disabled above.
			rootLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					helpdialog.dismiss();
				}
			});
			
		}
		
		public static void WebViewActivity(Context context,int tag){
			
			Intent helpIntent = new Intent(context,WebViewActivity.class);
			Bundle bundle = new Bundle();
			// Tag 0 (strategy) passes 78 and any other tag (help) passes 77 under
			// StaticData.WEBHELPURLTAG; the ad extras are sent as empty strings.
			if (tag == 0) {
				bundle.putInt(StaticData.WEBHELPURLTAG, 78);
			}else {
				bundle.putInt(StaticData.WEBHELPURLTAG, 77);
			} 
			
			bundle.putString(StaticData.ADWEBVIEWTAG, "");
			bundle.putString("adURL", "");
			helpIntent.putExtras(bundle);
			context.startActivity(helpIntent);
			
		}
	
	 
}
