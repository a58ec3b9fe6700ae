// Stand-in for the pull-to-refresh library's PullToRefreshBase: only its nested Mode and OnRefreshListener; an interface so PullToRefreshListView can extend the app's own list.
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

	enum Mode {
		/**
		 * Only BOTH exists here; the library's Mode also has single-direction and disabled values.
		 */
		BOTH
	}

	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
}
