/*
 * Reads the resultStatus value out of a raw result string as an int, falling back to 0 when it is
 * missing or not a number.
 */
package com.jaltetro.shop.alipay;

/**
 * 支付宝支付结果，解析 resultStatus={9000};memo={...};result={...}
 */
public class Result {

	private int resultStatus;

	public Result(String rawResult) {
		String status = getValue(rawResult, "resultStatus");
		try {
			resultStatus = Integer.parseInt(status);
		} catch (NumberFormatException e) {
			resultStatus = 0;
		}
	}

	private static String getValue(String rawResult, String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// Cuts at the first closing brace after the prefix, so "resultStatus={9000};memo={}" gives
		// "9000". A missing key gives null, which parseInt rejects, so the status becomes 0.
		int end = rawResult.indexOf("}", start);
		return end < 0 ? null : rawResult.substring(start, end);
	}

	/** 9000 为支付成功 */
	public int getResultStatus() {
		return resultStatus;
	}
}
