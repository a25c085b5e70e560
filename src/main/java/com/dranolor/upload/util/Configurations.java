/*
 * Spring injects file.repository through the instance setter into a static field, so the static
 * getter returns null until this bean has been created.
 */
package com.dranolor.upload.util;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 配置项，取自 config.properties（系统属性优先）
 */
@Component
public class Configurations {

	private static String fileRepository;

	@Value("${file.repository}")
	public void setFileRepository(String fileRepository) {
		Configurations.fileRepository = fileRepository;
	}

	public static String getFileRepository() {
		return fileRepository;
	}
}
