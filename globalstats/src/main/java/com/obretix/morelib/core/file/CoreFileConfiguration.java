/*
 * Keeps a YAML file's contents as an ordered map, reading and writing it with the inherited
 * SnakeYAML load and dump. On construction, if the file is absent, its folders are created and the
 * current empty map is written to it, and then the file is read into data. Callers change data,
 * then call save to rewrite the whole file, or reload to replace data with what is on disk.
 */
package com.obretix.morelib.core.file;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class CoreFileConfiguration extends Yaml {

    protected String path;
    private File file;
    private InputStream inputStream;
    private PrintWriter writer;
    /**
     * Starts empty so that a newly created file is written from an empty map; reload replaces it
     * with the parsed file.
     */
    protected Map<String, Object> data = new LinkedHashMap<>();


    public CoreFileConfiguration(String path, DumperOptions dumperOptions) {
        super(dumperOptions);
        this.path = path;
        this.file = new File(path);
        init();
    }

    private void createFolder(){

        // A missing file is created with its parent folders and an initial dump, so the reload
        // below can open it.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            save();
        }
        reload();
    }

    private void init(){
        createFolder();
    }

    public void reload(){
        try {
            this.inputStream = new FileInputStream(file);
            // The loaded top-level node is cast to a map, so a file whose root is not a mapping
            // fails here with a ClassCastException.
            this.data = this.load(this.inputStream);
            this.inputStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void save(){
        try {
            // Opening the PrintWriter empties an existing file before the dump, and any failure to
            // open it is rethrown unchecked.
            this.writer = new PrintWriter(file);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        this.dump(this.data, writer);
        this.writer.close();
    }


}
