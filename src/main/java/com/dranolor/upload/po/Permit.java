/*
 * JPA entity for one permitted address of a system, stored in UP_WHILE_LIST with a key taken from
 * sequence S_PERMIT. Each row must belong to an OsInfo through the OS_ID column.
 */
package com.dranolor.upload.po;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

/**
 * 
 *         接入系统的Ip白名单
 * 
 */
@Entity
@Table(name = "UP_WHILE_LIST")
public class Permit implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "permit_seq")
	@SequenceGenerator(name = "permit_seq", sequenceName = "S_PERMIT")
	@Column(name = "CID")
	private Long cid; // 主键

	/**
	 * Validation rejects blank values and values longer than 50 characters.
	 */
	@NotBlank(message = "不能为空")
	@Length(max = 50, message = "长度不能大于{max}")
	@Column(name = "DOMAIN")
	private String domain; // IP域名

	/**
	 * Owning side of OsInfo.permits; optional=false requires an OsInfo, and REMOVE is not
	 * cascaded, so deleting a permit leaves its system in place.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH }, optional = false)
	@JoinColumn(name = "OS_ID")
	private OsInfo osInfo;

	public Long getCid() {
		return cid;
	}

	public void setCid(Long cid) {
		this.cid = cid;
	}
	
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
	

}
