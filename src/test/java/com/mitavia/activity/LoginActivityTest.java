package com.mitavia.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mitavia.AppTestCase;
import com.mitavia.tools.SharedPreferencesUtil;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void registerThenLogIn() throws Exception {
		String phone = newPhone();
		register(phone, "abc12345");
		SetGesturePasswordActivity gesture = login(phone, "abc12345");
		assertEquals(phone, SharedPreferencesUtil.getString(gesture, "mitavia", "userPhoneNum", ""));
	}
}
