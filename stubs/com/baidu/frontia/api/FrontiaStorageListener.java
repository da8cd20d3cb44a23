/*
 * Stand-in for the Baidu Frontia SDK (the real service and SDK can't be had): the storage query
 * callbacks.
 */
package com.baidu.frontia.api;

import java.util.List;

public class FrontiaStorageListener {
	public interface DataInfoListener {
		void onSuccess(List list);

		void onFailure(int errCode, String errMsg);
	}
}
