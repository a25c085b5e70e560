/*
 * Static file helpers for uploads: resolving the per-token partial file in the repository, writing
 * a whole stream into it and moving it into place, parsing Content-Range, and small naming checks.
 */
package com.dranolor.upload.util;

import com.dranolor.support.file.FileType;
import com.dranolor.upload.po.Range;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * 文件读写的工具方法
 */
public class IoUtil {

	/**
	 * Must match the whole header, e.g. "bytes 5-9/20" gives groups 5, 9 and 20; a "*" size or a
	 * missing end does not match.
	 */
	private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

	/**
	 * 目录下的文件，目录不存在时创建
	 */
	public static File getFile(String name, String folder) {
		File dir = new File(folder);
		// The boolean result is not checked; an existing folder is the usual case in which it
		// returns false.
		dir.mkdirs();
		return new File(dir, name);
	}

	/**
	 * 按 token 命名、存放在文件仓库中的未完成文件，不存在时创建
	 */
	public static File getTokenedFile(String token) throws IOException {
		if (token == null || token.isEmpty()) {
			throw new FileNotFoundException("No token: " + token);
		}
		File f = getFile(token, Configurations.getFileRepository());
		// createNewFile leaves an existing file untouched, so a token names the same partial file
		// across calls.
		f.createNewFile();
		return f;
	}

	/**
	 * 把整个流写入 token 的文件，再移到 file，返回文件长度
	 */
	public static long streaming(InputStream in, String token, File file) throws IOException {
		File f = getTokenedFile(token);
		// FileOutputStream without append truncates, so anything written earlier under this token
		// is replaced by this stream.
		try (OutputStream out = new FileOutputStream(f)) {
			IOUtils.copy(in, out);
		} finally {
			close(in);
		}
		// REPLACE_EXISTING lets the move overwrite an existing target, and afterwards the token
		// file no longer exists.
		Files.move(f.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return file.length();
	}

	/**
	 * 解析请求头 Content-Range: bytes FROM-TO/SIZE
	 */
	public static Range parseRange(HttpServletRequest request) throws IOException {
		String header = request.getHeader("Content-Range");
		Matcher m = RANGE.matcher(header == null ? "" : header);
		if (!m.matches()) {
			throw new IOException("Bad Content-Range: " + header);
		}
		// Group 2, the end offset, is matched but not used.
		return new Range(Long.parseLong(m.group(1)), Long.parseLong(m.group(3)));
	}

	public static void close(Closeable closeable) {
		IOUtils.closeQuietly(closeable);
	}

	public static String uuid32len() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static boolean isOfficeFile(String path) {
		return Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx")
				.contains(FilenameUtils.getExtension(path).toLowerCase());
	}

	public static String getFileType(String name) {
		return FileType.getFileType(new File(name));
	}
}
