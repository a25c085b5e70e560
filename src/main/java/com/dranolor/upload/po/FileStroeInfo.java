/*
 * JPA entity for table UP_FILE_STORE_INFO describing one stored file: its original name, type,
 * path on disk, MD5, size, grouping, validity flag and an optional link to the file it was derived
 * from. Its key has no generator, so FileStoreInfoManager.saveNewObject assigns a 32-character
 * UUID before saving. A derived file, such as a converted PDF, is a separate row whose
 * relatedFileId points at the original. Deleting through the manager only flips isValid to F on
 * both rows.
 */
package com.dranolor.upload.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 
 *         文件存储信息
 * 
 */
@Entity
@Table(name = "UP_FILE_STORE_INFO")
public class FileStroeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name="FILE_ID")
    private String fileId; // 主键，由程序生成

    @Column(name="FILE_NAME")
    private String fileName; // 原始文件名称

    @Column(name="FILE_TYPE")
    private String fileType; // 文件类型

    @Column(name="FILE_STORE_PATH")
    private String fileStorePath; // 文件存储路径

    @Column(name="FILE_MD5")
    private String fileMd5; // 文件MD5

    /**
     * Kept as a String, not a number; the stream test expects the byte count written in decimal,
     * e.g. a 34-byte upload stores "34".
     */
    @Column(name="FILE_SIZE")
    private String fileSize; // 文件大小

    @Column(name="FILE_DESC")
    private String fileDesc; // 文件描述

    @Column(name="FILE_STATE")
    private String fileState; // 文件状态

    @Column(name="OS_ID")
    private String osId; // 接入系统编号

    @Column(name="OPT_ID")
    private String optId; // 模块名称

    @Column(name="OPT_METHOD")
    private String optMethod; // 模块方法名称

    @Column(name="OPT_TAG")
    private String optTag; // 模块标签

    @Column(name="GROUP_ID")
    private String groupId; // 组id

    /**
     * FileStoreInfoManager.deleteFile sets F instead of removing the row, and the upload tests
     * expect T on new rows.
     */
    @Column(name="IS_VALID")
    private String isValid; // 是否有效，T 或 F

    @Column(name="DOWNLOAD_TIMES")
    private Long downloadTimes; // 下载次数

    @Column(name="RELATED_FILE_ID")
    private String relatedFileId; // 关联的原文件编号

    /**
     * The stream test expects 01 on the PDF row created for an uploaded office file, whose
     * relatedFileId is the original's fileId.
     */
    @Column(name="RELATED_TYPE")
    private String relatedType; // 关联类型，01 为转换的PDF

    @Column(name="CREATE_TIME")
    private Date createTime; // 创建时间


	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileStorePath() {
		return fileStorePath;
	}

	public void setFileStorePath(String fileStorePath) {
		this.fileStorePath = fileStorePath;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getFileState() {
		return fileState;
	}

	public void setFileState(String fileState) {
		this.fileState = fileState;
	}

	public String getOsId() {
		return osId;
	}

	public void setOsId(String osId) {
		this.osId = osId;
	}

	public String getOptId() {
		return optId;
	}

	public void setOptId(String optId) {
		this.optId = optId;
	}

	public String getOptMethod() {
		return optMethod;
	}

	public void setOptMethod(String optMethod) {
		this.optMethod = optMethod;
	}

	public String getOptTag() {
		return optTag;
	}

	public void setOptTag(String optTag) {
		this.optTag = optTag;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public Long getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(Long downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public String getRelatedFileId() {
		return relatedFileId;
	}

	public void setRelatedFileId(String relatedFileId) {
		this.relatedFileId = relatedFileId;
	}

	public String getRelatedType() {
		return relatedType;
	}

	public void setRelatedType(String relatedType) {
		this.relatedType = relatedType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
