/*
 * Opens an HSQLDB file database whose dict table holds translations keyed by language pair, term
 * and source. Before connecting, check seeds the database script from the gzipped data.bpx when no
 * script file exists. Lookups lower-case the term using the first language's locale and either
 * take the highest-source row or one exact source. storeTranslation updates or inserts inside one
 * transaction and reads the row back. The synchronized methods share four statements prepared once
 * in the constructor.
 */
package com.norvilix.babelpix;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

public class DB {

	private Connection connection;
	private PreparedStatement psFetch, psFetchOne, psUpdate, psInsert;
	
	public Connection getConnection() {
		return connection;
	}
	
	public DB(String path) throws SQLException {
	
		// Runs before getConnection, so HSQLDB opens the seeded script instead of creating an
		// empty database.
		check(path);
		
		try {
			// A driver load failure is only printed; getConnection below then throws SQLException.
			Class.forName("org.hsqldb.jdbcDriver");
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		connection =
			DriverManager.getConnection("jdbc:hsqldb:file:" + path);
		
		// "order by source desc limit 1" returns the row with the highest source for the term.
		psFetch = connection.prepareStatement
			("select trans, source from dict where langs = ? and term = ? order by source desc limit 1");
		
		psFetchOne = connection.prepareStatement
			("select trans, source from dict where langs = ? and term = ? and source = ?");
		
		psUpdate = connection.prepareStatement
			("update dict set trans = ?  where langs = ? and term = ? and source = ?");
		
		psInsert = connection.prepareStatement
			("insert into dict(trans, langs, term, source) values (?, ?, ?, ?)");
	}
	
	private void check(String path) {
		File f = new File(path + ".script");
		if (!f.exists()) {
			System.err.println("Database doesn't exists, creating...");
			BufferedInputStream is = null;
			BufferedOutputStream os = null;
			try {
				is = new BufferedInputStream(
					new GZIPInputStream(new FileInputStream("data.bpx")));
				os = new BufferedOutputStream(new FileOutputStream(f));
				
				byte[] buffer = new byte[8192];
				int len;
				
				// Copies until read returns 0 or -1 (end of stream).
				while ((len = is.read(buffer)) > 0)
					os.write(buffer, 0, len);
				os.flush();
			}
			catch (IOException ioex) {
				ioex.printStackTrace();
			}
			finally {
				try { os.close(); } catch (Exception ex) { }
				try { is.close(); } catch (IOException ex) { }
			}
			
			// The properties file is written only when the script was just created and no
			// properties file exists yet.
			f = new File(path + ".properties");
			if (!f.exists()) {
				BufferedWriter w = null;
				try {
					w = new BufferedWriter(new FileWriter(f));
					w.write("modified=yes\n");
				}
				catch (IOException ioex) {
					ioex.printStackTrace();
				}
				finally {
					try { w.close(); } catch (Exception ex) { }
				}
			}
		}
	}
	
	/**
	 * For example, ("en", "es") gives "en/es", the value stored in the langs column.
	 */
	public String getLangsKey(String lang1, String lang2) {
		return lang1 + "/" + lang2;
	}
	
	public synchronized Translation getTranslation(String lang1, String lang2, String term) {
		// A source of -1 selects psFetch; ("en", "es", "House") looks up "house" under "en/es" and
		// takes the highest source.
		return getTranslation(getLangsKey(lang1, lang2), term.toLowerCase(new Locale(lang1)), -1);
	}
	
	public synchronized Translation getTranslation(String langs, String term, int source) {
		ResultSet rs = null;
		PreparedStatement ps = source < 0 ? psFetch : psFetchOne;
		try {
			ps.setString(1, langs);
			ps.setString(2, term);
			if (ps == psFetchOne) ps.setInt(3, source);
			rs = ps.executeQuery();
			
			// Only the first row is used; no row, or any error, yields null.
			if (rs.next()) return new Translation(langs, term, rs.getString(1), rs.getInt(2));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try { rs.close(); } catch (Exception ex) { }
		}
		return null;
	}
	
	public synchronized Translation storeTranslation(String lang1, String lang2, String term, String value, int source) {
		String langs = getLangsKey(lang1, lang2);
		term = term.toLowerCase(new Locale(lang1));
		try {
			// With autocommit off, the update or insert and the commit succeed together or are
			// rolled back together.
			connection.setAutoCommit(false);
			// executeUpdate returns 0 when no row has that key, and only then is a new row
			// inserted.
			if (writeTrans(psUpdate, value, langs, term, source) == 0)
				writeTrans(psInsert, value, langs, term, source);
			connection.commit();
			// Returns the stored row as read back from the table, or null if the read fails.
			return getTranslation(langs, term, source);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			try { connection.rollback(); }
			catch (SQLException sex) { }
			return null;
		}
	}
	
	private int writeTrans(PreparedStatement ps, String value, String langs, String term, int source) throws SQLException {
		ps.setString(1, value);
		ps.setString(2, langs);
		ps.setString(3, term);
		ps.setInt(4, source);
		
		return ps.executeUpdate();
	}
}
