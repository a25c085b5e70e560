/*
 * Transactional Spring service that forwards lookups and saves of access-log rows to
 * FileAccessLogDao.
 */
package com.dranolor.upload.service;

import com.dranolor.upload.dao.FileAccessLogDao;
import com.dranolor.upload.po.FileAccessLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件访问日志的业务类
 */
@Service
@Transactional
public class FileAccessLogManager {
	@Resource
	private FileAccessLogDao fileAccessLogDao;

	public FileAccessLog getObjectById(String accessId) {
		return fileAccessLogDao.getObjectById(accessId);
	}

	public FileAccessLog getObjectByProperties(Map<String, Object> properties) {
		return fileAccessLogDao.getObjectByProperties(properties);
	}

	/**
	 * 保存全部访问日志，返回新的编号
	 */
	public List<String> saveAll(List<FileAccessLog> fileAccessLogList) {
		List<String> ids = new ArrayList<String>();
		// Each entity is saved in list order inside the one transaction of this call, so the
		// returned ids line up with the input; an empty list yields an empty list.
		for (FileAccessLog fileAccessLog : fileAccessLogList) {
			ids.add((String) fileAccessLogDao.saveNewObject(fileAccessLog));
		}
		return ids;
	}
}
