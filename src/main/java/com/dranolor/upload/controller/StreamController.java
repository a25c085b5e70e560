/*
 * Handles resumable, token-addressed uploads over HTTP and files each finished upload into a
 * repository folder for the current day. A GET reports how many bytes the token's partial file
 * already holds, so the client knows where to resume. A POST appends the request body to that
 * file, but only when the client's start offset equals the stored length. Once the stored length
 * equals the declared total size, the file is moved into the dated folder, an Office file may get
 * a watermarked PDF companion, and both are recorded through FileStoreInfoManager. GET and POST
 * reply with a JSON object carrying success, message and, when successful, start.
 */
package com.dranolor.upload.controller;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.core.controller.BaseController;
import com.dranolor.support.file.FileMD5Maker;
import com.dranolor.support.office.Watermark4Pdf;
import com.dranolor.upload.exception.StreamException;
import com.dranolor.upload.po.FileStroeInfo;
import com.dranolor.upload.po.Range;
import com.dranolor.upload.service.FileStoreInfoManager;
import com.dranolor.upload.util.Configurations;
import com.dranolor.upload.util.IoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/stream/upload")
public class StreamController extends BaseController {

	/**
	 * Saves metadata records for completed uploads; the container injects it.
	 */
	@Resource
	private FileStoreInfoManager fileStoreInfoManager;

	@RequestMapping(method = RequestMethod.GET)
	public void getAgo(HttpServletRequest request, HttpServletResponse response) throws IOException {

		// The token selects the partial file; size and name are used only for the declared-empty
		// case below.
		String token = request.getParameter("token");
		String size = request.getParameter("size");
		String fileName = request.getParameter("name");
		Calendar today = Calendar.getInstance();
		JSONObject json = new JSONObject();
		long start = 0;
		boolean success = true;
		String message = "";

		// Builds repository/year/month/day/; Calendar.MONTH counts from zero, hence the +1, so the
		// third month gets a folder named 3.
		String pathname = Configurations
				.getFileRepository()
				+ File.separatorChar
				+ today.get(Calendar.YEAR)
				+ File.separator
				+ (today.get(Calendar.MONTH)+1)
				+ File.separator
				+ today.get(Calendar.DATE) + File.separator;

		try {
			File f = IoUtil.getTokenedFile(token);
			// The current stored length is the offset the client should resume from.
			start = f.length();
			// Declared-empty file: when the token ends in _0, size is "0" and nothing is stored
			// yet, the empty file is moved into today's folder under the client's name.
			if (token.endsWith("_0") && "0".equals(size) && 0 == start) {
				f.renameTo(getRepositoryFile(fileName, pathname));
			}
		} catch (FileNotFoundException fne) {
			// Also reached when getRepositoryFile rejects a name that resolves outside the dated
			// folder; start is then left out of the reply.
			message = "Error: " + fne.getMessage();
			success = false;
		} finally {
			// A JSONException while filling the object is ignored, so the reply is still written.
			try {
				if (success) {
					json.put("start", start);
				}
				json.put("success", success);
				json.put("message", message);
			} catch (JSONException e) {
			}
			response.getWriter().write(json.toString());
		}
	}

	/**
	 * Accepts OPTIONS requests and writes no body.
	 */
	@RequestMapping(method = RequestMethod.OPTIONS)
	public void doOptions(HttpServletRequest request, HttpServletResponse response) {

	}

	@RequestMapping(method = RequestMethod.POST)
	public void upload(HttpServletRequest request, HttpServletResponse response) throws IOException,
			NoSuchAlgorithmException {

		String token = request.getParameter("token");
		//解决文件中文名称乱码
		String name = new String(request.getParameter("name").getBytes("ISO8859-1"), "utf-8");
		// Range supplies the client's start offset (from) and the declared total size of the file.
		Range range = IoUtil.parseRange(request);
		OutputStream out = null;
		ServletInputStream stream = null;
		JSONObject json = new JSONObject();
		long start = 0;
		boolean success = true;
		String message = "";
		// Called before the try, so an exception thrown here leaves the method without a JSON
		// reply.
		File f = IoUtil.getTokenedFile(token);
		try {
			// Appends only at the exact end: with 2048 bytes stored and a chunk starting at 1024,
			// StreamException is thrown and nothing is written.
			if (f.length() != range.getFrom()) {
				throw new StreamException(StreamException.ERROR_FILE_RANGE_START);
			}
			// Append mode keeps the chunks already stored.
			out = new FileOutputStream(f, true);
			stream = request.getInputStream();
			int read = 0;
			byte bytes[] = new byte[1024 * 10];
			while ((read = stream.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			// start becomes the new stored length; it stays 0 when an exception skipped this line.
			start = f.length();
		} catch (StreamException se) {
			// A range mismatch counts as success, and the else branch below returns the real
			// length, for example 2048, so the client can resend from there.
			success = StreamException.ERROR_FILE_RANGE_START == se.getCode();
			message = "Code: " + se.getCode();
		} catch (FileNotFoundException fne) {
			message = "Code: " + StreamException.ERROR_FILE_NOT_EXIST;
			success = false;
		} catch (IOException io) {
			message = "IO Error: " + io.getMessage();
			success = false;
		} finally {
			// Both streams are closed before the file is measured and moved.
			IoUtil.close(out);
			IoUtil.close(stream);
			// The upload is complete only when the stored byte count equals the declared total
			// size; otherwise only the next offset is returned.
			if (range.getSize() == start) {
				boolean covertFlag = false;
				String fileName = "";
				String fileId = "";
				String fieldId = request.getParameter("fieldId");
				// A non-empty fieldId becomes both the stored file name and the record id;
				// otherwise the content MD5 names the file and a random 32-character id identifies
				// the record.
				if(fieldId!=null&&!fieldId.equals("")){
					fileName = fieldId;
					fileId = fieldId;
				}else {
					fileName = FileMD5Maker.makeFileMD5(f);
					fileId = IoUtil.uuid32len();
				}
				Calendar today = Calendar.getInstance();
				String pathname = Configurations
						.getFileRepository()
						+ File.separatorChar
						+ today.get(Calendar.YEAR)
						+ File.separator
						+ (today.get(Calendar.MONTH) + 1)
						+ File.separator
						+ today.get(Calendar.DATE)
						+ File.separator;
				// The file is first moved under the client's name so that the Office check and the
				// watermark step see its real extension; any file already at that path is deleted
				// first.
				File real_dst = getRepositoryFile(name, pathname);
				real_dst.delete();
				f.renameTo(real_dst);
				// Expected PDF path is the same path with the extension replaced, so report.docx
				// maps to report.pdf.
				String pdfFile = real_dst.getAbsolutePath().substring(0, real_dst.getAbsolutePath()
						.lastIndexOf(".") + 1) + "pdf";
				if(IoUtil.isOfficeFile(real_dst.getAbsolutePath())){
					// covertFlag is true only when addWatermark reports success, and it decides
					// whether a PDF is stored and recorded.
					covertFlag  = Watermark4Pdf.addWatermark(real_dst.getAbsolutePath(), "示例公司");
				}
				// The file is then renamed to fileName, the MD5 or fieldId, inside the same dated
				// folder.
				File dst = getRepositoryFile(fileName, pathname);
				dst.delete();
				real_dst.renameTo(dst);
				String pdfFileName = new File(pdfFile).getName();
				File pdfDst=null;
				if (covertFlag) {
					// The PDF is stored under its own content MD5, which also becomes the related
					// record's id.
					pdfDst = IoUtil.getFile(FileMD5Maker.makeFileMD5(new File(pdfFile)), pathname);
					pdfDst.delete();
					new File(pdfFile).renameTo(pdfDst);
				}
				//保存文件信息到数据库，
				try {
					String osId = request.getParameter("osId");
					String optId = request.getParameter("optId");
					String optMethod = request.getParameter("optMethod");
					String optTag = request.getParameter("optTag");
					String groupId = request.getParameter("groupId");
					String fileDesc = request.getParameter("fileDesc");
					FileStroeInfo originalFile = new FileStroeInfo();
					originalFile.setOsId(osId);
					originalFile.setOptId(optId);
					originalFile.setOptMethod(optMethod);
					originalFile.setOptTag(optTag);
					originalFile.setGroupId(groupId);
					originalFile.setFileDesc(fileDesc);
					originalFile.setFileMd5(FileMD5Maker.makeFileMD5(dst));
					originalFile.setFileName(name);
					originalFile.setFileType(IoUtil.getFileType(name));
					originalFile.setFileState("N");
					originalFile.setFileStorePath(dst.getPath());
					originalFile.setCreateTime(new Date());
					originalFile.setIsValid("T");
					originalFile.setDownloadTimes(new Long("0"));
					originalFile.setFileSize(dst.length() + "");
					// relatedFile stays null when no PDF was produced; otherwise it links back to
					// the original through relatedFileId and relatedType 01.
					FileStroeInfo relatedFile = null;
					if (covertFlag) {
						relatedFile = new FileStroeInfo();
						relatedFile.setOsId(osId);
						relatedFile.setOptId(optId);
						relatedFile.setOptMethod(optMethod);
						relatedFile.setOptTag(optTag);
						relatedFile.setGroupId(groupId);
						relatedFile.setFileDesc(fileDesc);
						relatedFile.setFileMd5(FileMD5Maker.makeFileMD5(pdfDst));
						relatedFile.setFileName(pdfFileName);
						relatedFile.setFileType("PDF");
						relatedFile.setFileState("N");
						relatedFile.setFileStorePath(pdfDst.getPath());
						relatedFile.setCreateTime(new Date());
						relatedFile.setIsValid("T");
						relatedFile.setDownloadTimes(new Long("0"));
						relatedFile.setFileId(FileMD5Maker.makeFileMD5(pdfDst));
						relatedFile.setRelatedFileId(fileId);
						relatedFile.setRelatedType("01");
						relatedFile.setFileSize(pdfDst.length() + "");
					}
					originalFile.setFileId(fileId);
					fileStoreInfoManager.saveFile(originalFile, relatedFile);
				} catch (Exception e) {
					// When saving fails, the stored file and any PDF are deleted and the reply
					// reports failure, so no stored file is left without a record.
					e.printStackTrace();
					message = "DB Error: " + e.getMessage();
					success = false;
					dst.delete();
					if (pdfDst != null) {
						pdfDst.delete();
					}
				}
				// The file details are returned only for an upload that is complete and recorded.
				if (success) {
					json.put("start", start);
					json.put("fileId", fileId);
					json.put("fileName", name);
					json.put("fileType", IoUtil.getFileType(name));
					json.put("fileSize", dst.length() + "");
					json.put("fileStorePath", dst.getPath());
				}
			} else if (success) {
				// For an unfinished upload or a range mismatch, the reply carries the stored
				// length as the next offset.
				json.put("start", f.length());
			}
			json.put("success", success);
			json.put("message", message);
			response.getWriter().write(json.toString());
			IoUtil.close(response.getWriter());
		}
	}

	/**
	 * Resolves name inside pathname and throws FileNotFoundException when the canonical result
	 * lies outside that folder, for example a name containing ../ segments.
	 */
	private static File getRepositoryFile(String name, String pathname) throws IOException {
		File file = IoUtil.getFile(name, pathname);
		String base = new File(pathname).getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new FileNotFoundException(name);
		}
		return file;
	}

}
