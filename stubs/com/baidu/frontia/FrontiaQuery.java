/*
 * Stand-in for the Baidu Frontia SDK (the real service and SDK can't be had): a query over the
 * records of one kind, by the prefix of one field, sorted by one field, with an optional limit.
 */
package com.baidu.frontia;

public class FrontiaQuery {
	final String kind;
	String key;
	String prefix = "";
	String sortKey;
	int limit = Integer.MAX_VALUE;

	public FrontiaQuery(String kind) {
		this.kind = kind;
	}

	public FrontiaQuery startsWith(String key, String prefix) {
		this.key = key;
		this.prefix = prefix;
		return this;
	}

	public FrontiaQuery addSort(String key) {
		this.sortKey = key;
		return this;
	}

	public FrontiaQuery setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	boolean matches(FrontiaData data) {
		return key == null || String.valueOf(data.get(key)).startsWith(prefix);
	}
}
