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

    /** Logger used for logging plugin actions . */
    private Logger logger;

    /** String used for plugin prefix */
    private String prefix;

    /** String used for plugin name */
    private String pluginName;

    /** Boolean used for debug messages */
    private boolean debugEnabled;

    /** String format used for messages*/
    private final String format = "[{0}] {1}";
    protected ObjectMapper objectMapper;

    /**
     * Constructs a CoreFunctions object with the provided logger, prefix and plugin name
     *
     * @param logger the logger to use for logging
     * @param prefix the prefix to use for the plugin
     * @param pluginName the name of the plugin
     */
    public CoreFunctions(Logger logger, String prefix, String pluginName) {

        this.logger = logger;
        this.prefix = prefix;
        this.pluginName = pluginName;
        this.debugEnabled = false;
        this.objectMapper = new ObjectMapper(new YAMLFactory());
    }


    public boolean isDebugEnabled() {

        return debugEnabled;
    }
    public void setDebugEnabled(boolean debugEnabled) {

        this.debugEnabled = debugEnabled;
    }


    public void info(String message){

        logger.info(MessageFormat.format(format, prefix, message));
    }

    public void debug(String message){
        if(debugEnabled){
            // Debug output goes through the info level, with "-debug" added to the prefix.
            logger.info(MessageFormat.format(format, prefix + "-debug" , message));
        }
    }
    public void warning(String message){

        logger.warning(MessageFormat.format(format, prefix, message));
    }

    public void error(String message){

        // Errors are logged at the warning level and told apart only by the "-error" prefix.
        logger.warning(MessageFormat.format(format, prefix + "-error", message));
    }


    public String getDefaultPath(){
        // This path is relative to the JVM working directory, not to the plugin's own location.
        return System.getProperty("user.dir")+"/plugins/" + pluginName + "/";
    }

    public void createReportFile(){
        try {
            String zipFile = getDefaultPath() + "report.zip";

            // Collects every file under the plugin folder, including subfolders, and adds the
            // server log.
            List<String> sourceFiles = getPathList(getDefaultPath());
            sourceFiles.add(System.getProperty("user.dir")+"/logs/latest.log");

            File zip = new File(zipFile);
            if(zip.exists()){
                zip.delete();
            }

            // This buffer is reused for every file. Only the first `length` bytes of each read are
            // written.
            byte[] buffer = new byte[1024];
            FileOutputStream fos = new FileOutputStream(zipFile);
            try (ZipOutputStream zos = new ZipOutputStream(fos)) {
                for (int i = 0; i < sourceFiles.size(); i++) {
                    File srcFile = new File(sourceFiles.get(i));
                    if(srcFile.exists() && !srcFile.equals(zip)){
                        try (FileInputStream fis = new FileInputStream(srcFile)) {
                            // Entries are named by their path relative to the server folder, so the
                            // folder structure is kept in the archive.
                            zos.putNextEntry(new ZipEntry(new File(System.getProperty("user.dir")).toURI().relativize(srcFile.toURI()).getPath()));

                            int length;
                            while ((length = fis.read(buffer)) > 0) {
                                zos.write(buffer, 0, length);
                            }
                            zos.closeEntry();
                        }
                    }
                }
            }

        } catch (IOException e) {
            warning("Error creating zip file: " + e);
        }
    }

    private List<String> getPathList(String mainPath){
        File directory = new File(mainPath);
        // mainPath must name an existing directory, because listFiles returns null otherwise.
        File[] fileList = directory.listFiles();

        List<String> pathList = new ArrayList<String>();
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
