package com.dranolor.upload.dao;

import com.dranolor.core.dao.BaseDaoImpl;
import com.dranolor.upload.po.FileStroeInfo;

import org.springframework.stereotype.Repository;

/**
 * 
 * 文件存储信息的数据库操作类
 * 
 * 
 */
@Repository
public class FileStoreInfoDao extends BaseDaoImpl<FileStroeInfo, String> {
	
}
