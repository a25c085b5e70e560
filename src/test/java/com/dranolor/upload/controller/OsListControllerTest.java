/*
 * Tests of the registered-systems listing and deletion, with fixture rows inserted by plain JDBC
 * before each test: two systems, the first with two permit rows in UP_WHILE_LIST. The listing is
 * checked with and without an osName filter, and deletion is checked through the controller and
 * through PermitDao.
 */
package com.dranolor.upload.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.upload.dao.PermitDao;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Registered systems, added as the README adds them: by SQL beside the service.
 */
public class OsListControllerTest extends WebTestBase {

	@Resource
	private DataSource dataSource;

	@Resource
	private PermitDao permitDao;

	@Resource
	private PlatformTransactionManager transactionManager;

	private JdbcTemplate jdbc;

	@Before
	public void addSystems() {
		jdbc = new JdbcTemplate(dataSource);
		// Both tables are emptied before inserting, so each test starts from the same two systems
		// and two permits.
		jdbc.update("delete from UP_WHILE_LIST");
		jdbc.update("delete from UP_OS_INFO");
		jdbc.update("insert into UP_OS_INFO(OS_ID, OS_NAME) values (1, 'office'), (2, 'archive')");
		jdbc.update("insert into UP_WHILE_LIST(CID, DOMAIN, OS_ID) values (1, '127.0.0.1', 1), (2, 'localhost', 1)");
	}

	@Test
	public void listsTheSystemsWithTheirPermits() throws Exception {
		String answer = mvc.perform(get("/osList")).andReturn().getResponse().getContentAsString();
		assertEquals(2, jsonp(answer).getJSONArray("data").size());

		answer = mvc.perform(get("/osList").param("osName", "office")).andReturn().getResponse().getContentAsString();
		JSONArray data = jsonp(answer).getJSONArray("data");
		assertEquals(1, data.size());
		JSONObject office = data.getJSONObject(0);
		assertEquals("office", office.getString("osName"));
		// Permits are nested under their system, and both fixture permits belong to OS_ID 1.
		assertEquals(2, office.getJSONArray("permits").size());
	}

	@Test
	public void deleteRemovesTheSystemAndItsPermits() throws Exception {
		mvc.perform(get("/osList/delete/1")).andExpect(content().string("jsonpCallback({\"success\":true})"));
		// One system is left, and the permit count is 0 because both permits belonged to the
		// deleted system.
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from UP_OS_INFO", Integer.class));
		assertEquals(Integer.valueOf(0), jdbc.queryForObject("select count(*) from UP_WHILE_LIST", Integer.class));

		// A non-numeric id answers an empty body and deletes nothing, so one system is still
		// counted.
		mvc.perform(get("/osList/delete/abc")).andExpect(content().string(""));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject("select count(*) from UP_OS_INFO", Integer.class));
	}

	@Test
	public void deletingAPermitKeepsItsSystemAndTheOtherPermits() throws Exception {
		// PermitDao is called directly, so a transaction is opened by hand for the delete to run
		// and commit.
		new TransactionTemplate(transactionManager).execute(status -> {
			permitDao.deleteObjectById(1L);
			return null;
		});
		String answer = mvc.perform(get("/osList").param("osName", "office")).andReturn().getResponse().getContentAsString();
		assertEquals(1, jsonp(answer).getJSONArray("data").getJSONObject(0).getJSONArray("permits").size());
	}
}
