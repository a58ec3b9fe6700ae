package com.mitavia.fu.dragview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A reordered grid is saved and read back in the new order by a fresh adapter (new SQLHelper). */
@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

	private static String names(List<ChannelItem> list) {
		StringBuilder sb = new StringBuilder();
		for (ChannelItem item : list) {
			sb.append(item.getName()).append(',');
		}
		return sb.toString();
	}

	@Test
	public void dragOrderSurvivesARestart() {
		DragAdapter adapter = new DragAdapter(RuntimeEnvironment.getApplication());
		assertEquals(12, adapter.getCount());
		// exchange moves an item and shifts those between: 0 to 2 gives 提现,资产总览,充值, then 11 to 0
		// puts 分享有礼 in front.
		adapter.exchange(0, 2);
		adapter.exchange(11, 0);
		String order = names(adapter.getChannnelLst());
		// Four names and four commas take 16 characters.
		assertEquals("分享有礼,提现,资产总览,充值,", order.substring(0, 16));
		adapter.saveCurChennelPos();

		assertEquals(order, names(new DragAdapter(RuntimeEnvironment.getApplication()).getChannnelLst()));

		// an order saved before a channel was added: the grid falls back to the full default list
		adapter.setRemove(0);
		// Saves 11 entries against 12 defaults; the fresh adapter ignores them and returns the
		// default order.
		adapter.remove();
		adapter.saveCurChennelPos();
		String all = names(new DragAdapter(RuntimeEnvironment.getApplication()).getChannnelLst());
		assertEquals("充值,提现,资产总览,我的投资,回款计划,交易记录,银行卡,红包礼券,芝麻公益,设置,推荐返利,分享有礼,", all);
	}
}
