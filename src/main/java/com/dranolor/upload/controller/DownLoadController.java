/*
 * Sends stored files back to the client as downloads, either directly by record id or through an
 * access-log entry that pairs an access id with a file id. Both paths resolve a FileStroeInfo
 * through FileStoreInfoManager and read the whole file at its stored path into memory. They send
 * it as application/octet-stream with the original file name in the Content-Disposition header. A
 * missing record leads to a null return, so no file body is sent.
 */
package com.dranolor.upload.controller;

import com.dranolor.core.controller.BaseController;
import com.dranolor.upload.po.FileAccessLog;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.service.FileAccessLogManager;
import com.dranolor.upload.service.FileStoreInfoManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/download")
public class DownLoadController extends BaseController{
    @Resource
    private FileStoreInfoManager fileStoreInfoManager;
    @Resource
    private FileAccessLogManager fileAccessLogManager;

    @RequestMapping(value = "/{fileId}")
    public ResponseEntity<byte[]> download(@PathVariable("fileId")String fileId, HttpServletResponse response, HttpServletRequest request) throws IOException {
        FileStroeInfo stroeInfo = fileStoreInfoManager.getObjectById(fileId);
        if(stroeInfo!=null){
            String path = stroeInfo.getFileStorePath();
            File f = new File(path);
            HttpHeaders headers = new HttpHeaders();
            // The name's UTF-8 bytes are read back one byte per character as ISO-8859-1, so the
            // header carries the raw UTF-8 bytes; a two-byte character such as é becomes two
            // Latin-1 characters. setContentDispositionFormData writes a form-data disposition
            // whose name is attachment and whose filename is this value.
            headers.setContentDispositionFormData("attachment",new String(stroeInfo.getFileName().getBytes("UTF-8"), "iso-8859-1"));
            headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
            // readFileToByteArray loads the entire file into one array. If the stored path no
            // longer exists it throws IOException, which propagates out of the method.
            return new ResponseEntity<byte[]>(FileUtils.readFileToByteArray(f),
                    headers, HttpStatus.OK);
        }
        return null;
    }

    @RequestMapping(value = "/downloadByAccess/{accessId}/{fileId}",method = RequestMethod.GET)
    public ResponseEntity<byte[]> downloadByAccess(@PathVariable("accessId")String accessId, @PathVariable("fileId")String fileId, HttpServletResponse response, HttpServletRequest request) throws IOException {
        // Search columns built from the request are kept, and the two path values are added on
        // top. The log entry must therefore match accessId, fileId and any of those extra columns.
        Map<String,Object> properties = convertSearchColumn(request);
        properties.put("accessId",accessId);
        properties.put("fileId",fileId);
        FileAccessLog fileAccessLog = fileAccessLogManager.getObjectByProperties(properties);
        if(fileAccessLog!=null){
            FileStroeInfo stroeInfo = fileStoreInfoManager.getObjectById(fileAccessLog.getFileId());
            if(stroeInfo!=null) {
                String path = stroeInfo.getFileStorePath();
                File f = new File(path);
                HttpHeaders headers = new HttpHeaders();
                headers.setContentDispositionFormData("attachment", new String(stroeInfo.getFileName().getBytes("UTF-8"), "iso-8859-1"));
                headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
                return new ResponseEntity<byte[]>(FileUtils.readFileToByteArray(f),
                        headers, HttpStatus.OK);
            }
            return null;
        }
        return null;
    }
}
