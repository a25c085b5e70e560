package com.dranolor.upload.dao;

import com.dranolor.core.dao.BaseDaoImpl;
import com.dranolor.upload.po.OsInfo;

import org.springframework.stereotype.Repository;

/**
 * 
 * 接入系统信息的数据库操作类
 * 
 * 
 */
@Repository
public class OsInfoDao extends BaseDaoImpl<OsInfo, Long> {
	
}
