/*
 * Implements BabelOps in a limited form. init stores the BabelPix that doing needs, so it must run
 * first. Edit and store requests, and file lists longer than one, go through doing, which may show
 * the registration dialog and always reports false.
 */
package com.norvilix.babelpix;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Ops implements BabelOps
{
    private BabelPix bp;
    private Set done = Collections.synchronizedSet(new HashSet());

    public BabelOps install(BabelPix bp)
    {
        return this;
    }

    public BabelOps init(BabelPix bp)
    {
        this.bp = bp;
        return this;
    }

    public boolean e(Translation t, String trans)
    {
        return doing("edit");
    }

    public boolean store(Translation tv, String language1)
    {
        return e(tv, language1);
    }

    public File [] files(File [] ff)
    {
        // With two or more files only the last is kept, so {a, b, c} becomes {c}.
        if (ff.length > 1) {
            doing("files");
            return new File [] { ff[ff.length - 1] };
        } else
            return ff;
    }

    public String u(String sourceLang, String targetLang, String text)
    {
        return null;
    }

    /**
     * Always null here, which makes InternetTranslator.translate fail with an IOException.
     */
    public String query(String text, String language1, String language2)
    {
        return u(language1, language2, text);
    }

    public boolean doing(String what)
    {
        // The dialog appears on the first request for each name, and on every request for "file"
        // or "edit". The result is false in every case.
        if (done.add(what) || what.equals("file") || what.equals("edit")) {
            bp.showRegDialog();
        }
        return false;
    }

    public String getVersion()
    {
        return "1.0.2 Trial";
    }

    public boolean update()
    {
        return false;
    }

    public String x(String text)
    {
        return text;
    }

    public String convert(String text)
    {
        return x(text);
    }
}
