/*
 * Checked exception for streamed uploads that carries an int error code, which also goes into the
 * message as "Code: n".
 */
package com.dranolor.upload.exception;

/**
 * 流式上传的错误，带错误码
 */
public class StreamException extends Exception {

	private static final long serialVersionUID = 1L;

	public final static int ERROR_FILE_RANGE_START = 1; // 起始位置与已上传长度不符

	public final static int ERROR_FILE_NOT_EXIST = 2; // 文件不存在

	private final int code;

	public StreamException(int code) {
		super("Code: " + code);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
