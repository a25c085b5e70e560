/*
 * Stand-in for the maker's base controller, which can't be had: only the member the controllers call.
 */
package com.dranolor.core.controller;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class BaseController {

	/**
	 * 请求中取值不为空的参数，作为查询条件
	 */
	protected Map<String, Object> convertSearchColumn(HttpServletRequest request) {
		Map<String, Object> searchColumn = new HashMap<String, Object>();
		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String value = request.getParameter(name);
			if (StringUtils.hasText(value)) {
				searchColumn.put(name, value);
			}
		}
		return searchColumn;
	}
}
