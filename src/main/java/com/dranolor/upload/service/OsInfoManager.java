/*
 * Transactional service that lists registered systems by a filter map and deletes one by its Long
 * key through OsInfoDao.
 */
package com.dranolor.upload.service;

import com.dranolor.upload.dao.OsInfoDao;
import com.dranolor.upload.po.OsInfo;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 接入系统信息的业务类
 */
@Service
@Transactional
public class OsInfoManager {
	@Resource
	private OsInfoDao osInfoDao;

	public List<OsInfo> listObjects(Map<String, Object> filterMap) {
		return osInfoDao.listObjects(filterMap);
	}

	public void deleteObjectById(Long osId) {
		osInfoDao.deleteObjectById(osId);
	}
}
