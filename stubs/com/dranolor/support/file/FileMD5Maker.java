/*
 * Stand-in for the maker's MD5 helper, which can't be had: the file's MD5 as 32 hex digits.
 */
package com.dranolor.support.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.util.DigestUtils;

public class FileMD5Maker {

	public static String makeFileMD5(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return DigestUtils.md5DigestAsHex(in);
		}
	}
}
