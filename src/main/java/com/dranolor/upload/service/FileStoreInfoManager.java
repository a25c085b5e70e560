/*
 * Transactional service over FileStoreInfoDao for file rows; besides passthroughs, it assigns keys
 * to new rows and soft-deletes an original together with its optional derived file.
 */
package com.dranolor.upload.service;

import com.dranolor.upload.dao.FileStoreInfoDao;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.util.IoUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件存储信息的业务类
 */
@Service
@Transactional
public class FileStoreInfoManager {
	@Resource
	private FileStoreInfoDao fileStoreInfoDao;

	public FileStroeInfo getObjectById(String fileId) {
		return fileStoreInfoDao.getObjectById(fileId);
	}

	public FileStroeInfo getObjectByProperties(Map<String, Object> properties) {
		return fileStoreInfoDao.getObjectByProperties(properties);
	}

	public List<FileStroeInfo> listObjects(Map<String, Object> filterMap) {
		return fileStoreInfoDao.listObjects(filterMap);
	}

	public void saveObject(FileStroeInfo info) {
		fileStoreInfoDao.saveObject(info);
	}

	public Serializable saveNewObject(FileStroeInfo info) {
		// Overwrites any id the caller set with a random UUID that has its dashes removed, giving
		// 32 hex characters.
		info.setFileId(IoUtil.uuid32len());
		return fileStoreInfoDao.saveNewObject(info);
	}

	public void deleteObject(FileStroeInfo info) {
		fileStoreInfoDao.deleteObject(info);
	}

	/**
	 * 保存原文件和转换出的关联文件（可为空）
	 */
	public void saveFile(FileStroeInfo originalFile, FileStroeInfo relatedFile) {
		// The original is written first, then the related row if there is one; both writes share
		// this call's transaction, so a runtime failure on either rolls back both.
		fileStoreInfoDao.saveObject(originalFile);
		if (relatedFile != null) {
			fileStoreInfoDao.saveObject(relatedFile);
		}
	}

	/**
	 * 原文件和关联文件（可为空）置为无效
	 */
	public void deleteFile(FileStroeInfo originalFile, FileStroeInfo relatedFile) {
		// Soft delete: the rows stay, and only isValid becomes F, written back through saveFile.
		originalFile.setIsValid("F");
		if (relatedFile != null) {
			relatedFile.setIsValid("F");
		}
		saveFile(originalFile, relatedFile);
	}
}
