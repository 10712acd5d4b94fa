package com.sytezo.aphone.mayilc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sytezo.util.PreferencesUtils;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void loginStoresTheSession() throws Exception {
		login();
		assertFalse(app.sid.equals(""));
		assertEquals(USER, PreferencesUtils.getLoginMsg(app).getUserName());
	}
}
