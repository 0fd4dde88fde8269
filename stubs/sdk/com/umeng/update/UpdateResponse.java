// Stand-in for Umeng's UpdateResponse: details of an available update (its version name).
package com.umeng.update;

public class UpdateResponse {
	public String version;
}
