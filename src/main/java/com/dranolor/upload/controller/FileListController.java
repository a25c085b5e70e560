/*
 * Serves JSONP responses for file groups: it lists the valid files of a group, creates a new empty
 * group to obtain its id, and deletes a file together with its related file. Every response is
 * wrapped as jsonpCallback(...) with that fixed function name, so clients must define a function
 * of exactly that name.
 */
package com.dranolor.upload.controller;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.core.controller.BaseController;
import com.dranolor.upload.po.FileGroup;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.service.FileGroupManager;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.IoUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/fileList")
public class FileListController extends BaseController {
    @Resource
    private FileStoreInfoManager fileStoreInfoManager;
    @Resource
    private FileGroupManager fileGroupManager;


   @RequestMapping(value="/{groupId}",method=RequestMethod.GET)
   public void list(@PathVariable("groupId")String groupId,HttpServletRequest request,HttpServletResponse response){
       response.setContentType("application/javascript;charset=UTF-8");

       JSONObject json = new JSONObject();
       Map<String, Object> searchColumn = convertSearchColumn(request);
       // Search columns built from the request are combined with isValid "T" and the groupId from
       // the path. A request parameter with either of those keys is overwritten by these values.
       searchColumn.put("isValid","T");
       searchColumn.put("groupId",groupId);
       List<FileStroeInfo> infoList = fileStoreInfoManager.listObjects(searchColumn);
       json.put("data", infoList);

       try {
           response.getWriter().write(new StringBuilder("jsonpCallback(").append(json.toString()).append(")").toString());
           IoUtil.close(response.getWriter());
       } catch (IOException e) {
            e.printStackTrace();
       }
   }

   @RequestMapping(method = RequestMethod.GET)
   public void createGroupId(HttpServletRequest request,HttpServletResponse response){
       try{
           FileGroup group = new FileGroup();
           JSONObject json = new JSONObject();
           // Saving a blank FileGroup lets the manager assign the id, which is returned as
           // groupId; no other field of the group is filled in.
           Serializable groupId = fileGroupManager.saveNewObject(group);
           json.put("groupId",groupId);
           response.getWriter().print(new StringBuilder("jsonpCallback(").append(json.toString()).append(")").toString());
       } catch (IOException e) {
           e.printStackTrace();
       }
   }

    @RequestMapping(value="/delete/{filedId}",method = RequestMethod.GET)
    public void deleteInfo(@PathVariable("filedId")String filedId,HttpServletRequest request,HttpServletResponse response){
        try{
            FileStroeInfo originalFile = fileStoreInfoManager.getObjectById(filedId);
            // When no record exists for the id, nothing is written and the status is left
            // unchanged.
            if(originalFile!=null) {
                Map<String,Object> searchColumn = convertSearchColumn(request);
                // The related file is the stored record whose relatedFileId is this file's id,
                // further narrowed by any columns built from the request. It may be null and is
                // passed to deleteFile as it is.
                searchColumn.put("relatedFileId",originalFile.getFileId());
                FileStroeInfo relatedFile = fileStoreInfoManager.getObjectByProperties(searchColumn);

                fileStoreInfoManager.deleteFile(originalFile, relatedFile);

                JSONObject json = new JSONObject();
                json.put("success", true);
                response.getWriter().print(new StringBuilder("jsonpCallback(").append(json.toString()).append(")").toString());
            }
        }catch (Exception e){
            System.out.println("数字转换出错！");
            e.printStackTrace();
            // Any exception from the lookup, the deletion or the write ends in status 500, with no
            // JSONP body written by this method.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }
}
