/*
 * Tests of resumable streamed upload: GET /stream/upload with a token asks how many bytes are
 * already held, and POST /stream/upload sends a chunk described by Content-Range. Once the last
 * chunk arrives, the file is stored and a row is saved, and office files also get a PDF row. The
 * tests also cover error answers and call IoUtil.parseRange directly.
 */
package com.dranolor.upload.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.po.Range;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.IoUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class StreamControllerTest extends WebTestBase {

	@Resource
	private FileStoreInfoManager fileStoreInfoManager;

	private long start(String token) throws Exception {
		// size is always 10 here; the answer's start is the length already written under the
		// token.
		String answer = mvc.perform(get("/stream/upload").param("token", token).param("size", "10"))
				.andReturn().getResponse().getContentAsString();
		return JSON.parseObject(answer).getLongValue("start");
	}

	/**
	 * from is inclusive and to is exclusive, while Content-Range wants an inclusive end, hence to
	 * - 1; e.g. 0 and 10 of a 34-byte array send bytes 0-9/34.
	 */
	private String chunk(String token, byte[] content, int from, int to) throws Exception {
		return mvc.perform(post("/stream/upload").param("token", token).param("name", "notes.txt")
				.header("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + content.length)
				.content(Arrays.copyOfRange(content, from, to))).andReturn().getResponse().getContentAsString();
	}

	@Test
	public void resumesChunksAndStoresTheFileWithItsRow() throws Exception {
		String token = IoUtil.uuid32len();
		byte[] content = "first part, second part, last part".getBytes(UTF_8);
		assertEquals(0, start(token));
		// After the first ten bytes the server reports start 10, and a fresh GET agrees.
		assertEquals(10, JSON.parseObject(chunk(token, content, 0, 10)).getLongValue("start"));
		assertEquals(10, start(token));
		chunk(token, content, 10, 20);
		// Bytes 20 to 34 complete the 34-byte content, so this answer carries the stored file's
		// fields.
		JSONObject json = JSON.parseObject(chunk(token, content, 20, content.length));

		assertEquals(true, json.getBoolean("success"));
		assertEquals("notes.txt", json.getString("fileName"));
		assertEquals("TXT", json.getString("fileType"));
		assertArrayEquals(content, FileUtils.readFileToByteArray(new File(json.getString("fileStorePath"))));
		FileStroeInfo row = fileStoreInfoManager.getObjectById(json.getString("fileId"));
		assertEquals(json.getString("fileStorePath"), row.getFileStorePath());
		assertEquals(String.valueOf(content.length), row.getFileSize());
	}

	@Test
	public void chunkWithWrongStartAppendsNothing() throws Exception {
		String token = IoUtil.uuid32len();
		byte[] content = "0123456789".getBytes(UTF_8);
		chunk(token, content, 0, 4);
		// Bytes 2-5 overlap the four already held; the server still answers success but keeps
		// start at 4 and appends nothing.
		JSONObject json = JSON.parseObject(chunk(token, content, 2, 6));
		assertEquals(true, json.getBoolean("success"));
		assertEquals(4, json.getLongValue("start"));
		assertEquals(4, start(token));
		assertArrayEquals(Arrays.copyOf(content, 4), FileUtils.readFileToByteArray(IoUtil.getTokenedFile(token)));
	}

	@Test
	public void rowThatCannotBeSavedFailsTheUpload() throws Exception {
		// A 300-character description is expected to make the row save fail, so the answer reports
		// failure and has no fileId.
		char[] desc = new char[300];
		Arrays.fill(desc, 'd');
		JSONObject json = JSON.parseObject(mvc.perform(post("/stream/upload").param("token", IoUtil.uuid32len())
				.param("name", "long.txt").param("fileDesc", new String(desc))
				.header("Content-Range", "bytes 0-3/4").content("text".getBytes(UTF_8)))
				.andReturn().getResponse().getContentAsString());
		assertFalse(json.getBoolean("success"));
		assertFalse(json.containsKey("fileId"));
	}

	@Test
	public void startWithoutTokenFails() throws Exception {
		// With no token parameter, the answer reports failure and omits start.
		JSONObject json = JSON.parseObject(mvc.perform(get("/stream/upload").param("size", "1"))
				.andReturn().getResponse().getContentAsString());
		assertFalse(json.getBoolean("success"));
		assertFalse(json.containsKey("start"));
	}

	@Test
	public void officeFileGetsItsPdfAndKeepsItsChineseName() throws Exception {
		JSONObject json = upload("报告.docx", "not really a docx".getBytes(UTF_8), "office");
		assertEquals("报告.docx", json.getString("fileName"));
		assertEquals("报告.docx", fileStoreInfoManager.getObjectById(json.getString("fileId")).getFileName());
		FileStroeInfo pdf = fileStoreInfoManager.getObjectByProperties(
				Collections.<String, Object>singletonMap("relatedFileId", json.getString("fileId")));
		assertNotNull(pdf);
		assertEquals("01", pdf.getRelatedType());
		// The PDF row keeps the base name and swaps the extension: 报告.docx gives 报告.pdf.
		assertEquals("报告.pdf", pdf.getFileName());
		// The content is not a real docx, yet a PDF file is still expected on disk.
		assertEquals(true, new File(pdf.getFileStorePath()).isFile());
	}

	@Test
	public void rangeIsReadFromTheContentRangeHeader() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("Content-Range", "bytes 5-9/20");
		Range range = IoUtil.parseRange(request);
		assertEquals(5, range.getFrom());
		assertEquals(20, range.getSize());
		try {
			// A request without the header is matched against an empty string and must throw
			// IOException.
			IoUtil.parseRange(new MockHttpServletRequest());
			throw new AssertionError("a request without the header has no range");
		} catch (IOException expected) {
		}
	}
}
