/*
 * Loads a gzipped, tab-separated word list for a language pair into two maps, term to best
 * translation (words1) and translation to term (words2). If l1_l2.bpx is missing it reads
 * l2_l1.bpx and sets inverse, which translate and the description then undo. The word type from
 * each line's last bracketed tag decides which term a translation maps back to. main either prints
 * one translation or copies both maps into the DB's dict table as source-0 rows through loadSQL.
 */
package com.norvilix.babelpix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class Dictionary {

	/**
	 * These codes rank word types; a higher code wins when several lines give the same translation
	 * for words2.
	 */
	private static final int TYPE_ELSE = -1;
	private static final int TYPE_UNKNOWN = 0;
	private static final int TYPE_ADJECTIVE = 1;
	private static final int TYPE_NOUN = 2;

	String lang1;
	String lang2;
	/**
	 * True when the file for the reversed pair was loaded, so words1 and words2 hold the
	 * directions swapped.
	 */
	private boolean inverse;
	private String description;
	
	Map words1 = new HashMap();
	Map words2 = new HashMap();
	
	String userDict;
	

	public Dictionary(String l1, String l2) {
		
		lang1 = l1; lang2 = l2;
		
		loadWords();
	}

	private String createFileName(String l1, String l2) {
		return l1 + '_' + l2 + ".bpx";
	}
	
	protected void loadWords() {
	
		long startTime = System.currentTimeMillis();
		
		BufferedReader r = null;
		
		HashMap types2 = new HashMap();
		
		Pattern removePattern = Pattern.compile("\\[.*?\\]");
		Pattern wordPattern = Pattern.compile("^[\\w-]+$");
		
		
		File f = new File(createFileName(lang1, lang2));
		// If neither file exists, opening the stream throws and the error leaves the constructor
		// as a RuntimeException.
		if (!f.exists()){
			this.inverse = true;
			f = new File(createFileName(lang2, lang1));
		}
		
		try {
			r = new BufferedReader(new InputStreamReader(new GZIPInputStream(new FileInputStream(f))));
			
			String prevTerm = null, line;
			int prevType = TYPE_ELSE;
			
			while ((line = r.readLine()) != null) {
			
				// Lines starting with # and lines without a tab are skipped.
				if (line.startsWith("#")) continue;
			
				int pos = line.indexOf('\t');
				if (pos < 0) continue;
				//make things lower case.
				line = line.toLowerCase();
				String term = line.substring(0, pos);
				line = line.substring(pos + 1);
				
				String type = "";
				int typeCode;
				
				// the word type is given by the first three letters of the last bracketed tag
				try {
					pos = line.lastIndexOf('[');
					// For "house [noun]", pos is 6 and 10 < 12, so type becomes "nou" and typeCode
					// becomes TYPE_NOUN; a bracket at index 0 counts as unknown.
					if (pos > 0 && pos + 4 < line.length()) {
						type = line.substring(pos + 1, pos + 4);
						typeCode = string2type(type);
					}
					else typeCode = TYPE_UNKNOWN;
				}
				catch (Exception ex) {
					ex.printStackTrace();
					System.out.println("Pos: " + pos + ", " + line);
					return;
				}
				
				// Drops every bracketed tag, then splits on commas or semicolons together with the
				// whitespace around them.
				String transArr[] = removePattern.matcher(line).replaceAll("").split("\\s*[,;]\\s*");
				String bestTrans = null;
				// Walking backwards leaves bestTrans as the earliest single-word entry, or the
				// last entry if none is a single word; ["house", "dwelling place"] gives "house".
				for (int tlen = transArr.length; tlen-- > 0; ) {
				
					String trans = clearInverse(clearTranslation(transArr[tlen]));
					
					if (bestTrans == null || wordPattern.matcher(trans).matches())
						bestTrans = trans;
				
					// An unseen translation has a null type, which ranks as TYPE_ELSE. A line of
					// any higher type claims it, and a later noun line overwrites an adjective
					// line's mapping.
					String type2 = (String)types2.get(trans);
					int otherTypeCode2 = string2type(type2);
					if (typeCode > otherTypeCode2) {
						types2.put(trans, type);
						if (term == null) System.out.println("!" + trans);
						words2.put(trans, term);
					}
				}
				
				// bestTrans is set whenever the split yields an element, so each line stores its
				// term and a later line for the same term overwrites it.
				if (bestTrans != null || term != prevTerm || typeCode > prevType)
					words1.put(term, bestTrans);
			}
			
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		finally {
			if (r != null)
				try { r.close(); } catch (Exception ex) { }
			// The build time is printed from finally, so it appears even when loading fails.
			System.out.println(this + " built in " + (System.currentTimeMillis() - startTime));
		}
	}

	/**
	 * Strips Spanish articles el, la, los and las as whole words, plus bracketed or parenthesized
	 * parts, with any whitespace after them; "la casa (f)" becomes "casa".
	 */
	private Pattern articleRemover = Pattern.compile("(\\b(el|la|los|las)\\b|[\\[\\(].*?[\\)\\]])\\s*");
	
	protected String clearInverse(String trans) {
		return articleRemover.matcher(trans).replaceAll("").trim();
	}
	
	/**
	 * Removes every slash from a translation.
	 */
	private Pattern noiseRemover = Pattern.compile("/");
	
	protected String clearTranslation(String trans) {
		return noiseRemover.matcher(trans).replaceAll("");
	}

	private int string2type(String type) {
		return type == "" ? TYPE_UNKNOWN :
			"adj".equals(type) ? TYPE_ADJECTIVE :
				"nou".equals(type) ? TYPE_NOUN :
					TYPE_ELSE;
	}
	
	public String translate(String word) { return translate(word, false); }
	
	public String translate(String word, boolean inverse) {
		// In an inverse dictionary, words1 holds the reversed direction, so the requested
		// direction is flipped before choosing a map.
		if (this.inverse) inverse = !inverse;
		Map map = inverse ? words2 : words1;
		// Keys were stored lower-cased, so the word is lower-cased too; an unknown word returns
		// null.
		return (String)map.get(word.toLowerCase());
	}
	
	public String toString() {
		return description == null ? buildDescription() : description;
	}
	
	private String buildDescription() {
		
		String part1 = lang1 + "[" + words1.size() + "]";
		String part2 = lang2 + "[" + words2.size() + "]";
		
		// Swaps the parts so that, when inverse, the lang2 part is printed first.
		if (inverse) {
			String tmp = part1;
			part1 = part2;
			part2 = tmp;
		}
		
		return "Dictionary " + part1 + "-" + part2;
	}
	
	public static void main(String[] args) throws Exception {
			
		// With fewer than three arguments, both directions are exported into the database in the
		// preferences path.
		if (args.length < 3) {
			
			Preferences prefs = new Preferences("BabelPix");
			DB db = new DB(new File(prefs.getPath(), "data").getAbsolutePath());
			
			Dictionary dict = new Dictionary("en", "es");
			
			// An inverse dictionary holds en/es in words2.
			loadSQL(db, dict.inverse ? dict.getWords2() : dict.getWords1(), "en", "es");
			loadSQL(db, dict.inverse ? dict.getWords1() : dict.getWords2(), "es", "en");
			
			Statement st = db.getConnection().createStatement();
			// HSQLDB's SHUTDOWN SCRIPT closes the database and writes its contents to the script
			// file.
			st.execute("SHUTDOWN SCRIPT");
			
			return;
		}
		
		// Takes arguments in the form lang1 lang2 word and prints the translation, or null.
		System.out.println(new Dictionary(args[0], args[1]).translate(args[2]));
	}
	
	private static long getMem() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	public Map getWords1() {
		return words1;
	}

	public Map getWords2() {
		return words2;
	}
	
	/**
	 * Replaces a pair's source-0 rows with every entry of the map in one transaction; rows with
	 * other sources are kept.
	 */
	public static void loadSQL(DB db, Map words, String lang1, String lang2) throws SQLException {
		
		//********* creating tables **********
		
		String langs = lang1 + "/" + lang2;
		
		Connection connection = db.getConnection();
		connection.setAutoCommit(false);
		
		Statement st = connection.createStatement();
		
		// a failing delete means the table doesn't exist yet
		try	{
			// If the delete throws, the table is treated as absent and is created below with its
			// indexes.
			PreparedStatement delete = connection.prepareStatement("delete from dict where langs = ? and source = 0");
			delete.setString(1, langs);
			delete.execute();
			delete.close();
		}
		catch (Exception sqlex) {
			
			// The key (langs, term, source) allows one row per source for each term.
			String createText = "CREATE TABLE dict"+ 
        				" (langs varchar, term varchar, trans varchar, "+
        				"source integer, primary key(langs, term, source))"; 
			
			st.execute(createText);
			
			st.execute("create index idx_langs on dict(langs)");
			st.execute("create index idx_term on dict(term)");
			st.execute("create index idx_source on dict(source)");
		}
		
		st.close();
		
		//*********************************
		
		PreparedStatement stmt = connection.prepareStatement("insert into dict(langs, term, trans, source) values (?, ?, ?, ?)");
		
		Map.Entry entry;
		
		// Map keys are unique, so the inserts cannot collide with each other once the old source-0
		// rows are deleted.
		for (Iterator it = words.entrySet().iterator(); it.hasNext(); ) {
		
			entry = (Map.Entry)it.next();
			
			stmt.clearParameters();
			
			stmt.setString(1, langs);
			stmt.setString(2, (String)entry.getKey());
			stmt.setString(3, (String)entry.getValue());
			stmt.setInt(4, 0);
			
			stmt.execute();
		}
		
		stmt.close();
		
		// Nothing is committed until every entry has been inserted.
		connection.commit();
	}
}
