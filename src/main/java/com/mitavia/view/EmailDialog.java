/*
 * A dialog that inflates R.layout.activity_email in onCreate and wires its two text views: cancel
 * closes it, and ok opens a mail app through an ACTION_SENDTO mailto intent with a preset subject
 * and body, then closes. If starting the activity throws, for example when no app handles mailto,
 * MyDialog.netErrorShow is shown and the dialog stays open.
 */
package com.mitavia.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mitavia.R;
import com.mitavia.tools.MyDialog;

/**
 * 编辑邮件类型的dialog
 */
@SuppressLint("Instantiatable")
public class EmailDialog extends Dialog {
	private Context context;

	private TextView cancel;
	private TextView ok;

	/**
	 * 自定义接口 相应点击事件的接口
	 *
     */
	public interface OnCustomDialogListener {
		void back(String name);
	}

	private OnCustomDialogListener customDialogListener;

	@SuppressLint("Instantiatable")
	public EmailDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomDialog();
	}

	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.activity_email, null);
		cancel = (TextView) mView.findViewById(R.id.email_cancelText);
		ok = (TextView) mView.findViewById(R.id.email_okText);

		// onTouch fires on every touch event, including the first press, so each button acts on
		// touch-down; returning false lets the view's normal handling continue.
		cancel.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});

		ok.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					Intent data = new Intent(Intent.ACTION_SENDTO);
					data.setData(Uri.parse("mailto:feedback@mail.example"));
					data.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
					data.putExtra(Intent.EXTRA_TEXT, "这是内容");
					context.startActivity(data);
					dismiss();
				} catch (Exception e) {
					MyDialog.netErrorShow(context);
				}
				return false;
			}
		});

		super.setContentView(mView);
	}


}
