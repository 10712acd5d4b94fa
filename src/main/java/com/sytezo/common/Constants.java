/*
 * Lists activity class names, matched as plain strings. Renaming one of these activities won't
 * cause a compile error, so the list must be edited by hand.
 */
package com.sytezo.common;

import java.util.Arrays;
import java.util.List;

public class Constants {

	/**
	 * 需要登录的页面(类名): 这些页面的请求要带uid和sid
	 */
	public static final List<String> needLoginActivity = Arrays.asList(
			"AuthenticationActivity", "AutoBidActivity", "BidActivity",
			"ChangePassActivity", "WillCollectDetailsActivity",
			"WithDrawActivity");
}
