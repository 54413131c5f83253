/*
 * Logs messages in a "[prefix] message" format with an optional debug level, gives the plugin's
 * folder path, and packs a support report. createReportFile uses the recursive getPathList to
 * collect every regular file below that folder and adds the server's latest.log. It then rewrites
 * report.zip and, only if that succeeds, passes a notice to MessageSender using the stored
 * software. Debug output starts off and appears only after setDebugEnabled(true).
 */
package com.obretix.morelib.core;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CoreFunctions {

	private Logger logger;
	private String prefix;
	private String pluginName;
	private ServerSoftware software;
	private boolean debugEnabled;
	/**
	 * {0} takes the prefix and {1} the message, so prefix "GS" with "Loaded" gives "[GS] Loaded".
	 */
	private final String format = "[{0}] {1}";
	protected ObjectMapper objectMapper;

	public CoreFunctions(Logger logger, String prefix, String pluginName, ServerSoftware software) {

		this.logger = logger;
		this.prefix = prefix;
		this.pluginName = pluginName;
		this.software = software;
		this.debugEnabled = false;
		this.objectMapper = new ObjectMapper(new YAMLFactory());
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public void setDebugEnabled(boolean debugEnabled) {
		this.debugEnabled = debugEnabled;
	}

	public void info(String message) {
		logger.info(MessageFormat.format(format, prefix, message));
	}

	public void debug(String message) {
		if (debugEnabled) {
			// Debug lines go out at info level, marked only by the "-debug" suffix, as in
			// "[GS-debug] text".
			logger.info(MessageFormat.format(format, prefix + "-debug", message));
		}
	}

	public void warning(String message) {
		logger.warning(MessageFormat.format(format, prefix, message));
	}

	public void error(String message) {
		// Errors share the warning level and differ from warnings only by the "-error" suffix.
		logger.warning(MessageFormat.format(format, prefix + "-error", message));
	}

	public String getDefaultPath() {
		// The trailing slash lets callers append a file name directly, as with "report.zip" below.
		return System.getProperty("user.dir") + "/plugins/" + pluginName + "/";
	}

	/**
	 * Writes report.zip with every file of the plugin folder and the server log, then tells the
	 * player where it is.
	 */
	public void createReportFile(CorePlayer corePlayer) {
		try {
			String zipFile = getDefaultPath() + "report.zip";

			List<String> sourceFiles = getPathList(getDefaultPath());
			sourceFiles.add(System.getProperty("user.dir") + "/logs/latest.log");

			File zip = new File(zipFile);
			// The old report sits in the plugin folder, so the loop below also skips the zip by
			// comparing files.
			if (zip.exists()) {
				zip.delete();
			}

			byte[] buffer = new byte[1024];
			FileOutputStream fos = new FileOutputStream(zipFile);
			try (ZipOutputStream zos = new ZipOutputStream(fos)) {
				for (int i = 0; i < sourceFiles.size(); i++) {
					File srcFile = new File(sourceFiles.get(i));
					if (srcFile.exists() && !srcFile.equals(zip)) {
						try (FileInputStream fis = new FileInputStream(srcFile)) {
							// Entries are named by their path below the server folder, so files of
							// the same name in different folders stay apart.
							zos.putNextEntry(new ZipEntry(new File(System.getProperty("user.dir")).toURI().relativize(srcFile.toURI()).getPath()));

							int length;
							// Copies in chunks of up to 1024 bytes until read returns -1 at end of
							// file.
							while ((length = fis.read(buffer)) > 0) {
								zos.write(buffer, 0, length);
							}
							zos.closeEntry();
						}
					}
				}
			}

		} catch (IOException e) {
			// A failed report sends no success message.
			warning("Error creating zip file: " + e);
			return;
		}
		MessageSender.send(software, corePlayer, "All configuration files and the last log file were stored in the "
				+ pluginName + " directory as \"report.zip\" file. Please send the file to GS's support team");
	}

	private List<String> getPathList(String mainPath) {
		File directory = new File(mainPath);
		File[] fileList = directory.listFiles();

		List<String> pathList = new ArrayList<String>();
		// Subfolders are searched depth-first, so the list holds regular files at any depth and no
		// folder paths.
		for (File file : fileList) {
			if (file.isFile()) {
				pathList.add(file.getPath());
			}
			if (file.isDirectory()) {
				pathList.addAll(getPathList(file.getAbsolutePath()));
			}
		}
		return pathList;
	}
}
