package com.norvilix.babelpix;

import java.io.File;

/**
 *	<p>Interface having methods to deal with the dictionary service.</p>
 */
public interface BabelOps {

// URL of the service
	static final public String SERVICE = "http://www.translation-service.example/service/";

	public BabelOps init(BabelPix owner);
	public BabelOps install(BabelPix owner);
	
	public boolean update();
	
	/**
	 * BPPreferences calls this with "autoupdate" or "internet" right after the user enables that
	 * setting.
	 */
	public boolean doing(String what);
	
	public String query(String text, String language1, String language2);
	
	public boolean store(Translation tv, String language1);
	
	public File[] files(File[] files);
	
	public String getVersion();
	
	public String convert(String url);
}
