/*
 * Loads a borrow's repayment plan from the server and shows it as a list inside a scroll view that
 * has a back-to-top button. onCreateView reads borrowId and borrowStatus from the arguments and
 * binds the views; if the page is already visible, it repeats setUserVisibleHint(true) so that the
 * first load runs once the views exist. Each time the page becomes visible with a network, it
 * requests the plan unless borrowStatus is 2 or a reply is already stored, and it redraws from a
 * stored RepaymentPlanBean instead of fetching again. The fragment is its own Volley listener:
 * onResponse parses the reply into repaymentPlanBean and fills the list through setUiData, and
 * both reply paths close the progress dialog.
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
import com.mitavia.adapter.RepaymentPlanItemListAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.RandomBean;
import com.mitavia.model.RepaymentPlanBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.SharedPreferencesUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.MyListView;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 还款计划
 */
public class ParticularsRepaymentPlanFragment extends Fragment implements Response.ErrorListener,
        Response.Listener<JSONObject>  {
    private View messageView;
    private MyListView repaymentPlanListview;
    private RepaymentPlanItemListAdapter adapter;
    protected boolean isVisible;
    private ParticularsRepaymentPlanFragment fragment;
    private LinearLayout repaymentplanTitlelauout,investmentTitlelauout,repaymentPlanListDataNull,repaymentInvestmentDataNull;
    private ImageView backTopImage;
    private ScrollView rootscrollView;
    /**
     * Counts ACTION_MOVE events between releases, so that a release after a drag can be told from
     * a tap.
     */
    private int index=0;
   /**
    * Holds the cached parsed reply; while it is non-null, later visibility changes redraw from it
    * instead of requesting again.
    */
   private  RepaymentPlanBean repaymentPlanBean;
   /**
    * Set when the reply could not be handled as a RepaymentPlanBean. While this is non-null and
    * repaymentPlanBean is null, becoming visible again neither fetches nor redraws.
    */
   private  RandomBean randomBean;
    private String borrowId;
    private int borrowStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView=inflater.inflate(R.layout.fragment_particulars_repaymentplan_layout,container,false);
        Bundle bundle= getArguments();
        borrowId=bundle.getString("borrowId");
        borrowStatus=bundle.getInt("borrowStatus");
        imageCookie = SharedPreferencesUtil.getString(getActivity(), "mitavia", "islogin", "");
        initUI();
        uiOnlick();
        // getUserVisibleHint may already be true before the views exist, so calling
        // setUserVisibleHint(true) again here lets its load logic run now that messageView is set.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return messageView;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView, when borrowStatus is still 0 and the views
        // are null, so the fetch or setUiData waits until onCreateView has built the layout.
        if (getUserVisibleHint() && messageView != null) {
            if(NetworkUtil.isNetwork(getActivity())) {
                //borrowStatus 为 2 时不请求数据
                if(borrowStatus!=2)
                if(repaymentPlanBean==null&&randomBean==null) {
                    getRepaymentPlan();
                }else if(repaymentPlanBean!=null){
                    setUiData(repaymentPlanBean);
                }
            }else{
                MyDialog.netErrorShow(getActivity());
            }
        }
    }
    public void initUI(){
        repaymentPlanListview=(MyListView)messageView.findViewById(R.id.repaymentPlanListview);
        repaymentPlanListDataNull=(LinearLayout) messageView.findViewById(R.id.repaymentPlanListDataNull);
        repaymentplanTitlelauout=(LinearLayout)messageView.findViewById(R.id.repaymentplanTitlelauout);
        investmentTitlelauout=(LinearLayout)messageView.findViewById(R.id.investmentTitlelauout);
        repaymentInvestmentDataNull=(LinearLayout)messageView.findViewById(R.id.repaymentInvestmentDataNull);
        // The titles and the second empty-state block start hidden; setUiData reveals the plan
        // title only when there are rows.
        repaymentplanTitlelauout.setVisibility(View.GONE);
        investmentTitlelauout.setVisibility(View.GONE);
        repaymentInvestmentDataNull.setVisibility(View.GONE);
        rootscrollView=(ScrollView) messageView.findViewById(R.id.ParticularsInvestment_scrollView);
        backTopImage=(ImageView) messageView.findViewById(R.id.back_top_imageView);
    }
    private void uiOnlick(){
        backTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootscrollView.scrollTo(0,0);
                backTopImage.setVisibility(View.GONE);
            }
        });
        rootscrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        index++;
                        break;
                    default:
                        break;
                }
                if(event.getAction()==MotionEvent.ACTION_UP&&index>0) {
                    index=0;
                    ScrollView scroll = (ScrollView) v;
                    View view = scroll.getChildAt(0);
                    DebugLogUtil.d("xxm","v"+v.getScrollY());
                    if(v.getScrollY()>50){
                        backTopImage.setVisibility(View.VISIBLE);
                    }else{
                        backTopImage.setVisibility(View.GONE);
                    }
                }else  if(event.getAction()==MotionEvent.ACTION_DOWN&&v.getScrollY()<v.getHeight()/2){
                    backTopImage.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }
    /***************************服务器请求数据*************************************/
    private LinkedHashMap<String, String> getRepaymentPlanMap=null;
    private JsonObjectRequest jsonObjectRequest=null;
    private String imageCookie="";
    /**
     * 设置参数
     */
    private void setInetentmap()
    {
        // The base map comes from StaticData.data; borrowId and borrowStatus are added to it, with
        // borrowStatus as its decimal string.
        getRepaymentPlanMap = StaticData.data(getActivity());
        getRepaymentPlanMap.put("borrowId", borrowId);
        getRepaymentPlanMap.put("borrowStatus", String.valueOf(borrowStatus));
    }
    private void  getRepaymentPlan(){
        setInetentmap();
        // The dialog opened here is closed in onResponse or onErrorResponse.
        MyDialog.showProgressDialog(getActivity());
        // Sends a GET with no body, using the URL that DataInterface.url builds from the
        // repaymentplanselect endpoint and the map; this fragment receives both the success and
        // the error callback.
        jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, DataInterface.url(ConstantData.repaymentplanselect, getRepaymentPlanMap), null, this, this);
        jsonObjectRequest.setTag("");
        VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
        DebugLogUtil.d("xxm","请求数据 123");
    }

    @Override
    public void onResponse(JSONObject response) {
        if(response==null){
            MyDialog.showToast(getActivity(),"还款 请求失败");
            MyDialog.dismissProgressDialog();
        }else{
            try{
                Gson gson=new Gson();
                Type type = new TypeToken<RepaymentPlanBean>() {
                }.getType();
                // If either parsing or setUiData throws, control goes to the catch, which reparses
                // the same JSON as a RandomBean. From then on the visibility check finds
                // randomBean set and does not fetch again.
                repaymentPlanBean=gson.fromJson(response.toString(),type);
                DebugLogUtil.d("xxm9","解析123"+response.toString());
                setUiData(repaymentPlanBean);
            }catch (Exception e){
                Gson gson=new Gson();
                Type type = new TypeToken<RandomBean>() {
                }.getType();
                randomBean=gson.fromJson(response.toString(),type);
                MyDialog.dismissProgressDialog();
                // On this path the list and title visibility is left as it was; only the second
                // empty block and the back-to-top button are hidden.
                repaymentInvestmentDataNull.setVisibility(View.GONE);
                backTopImage.setVisibility(View.GONE);
                DebugLogUtil.d("xxm9","解析失败请求数据 123"+response.toString());
            }
            // Runs after the try or after a completed catch, so the dialog is dismissed whichever
            // parse succeeded.
            MyDialog.dismissProgressDialog();


        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failure only shows a toast and closes the dialog. repaymentPlanBean stays null, so the
        // request is sent again the next time the page becomes visible.
        MyDialog.showToast(getActivity()," 投资列表显示 请求失败");
        MyDialog.dismissProgressDialog();
    }

    private void setUiData(RepaymentPlanBean repaymentPlanBean){
        // A null or empty msg list shows only the no-data block and hides the title and the list;
        // otherwise the title and list are shown and both empty blocks are hidden.
        if(repaymentPlanBean.getMsg()==null||(repaymentPlanBean.getMsg()!=null&&repaymentPlanBean.getMsg().size()<=0)){
            repaymentPlanListDataNull.setVisibility(View.VISIBLE);
            repaymentInvestmentDataNull.setVisibility(View.GONE);
            repaymentplanTitlelauout.setVisibility(View.GONE);
            repaymentPlanListview.setVisibility(View.GONE);
            repaymentInvestmentDataNull.setVisibility(View.GONE);
        }else {
            repaymentplanTitlelauout.setVisibility(View.VISIBLE);
            repaymentPlanListview.setVisibility(View.VISIBLE);
            repaymentPlanListDataNull.setVisibility(View.GONE);
            repaymentInvestmentDataNull.setVisibility(View.GONE);
            // Builds a new adapter on each call, so redrawing from the cached bean gives the list
            // a fresh adapter over the same msg list.
            adapter = new RepaymentPlanItemListAdapter(getActivity(), repaymentPlanBean.getMsg());
            repaymentPlanListview.setAdapter(adapter);
            View view =rootscrollView.getChildAt(0);
           // Hides the back-to-top button when the scroll content is shorter than half of
           // StaticData.getScreenHeight(). For example, if that returns 1920, content 900 tall
           // gives 900 < 960 and the button is hidden.
           if(view.getHeight()<StaticData.getScreenHeight()/2){
               backTopImage.setVisibility(View.GONE);
           }
        }
    }
}
