/*
 * Shows a pager whose tabs come from the server. When the view is created, it sends a GET for
 * borrow types and turns each entry of the response's msg array into a WMPTitleMode, with name as
 * the title and code as the id. It then builds one ZhimabaoFragmentNew per type inside a
 * ViewPager, and links the pager to a horizontal title strip that highlights the selected page.
 * The pending request is kept in a field so onDestroyView can cancel it.
 */
package com.mitavia.framgent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mitavia.R;
import com.mitavia.adapter.MyFragmentPagerAdapter;
import com.mitavia.data.ConstantData;
import com.mitavia.model.WMPTitleMode;
import com.mitavia.tools.DebugLogUtil;
import com.mitavia.tools.MyDialog;
import com.mitavia.tools.VolleyUtil;
import com.mitavia.view.MyPluginScrollView;
import com.mitavia.view.TitleBar;
import com.mitavia.zmAPI.DataInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新的我要投颜界面
 */
public class NewWMPFragment extends Fragment {

	private NewWMPFragment fragment;
	private View wmpView;
	private ListView wmpList;
	private TitleBar wmpTitlebar;

    private PagerAdapter mPgAdapter;
	private MyPluginScrollView mPluginScrollView;
	private ViewPager viewPager;
    private MyFragmentPagerAdapter newsPagerAdapter;
    private ZhimabaoFragmentNew BaobaoFragmentNew;
    private ArrayList<Fragment> mListFragment;
    private ArrayList<WMPTitleMode> brrowitem;

    /**
     * Kept so that onDestroyView can cancel the borrow-type request while it is still pending.
     */
    private JsonObjectRequest jsonObjectRequest =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragment = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		wmpView = inflater.inflate(R.layout.fragment_new_wmp_layout, container,
				false);
		DebugLogUtil.d("xxm7","NewWMPFragment");

        // A new list is made each time the view is created, so types from an earlier view are not
        // added again to the rebuilt pager.
        brrowitem = new ArrayList<WMPTitleMode>();

		initUI();

        // initUI runs first so the pager and title strip exist by the time the response arrives
        // and initFragment uses them.
        getBorrowType();

		return wmpView;
	}

	private void initUI() {
		DebugLogUtil.d("xxm7", "NewWMPFragment  initUI()");
		wmpTitlebar = (TitleBar) wmpView.findViewById(R.id.wmpFragment_titleBar_new);
		wmpTitlebar.setTitleText(getActivity(), getString(R.string.bottombar_wmp));
		mPluginScrollView = (MyPluginScrollView)wmpView.findViewById(R.id.horizontalScrollView);
        viewPager = (ViewPager)wmpView.findViewById(R.id.view_pager_new);

    }
    /**
     * Creates one child fragment per entry in brrowitem, keyed by the numeric value of its id. For
     * example, code "3" becomes newInstance(3). A non-numeric code throws NumberFormatException,
     * and the response listener's catch logs it.
     */
    private  void initFragment(){
        DebugLogUtil.d("xxm9","initFragment");
        mListFragment = new ArrayList<Fragment>();
        for(int i=0;i<brrowitem.size();i++){
            BaobaoFragmentNew = new ZhimabaoFragmentNew();
            BaobaoFragmentNew = BaobaoFragmentNew.newInstance(Integer.valueOf(brrowitem.get(i).id));
            mListFragment.add(BaobaoFragmentNew);
        }
        newsPagerAdapter = new MyFragmentPagerAdapter(getFragmentManager(),mListFragment);
        viewPager.setAdapter(newsPagerAdapter);
        viewPager.setCurrentItem(0);
        // The offscreen limit equals the number of types, so every page stays alive. With 4 types
        // the limit is 4, and no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(brrowitem.size());
        // The title strip gets the same list as the pager, so title i matches page i.
        mPluginScrollView.setTitleList(brrowitem);
        mPluginScrollView.setViewPager(viewPager);

        postInit();
    }
    private void postInit(){

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                DebugLogUtil.d("xxm","onPageSelected - "+arg0);
                // Highlights the title that matches the selected page, keeping the strip in step
                // with swipes.
                mPluginScrollView.buttonSelected(arg0);
                viewPager.setCurrentItem(arg0);
                System.gc();
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                DebugLogUtil.d("xxm","onPageScrolled - "+arg0);
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
                DebugLogUtil.d("xxm","onPageScrollStateChanged - "+arg0);
            }

        });
    }
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLogUtil.d("xxm7","NewWMPFragment   onResume() ");
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops Volley from delivering the response after the view is gone; the field
		// is then cleared.
		if (jsonObjectRequest != null) {
			jsonObjectRequest.cancel();
			jsonObjectRequest = null;
		}
		super.onDestroyView();
	}
	
	private void getBorrowType() {
		  jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, DataInterface.url(ConstantData.getBorrowTypeID,null), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
                        DebugLogUtil.d("xxm7","信息，"+response.toString());
              try {
                  // For example, {"msg":[{"name":"A","code":"1"}]} produces one WMPTitleMode with
                  // title "A" and id "1".
                  JSONArray jsonArray = new JSONObject(response.toString()).getJSONArray("msg");
                  for(int i =0;jsonArray.length()>i;i++){
                  JSONObject jsonObjectSon=(JSONObject)jsonArray.opt(i);
                  WMPTitleMode type = new WMPTitleMode();
                      type.title=jsonObjectSon.getString("name")+"";
                      type.id =jsonObjectSon.getString("code");
                  brrowitem.add(type);

                  // initFragment runs once per parsed entry. For three types the adapter is built
                  // three times, with 1, 2 and then 3 pages, and the last build holds all of them.
                  initFragment();
                  }
              } catch (Exception e) {
                  // A failure part way through only logs. Types parsed before it stay, along with
                  // the pager from the last completed initFragment call.
                  DebugLogUtil.d("xxm7", "解析失败鸟");
              }
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
                DebugLogUtil.d("xxm7","信息，网络出错");
				MyDialog.netErrorShow(getActivity());
			}
		});
        // The tag lets the queue cancel requests by tag through cancelAll.
        jsonObjectRequest.setTag(20);
		VolleyUtil.getInstance(getActivity()).getmRequestQueue().add(jsonObjectRequest);
	}

}
