/*
 * Translates text between one pair of languages and caches each result for that pair. getInstance
 * keeps one translator per source/target pair, so callers asking for the same pair share one
 * cache. translate gets a query URL from the installed BabelOps. getURLContent reads the reply as
 * UTF-8 and runs it through the ops' convert step, and translate checks the reply and strips its
 * leading marker before caching it.
 */
package com.norvilix.babelpix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Translates text to another language through an online translation service,
 * caching the results per language pair.
 */
public class InternetTranslator
{
    /**
     * Keyed by source and target joined with "*", so "es" and "en" give "es*en"; only getInstance
     * touches it, and that method is synchronized.
     */
    private static final Map instances = new HashMap();
    /**
     * Maps source text to translated text; synchronized because one shared translator may be used
     * from several threads.
     */
    private final Map cache = Collections.synchronizedMap(new HashMap());
    private String sourceLang;
    private String targetLang;

    protected InternetTranslator(String sourceLang, String targetLang)
    {
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
    }

    public static synchronized InternetTranslator getInstance(String sourceLang, String targetLang)
    {
        String key = sourceLang + "*" + targetLang;
        InternetTranslator it = (InternetTranslator)instances.get(key);
        if (it == null)
            instances.put(key, it = new InternetTranslator(sourceLang, targetLang));
        return it;
    }

    /**
     * Lines are joined with no separator, so line breaks in the reply are dropped. An IOException
     * is printed and returns null, which translate reports as an error. Any exception raised while
     * closing is ignored.
     */
    public static String getURLContent(String urlSpec)
    {
        BufferedReader reader = null;
        String content = null;
        try {
            URL url = new URL(urlSpec);
            BabelPix.log("getURLContent " + url);
            reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
            StringBuffer sb = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null)
                sb.append(line);
            content = BabelPix.getOps().convert(sb.toString());
            BabelPix.log("getURLContent result " + content);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        } finally {
            try { reader.close(); } catch (Exception ignore) { }
        }
        return content;
    }

    public String translate(String text) throws IOException
    {
        String result = (String)cache.get(text);
        if (!cache.containsKey(text)) {
            String url = BabelPix.getOps().query(text, sourceLang, targetLang);
            // A null URL from the ops ends the call before any network access.
            if (url == null)
                throw new IOException("Trial version");
            String content = getURLContent(url);
            // The reply must be non-null and start with "0". That prefix and any whitespace after
            // it are removed, so "0  tomorrow" is cached and returned as "tomorrow".
            if (content == null || !content.startsWith("0")) {
                throw new IOException("WordLingo error");
            }
            cache.put(text, result = content.replaceFirst("0\\s*", ""));
        } else {
            result = (String)cache.get(text);
        }
        return result;
    }

    public static void main(String [] args) throws Exception
    {
        System.out.println(getInstance("es", "en").translate("ma\u00f1ana"));
        System.out.println(getInstance("en", "es").translate("day"));
    }
}
