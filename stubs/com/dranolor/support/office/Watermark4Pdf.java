/*
 * Plain stand-in for the maker's office-to-PDF converter with watermark, a renderer that is
 * not rebuilt: it writes a one-page PDF beside the file (same path, extension pdf) with the
 * file's name as its title and the watermark text in its document information.
 */
package com.dranolor.support.office;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;

public class Watermark4Pdf {

	public static boolean addWatermark(String path, String watermark) {
		File file = new File(path);
		try (PDDocument document = new PDDocument()) {
			document.addPage(new PDPage());
			PDDocumentInformation information = document.getDocumentInformation();
			information.setTitle(file.getName());
			information.setCustomMetadataValue("Watermark", watermark);
			document.save(new File(FilenameUtils.removeExtension(path) + ".pdf"));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
