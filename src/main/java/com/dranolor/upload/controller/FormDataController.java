/*
 * Receives multipart uploads, writes each uploaded file under a dated directory in the configured
 * repository, and records it as a FileStroeInfo through FileStoreInfoManager. Two endpoints share
 * one flow: uploadFile copies each stream itself, while upload hands the stream and a token to
 * IoUtil.streaming. Both parse the request with a fresh CommonsMultipartResolver and fill metadata
 * from request parameters. The reply is a JSON object holding success, message, start and the
 * saved record's id, and the parsed multipart data is released in a finally block before that
 * reply is written.
 */
package com.dranolor.upload.controller;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.core.controller.BaseController;
import com.dranolor.support.file.FileMD5Maker;
import com.dranolor.support.file.FileType;
import com.dranolor.upload.po.FileMeta;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.Configurations;
import com.dranolor.upload.util.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

@Controller
@RequestMapping(value = "/formdata")
public class FormDataController extends BaseController {
    LinkedList<FileMeta> files = new LinkedList<FileMeta>();
    FileMeta fileMeta = null;
    @Resource
    private FileStoreInfoManager fileStoreInfoManager;
    /*
    * form上传
    * */
    @RequestMapping("/formbg")
    public void uploadFile(HttpServletRequest request,HttpServletResponse response) throws IOException{
        request.setCharacterEncoding("utf8");
        // A request that is not multipart gets a plain-text error line and stops before any
        // parsing.
        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        //判断是否多文件上传，是执行下面判断，否则停止上传。
        if(!isMultipart){
            response.getWriter().println("ERROR: It's not Multipart form.");
            return;
        }
        //获取上传文档信息
        MultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());
        // The resolver is built on each call from the servlet context. cleanupMultipart in the
        // finally block releases whatever it parsed.
        MultipartHttpServletRequest multiRequest = resolver.resolveMultipart(request);

        JSONObject json = new JSONObject();
        //开始时间,小偏移量
        long start=0;
        // In this method start stays 0 and is still reported on success. success turns false only
        // when an exception leaves the loop, and message stays empty if no file part was
        // processed.
        boolean success = true;
        String message = "";

        //循环上传文件
        InputStream in=null;
        Map<String,MultipartFile> map = multiRequest.getFileMap();
        try {
            // Each file part is saved and recorded on its own, and each one overwrites fileId in
            // the reply, so with several files only the last saved id is returned.
            for(String key:map.keySet()){
                System.out.println("key= "+key+" and value= "+map.get(key));
                CommonsMultipartFile cMultipartFile=(CommonsMultipartFile)map.get(key);
                FileItem fi=cMultipartFile.getFileItem();
                if(!fi.isFormField()){
                    String fileName=fi.getName();
                    //生成上传文文件写入本地目录
                    Calendar today = Calendar.getInstance();
                    // The directory is repository/year/month/day with no zero padding.
                    // Calendar.MONTH counts from 0, hence the +1, so a day in March yields the
                    // segment 3.
                    String pathname = new StringBuilder().append(Configurations.getFileRepository()).append(File.separatorChar).append(today.get(Calendar.YEAR)).append(File.separator)
                            .append(today.get(Calendar.MONTH)+1).append(File.separator).append(today.get(Calendar.DAY_OF_MONTH)).append(File.separator).toString();
                    // FilenameUtils.getName strips any client-side directory from the uploaded
                    // name before IoUtil.getFile builds the target, but the unstripped name is
                    // what gets stored as fileName.
                    File f = IoUtil.getFile(FilenameUtils.getName(fileName), pathname);
                    //获取文件流
                    in = fi.getInputStream();
                    //out from file path
                    OutputStream out = null;
                    try {
                        out = new FileOutputStream(f);
                        int read = 0;
                        // The copy uses a 10 MiB buffer (1024*1024*10 = 10,485,760 bytes). The
                        // finally block closes output and input even when the copy fails, and the
                        // exception then reaches the outer catch.
                        byte[] bytes = new byte[1024*1024*10];

                        while((read = in.read(bytes))!=-1){
                            out.write(bytes,0,read);
                        }
                        out.flush();
                    }finally {
                        if(out!=null)
                            out.close();
                        IoUtil.close(in);
                    }

                    //实体入库
                    FileStroeInfo info = new FileStroeInfo();

                    // Module, method, tag and group values come from plain request parameters and
                    // are null when absent.
                    String optId = request.getParameter("optId");
                    String optMethod = request.getParameter("optMethod");
                    String optTag = request.getParameter("optTag");
                    String groupId = request.getParameter("groupId");
                    //文件MD5
                    info.setFileMd5(FileMD5Maker.makeFileMD5(f));
                    //原始文件名称
                    info.setFileName(fileName);
                    //原始文件类型
                    info.setFileType(FileType.getFileType(f));
                    //文件存储路径
                    info.setFileStorePath(f.getPath());
                    info.setCreateTime(new Date());
                    //模块名称
                    info.setOptId(optId);
                    //模块方法名称
                    info.setOptMethod(optMethod);
                    //模块标签
                    info.setOptTag(optTag);
                    //组id
                    info.setGroupId(groupId);
                    //文件状态
                    info.setIsValid("T");

                    String fieldId = request.getParameter("fieldId");
                    // A non-empty fieldId parameter becomes the record's id and is stored with
                    // saveObject. Otherwise saveNewObject assigns an id, and that id is what the
                    // reply returns.
                    if(fieldId!=null&&!fieldId.equals("")){
                        info.setFileId(fieldId);
                        fileStoreInfoManager.saveObject(info);
                        message = "上传成功";
                        json.put("fileId",fieldId);
                    }else {
                        Serializable fileId = fileStoreInfoManager.saveNewObject(info);
                        message = "上传成功";
                        json.put("fileId",fileId);
                    }
                }
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally{
            if(success)
                json.put("start",start);
            json.put("success",success);
            json.put("message",message);
            // This runs on success and failure alike. The JSON is written only after it, so a
            // failed save still produces a normal reply with success false.
            resolver.cleanupMultipart(multiRequest);
        }
        response.getWriter().print(json.toString());
    }

    //上传模块
    @RequestMapping(method = RequestMethod.POST)
    public void upload(HttpServletRequest request,HttpServletResponse response) throws IOException{
        request.setCharacterEncoding("utf8");
        boolean isMultipart = ServletFileUpload.isMultipartContent(request);
        //判断是否多文件上传，是执行下面判断，否则停止上传。
        if(!isMultipart){
            response.getWriter().println("ERROR: It's not Multipart form.");
            return;
        }
        //获取上传文档信息
        MultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());
        MultipartHttpServletRequest multiRequest = resolver.resolveMultipart(request);

        JSONObject json = new JSONObject();
        //开始时间,小偏移量
        long start=0;
        boolean success = true;
        String message = "";

        //循环上传文件
        InputStream in=null;
        // The token starts as a request parameter. An entry in the file map that is a form field
        // named token replaces it, but only for files visited after that entry; all other form
        // fields are skipped.
        String token = request.getParameter("token");
        Map<String,MultipartFile> map = multiRequest.getFileMap();
        try {
            for(String key:map.keySet()){
                System.out.println("key= "+key+" and value= "+map.get(key));
                CommonsMultipartFile cMultipartFile=(CommonsMultipartFile)map.get(key);
                FileItem fi=cMultipartFile.getFileItem();
                //匹配表单元素
                if(fi.isFormField()){
                    //token ==="token"
                    if("token".equals(fi.getFieldName())){
                        token = fi.getString();
                    }
                    continue;
                }
                else if(!fi.isFormField()){
                    String fileName=fi.getName();
                    //生成上传文文件写入本地目录
                    Calendar today = Calendar.getInstance();
                    String pathname = new StringBuilder().append(Configurations.getFileRepository()).append(File.separatorChar).append(today.get(Calendar.YEAR)).append(File.separator)
                            .append(today.get(Calendar.MONTH)+1).append(File.separator).append(today.get(Calendar.DAY_OF_MONTH)).append(File.separator).toString();
                    File f = IoUtil.getFile(FilenameUtils.getName(fileName), pathname);
                    //获取文件流
                    in = fi.getInputStream();
                    // IoUtil.streaming receives the open stream, the token and the target file.
                    // Its return value becomes start, which is included in the reply only on
                    // success.
                    start = IoUtil.streaming(in,token,f);
                    //实体入库
                    FileStroeInfo info = new FileStroeInfo();

                    String optId = request.getParameter("optId");
                    String optMethod = request.getParameter("optMethod");
                    String optTag = request.getParameter("optTag");
                    String groupId = request.getParameter("groupId");
                    //文件MD5
                    info.setFileMd5(FileMD5Maker.makeFileMD5(f));
                    //原始文件名称
                    info.setFileName(fileName);
                    //原始文件类型
                    info.setFileType(FileType.getFileType(f));
                    //文件存储路径
                    info.setFileStorePath(f.getPath());
                    info.setCreateTime(new Date());
                    //模块名称
                    info.setOptId(optId);
                    //模块方法名称
                    info.setOptMethod(optMethod);
                    //模块标签
                    info.setOptTag(optTag);
                    //组id
                    info.setGroupId(groupId);
                    //文件状态
                    info.setIsValid("T");

                    String fieldId = request.getParameter("fieldId");
                    // The id rule is the same as in uploadFile: a supplied fieldId is kept,
                    // otherwise the manager assigns one.
                    if(fieldId!=null&&!fieldId.equals("")){
                        info.setFileId(fieldId);
                        fileStoreInfoManager.saveObject(info);
                        message = "上传成功";
                        json.put("fileId",fieldId);
                    }else {
                        Serializable fileId = fileStoreInfoManager.saveNewObject(info);
                        message = "上传成功";
                        json.put("fileId",fileId);
                    }
                }
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        } finally{
            if(success)
                json.put("start",start);
            json.put("success",success);
            json.put("message",message);
            resolver.cleanupMultipart(multiRequest);
        }
        response.getWriter().print(json.toString());
    }
}
