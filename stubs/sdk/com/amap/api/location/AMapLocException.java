package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK's fix error (old 1.x API): an error code, 0 when the fix
 * is good.
 */
public class AMapLocException {

	private final int errorCode;

	public AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
