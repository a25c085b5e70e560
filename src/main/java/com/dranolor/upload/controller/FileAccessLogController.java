/*
 * Creates access-log entries in bulk from a posted JSON array and answers with the ids it created.
 * Each array element is read as a string map, and its file reference is resolved according to its
 * ORIGINAL flag. The finished entries are saved together through FileAccessLogManager.saveAll.
 * Each returned id is then re-read to build one JSON result object per saved entry, and the result
 * array is written as raw text to the response.
 */
package com.dranolor.upload.controller;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.core.controller.BaseController;
import com.dranolor.upload.po.FileAccessLog;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.service.FileAccessLogManager;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.IoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/fileAccess")
public class FileAccessLogController extends BaseController{
    @Resource
    private FileAccessLogManager fileAccessLogManager;
    @Resource
    private FileStoreInfoManager fileStoreInfoManager;

    @RequestMapping(method = RequestMethod.POST)
    public void accessFile(@RequestBody JSONArray array,HttpServletRequest request, HttpServletResponse response) throws Exception{
        List<FileAccessLog> fileAccessLogList = new ArrayList<>();
        ListIterator it = array.listIterator();
        while(it.hasNext()){
            LinkedHashMap<String,String> linkMap = (LinkedHashMap<String,String>) it.next();
            FileAccessLog fileAccessLog = new FileAccessLog();
            /*
             组合参数实体
             */
            String download_type = linkMap.get("ORIGINAL");
            // ORIGINAL "0" uses fileId as given. With "1", fileId is treated as a related id: the
            // entry uses the file id of the stored record whose relatedFileId equals it, and the
            // element is skipped when no such record exists. Any other value, or a missing flag,
            // leaves the file id unset but still saves the entry.
            if("0".equals(download_type))
                fileAccessLog.setFileId(linkMap.get("fileId"));
            else if("1".equals(download_type)){
                Map<String,Object> properties = new HashMap<>();
                properties.put("relatedFileId",linkMap.get("fileId"));
                FileStroeInfo storeFile = fileStoreInfoManager.getObjectByProperties(properties);
                if(storeFile==null)
                    continue;
                fileAccessLog.setFileId(storeFile.getFileId());
            }
            fileAccessLog.setAccessUsercode(linkMap.get("accessUsercode"));
            fileAccessLog.setAccessUsename(linkMap.get("accessUsename"));
            fileAccessLog.setAccessRight(linkMap.get("accessRight"));
            fileAccessLog.setLastAccessHost(linkMap.get("lastAccessHost"));

            // Every entry starts with an access count of 1, a token expiry equal to the moment of
            // creation, and the fixed token string "11".
            fileAccessLog.setTokenExpireTime(new Date());
            fileAccessLog.setAccessTimes(1);
            fileAccessLog.setAccessToken("11");

            fileAccessLogList.add(fileAccessLog);
        }
        JSONArray jsonArray = new JSONArray();
        List<String> ids = fileAccessLogManager.saveAll(fileAccessLogList);
        // Results follow the order of the ids returned by saveAll. An id whose record cannot be
        // re-read still adds an empty object, so the array length equals the number of saved
        // entries.
        for(String id:ids){
            JSONObject object = new JSONObject();
            FileAccessLog fileAccessLog = fileAccessLogManager.getObjectById(id);
            if(fileAccessLog!=null){
                object.put("success","true");
                object.put("accessId",fileAccessLog.getAccessId());
                object.put("fileId",fileAccessLog.getFileId());
            }
            jsonArray.add(object);
        }
        response.getWriter().write(jsonArray.toString());
        // The writer is closed through IoUtil once the single write is done.
        IoUtil.close(response.getWriter());
    }
}
