/*
 * Wraps a single string-to-string map, stored by reference with no copy and no null check.
 */
package com.ralsarex.cas.lcap;

import java.util.Map;

public class Params {
	
	private Map<String, String> params;

	public Map<String, String> getParams() {
		return params;
	}
	public void setParams(Map<String, String> params) {
		this.params = params;
	}
}
