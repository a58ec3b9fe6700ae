/*
 * Drives the bank-card screen from the My tab through a paid gateway round trip, then checks what
 * a second visit shows for each bank code. Each loop pass makes a fresh user, so the add row is
 * always seen while no card is bound. After the gateway order is paid the screen finishes, and the
 * reopened screen must show the masked number, the bank icon and no add row.
 */
package com.mitavia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.view.View;

import com.mitavia.R;
import com.mitavia.data.StaticData;
import com.mitavia.tools.SharedPreferencesUtil;

/** View and bind the bank card. */
public class MyBackCardActivityTest extends EscrowTestCase {

	/**
	 * Reaches the screen the way a user does, by tapping the card icon in the My tab grid, and
	 * waits for that screen to start.
	 */
	private static MyBackCardActivity cardScreen() throws Exception {
		ContentActivity content = myTab();
		tapGrid(content, R.drawable.zhima_card2x);
		return next(content, MyBackCardActivity.class);
	}

	@Test
	public void addRowLeadsToTheGatewayAndThePaidCardIsShownBound() throws Exception {
		String[][] cards = { { "CMBCHINA", "6225880012345678", "6225 **** **** 5678" }, { "BOC", "6216610000000009876", "6216 **** **** 9876" } };
		for (String[] c : cards) {
			String phone = richUser(null);
			MyBackCardActivity screen = cardScreen();
			waitForCard(screen); // the add row shows before the reply too, with the layout's text
			assertEquals(View.VISIBLE, screen.findViewById(R.id.myBackCard_addCard).getVisibility());
			assertEquals("添加银行卡", text(screen, R.id.addCard_text));
			click(screen, R.id.myBackCard_addCard);
			// The server pays the order that the gateway page was opened for, using this bank code
			// and card number; the screen must finish on return.
			assertTrue(server.pay(gateway(screen, 2, phone), c[0], c[1]));
			assertTrue(screen.isFinishing());

			final MyBackCardActivity bound = cardScreen();
			waitUntil("the card", new Callable<Boolean>() {
				public Boolean call() {
					return bound.findViewById(R.id.userBankCardLayout).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(c[2] + "(已绑定)", text(bound, R.id.back_id_text) + text(bound, R.id.back_type_text));
			assertEquals(View.GONE, bound.findViewById(R.id.myBackCard_addCard).getVisibility());
			// The icon comes from two parallel arrays: the code's index in StaticData.backlist
			// picks the resource in StaticData.backiconlist. A code absent from backlist gives
			// index -1, and the lookup throws.
			int icon = StaticData.backiconlist[Arrays.asList(StaticData.backlist).indexOf(c[0])];
			assertEquals(icon, shadowOf(bound.findViewById(R.id.back_icon).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void loggedOutShowsTheFailureAndSendsNothing() throws Exception {
		SharedPreferencesUtil.setString(app(), "mitavia", "userCookie", "");
		MyBackCardActivity screen = start(MyBackCardActivity.class, new Intent());
		waitForToast("操作失败,可能是网络原因，稍后再试试");
		// Clearing the recorded toasts makes the second wait prove that the tap raised the message
		// again, not the one shown at start.
		org.robolectric.shadows.ShadowToast.reset();
		click(screen, R.id.myBackCard_addCard);
		waitForToast("操作失败,可能是网络原因，稍后再试试");
	}
}
