/*
 * JPA entity for table UP_FILE_GROUP that holds only a key: Hibernate fills groupId with a random
 * UUID (uuid2 strategy) on first save, and FileGroupManager.saveNewObject hands that key back to
 * callers.
 */
package com.dranolor.upload.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 
 *         文件分组
 * 
 */
@Entity
@Table(name = "UP_FILE_GROUP")
public class FileGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name="GROUP_ID")
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String groupId; // 主键，由UUID生成


	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

}
