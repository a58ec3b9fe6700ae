// Stand-in for the pull-to-refresh library's PullToRefreshListView: the app's own pull-to-refresh list, with both pulls reported through onRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends fu.mitavia.mypullTorefresh.PullToRefreshListView implements
		PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		setPullRefreshEnabled(true);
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

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				setLabels(STATE_PULL, pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				setLabels(STATE_REFRESHING, refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				setLabels(STATE_RELEASE, releaseLabel);
			}

			private void setLabels(int state, CharSequence label) {
				if (includeStart) {
					setLabel(false, state, label);
				}
				if (includeEnd) {
					setLabel(true, state, label);
				}
			}
		};
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
