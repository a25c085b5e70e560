/*
 * Immutable value built by IoUtil.parseRange: start offset and total size; the end offset is
 * dropped.
 */
package com.dranolor.upload.po;

/**
 * 请求头 Content-Range 的范围：起始位置和文件总大小
 */
public class Range {

	private long from;

	private long size;

	public Range(long from, long size) {
		this.from = from;
		this.size = size;
	}

	public long getFrom() {
		return from;
	}

	public long getSize() {
		return size;
	}
}
