package com.prisalia.eatathome.account;

import com.prisalia.eatathome.AppTest;
import com.prisalia.eatathome.model.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTest {

	@Test
	public void logsInWithMobileAndPassword() throws Exception {
		String mobile = newAccount("secret1");
		UserInfo user = login(mobile, "secret1");
		assertEquals(mobile, user.getMobile());
	}
}
