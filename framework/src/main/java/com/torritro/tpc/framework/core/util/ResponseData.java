/*
 * Immutable result handed back to callers: a success flag, a message, and optionally the id, name
 * and type of the affected record. The shorter constructors chain to the full one and pass null
 * for what they omit.
 */
package com.torritro.tpc.framework.core.util;

/**
 * 返回给调用方的操作结果
 */
public class ResponseData {

	/**
	 * One shared instance can serve every caller because all fields are final and there are no
	 * setters.
	 */
	public static final ResponseData SUCCESS_NO_DATA = new ResponseData(true, "操作成功");

	private final boolean success;
	private final String data;
	private final String name;
	private final String type;
	private final String message;

	public ResponseData(boolean success, String message) {
		this(success, null, message);
	}

	public ResponseData(boolean success, String data, String message) {
		this(success, data, null, null, message);
	}

	/**
	 * @param data 记录 id
	 * @param name 记录名称
	 * @param type 记录类型
	 */
	public ResponseData(boolean success, String data, String name, String type, String message) {
		this.success = success;
		this.data = data;
		this.name = name;
		this.type = type;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getData() {
		return data;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
