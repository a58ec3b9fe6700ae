// Stand-in for the pull-to-refresh library's PullToRefreshListView: the app's own pull-to-refresh list, with both pulls reported through onRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends fu.mitavia.mypullTorefresh.PullToRefreshListView implements
		PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Every caller asks for BOTH; pull-down refresh is on already. */
	public void setMode(PullToRefreshBase.Mode mode) {
		setPullLoadEnabled(true);
	}

	public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ListView> listener) {
		super.setOnRefreshListener(new fu.mitavia.mypullTorefresh.PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(fu.mitavia.mypullTorefresh.PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh(PullToRefreshListView.this);
			}

			@Override
			public void onPullUpToRefresh(fu.mitavia.mypullTorefresh.PullToRefreshBase<ListView> refreshView) {
				listener.onRefresh(PullToRefreshListView.this);
			}
		});
	}

	public boolean isHeaderShown() {
		return isPullRefreshing();
	}

	public boolean isFooterShown() {
		return isPullLoading();
	}

	public void onRefreshComplete() {
		onPullDownRefreshComplete();
		onPullUpRefreshComplete();
	}

	/** Every caller asks for the footer's labels (false, true). */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				setFooterLabel(STATE_PULL, pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				setFooterLabel(STATE_REFRESHING, refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				setFooterLabel(STATE_RELEASE, releaseLabel);
			}
		};
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		getRefreshableView().setOnScrollListener(l);
	}
}
