// Plain stand-in for Umeng analytics' com.umeng.analytics.AnalyticsConfig: records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setChannel(String channel) {
	}

	public static void enableEncrypt(boolean encrypt) {
	}
}
