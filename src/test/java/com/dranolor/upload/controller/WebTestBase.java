/*
 * Runs each test against the web application context built from applicationContext.xml, through a
 * MockMvc that wraps every request in an OpenSessionInViewFilter, as a deployed request would be.
 * The @Before method rebuilds mvc before each test, so subclasses use mvc or the helpers only
 * inside test methods. upload posts a single-chunk stream upload and returns the parsed JSON
 * reply, and jsonp unwraps replies given as a JSONP call.
 */
package com.dranolor.upload.controller;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.upload.util.IoUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.orm.hibernate5.support.OpenSessionInViewFilter;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The project's own Spring configuration and filter, as web.xml joins them.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;

	protected MockMvc mvc;

	@Before
	public void setUpMvc() throws Exception {
		// The filter finds its SessionFactory through the servlet context it was initialised with,
		// so init must run before it handles any request.
		OpenSessionInViewFilter filter = new OpenSessionInViewFilter();
		filter.init(new MockFilterConfig(wac.getServletContext()));
		// Without this, getContentAsString would decode non-ASCII replies with the mock response's
		// ISO-8859-1 default.
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilters(filter)
				.defaultResponseCharacterEncoding(UTF_8).build();
	}

	/** A stream upload in one chunk, the name sent as the container decodes it. */
	protected JSONObject upload(String name, byte[] content, String groupId) throws Exception {
		// The name's UTF-8 bytes are read back as ISO-8859-1 characters, so "é" arrives as the two
		// characters "Ã©". The range covers the whole body: 5 bytes give "bytes 0-4/5".
		String answer = mvc.perform(post("/stream/upload").param("token", IoUtil.uuid32len())
				.param("name", new String(name.getBytes(UTF_8), ISO_8859_1)).param("groupId", groupId)
				.header("Content-Range", "bytes 0-" + (content.length - 1) + "/" + content.length)
				.content(content)).andReturn().getResponse().getContentAsString();
		return JSON.parseObject(answer);
	}

	/** The JSON inside jsonpCallback(…). */
	protected static JSONObject jsonp(String answer) {
		// Drops the 14-character prefix and the last character, so jsonpCallback({"a":1}) yields
		// {"a":1}, and the reply must end with ")".
		return JSON.parseObject(answer.substring("jsonpCallback(".length(), answer.length() - 1));
	}
}
