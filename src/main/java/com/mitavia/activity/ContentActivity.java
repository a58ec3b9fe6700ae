/*
 * Runs the main screen: a bottom bar with four tabs, each switching one shared container to a
 * different fragment that is added once and then only shown or hidden. onCreate requests member
 * info, rebinds any pages the fragment manager restored, opens the tab stored in the static
 * selectid and checks stored flags for a blocking update dialog. The bar, the fragment manager and
 * the four pages sit in static fields so that ShowFragment and hideFragments can run without an
 * instance, but they need onCreate to have set fm and bottombar first. onRestart reloads login
 * preferences and may request a one-time registration guide message, and pressing back twice
 * within two seconds ends every activity.
 */
package com.mitavia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.ActivityCollector;
import com.mitavia.R;
import com.mitavia.base.BaseActivity;
import com.mitavia.base.ZhimaApplication;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.framgent.MoreFragment;
import com.mitavia.framgent.MyZhiMaFragment_New;
import com.mitavia.framgent.NewHomeFragment;
import com.mitavia.framgent.NewWMPFragment;
import com.mitavia.model.RegBean;
import com.mitavia.model.RegistGuideMessageBean;
import com.mitavia.model.memberInfoBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.UpdateManager;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.BottomBarView;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ContentActivity extends BaseActivity {
	/**
	 * Static so that the static ShowFragment can mark the chosen tab through SelectUI; it is
	 * assigned in initUI.
	 */
	public static BottomBarView bottombar;
	public static Context context;// 上下文

	private Intent toLogin;

	private RegistGuideMessageBean registGuideMessageBean; 
	private boolean isBind; 
	private memberInfoBean memberInfo;

	/**
	 * ShowFragment begins a transaction on this without a null check, so it must be assigned (in
	 * onCreate) before any tab switch.
	 */
	public static FragmentManager fm;
	/**
	 * A null page means it has not been added to the container yet; ShowFragment then creates it
	 * and adds it under the same tag that onCreate looks up.
	 */
	private static NewHomeFragment hoemPage;
	private static NewWMPFragment wmpPagenew;
	private static MyZhiMaFragment_New myzhimaPage;
	private static MoreFragment morePage;
	private boolean userLabel;

	// 当前Fragment标识当前指向图标
	public static int selectid;

	private String userCookie = "";

	/**
	 * Set true by the first back press and set back to false by a timer 2000 ms later; a second
	 * press while it is true exits.
	 */
	private static Boolean isExit = false;
	
	private ZhimaApplication app;
	
	/**(apk下载url地址) */
	private String downLoadUrl;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);			
		context = this;
		initStatusBarTint();
		ActivityCollector.removeBeforActivity(this);
		
		//获取会员信息
		getMemberInfo(ConstantData.memberInfoSelectUrlId, StaticData.data(context));
		
		app = ((ZhimaApplication) getApplication());
		
		hoemPage = new NewHomeFragment();
		wmpPagenew = new NewWMPFragment();
		myzhimaPage = new MyZhiMaFragment_New();
		morePage = new MoreFragment();
		// All four pages are reset to the fragments the fragment manager restored, or to null, so
		// ShowFragment reuses restored pages and creates and adds only missing ones. The static
		// fields would otherwise still point at fragments from a previous instance of this activity.
		hoemPage = (NewHomeFragment) getSupportFragmentManager().findFragmentByTag("hoemPage");
		wmpPagenew = (NewWMPFragment) getSupportFragmentManager().findFragmentByTag("wmpPagenew");
		myzhimaPage = (MyZhiMaFragment_New) getSupportFragmentManager().findFragmentByTag("myzhimaPage");
		morePage = (MoreFragment) getSupportFragmentManager().findFragmentByTag("morePage");
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		//是否显示过用户名绑定弹出框
		isBind = SharedPreferencesUtil.getBoolean(context,
				"mitavia", "isBind", false);
		userLabel = SharedPreferencesUtil.getBoolean(context,
				"mitavia", "userLabel", false);

		// Assigned after the page lookups but before ShowFragment below, which depends on it.
		fm = getSupportFragmentManager();
		toLogin = new Intent(context, LoginActivity.class);
		initUI();
		bottomBarClick();
		
		// selectid is static and is reset to 0 only on a double-back exit, so it may still hold an
		// earlier tab; with selectid 2, the bar is first marked 0 and then ShowFragment(2) marks
		// tab 2.
		bottombar.SelectUI(0);
		DebugLogUtil.d("xxm6", "onCreate selectid "+selectid);
		ShowFragment(selectid);
		//检查客户端服务器更新信息
		checkVersionInfo();
	}
	
	/**
	 * 检查客户端服务器更新信息
	 */
	private void checkVersionInfo(){
		// The dialog appears only when the flag is true and a non-empty download URL is stored;
		// either missing value skips it.
		boolean isNewVersion=SharedPreferencesUtil.getBoolean(context, "mitavia", "IS_NEW_VERSION", false);
		if(isNewVersion){
			//取出数据
			downLoadUrl = SharedPreferencesUtil.getString(context, "mitavia", "IS_NEW_VERSION_DOWNLOAD_URL", "");
			if (!TextUtils.isEmpty(downLoadUrl)) {
				//启动提示对话框
				showUpdateDailog();
			}
		}
	}
	
	private void showUpdateDailog() {
		LinearLayout layout =(LinearLayout) LayoutInflater.from(this).inflate(R.layout.update_dialog_layout, null);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// setContentView runs after show() because an AlertDialog installs its default content on
		// first show, which would otherwise replace this layout.
		dialog.show();
		dialog.getWindow().setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失  
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Key code 4 is back: it dismisses the dialog and closes the activity, while every
				// other key is consumed by the true return and does nothing.
				if (keyCode == 4){
					dialog.dismiss();
					//否则退出程序
					finish();
					
				}
				return true;
			}
		});
		Button upBtn = (Button)layout.findViewById(R.id.dialog_upBtn);
		Button cancelBtn = (Button)layout.findViewById(R.id.dialog_cancelBtn);
		
		//连接的是wifi 则不显示取消按钮
		if(NetworkUtil.isWifiContected(context))
			cancelBtn.setVisibility(View.GONE);
		else
			cancelBtn.setVisibility(View.VISIBLE);

		upBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtil.isConnected(context)) {
					MyDialog.showToast(context, "没有检测到网络，稍后再试");
				} else {
					// The update dialog is not dismissed here; the download dialog opens over it.
					UpdateManager manager = new UpdateManager(context,downLoadUrl);
					// 下载软件更新
					manager.showDownloadDialog();
					// Clears the whole "mitavia" preferences file, not just the update flags.
					// This also drops userCookie, isBind and userLabel.
					SharedPreferencesUtil.clear(context, "mitavia");
				}

			}
		});
		// Cancelling the update also finishes the activity instead of continuing without it.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	//UI初始化
	public void initUI(){
		bottombar=(BottomBarView) findViewById(R.id.bottombar);

	}

	/**
	 * A click on the tab that is already selected does nothing; only the third tab checks login
	 * before switching.
	 */
	public void bottomBarClick(){
		bottombar.HoemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectid != 0) {
					ShowFragment(0);
				}
			}
		});
		bottombar.WmpLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectid != 1) {
					ShowFragment(1);
				}
			}
		});

		bottombar.MyzhimaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The cookie is read again at click time, because logging in elsewhere may have
				// set it since the last lifecycle callback.
				userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
				if (TextUtils.isEmpty(userCookie)) {
					Bundle bundle = new Bundle();
					//传递数据
					bundle.putInt("fromTag", 1);
					// The same toLogin intent is reused for every redirect, with fromTag 1 put
					// into its extras.
					toLogin.putExtras(bundle);
					startActivity(toLogin);
				} else {
					if (selectid != 2) {
						ShowFragment(2);
					}
				}
			}
		});

		bottombar.MoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (selectid != 3) {
					ShowFragment(3);
				}
			}
		});

	}
	
	@Override
	protected void onRestart() {		
		// The current tab is shown again first, then the guide check runs.
		super.onRestart();
		//恢复显示界面
		ShowFragment(selectid);
		DebugLogUtil.d("xxm6","ContentActivity   onRestart()   @@@@@@");
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		userLabel = SharedPreferencesUtil.getBoolean(context, "mitavia", "userLabel", false);
		DebugLogUtil.d("xxm6", "onRestart() "+selectid);;
		DebugLogUtil.d("xxm6", "onRestart() "+userLabel);
		// The guide request is sent only when a cookie exists, isBind (read once in onCreate) is
		// false and userLabel is false.
		if (!TextUtils.isEmpty(userCookie)) {  				
			if (!isBind) {  //用户是否绑定
				if(!userLabel){
					//访问网络获取信息
					getRegistGuideMessage(ConstantData.getRegistGuideID);
					// userLabel becomes true right after the request is queued, not when it
					// succeeds, so a failed request is not retried on later restarts.
					SharedPreferencesUtil.setBoolean(context, "mitavia", "userLabel", true);
				}else {
					DebugLogUtil.d("xxm6", "已经显示过同一手机不再显示");
				}
			}
		}else {
			DebugLogUtil.d("xxm6", "用户信息为空");
		}
	}


	//Fragment控制和切换
	public static void ShowFragment(int id) {
		// All pages are hidden first and then only the chosen one is shown; an id outside 0 to 3
		// leaves every page hidden and selectid unchanged.
		FragmentTransaction ft = fm.beginTransaction();
		DebugLogUtil.d("Hammer", "===========++++++++++++++===========" + id);

		hideFragments(ft);   //对导航栏其余的进行隐藏

		switch (id) {
			case 0:
				selectid = 0;
				bottombar.SelectUI(0);
				// 当fragment已被实例化，就显示它
				if (hoemPage != null) {
					ft.show(hoemPage);
					DebugLogUtil.d("xxm6", "hoemPage != null");
				} else {
					hoemPage = new NewHomeFragment();
					// The tag must match the one used with findFragmentByTag in onCreate, so a
					// restored page is found again and not added a second time.
					ft.add(R.id.frame_content, hoemPage, "hoemPage");//把一个Fragment添加到这个容器里
					ft.show(hoemPage);
					DebugLogUtil.d("xxm6", "add");
				}
				break;
			case 1:
				selectid = 1;
				bottombar.SelectUI(1);
				if (wmpPagenew != null) {
					ft.show(wmpPagenew);
				} else {
					wmpPagenew = new NewWMPFragment();  // 新建出来插入   然后不销毁  下次 发现有直接输出
					ft.add(R.id.frame_content, wmpPagenew, "wmpPagenew");
					ft.show(wmpPagenew);
				}
				break;
			case 2:
				selectid = 2;
				bottombar.SelectUI(2);
				if (myzhimaPage != null) {
					ft.show(myzhimaPage);
				} else {
					myzhimaPage = new MyZhiMaFragment_New();
					DebugLogUtil.d("Hammer", "Fragment被销毁");
					ft.add(R.id.frame_content, myzhimaPage, "myzhimaPage");
					ft.show(myzhimaPage);
				}
				break;

			case 3:
				selectid = 3;
				bottombar.SelectUI(3);
				if (morePage != null) {
					ft.show(morePage);
				} else {
					morePage = new MoreFragment();
					ft.add(R.id.frame_content, morePage, "morePage");
					ft.show(morePage);
				}
				break;
			default:
				break;
		}
		try {
			//使用commitAllowingStateLoss()而不是commit()，避免在onSaveInstanceState()之后提交时出错
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			DebugLogUtil.d("Hammer", "-----------ft.commit();-----------");
			e.printStackTrace();
		}

	}

	//隐藏所有的Fragment
	public static void hideFragments(FragmentTransaction ft) {
		// Pages still null were never added, so they are skipped rather than passed to hide.
		if (hoemPage != null)
			ft.hide(hoemPage);
		if (wmpPagenew != null)
			ft.hide(wmpPagenew);

		if (myzhimaPage != null)
			ft.hide(myzhimaPage);

		if (morePage != null)
			ft.hide(morePage);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		// false is returned for every key, including back after exitBy2Click has run.
		return false;
	}

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;  //改变标识
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// The timer runs on its own thread, so isExit is cleared off the main thread after
			// 2000 ms unless the activity has already exited.
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; //取消退出
				}
			}, 2000);// 如果2秒钟内没有再按返回键，定时器取消退出标识
		} else {
			// selectid goes back to 0 so that the next launch in this process opens the home tab.
			selectid = 0;  //再次初始化selectid
			finish();
			ActivityCollector.finishAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cookie is refreshed on each resume, since the login screen opened from the bar may
		// have stored one.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLogUtil.d("Hammer", "hammer-----------------------onNewIntent");
		setIntent(intent);
		// posTag 1 opens tab 0 and 3 opens tab 1, while any other value, including a missing extra
		// (default 2), opens tab 2 without the cookie check the bar click makes.
		int tag = getIntent().getIntExtra("posTag", 2);
		if (tag == 1) {
			ShowFragment(0);
		} else if (tag == 3) {
			ShowFragment(1);
		} else {
			ShowFragment(2);
		}
	}

	/**
	 * @param urlid
	 * 获取用户信息
	 */
	private void getMemberInfo(int urlid, LinkedHashMap<String, String> intentmap) {
		// The request is always built but queued only when a cookie is stored; with no cookie no
		// member info is fetched and app keeps its previous value.
		JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>() {
                    //获取登录信息
					@Override
					public void onResponse(JSONObject response) {
						try {
							Gson gson = new Gson();// 获取Gson实例
							Type type = new TypeToken<memberInfoBean>() {
							}.getType();// 将json串转化成对应的实体类
							// On success the parsed bean is kept here and also handed to the
							// application object for other screens.
							memberInfo = gson.fromJson(response.toString(), type);
							app.setMemberInfo(memberInfo);
						} catch (Exception e) {
							Gson REGgson = new Gson();// 获取Gson实例
							Type logtype = new TypeToken<RegBean>() {
							}.getType();// 将json串转化成对应的实体类
							// If parsing as member info throws, the same body is parsed as a
							// RegBean only to log its message; a network error reaches the empty
							// error listener and is ignored.
							RegBean logtypeBean = REGgson.fromJson(response.toString(), logtype);
							DebugLogUtil.d("xxm1", "111Exception" + logtypeBean.getMsg());
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
			}
		}, intentmap);

		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");
		if (!TextUtils.isEmpty(userCookie)) {
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			// 将请求加入全局队列中
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		}
	}
	private void getRegistGuideMessage(int urlid) {
		JsonObjectPostRequestDemo jsonObjectPostRequest=new JsonObjectPostRequestDemo(DataInterface.url(urlid, null),
				new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						try{
							Gson gson = new Gson();// 获取Gson实例
							Type type = new TypeToken<RegistGuideMessageBean>() {}.getType();// 将json串转化成对应的实体类
							registGuideMessageBean=gson.fromJson(response.toString(),type);
							DebugLogUtil.d("xxm6", " 注册 引导 response"+response.toString());
							// A dialog appears only for code 0; inValidity 1 passes 1 to
							// openYiBaoDialog and any other value passes 0.
							if (registGuideMessageBean.getCode()==0) {
								if (registGuideMessageBean.getInValidity()==1) {
									MyDialog.openYiBaoDialog(ContentActivity.this, registGuideMessageBean.getMsg(), 1);
								}else{
									MyDialog.openYiBaoDialog(ContentActivity.this, registGuideMessageBean.getMsg(), 0);
								}
							}
						}catch(Exception e){
							DebugLogUtil.d("xxm6", "失败了！");
						}
					}
				},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError arg0) {
				DebugLogUtil.d("xxm6", "失败了！");
			} }, null);

		// As with member info, the guide request is queued only when a cookie is stored; it is
		// sent with a null parameter map.
		userCookie = SharedPreferencesUtil.getString(context, "mitavia", "userCookie", "");

		if(!TextUtils.isEmpty(userCookie)){
			jsonObjectPostRequest.setSendCookie(userCookie.trim());
			// 将请求加入全局队列中
			VolleyUtil.getInstance(context).getmRequestQueue().add(jsonObjectPostRequest);
		}
	}

}
