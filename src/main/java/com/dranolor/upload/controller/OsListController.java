/*
 * Serves JSONP endpoints for OsInfo records: a list filtered by columns built from the request,
 * and deletion by numeric id. Both are wrapped as jsonpCallback(...) with that fixed function
 * name.
 */
package com.dranolor.upload.controller;

import com.alibaba.fastjson.JSONObject;
import com.dranolor.core.controller.BaseController;
import com.dranolor.upload.po.OsInfo;
import com.dranolor.upload.service.OsInfoManager;
import com.dranolor.upload.util.IoUtil;

import java.io.IOException;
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
@RequestMapping(value = "/osList")
public class OsListController extends BaseController {
    @Resource
    private OsInfoManager osInfoManager;


    @RequestMapping(method = RequestMethod.GET)
   public void list(HttpServletRequest request,HttpServletResponse response){
       response.setContentType("application/javascript;charset=UTF-8");

       JSONObject json = new JSONObject();
       Map<String, Object> searchColumn = convertSearchColumn(request);
       List<OsInfo> infoList = osInfoManager.listObjects(searchColumn);
       // The whole result list is placed under data in a single response.
       json.put("data", infoList);

       try {
           response.getWriter().write(new StringBuilder("jsonpCallback(").append(json.toString()).append(")").toString());
           // Closing the writer through IoUtil ends the response after the single JSONP write.
           IoUtil.close(response.getWriter());
       } catch (IOException e) {
            e.printStackTrace();
       }
   }

   @RequestMapping(value = "/delete/{osId}",method = RequestMethod.GET)
   public void deleteInfo(@PathVariable("osId")String osId,HttpServletRequest request,HttpServletResponse response){
       try{
           // osId must parse as a long. A non-numeric value throws NumberFormatException, which
           // the catch turns into status 500 with no body, the same outcome as a failure inside
           // the delete.
           osInfoManager.deleteObjectById(Long.valueOf(osId));

           JSONObject json = new JSONObject();
           json.put("success", true);
           // The success body is written only after the delete call returns without an exception.
           response.getWriter().print(new StringBuilder("jsonpCallback(").append(json.toString()).append(")").toString());
       }catch (Exception e){
           System.out.println("数字转换出错！");
           e.printStackTrace();
           response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
       }
   }
}
