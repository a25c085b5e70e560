/*
 * MockMvc tests of multipart uploads. A hand-built multipart body is posted to /formdata, where
 * each part becomes a stored file and a row in the given group, and to /formdata/formbg, where the
 * single file is stored under a caller-chosen id. A non-multipart POST must get a plain-text
 * error.
 */
package com.dranolor.upload.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.IoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class FormDataControllerTest extends WebTestBase {

	@Resource
	private FileStoreInfoManager fileStoreInfoManager;

	private final byte[] text = "plain text\n".getBytes(UTF_8);

	/**
	 * The bytes include NUL, 0xff, CR LF and two dashes, which resemble multipart line breaks and
	 * boundary marks, so a parser that cut the part at them would fail the content check.
	 */
	private final byte[] binary = { 0, (byte) 0xff, 13, 10, 45, 45, 0x7f, 1 };

	/** A multipart body as a browser sends it, one part a file. */
	private MockHttpServletRequestBuilder form(String url, String... names) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < names.length; i++) {
			// The boundary xyz must match the one in the content type; the parts get the field
			// names file0, file1 and so on, with the given filename.
			body.write(("--xyz\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + names[i]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF_8));
			// Part 0 carries the text bytes, and every later part carries the binary bytes.
			body.write(i == 0 ? text : binary);
			body.write("\r\n".getBytes(UTF_8));
		}
		body.write("--xyz--\r\n".getBytes(UTF_8));
		return post(url).contentType("multipart/form-data; boundary=xyz").content(body.toByteArray());
	}

	private void assertStored(FileStroeInfo row, byte[] content) throws Exception {
		assertEquals("T", row.getIsValid());
		assertArrayEquals(content, FileUtils.readFileToByteArray(new File(row.getFileStorePath())));
	}

	@Test
	public void formdataStoresEachFileWithItsRow() throws Exception {
		String groupId = IoUtil.uuid32len();
		JSONObject json = JSON.parseObject(mvc.perform(form("/formdata?token=" + groupId + "&groupId=" + groupId,
				"a-" + groupId + ".txt", "b-" + groupId + ".bin")).andReturn().getResponse().getContentAsString());
		assertEquals(true, json.getBoolean("success"));
		assertEquals("上传成功", json.getString("message"));
		// The expected start is 8, the binary part's length, not 19 for both parts together.
		assertEquals(binary.length, json.getLongValue("start"));

		List<FileStroeInfo> rows = fileStoreInfoManager.listObjects(Collections.<String, Object>singletonMap("groupId", groupId));
		assertEquals(2, rows.size());
		for (FileStroeInfo row : rows) {
			// The file type is detected as TXT for the .txt part, which tells the two rows apart.
			assertStored(row, row.getFileType().equals("TXT") ? text : binary);
		}
	}

	@Test
	public void formbgStoresUnderTheGivenFieldId() throws Exception {
		String fieldId = IoUtil.uuid32len();
		String answer = mvc.perform(form("/formdata/formbg?fieldId=" + fieldId, "c-" + fieldId + ".txt"))
				.andReturn().getResponse().getContentAsString();
		assertEquals(fieldId, JSON.parseObject(answer).getString("fileId"));
		assertStored(fileStoreInfoManager.getObjectById(fieldId), text);
	}

	@Test
	public void plainPostIsNoForm() throws Exception {
		mvc.perform(post("/formdata").content("x")).andExpect(content().string("ERROR: It's not Multipart form.\n"));
	}
}
