/*
 * Splits a payment result string into resultStatus, memo and result, each left null when its key
 * is missing.
 */
package com.quavaTra.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析 "resultStatus={9000};memo={...};result={...}"
 */
public class Result {
	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
		result = getValue(rawResult, "result");
	}

	private static String getValue(String rawResult, String key) {
		// The key must start the string or follow ";", and the lazy capture stops at the first "}"
		// that is followed by ";" or the end. For example, "memo={a}b};result={c}" gives memo
		// "a}b".
		Matcher m = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;|$)").matcher(rawResult);
		return m.find() ? m.group(1) : null;
	}
}
