/*
 * Stand-in for the maker's file type helper, which can't be had: the type from the extension, upper case.
 */
package com.dranolor.support.file;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class FileType {

	public static String getFileType(File file) {
		return FilenameUtils.getExtension(file.getName()).toUpperCase();
	}
}
