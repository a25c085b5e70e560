package com.dranolor.upload.dao;

import com.dranolor.core.dao.BaseDaoImpl;
import com.dranolor.upload.po.Permit;

import org.springframework.stereotype.Repository;

/**
 * 
 * 接入系统的Ip白名单的数据库操作类
 * 
 * 
 */
@Repository
public class PermitDao extends BaseDaoImpl<Permit, Long> {
	
}
