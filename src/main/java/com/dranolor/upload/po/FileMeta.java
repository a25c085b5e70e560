package com.dranolor.upload.po;

/**
 * 上传文件的描述
 */
public class FileMeta {

}
