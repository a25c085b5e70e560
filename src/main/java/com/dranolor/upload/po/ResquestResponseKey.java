/*
 * Holds fixed parameter and key names for requests and responses, plus the download type value
 * ORIGINAL; callers must match these strings exactly as spelled.
 */
package com.dranolor.upload.po;

/**
 * 请求和响应的参数
 *
 */
public class ResquestResponseKey {


	public final static String DOWNLOAD_TYPE =   "ORIGINAL"; //原件
	
	public final static String FILE_ID     =   "fileId"; // 文件唯一编号
	
	
	public final static String FILE_TYPE     =   "fileType"; // 文件类型
	
	public final static String ACCUSS_USERCODE_REQ = "accessUsercode"; // 用户编码
	
	public final static String ACCUSS_USERNAME_REQ = "accessUsename"; // 用户姓名
	
	public final static String ACCESS_RIGHT_REQ = "accessRight"; // 访问权限
	
	public final static String LAST_ACCESS_HOST_REQ = "lastAccessHost";//最后操作主机域名或Ip  查询
	
	public final static String ACCESS_ID_REP ="accessId";//访问日志的Id 下载
	
	
}
