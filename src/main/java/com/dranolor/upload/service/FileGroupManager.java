/*
 * Transactional service whose only operation inserts a FileGroup and returns the UUID key
 * Hibernate generated for it.
 */
package com.dranolor.upload.service;

import com.dranolor.upload.dao.FileGroupDao;
import com.dranolor.upload.po.FileGroup;

import java.io.Serializable;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件分组的业务类
 */
@Service
@Transactional
public class FileGroupManager {
	@Resource
	private FileGroupDao fileGroupDao;

	public Serializable saveNewObject(FileGroup group) {
		return fileGroupDao.saveNewObject(group);
	}
}
