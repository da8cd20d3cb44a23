/*
 * Stand-in for the Baidu Frontia SDK (sign-in is a service that is not rebuilt): the signed-in
 * user.
 */
package com.baidu.frontia;

public class FrontiaUser {
	private final String platform;
	private final String name;
	private final String headUrl;

	FrontiaUser(String platform, String name, String headUrl) {
		this.platform = platform;
		this.name = name;
		this.headUrl = headUrl;
	}

	public String getPlatform() {
		return platform;
	}

	public String getName() {
		return name;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
