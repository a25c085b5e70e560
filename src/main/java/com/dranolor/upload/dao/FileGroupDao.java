package com.dranolor.upload.dao;

import com.dranolor.core.dao.BaseDaoImpl;
import com.dranolor.upload.po.FileGroup;

import org.springframework.stereotype.Repository;

/**
 * 
 * 文件分组的数据库操作类
 * 
 * 
 */
@Repository
public class FileGroupDao extends BaseDaoImpl<FileGroup, String> {
  
}
