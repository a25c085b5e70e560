/*
 * MockMvc tests of group listing and deletion: GET /fileList creates a new group, and GET
 * /fileList/{groupId} lists its valid files as JSONP data. Two delete routes are checked: one
 * hides a file and its PDF from the list, and the other removes the stored file and its row.
 * Responses are unwrapped with the inherited jsonp helper.
 */
package com.dranolor.upload.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.IoUtil;

import java.io.File;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Groups, the list of a group, and both deletes.
 */
public class FileListControllerTest extends WebTestBase {

	@Resource
	private FileStoreInfoManager fileStoreInfoManager;

	private final byte[] text = "listed".getBytes(UTF_8);

	/**
	 * Only the data array of the JSONP answer is returned; the success flag is not looked at.
	 */
	private JSONArray list(MockHttpServletRequestBuilder request) throws Exception {
		return jsonp(mvc.perform(request).andReturn().getResponse().getContentAsString()).getJSONArray("data");
	}

	private String newGroup() throws Exception {
		return jsonp(mvc.perform(get("/fileList")).andReturn().getResponse().getContentAsString()).getString("groupId");
	}

	@Test
	public void eachCallMakesANewGroup() throws Exception {
		assertNotEquals(newGroup(), newGroup());
	}

	@Test
	public void listShowsTheValidFilesOfTheGroup() throws Exception {
		String groupId = newGroup();
		upload("one.txt", text, groupId);
		upload("two.txt", text, groupId);
		upload("elsewhere.txt", text, newGroup());
		assertEquals(2, list(get("/fileList/" + groupId)).size());
	}

	@Test
	public void listIgnoresParametersThatAreNoProperty() throws Exception {
		String groupId = newGroup();
		upload("three.txt", text, groupId);
		// The stream endpoint stores this file with optTag set; the six-byte body "listed" fits
		// the range bytes 0-5/6.
		mvc.perform(post("/stream/upload").param("token", IoUtil.uuid32len()).param("name", "tagged.txt")
				.param("groupId", groupId).param("optTag", "tag").header("Content-Range", "bytes 0-5/6").content(text));
		// callback and _ are JSONP request parameters, not file properties, so they must not
		// narrow the filter and both files still count.
		assertEquals(2, list(get("/fileList/" + groupId).param("callback", "jsonpCallback").param("_", "1")).size());
		assertEquals("tagged.txt", list(get("/fileList/" + groupId).param("optTag", "tag")).getJSONObject(0).getString("fileName"));
	}

	@Test
	public void deleteThroughTheListDropsTheFileAndItsPdf() throws Exception {
		String groupId = newGroup();
		String fileId = upload("dropped.pptx", text, groupId).getString("fileId");
		upload("kept.txt", text, groupId);
		// Three rows, not two: the .pptx upload adds a PDF row in the same group.
		assertEquals(3, list(get("/fileList/" + groupId)).size());
		// The answer is wrapped in the fixed callback name jsonpCallback.
		mvc.perform(get("/fileList/delete/" + fileId)).andExpect(content().string("jsonpCallback({\"success\":true})"));
		JSONArray left = list(get("/fileList/" + groupId));
		assertEquals(1, left.size());
		assertEquals("kept.txt", left.getJSONObject(0).getString("fileName"));
	}

	@Test
	public void deleteRemovesTheStoredFileAndItsRow() throws Exception {
		String fileId = upload("deleted.txt", text, "deleted").getString("fileId");
		File stored = new File(fileStoreInfoManager.getObjectById(fileId).getFileStorePath());
		// forwardedUrl(null) asserts that the request is not forwarded to a view.
		mvc.perform(get("/delete/" + fileId)).andExpect(status().isOk()).andExpect(forwardedUrl(null));
		assertFalse(stored.exists());
		// Unlike the list delete, which only marks rows invalid, this route removes both the file
		// on disk and the database row.
		assertNull(fileStoreInfoManager.getObjectById(fileId));
	}
}
