/*
 * JPA entity mapped to table UP_FILE_ACCESS_LOG: one row records a user's access to a stored file,
 * linked by fileId, with the granted right, the host, an access token with its expiry time and an
 * access counter. The fields are plain columns read and written through getters and setters, and
 * only the key is filled in by Hibernate on insert.
 */
package com.dranolor.upload.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 
 *         文件访问日志
 * 
 */
@Entity
@Table(name = "UP_FILE_ACCESS_LOG")
public class FileAccessLog implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Hibernate's uuid2 strategy assigns a random UUID string when the row is first saved, so
     * callers leave this null; FileAccessLogManager.saveAll returns these values cast to String.
     */
    @Id
    @Column(name="ACCESS_ID")
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String accessId; // 主键，由UUID生成

    @Column(name="FILE_ID")
    private String fileId; // 文件编号

    @Column(name="ACCESS_USERCODE")
    private String accessUsercode; // 用户编码

    @Column(name="ACCESS_USENAME")
    private String accessUsename; // 用户姓名

    @Column(name="ACCESS_RIGHT")
    private String accessRight; // 访问权限

    @Column(name="LAST_ACCESS_HOST")
    private String lastAccessHost; // 最后操作主机域名或Ip

    @Column(name="ACCESS_TOKEN")
    private String accessToken; // 访问令牌

    @Column(name="TOKEN_EXPIRE_TIME")
    private Date tokenExpireTime; // 令牌过期时间

    /**
     * A boxed Integer, so it stays null until set; code that counts accesses must handle null
     * before adding to it.
     */
    @Column(name="ACCESS_TIMES")
    private Integer accessTimes; // 访问次数


	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getAccessUsercode() {
		return accessUsercode;
	}

	public void setAccessUsercode(String accessUsercode) {
		this.accessUsercode = accessUsercode;
	}

	public String getAccessUsename() {
		return accessUsename;
	}

	public void setAccessUsename(String accessUsename) {
		this.accessUsename = accessUsename;
	}

	public String getAccessRight() {
		return accessRight;
	}

	public void setAccessRight(String accessRight) {
		this.accessRight = accessRight;
	}

	public String getLastAccessHost() {
		return lastAccessHost;
	}

	public void setLastAccessHost(String lastAccessHost) {
		this.lastAccessHost = lastAccessHost;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public Date getTokenExpireTime() {
		return tokenExpireTime;
	}

	public void setTokenExpireTime(Date tokenExpireTime) {
		this.tokenExpireTime = tokenExpireTime;
	}

	public Integer getAccessTimes() {
		return accessTimes;
	}

	public void setAccessTimes(Integer accessTimes) {
		this.accessTimes = accessTimes;
	}

}
