package com.norvilix.babelpix;

/**
 * One row of the dict table: the translation of a term for a language pair key such as "en/es",
 * and the source it came from (0 for the word list).
 */
public class Translation {

	private String langs;
	private String term;
	private String trans;
	private int source;
	
	public Translation(String langs, String term, String trans, int source) {
		this.langs = langs;
		this.term = term;
		this.trans = trans;
		this.source = source;
	}
	
	public String getTrans() {
		return trans;
	}
}
