/*
 * Shows the investment list for one borrow, whose id comes from the borrowId argument. Loading is
 * lazy: once the fragment is visible to the user and its view exists, it requests the list the
 * first time and redraws from the cached particularsBean after that. The fragment is its own
 * Volley listener for both success and error. The success path parses the reply into
 * ProjectParticularsBean, and setUiData switches between the list and an empty placeholder. A
 * touch listener on the scroll view shows or hides a back-to-top button based on the scroll
 * position after a drag.
 */
package com.mitavia.framgent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.adapter.ParticularsListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.ParticularsListItem;
import com.mitavia.model.ProjectParticularsBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.MyListView;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 投资列表 还款计划  投资信息共用一个Fragment
 */
public class ParticularsInvestmentListFragment extends Fragment implements
		Response.ErrorListener, Response.Listener<JSONObject> {

	private ParticularsInvestmentListFragment fragment;

	private View messageView;

	private MyListView repaymentParticularsList;
	private LinearLayout repaymentPlanListDataNull,repaymentInvestmentDataNull ;
	private LinearLayout repaymentplanTitlelauout ,investmentTitlelauout ;
	private ParticularsListAdapter listAdapter;
	private ProjectParticularsBean particularsBean;
	/**
	 * Rebuilt by setInetentmap before each request.
	 */
	private LinkedHashMap<String, String> getParticularsInvestmentListMap = null;
	
	private ScrollView rootscrollView;
	private ImageView backTopImage;
    private List<ParticularsListItem>  parList;
	private String borrowId;
	
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no movement leaves
	 * the back-to-top button alone.
	 */
	private int index = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = ParticularsInvestmentListFragment.this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		messageView = inflater.inflate(
				R.layout.fragment_particulars_repaymentplan_layout, container,
				false);
		
		// The creator must supply arguments containing borrowId; if there are no arguments,
		// getArguments() returns null and this line throws.
		borrowId = getArguments().getString("borrowId");

		initUI();
		uiOnlick();
		// A pager can call setUserVisibleHint before the view exists, when messageView is still
		// null and the load is skipped. Calling it again here, after messageView is set, triggers
		// the load for a page that is already visible.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}

		return messageView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Both conditions are needed: visibility, and an inflated view for setUiData to fill. The
		// cached bean means showing the page again does not repeat the request.
		if (getUserVisibleHint() && messageView != null) {
			// When offline, only the network error dialog appears. The request is tried again the
			// next time the page becomes visible.
			if(NetworkUtil.isNetwork(getActivity())){
				if(particularsBean == null){
					getBorrowSelect();
				}else{
					setUiData(particularsBean);
				}
			}else{
                MyDialog.netErrorShow(getActivity());
            }
		}
	}

	public void initUI() {
		repaymentParticularsList = (MyListView) messageView
				.findViewById(R.id.repaymentPlanListview);
		repaymentPlanListDataNull = (LinearLayout) messageView.findViewById(R.id.repaymentPlanListDataNull);
		repaymentInvestmentDataNull = (LinearLayout) messageView.findViewById(R.id.repaymentInvestmentDataNull);
		repaymentplanTitlelauout = (LinearLayout) messageView.findViewById(R.id.repaymentplanTitlelauout);
		investmentTitlelauout = (LinearLayout) messageView.findViewById(R.id.investmentTitlelauout);
		// Both title rows start hidden; setUiData shows only the investment title, and only when
		// there is data.
		repaymentplanTitlelauout.setVisibility(View.GONE);
		investmentTitlelauout.setVisibility(View.GONE);
		
		rootscrollView = (ScrollView) messageView.findViewById(R.id.ParticularsInvestment_scrollView);
		backTopImage = (ImageView) messageView.findViewById(R.id.back_top_imageView);
	}
	
	private void uiOnlick(){
		
		backTopImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps to the top and hides the button at once, since no touch event will follow
				// to update it.
				rootscrollView.scrollTo(0, 0); 
				backTopImage.setVisibility(View.GONE);
			}
		});
		
		rootscrollView.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
                switch (event.getAction()) {  
                case MotionEvent.ACTION_MOVE:  
                	index++;
                    break;  
                }  
                //拖动后抬起时，根据滚动位置显示或隐藏回到顶部按钮  
                if(event.getAction() == MotionEvent.ACTION_UP && index > 0){
                   index = 0;  
                   ScrollView sv = (ScrollView) v; 
                   sv.getChildAt(0);  
                   DebugLogUtil.d("xxm", "v" + v.getScrollY());
                  if(v.getScrollY() > 50){
                	  backTopImage.setVisibility(View.VISIBLE);
                  }else{
                	  backTopImage.setVisibility(View.GONE);
                  }
                }else if(event.getAction() == MotionEvent.ACTION_DOWN && v.getScrollY()<v.getHeight() / 2){
                	backTopImage.setVisibility(View.GONE);
                }  
                // Returning false lets the ScrollView go on handling the touch, so scrolling still
                // works.
                return false;  
            }  
        }); 
	}
	
	private void initData(List<ParticularsListItem> parList ) {
		// An empty list leaves the adapter untouched; setUiData only calls this with a non-empty
		// list.
		if(parList.size() > 0){
		    listAdapter = new ParticularsListAdapter(getActivity(), parList);
		    repaymentParticularsList.setAdapter(listAdapter);
		    // Fewer than 50 rows hides the button. At 50 or more rows, its visibility is left to
		    // the touch listener.
		    if(parList.size() < 50){//数据少时隐藏回到顶部按钮
		    	backTopImage.setVisibility(View.GONE);
		    }
		}
	}
	
	private void setInetentmap(String borrowId){

		// A fresh base map is taken from StaticData.data on each call, plus borrowId.
		// DataInterface.url uses it to build the GET URL.
		getParticularsInvestmentListMap = StaticData.data(getActivity());
		
		getParticularsInvestmentListMap.put("borrowId", borrowId);

	}

	private void getBorrowSelect() {

		setInetentmap(borrowId);
		
		MyDialog.showProgressDialog(getActivity());
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, DataInterface.url(ConstantData.homeParticularsInvestment,
						getParticularsInvestmentListMap), null, this, this);
		// The tag is the integer constant for GET, which the queue can later use to cancel by tag.
		jsonObjectRequest.setTag(Request.Method.GET);
		VolleyUtil.getInstance(getActivity()).getmRequestQueue()
				.add(jsonObjectRequest);
		DebugLogUtil.d("xxm", " 投资列表显示 请求数据");
	}

	/**
	 * 数据访问失败时的监听器
	 */
	@Override
	public void onErrorResponse(VolleyError error) {
		// particularsBean stays null after a failure, so the next time the page becomes visible it
		// requests again.
		MyDialog.showToast(getActivity(), " 投资列表显示 请求失败");
		MyDialog.dismissProgressDialog();
	}

	/**
	 * 数据访问成功时的监听器
	 */
	@Override
	public void onResponse(JSONObject response) {
		if (response == null) {
			MyDialog.showToast(getActivity(), "投资列表显示 请求失败");
			MyDialog.dismissProgressDialog();
		} else {
			Gson gson = new Gson();// 通过Gson来解析json数据
			// 将解析的结果放在Bean类里面
			Type type = new TypeToken<ProjectParticularsBean>() {
			}.getType();
			// The parsed bean is cached in the field, so later visibility changes redraw without a
			// new request.
			particularsBean = gson.fromJson(response.toString(), type);
			
			setUiData(particularsBean);

		}
	}
	
	private void setUiData(ProjectParticularsBean particularsBean){
		// A non-empty msg shows the list with the investment title. A null or empty msg hides the
		// list and shows the empty placeholder.
		if(particularsBean.getMsg() != null && particularsBean.getMsg().size() > 0){
			initData(particularsBean.getMsg());
			
			MyDialog.dismissProgressDialog();
		    investmentTitlelauout.setVisibility(View.VISIBLE);
		    repaymentParticularsList.setVisibility(View.VISIBLE);
			repaymentPlanListDataNull.setVisibility(View.GONE);
			repaymentInvestmentDataNull.setVisibility(View.GONE);
			repaymentplanTitlelauout.setVisibility(View.GONE);
		}else{
			repaymentplanTitlelauout.setVisibility(View.GONE);
			repaymentParticularsList.setVisibility(View.GONE);
			repaymentPlanListDataNull.setVisibility(View.GONE);
			repaymentInvestmentDataNull.setVisibility(View.VISIBLE);	
		}
		
		// This dismiss covers both branches, so the progress dialog closes even when no data comes
		// back.
		MyDialog.dismissProgressDialog();
	}
}
