/*
 * Stand-in for the Baidu Frontia SDK (sign-in is a service that is not rebuilt): the sign-in
 * callbacks.
 */
package com.baidu.frontia.api;

import com.baidu.frontia.FrontiaUser;

public class FrontiaAuthorizationListener {
	public interface AuthorizationListener {
		void onSuccess(FrontiaUser user);

		void onFailure(int errCode, String errMsg);
	}
}
