/*
 * MockMvc tests of the download endpoints: files are first uploaded through the inherited upload
 * helper, then fetched by id, granted through POST /fileAccess, and fetched again through a grant.
 * They expect unknown ids and mismatched grant pairs to answer an empty body.
 */
package com.dranolor.upload.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dranolor.upload.service.FileStoreInfoManager;

import java.util.Collections;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.http.MediaType;

/**
 * Downloads by id, access grants, and downloads by grant.
 */
public class DownLoadControllerTest extends WebTestBase {

	@Resource
	private FileStoreInfoManager fileStoreInfoManager;

	private final byte[] text = "to be downloaded".getBytes(UTF_8);

	/**
	 * Arguments come in pairs of fileId and an ORIGINAL flag; the tests use 0 to grant the file
	 * itself and 1 to grant the PDF made from it. An odd count throws
	 * ArrayIndexOutOfBoundsException at i + 1.
	 */
	private JSONArray grant(String... fileIdAndOriginal) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 0; i < fileIdAndOriginal.length; i += 2) {
			array.add(JSON.parseObject("{\"fileId\":\"" + fileIdAndOriginal[i] + "\",\"ORIGINAL\":\""
					+ fileIdAndOriginal[i + 1] + "\",\"accessUsercode\":\"u1\",\"accessUsename\":\"User\","
					+ "\"accessRight\":\"R\",\"lastAccessHost\":\"localhost\"}"));
		}
		// The answer is a JSON array with one entry per grant made; entries that ask for a missing
		// PDF are left out, so it can be shorter than the request.
		return JSON.parseArray(mvc.perform(post("/fileAccess").contentType(MediaType.APPLICATION_JSON)
				.content(array.toJSONString())).andReturn().getResponse().getContentAsString());
	}

	@Test
	public void downloadAnswersTheStoredBytesWithTheName() throws Exception {
		String fileId = upload("download.txt", text, "download").getString("fileId");
		mvc.perform(get("/download/" + fileId)).andExpect(status().isOk()).andExpect(content().bytes(text))
				.andExpect(header().string("Content-Disposition", "form-data; name=\"attachment\"; filename=\"download.txt\""));
		// Only the body is checked here: an unknown id yields no bytes.
		mvc.perform(get("/download/nothing")).andExpect(content().bytes(new byte[0]));
	}

	@Test
	public void grantsTheFileOrItsPdf() throws Exception {
		String textId = upload("granted.txt", text, "access").getString("fileId");
		String officeId = upload("granted.xlsx", text, "access").getString("fileId");
		// Uploading an .xlsx is expected to create a second row for its PDF, found by a
		// relatedFileId that points at the office file.
		String pdfId = fileStoreInfoManager.getObjectByProperties(
				Collections.<String, Object>singletonMap("relatedFileId", officeId)).getFileId();

		JSONArray answer = grant(textId, "0", officeId, "1");
		assertEquals(2, answer.size());
		assertEquals("true", answer.getJSONObject(0).getString("success"));
		assertEquals(textId, answer.getJSONObject(0).getString("fileId"));
		assertEquals(pdfId, answer.getJSONObject(1).getString("fileId"));
	}

	@Test
	public void pdfGrantWithoutPdfIsLeftOut() throws Exception {
		String textId = upload("nopdf.txt", text, "access").getString("fileId");
		assertEquals(0, grant(textId, "1").size());
	}

	@Test
	public void downloadByAccessAnswersOnlyAGrantedPair() throws Exception {
		String fileId = upload("byaccess.txt", text, "access").getString("fileId");
		String accessId = grant(fileId, "0").getJSONObject(0).getString("accessId");
		mvc.perform(get("/download/downloadByAccess/" + accessId + "/" + fileId)).andExpect(content().bytes(text));
		// Same access id with a different file id: the grant covers one exact pair, so nothing is
		// returned.
		mvc.perform(get("/download/downloadByAccess/" + accessId + "/other")).andExpect(content().bytes(new byte[0]));
	}
}
