/*
 * Deletes a stored file by its record id: the record is looked up, the file at its stored path is
 * removed from disk, then the record itself is deleted, and a call that completes answers 200 with
 * no body.
 */
package com.dranolor.upload.controller;

import com.dranolor.core.controller.BaseController;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.service.FileStoreInfoManager;

import java.io.File;

import javax.annotation.Resource;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@RequestMapping(value = "/delete")
public class DeleteController extends BaseController {
    @Resource
    private FileStoreInfoManager fileStoreInfoManager;

    @RequestMapping(value = "/{fileId}")
    @ResponseStatus(HttpStatus.OK)
    public void delete(@PathVariable("fileId")String fileId) {
        FileStroeInfo stroeInfo = fileStoreInfoManager.getObjectById(fileId);
        // An id with no record (null) is ignored, so repeating a delete for the same id does
        // nothing after the first.
        if(stroeInfo!=null) {
            String path = stroeInfo.getFileStorePath();
            File f = new File(path);
            // The boolean result of File.delete is not checked, so the record is removed whether
            // or not a file was actually deleted.
            f.delete();
            fileStoreInfoManager.deleteObject(stroeInfo);
        }
    }
}
