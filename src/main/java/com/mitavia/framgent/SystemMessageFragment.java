/*
 * Shows a paged list of system messages fetched by a Volley POST, lets the user swipe a row away
 * or tap it to open MessageDetailsActivity, and keeps read and hidden message ids on the device.
 * Both id lists are '#'-joined strings under readMessageId and delMessageId in the "mitavia"
 * preferences file. The lifecycle callbacks and getDelMesasge reload them into readId/delId and
 * split them into readids/delids before the list is filtered. getMessageList parses the response
 * into messageBean and passes the page to initUIdata, which drops hidden ids and hands the rest to
 * setAdapter. The isLoadMore flag, set by loagMore, makes setAdapter pass the page to the existing
 * adapter through setData instead of building a new one.
 */
package com.mitavia.framgent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.activity.MessageDetailsActivity;
import com.mitavia.adapter.SystemMessageListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.SyatemMessageItem;
import com.mitavia.model.SystemMessageBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.JsonObjectPostRequestDemo;
import com.mitavia.tools.MethodTools;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class SystemMessageFragment extends Fragment{
	private View rootView;
	/**
	 * Points at this fragment itself; it is set in onCreate, and the listeners use it to reach
	 * messageAdapter.
	 */
	private SystemMessageFragment fragment;
	private LinearLayout messageNull;
	private TextView messageNullText;
	
	/**消息框*/
	private SwipeMenuListView userMessageList;
	private SystemMessageListAdapter messageAdapter;
	private SystemMessageBean messageBean;                            //网络请求数据
	/**
	 * Request parameters, rebuilt by each setInetentmap call from StaticData.data plus the two
	 * paging keys.
	 */
	private LinkedHashMap<String,String> getMessageMap = null;
	private List<SyatemMessageItem> messagelist;                      //消息集合
	/**
	 * Used only for the first request from onStart; later pages take their number from
	 * messageBean's getNextPage.
	 */
	private int pageNum = 1;                              		 	  //请求页数
	private int pageSize = 15;                                         //请求每页的条数
	private boolean isLoadMore = false;                               //是否为加载更多
	private String fileName = "";                                     //删除记录所在偏好文件名的后缀
	
	/**
	 * Ids are stored as "#"+id appended one after another, for example "#12#34", in the
	 * "mitavia" preferences file.
	 */
	private String readId;                                             //已读消息的id，以"#"拼接
	private String delId;                                              //删除消息的id，以"#"拼接
	/**
	 * Scratch id shared by the swipe, tap and mark-all handlers; it holds whichever message id was
	 * handled last.
	 */
	private String id;


	private String newReadId;
	/**
	 * For example, splitting "#12#34" on "#" gives ["", "12", "34"], because the leading "#"
	 * yields an empty first element. The array stays null until a non-empty readId has been seen.
	 */
	private String[] readids;                                          //已读id数组
	private String newDelId;
	private String[] delids;                                           //删除数组

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = this;
			// Both stored strings are loaded here, before any view exists, so the arrays are ready
			// when onStart first filters the list.
			readId = SharedPreferencesUtil.getString(getActivity(),
					"mitavia", "readMessageId", "");
		
		delId = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "delMessageId", "");
		if (!TextUtils.isEmpty(readId)) {
			readids = readId.split("#");
			DebugLogUtil.d("xxm", readId);
		}else {
			DebugLogUtil.d("xxm", "read此处省略了数据~~~~~~~");
		}
		if (!TextUtils.isEmpty(delId)) {
			delids = delId.split("#");
			DebugLogUtil.d("xxm", delId+"---------"+delids.length);
		}else {DebugLogUtil.d("xxm", "del此处省略了数据~~~~~~~");}
	}
	
	/**
	 * Marks every message in the list as read by appending its id to the stored read list.
	 * Any exception inside the try falls back to the empty-message view.
	 */
	public void setSystemAllRead() {
		// This runs outside the try, so messageBean must already hold a response; otherwise the
		// exception escapes to the caller instead of reaching the catch.
		DebugLogUtil.d("xxm", "setSystemAllRead "+messageBean.getMsg().getList().size());
		DebugLogUtil.d("xxm3", "setSystemAllRead()");
		try {
			if (!TextUtils.isEmpty(readId)) {
				// The string is split again because readId may have grown since onCreate, through
				// taps or an earlier mark-all.
				readids=readId.split("#");
				DebugLogUtil.d("xxm", readId);
			}else {
				DebugLogUtil.d("xxm", "read此处省略了数据~~~~~~~");
			}
			
		
			if (messageAdapter.getCount()>0) {
				for (int i = 0; i < messageAdapter.getCount(); i++) {
					id  = messageAdapter.getItem(i).getId();
					newReadId = "#"+id;
					// readids is not re-split inside the loop, so ids appended during this pass
					// are not seen by the isHave check on later iterations.
					if (readids!=null&&!readids.equals("")) {
						if (MethodTools.isHave(readids, (messageAdapter.getItem(i).getId()))) {
							DebugLogUtil.d("xxm", "包含了1"+newReadId);
						}else {
							// The stored string is re-read before each append so the write extends
							// the latest saved value, not a stale field copy; starting from "#12",
							// marking 34 stores "#12#34".
							readId = SharedPreferencesUtil.getString(getActivity(),	"mitavia", "readMessageId","");
							SharedPreferencesUtil.setString(getActivity(),"mitavia", "readMessageId", readId+newReadId);
							messageAdapter.getItem(i).setMsgStatus("1");
						}
					}else {
						readId = SharedPreferencesUtil.getString(getActivity(),	"mitavia", "readMessageId","");
						SharedPreferencesUtil.setString(getActivity(),"mitavia", "readMessageId", readId+newReadId);
						DebugLogUtil.d("xxm", "保存好的"+newReadId);
						messageAdapter.getItem(i).setMsgStatus("1");
					}
				}
			}else {
				DebugLogUtil.d("xxm", "setSystemAllRead "+messageBean.getMsg().getList().size());	
			}
			// A single refresh after the loop redraws every row whose status changed.
			messageAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			messageNull.setVisibility(View.VISIBLE);
			userMessageList.setVisibility(View.GONE);
			messageNullText.setText("暂无系统消息");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		rootView = inflater.inflate(R.layout.fragment_usermessage_layout, container, false);
		readId = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "readMessageId", "");
		delId = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "delMessageId", "");
		
		// The views must be bound here because onStart and the response handlers use them.
		initUI();
		
		DebugLogUtil.d("xxm3", "onCreateView");
		if (!TextUtils.isEmpty(readId)) {
			readids=readId.split("#");
			DebugLogUtil.d("xxm",readId+"------"+readids.toString());
		}else {
			DebugLogUtil.d("xxm", "read此处省略了数据~~~~~~~");
		}
		
		getDelMesasge();
		
		DebugLogUtil.d("xxm", "**** SystemMessageFragment22 ********");
		
		return rootView;
	}


	
	
	@Override
	public void onStart() {		
		super.onStart();
		// delids is refreshed before any filtering. On the first start there is no adapter, so
		// page pageNum is requested. On later starts the cached first page is run through
		// initUIdata again.
		getDelMesasge();
		if (messageAdapter==null) {
			DebugLogUtil.d("xxm3", "onStart()  messageAdapter == null");
			setInetentmap(pageNum, pageSize);
		}else {
			DebugLogUtil.d("xxm3", "onStart()  messageAdapter != null");
			if (messagelist!=null) {
				initUIdata(messagelist);
			}else {DebugLogUtil.d("xxm3", "messagelist == null");}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLogUtil.d("xxm3", "onResume()");
		
		readId = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "readMessageId", "");
		// The strings are reloaded on every resume so that ids saved while another screen was open
		// are picked up.
		delId = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "delMessageId", "");
		DebugLogUtil.d("xxm", "onResume  delId "+delId);
		getDelMesasge();
	}

	
	/**
	 * 初始化单击UI
	 */
	private void initUI() {
		
			userMessageList = (SwipeMenuListView) rootView.findViewById(R.id.usermessageListView);
			messageNull = (LinearLayout) rootView.findViewById(R.id.new_messageListView_null);
			messageNullText = (TextView) rootView.findViewById(R.id.message_nullText);
		

		// The swipe menu holds a single delete item, so the click handler below only handles index
		// 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		userMessageList.setMenuCreator(creator);
		userMessageList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							// delete						

						    getDelMesasge();
							
							id  = messageAdapter.getItem(position).getId();
							newDelId = "#"+id;
							DebugLogUtil.d("xxm", "删除事件"+newDelId);
							// If the id is already stored, only the row is removed. Otherwise
							// "#"+id is appended to the stored string first; "#12" plus id 34
							// becomes "#12#34".
							if (delids!=null&&!delids.equals("")) {
								if (MethodTools.isHave(delids, id)) {
									DebugLogUtil.d("xxm", "包含了"+newDelId);
									delItem(position);
								}else {
									DebugLogUtil.d("xxm", "不包含"+newDelId);
									// fileName is "" here, so this key lives in the same
									// "mitavia" file that getDelMesasge reads from. Changing
									// the suffix would split reads and writes across two files.
									delId = SharedPreferencesUtil.getString(getActivity(),"mitavia"+fileName, "delMessageId","");
									SharedPreferencesUtil.setString(getActivity(),"mitavia"+fileName, "delMessageId", delId+newDelId);
									delItem(position);
								}
							}else {
								delId = SharedPreferencesUtil.getString(getActivity(),"mitavia"+fileName, "delMessageId","");
								SharedPreferencesUtil.setString(getActivity(),"mitavia"+fileName, "delMessageId", delId+newDelId);
								delItem(position);
							}
							// The string is split again so delids includes the id just saved for
							// the next initUIdata pass.
							getDelMesasge();
							break;
						}
					}

				   }	
				);
		userMessageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				
				
				Intent toDetail = new Intent(getActivity(),MessageDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("messatedetailTitle", messageAdapter.getItem(position).getMsgTitle());
				// getAddTime must be a numeric string of seconds, because Long.valueOf throws on
				// anything else.
				bundle.putString("messatedetailDate", MethodTools.dateTimeFromSeconds(Long.valueOf(messageAdapter.getItem(position).getAddTime())));
				bundle.putString("messatedetailContent", messageAdapter.getItem(position).getMsgContent());
				bundle.putString("id", messageAdapter.getItem(position).getId());
				   //点击后的变化
			
				newReadId = "#"+messageAdapter.getItem(position).getId();
				if (readids!=null&&!readids.equals("")) {
					if (MethodTools.isHave(readids,messageAdapter.getItem(position).getId())) {
						DebugLogUtil.d("xxm", "包含了1"+newReadId);
					}else {
						readId = SharedPreferencesUtil.getString(getActivity(),	"mitavia", "readMessageId","");
						SharedPreferencesUtil.setString(getActivity(),"mitavia", "readMessageId", readId+newReadId);
						DebugLogUtil.d("xxm", "不包含1"+newReadId);
					}
				}else {
					readId = SharedPreferencesUtil.getString(getActivity(),	"mitavia", "readMessageId","");
					SharedPreferencesUtil.setString(getActivity(),"mitavia", "readMessageId", readId+newReadId);
					DebugLogUtil.d("xxm", "不包含1"+newReadId);
				}

				messageAdapter.getItem(position).setMsgStatus("1");
		    	fragment.messageAdapter.notifyDataSetChanged();  

				toDetail.putExtras(bundle);
				startActivity(toDetail);

			}
		});
		
		
		/**
		 * ListView滚动监听 
		 */
		
		userMessageList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			
				// 滚动到底部
				if (scrollState == SCROLL_STATE_IDLE) {
					// This fires only when scrolling stops with the last row visible. With 15 rows
					// and 8 on screen, reaching first=7 and last=14 triggers a load.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
					
						if (view.getFirstVisiblePosition() != 0) {         //数据不足一屏时不加载更多

							loagMore();
						}

						DebugLogUtil.d("Hammer","---------fiestVisiblePosition:" + view.getFirstVisiblePosition());
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
	}
	
	
	private void getDelMesasge() {
		// Only the "mitavia" file is read. When the string is empty, delids keeps its previous
		// value.
		delId = SharedPreferencesUtil.getString(getActivity(),
				"mitavia", "delMessageId", "");
		DebugLogUtil.d("xxm", "getDelMesasge"+delId);
		if (!TextUtils.isEmpty(delId)) {
			delids = delId.split("#");
			DebugLogUtil.d("xxm3", delId);
		}else {
			DebugLogUtil.d("xxm3", "del此处省略了数据~~~~~~~");
		}
	
	}

	/*
	 * 删除item后的操作
	 */
	private void delItem(int position) {
		// This relies on the adapter having been built on messagelist, so an adapter position
		// indexes the same list. The row is removed from the list before the refresh.
		messagelist.remove(position);
		
	   fragment.messageAdapter.notifyDataSetChanged();
	  
		// Removing the last row switches to the empty-message view.
		if (messagelist ==null||messagelist.isEmpty()) {
			messageNull.setVisibility(View.VISIBLE);
			userMessageList.setVisibility(View.GONE);
			messageNullText.setText("暂无系统消息");
		}else {
			fragment.messageAdapter.notifyDataSetChanged();
		}

	}
	
	/**
	   * 设置数据
	   * @param msg
	   */
	private void initUIdata(List<SyatemMessageItem> msg) {
		// Hidden ids are removed from the passed list in place, so messagelist itself loses them.
		// The loop runs in reverse so that removals do not shift the indexes still to be visited.
		// For ids [5,7,9] with delids ["","7"]: i=2 keeps 9, i=1 removes 7, and the result is
		// [5,9].
		if (delids!=null&&!delids.equals("")) {
			for (int i = msg.size()-1; i >= 0; i--) {     //逆序
				if (MethodTools.isHave(delids, msg.get(i).getId())) {
					DebugLogUtil.d("xxm", "包含了"+i);					
					msg.remove(i);
				}else {
					DebugLogUtil.d("xxm", "不包含");
				}				
			}
			DebugLogUtil.d("xxm", ""+msg.size());
			if (msg ==null||msg.size()==0) {	
				messageNull.setVisibility(View.VISIBLE);
				messageNullText.setText("暂无系统消息");
				userMessageList.setVisibility(View.GONE);			
			}else {		
				setAdapter(msg);			
			}
		}else {
			// With no hidden ids stored, the page is shown unfiltered.
			DebugLogUtil.d("xxm","initUIdata  else");
				messageNull.setVisibility(View.GONE);
				userMessageList.setVisibility(View.VISIBLE);
				setAdapter(msg);	
		}
		// This closes the progress dialog opened by setInetentmap.
		MyDialog.dismissProgressDialog();
	}
	
	private void setAdapter( List<SyatemMessageItem> msg) {
		//给每页上的数据设置Adapter
    	
    	if (messageAdapter!=null) {
				// The flag is cleared after use, so a later call from onStart only refreshes the
				// adapter.
				if (isLoadMore) {
					messageAdapter.setData(msg, true);
					messageAdapter.notifyDataSetChanged();
					isLoadMore = false;
				}else {
					fragment.messageAdapter.notifyDataSetChanged();  
				}
		}else {
			// The adapter gets the readId string as it stands at creation time.
			messageAdapter = new SystemMessageListAdapter(getActivity(), msg,readId);
			fragment.messageAdapter.notifyDataSetChanged();  
			userMessageList.setAdapter(messageAdapter);
		}
	}

	/**
	 * 
	 * @param number      数据的页数
	 * @param size        每页显示数据的条数
	 */
	private void setInetentmap(int number, int size) {

		// The progress dialog opened here is closed by initUIdata, the response handler or the
		// error handler.
		MyDialog.showProgressDialog(getActivity());
		
		getMessageMap = StaticData.data(getActivity());
		getMessageMap.put("pageNum", String.valueOf(number));
		getMessageMap.put("pageSize", String.valueOf(size));	
		
		getMessageList(ConstantData.getsystemmessagelisturlId, getMessageMap);
	}
	
	
	/**
	 * 加载更多数据
	 */
	private void loagMore() {
		// This depends on messageBean from the last response; the scroll trigger can only fire
		// once rows, and therefore a response, exist.
		if (!messageBean.getMsg().isLast()) {
			isLoadMore = true;
			
			DebugLogUtil.d("xxm", "下一页"+messageBean.getMsg().getNextPage());		
			setInetentmap(messageBean.getMsg().getNextPage(),pageSize);	
		}else {
			MyDialog.showToast(getActivity(), "没有更多消息了");
		}	
	}
	
	/**
	 * 获取消息列表
	 */
	private void getMessageList(int urlid, LinkedHashMap<String, String> intentmap) {
	    JsonObjectPostRequestDemo jsonObjectPostRequest = new JsonObjectPostRequestDemo(DataInterface.url(urlid, null), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				DebugLogUtil.d("xxm", "消息"+response.toString());
				try {
					Gson gson = new Gson();
			        Type  type =new TypeToken<SystemMessageBean>() {}.getType();
			        // The whole JSON body is mapped onto SystemMessageBean; a mismatch throws and
			        // is handled by the catch below.
			        messageBean = gson.fromJson(response.toString(), type);	
		   		    
		   		    // Only code 0 updates the list. Any other code leaves the UI as it is, apart
		   		    // from closing the dialog at the end.
		   		    if (messageBean.getCode()==0) {		   		    	
		   		    	if (messageBean.getMsg()!=null&&messageBean.getMsg().getList().size() > 0) {
		   		    		messageNull.setVisibility(View.GONE);
		   		    		userMessageList.setVisibility(View.VISIBLE);
		   		    		
		   		    		 if (messageAdapter==null) {
		   		    				// Only the first page is kept in messagelist; load-more pages
		   		    				// go straight to initUIdata.
		   		    				messagelist= messageBean.getMsg().getList();
		   		    				initUIdata(messagelist);
				   		    		
							}else {
								if (isLoadMore) {
									initUIdata(messageBean.getMsg().getList());
								}else {
									initUIdata(messageBean.getMsg().getList());
								}
							}
			   		    	
			   		    
						}else {
							messageNull.setVisibility(View.VISIBLE);
							userMessageList.setVisibility(View.GONE);
							messageNullText.setText("暂无系统消息");
						}
		   		    	MyDialog.dismissProgressDialog();
		   		    	
					}
				} catch (Exception e) {
					// The fallback reparses the same body as RandomBean and toasts its msg text.
					Gson gson = new Gson();
			        Type type =new TypeToken<RandomBean>() {}.getType();
					RandomBean  randomBean= gson.fromJson(response.toString(), type);
					MyDialog.showToast(getActivity(),randomBean.getMsg());
					
				}
				// The dialog is closed here whatever path the parsing took.
				MyDialog.dismissProgressDialog();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				MyDialog.netErrorShow(getActivity());
				MyDialog.dismissProgressDialog();
				// A failed load-more keeps the rows already shown and clears the flag, while a
				// failed first load shows the empty-message view.
				if (isLoadMore) {
					isLoadMore = false;
				}else {
					messageNull.setVisibility(View.VISIBLE);
					userMessageList.setVisibility(View.GONE);
					messageNullText.setText("暂无系统消息");
				}
			}
		}, intentmap);
		// The request runs on the shared Volley queue, and its listeners are called back on the
		// main thread.
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectPostRequest);
	}
	
    /**
     * dp to px
     * @param dp
     * @return
     */
    private int dp2px(int dp) {
        // This converts dp to pixels using the current display density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
