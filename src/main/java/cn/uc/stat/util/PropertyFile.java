/*
 * Keeps string pairs in properties files at given paths, reading the whole file on each get and
 * rewriting it on each put.
 */
package cn.uc.stat.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import cn.uc.stat.Logger;

/**
 * 读写指定路径的properties文件。
 */
public class PropertyFile {
    private static final String TAG = "PropertyFile";

    public static String get(String path, String key) {
        // A missing file, a missing key or an unreadable file all give an empty string.
        return load(path).getProperty(key, "");
    }

    public static void put(String path, String key, String value) {
        // The class lock keeps two puts from interleaving their read, change and write of a file;
        // get takes no lock.
        synchronized(PropertyFile.class) {
            Properties props = load(path);
            props.setProperty(key, value);
            File file = new File(path);
            // Creates the parent folders first, so the first put to a new path can open the file.
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                props.store(out, null);
            } catch (IOException e) {
                Logger.w(TAG, "put", path + "," + e.getMessage());
            }
        }
    }

    private static Properties load(String path) {
        Properties props = new Properties();
        File file = new File(path);
        // A path that is not a regular file gives empty properties.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                Logger.w(TAG, "get", path + "," + e.getMessage());
            }
        }
        return props;
    }
}
