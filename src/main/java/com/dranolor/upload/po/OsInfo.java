/*
 * JPA entity mapped to UP_OS_INFO that describes an attached system: its name, storage type and
 * parameters, creator, creation and update times, and file URL root. The key comes from database
 * sequence S_OSINFO through the generator named seq_osinfo, so callers leave osId null on new
 * rows. The permits set is the inverse side of Permit.osInfo and holds the addresses recorded for
 * this system.
 */
package com.dranolor.upload.po;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 
 *         接入系统信息，系统编号，系统名字，存储类型，存储参数，文件URL
 * 
 * 
 */
@Entity
@Table(name = "UP_OS_INFO")
public class OsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name="OS_ID")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "seq_osinfo")
    @SequenceGenerator(name = "seq_osinfo", sequenceName = "S_OSINFO")
    private Long osId; // 主键，由序列生成

    @Column(name="OS_NAME")
    private String osName; // 系统名字

    @Column(name="STORE_TYPE")
    private String storeType; // 存储类型
    
    @Column(name="STORE_PARAM")
    private String storeParam; // 存储参数

    /**
     * The value is stored in the CREATED column, not a column named after the field.
     */
    @Column(name="CREATED")
    private String createMan;

    @Column(name="LAST_UPDATE_TIME")
    private Date lastUpdatetime; // 最后更新时间

    @Column(name="CREATE_TIME")
    private Date createTime;
    
    @Column(name="OS_URL")
    private String osUrl; // 文件URL根路径
    
	/**
	 * Rows are linked through Permit's OS_ID column; every operation on this entity cascades to
	 * its permits, and the set loads only on first access.
	 */
	@OneToMany(mappedBy = "osInfo", cascade = CascadeType.ALL, fetch = FetchType.LAZY)
	private Set<Permit> permits;//白名单地址
    
   
	public Long getOsId() {
		return osId;
	}

	public void setOsId(Long osId) {
		this.osId = osId;
	}

	public String getOsName() {
		return osName;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	public String getStoreParam() {
		return storeParam;
	}

	public void setStoreParam(String storeParam) {
		this.storeParam = storeParam;
	}

	public String getCreateMan() {
		return createMan;
	}

	public void setCreateMan(String createMan) {
		this.createMan = createMan;
	}

	public Date getLastUpdatetime() {
		return lastUpdatetime;
	}

	public void setLastUpdatetime(Date lastUpdatetime) {
		this.lastUpdatetime = lastUpdatetime;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getOsUrl() {
		return osUrl;
	}

	public void setOsUrl(String osUrl) {
		this.osUrl = osUrl;
	}

	public Set<Permit> getPermits() {
		return permits;
	}

	public void setPermits(Set<Permit> permits) {
		this.permits = permits;
	}

	
	
}
