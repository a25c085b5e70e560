package com.dranolor.upload.dao;

import com.dranolor.core.dao.BaseDaoImpl;
import com.dranolor.upload.po.FileAccessLog;

import org.springframework.stereotype.Repository;

/**
 * 
 * 文件访问日志的数据库操作类
 * 
 * 
 */
@Repository
public class FileAccessLogDao extends BaseDaoImpl<FileAccessLog, String> {
	
}
