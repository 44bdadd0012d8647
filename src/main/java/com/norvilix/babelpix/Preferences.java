/*
 * Keeps string settings in a properties file that is loaded on construction and, while auto-save
 * is on, rewritten after every put. The constructor picks the folder: the user's home, or under
 * MRJ the system preferences folder if that lookup succeeds. Read and write failures are silently
 * ignored, so a missing file simply starts with no settings.
 */
package com.norvilix.babelpix;

import com.apple.mrj.MRJFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class Preferences
{
    private Properties properties;
    private File file;
    private File path;
    private boolean autoSave = true;

    public File getPath()
    {
        return path;
    }

    public Preferences(String name)
    {
        properties = new Properties();

        File dir = new File(System.getProperty("user.home"));
        // Under MRJ the file name has no leading dot. If the folder lookup fails, dir stays the
        // home folder and the dotted name below is used, so name "babelpix" gives
        // ".babelpix.properties".
        if (System.getProperty("mrj.version") != null) {
            try {
                dir = MRJFileUtils.findFolder(MRJFileUtils.kPreferencesFolderType);
                file = new File(dir, name + ".properties");
            } catch (FileNotFoundException ignore) {
            }
        }

        if (file == null)
            file = new File(dir, "." + name + ".properties");

        // The result of mkdir is ignored, so a folder that already exists is fine.
        path = new File(dir, "." + name);
        path.mkdir();
        load();
    }

    public String get(String key)
    {
        return properties.getProperty(key);
    }

    public void put(String key, String value)
    {
        properties.put(key, value);
        if (isAutoSave())
            save();
    }

    /**
     * Writes only keys that are absent, so values loaded from the file take precedence over
     * defaults.
     */
    public void putDefault(String key, String value)
    {
        if (!properties.containsKey(key))
            put(key, value);
    }

    public void save()
    {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            properties.store(out, getClass().getName() + "(" + file.getAbsolutePath() + ")");
        } catch (Exception ignore) {
        }
    }

    private void load()
    {
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            properties.load(in);
        } catch (Exception ignore) {
        }
    }

    public boolean isAutoSave()
    {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave)
    {
        this.autoSave = autoSave;
    }
}
