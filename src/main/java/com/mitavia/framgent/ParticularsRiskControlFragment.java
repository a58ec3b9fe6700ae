/*
 * Shows risk-control details for one borrow: the guarantor or factoring party, its situation, and
 * a risk assessment, all fetched from the server. onCreateView binds the views, reads borrowId and
 * isBaoli from the arguments, and sets the two title labels according to isBaoli. If the page is
 * already visible, it repeats setUserVisibleHint(true) so the load starts once the views exist.
 * setUserVisibleHint sends the request whenever the page is visible, the network is up and no
 * reply is stored. The fragment is its own Volley listener and writes the three texts in
 * onResponse, while a back-to-top image follows the touch rules in uiIncident.
 */
package com.mitavia.framgent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavia.R;
import com.mitavia.data.ConstantData;
import com.mitavia.data.StaticData;
import com.mitavia.model.riskBean;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.NetworkUtil;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.zmAPI.DataInterface;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 风控信息
 */
public class ParticularsRiskControlFragment extends Fragment implements Response.ErrorListener,Response.Listener<JSONObject> {
    private View messageView;
    private TextView guaranteeShow,guaranteeConditionShow,riskDesc,guaranteeShowTitle,guaranteeConditionShowTitle;
    private final String
            vouch_name="vouch_name",//担保方
            vouch_explain="vouch_explain",//担保情况
            risk_desc="risk_desc";//风险评估
    private ParticularsRiskControlFragment fragment;
    /**
     * Holds the parsed reply; once it is non-null, later visibility changes skip the request.
     */
    private riskBean riskDataBean;
    private ScrollView  rootscrollView;
    private ImageView backTopImage;
    private String borrowId,isBaoli;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);fragment=this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageView=inflater.inflate(R.layout.fragment_particulars_riskcontro_layout,container,false);
        guaranteeShow=(TextView)messageView.findViewById(R.id.guaranteeCompanyShow);
        guaranteeShowTitle=(TextView)messageView.findViewById(R.id.guaranteeCompanyShow_title);
        guaranteeConditionShowTitle=(TextView)messageView.findViewById(R.id.guaranteeConditionShow_title);
        guaranteeConditionShow=(TextView)messageView.findViewById(R.id.guaranteeConditionShow);
        riskDesc=(TextView)messageView.findViewById(R.id.riskDesc);
        rootscrollView=(ScrollView) messageView.findViewById(R.id.ParticularsRiskControl_scrollView);
        backTopImage=(ImageView) messageView.findViewById(R.id.back_top_imageView);
        // The arguments must be set, because a null Bundle throws here.
        Bundle bundle= getArguments();
        borrowId= bundle.getString("borrowId");
        isBaoli= bundle.getString("isBaoli");
        uiIncident();
        DebugLogUtil.d("xxm9","isBaoli"+isBaoli);//0 担保标 1保理标
        // A missing isBaoli is treated as "0". Any value other than "0", not only "1", selects the
        // factoring titles.
        if(isBaoli==null){
            isBaoli="0";
        }
        if(isBaoli.equals("0")){
            guaranteeShowTitle.setText("担保方:");
            guaranteeConditionShowTitle.setText("担保情况:");
        }else{
            guaranteeShowTitle.setText("保理方:");
            guaranteeConditionShowTitle.setText("保理情况:");
        }
        // The hint can already be true before the views exist, so repeating the call here lets the
        // fetch in setUserVisibleHint run now that messageView is set.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return messageView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && messageView != null) {
            if(NetworkUtil.isNetwork(getActivity())) {
                if(riskDataBean==null){
                    getBorrowSelect();
                    DebugLogUtil.d("xxm9","请求风控信息");
                }else{
                    DebugLogUtil.d("xxm9","riskDataBean != null");
                }
            }else{
                // When offline, the network-error dialog is shown each time the page becomes
                // visible, and nothing is fetched.
                MyDialog.netErrorShow(getActivity());
            }

        }else{
            DebugLogUtil.d("xxm9","getUserVisibleHint() != true");
        }
    }

    private void uiIncident(){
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
                // A release after at least one move compares scrollY with 50: for example, 200
                // shows the button and 40 hides it. A tap with no moves leaves index at 0 and
                // skips this branch.
                if(event.getAction()==MotionEvent.ACTION_UP&&index>0){
                    index=0;
                    ScrollView scroll = (ScrollView) v;
                    View view = scroll.getChildAt(0);
                    DebugLogUtil.d("xxm", "v" + v.getScrollY());
                    if (v.getScrollY() > 50) {
                        backTopImage.setVisibility(View.VISIBLE);
                    } else {
                        backTopImage.setVisibility(View.GONE);
                    }
                }else  if(event.getAction()==MotionEvent.ACTION_DOWN&&v.getScrollY()<v.getHeight()/2){
                    backTopImage.setVisibility(View.GONE);
                }
                // Returning false lets the ScrollView handle the event as usual.
                return false;
            }
        });
    }
    /**
     * The move counter for the touch listener above, reset on each release that follows a drag.
     */
    private int index=0;
    /*****************************请求数据部分**********************************************/
    private LinkedHashMap<String, String> getParticularsRiskControlListMap=null;
    /** 构造请求参数 */
    private void setInetentmap(String borrowId)
    {
        // StaticData.data supplies the base parameter map; only borrowId is added to it here.
        getParticularsRiskControlListMap = StaticData.data(getActivity());
        //添加id参数
        getParticularsRiskControlListMap.put("borrowId", borrowId);
        DebugLogUtil.d("xxm","borrowId"+borrowId);
    }

    /** 请求数据 */
    private void getBorrowSelect(){
        setInetentmap(borrowId);
        // The dialog opened here is closed in onResponse or onErrorResponse.
        MyDialog.showProgressDialog(getActivity());
        // Sends a GET with no body to the homeRiskControl endpoint, using the URL that
        // DataInterface.url builds from the map; this fragment receives both callbacks.
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, DataInterface.url(ConstantData.homeRiskControl, getParticularsRiskControlListMap), null, this, this);
        jsonObjectRequest.setTag(0);
        VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
        DebugLogUtil.d("xxm"," getBorrowSelect()");
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        // On failure riskDataBean stays null, so the next time the page becomes visible the
        // request is retried.
        MyDialog.dismissProgressDialog();
        MyDialog.netErrorShow(getActivity());
    }

    @Override
    public void onResponse(JSONObject response) {
        if(response==null){
            MyDialog.showToast(getActivity(),"请求失败");
            MyDialog.dismissProgressDialog();
        }else{
            DebugLogUtil.d("xxm","response"+response.toString());
            Gson gson=new Gson();
            Type type = new TypeToken<riskBean>() {
            }.getType();
            // A reply that does not parse or has no msg object leaves the text as it is.
            try{
                riskDataBean=gson.fromJson(response.toString(),type);
            }catch (Exception e){
                e.printStackTrace();
            }
            // If parsing failed, riskDataBean keeps its earlier value, which is null here because
            // a request is only sent while it is null, so a later visibility change requests
            // again. A parsed bean with a null msg is still stored and stops further requests.
            if(riskDataBean!=null&&riskDataBean.getMsg()!=null){
                guaranteeShow.setText(riskDataBean.getMsg().getVouchName());
                guaranteeConditionShow.setText(riskDataBean.getMsg().getVouchExplain());
                riskDesc.setText(riskDataBean.getMsg().getRiskDesc());
            }
            // Runs on every non-null reply, whether or not the texts were set.
            MyDialog.dismissProgressDialog();
        }
    }
}
