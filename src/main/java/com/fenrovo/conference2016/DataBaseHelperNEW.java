package com.fenrovo.conference2016;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Reads the app's SQLite database, conference.db in the data folder. Each query returns a row per
 * record, with the columns in the order that NavigationFull reads by index.
 */
public class DataBaseHelperNEW {

	/**
	 * The column order is the index order the callers read. ?1 is the parent id, and the search
	 * queries append conditions that reuse ?2.
	 */
	private static final String PAGES = "SELECT id, firstname, surname, parent, name, description, image, menu,"
			+ " company, type, link, pdf, feedback, typeid, agenda FROM pages WHERE parent = ?1";

	private final String dataPath;
	private SQLiteDatabase myDataBase;

	public DataBaseHelperNEW(Context context, String dataPath) {
		this.dataPath = dataPath;
	}

	/** Opens conference.db, creating the folder, the file and the tables where missing. */
	public void openDataBase() {
		// mkdirs gives false when the folder already exists, so its result is not checked.
		new File(dataPath).mkdirs();
		// dataPath must end with a separator, because the file name is appended directly:
		// "/data/x" would open "/data/xconference.db".
		myDataBase = SQLiteDatabase.openOrCreateDatabase(dataPath + "conference.db", null);
		// Text columns default to '', so unset fields read back as "" rather than null. parent and
		// menu have no default and stay NULL when unset.
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS pages (id INTEGER PRIMARY KEY, firstname TEXT DEFAULT '',"
				+ " surname TEXT DEFAULT '', parent INTEGER, name TEXT DEFAULT '', description TEXT DEFAULT '',"
				+ " image TEXT DEFAULT '', menu INTEGER, company TEXT DEFAULT '', type TEXT DEFAULT '',"
				+ " link TEXT DEFAULT '', pdf TEXT DEFAULT '', feedback TEXT DEFAULT '', typeid TEXT DEFAULT '',"
				+ " agenda TEXT DEFAULT '')");
		myDataBase.execSQL("CREATE TABLE IF NOT EXISTS abstracts (id INTEGER PRIMARY KEY, title TEXT DEFAULT '',"
				+ " url TEXT DEFAULT '')");
	}

	/**
	 * Only valid after openDataBase, which sets myDataBase.
	 */
	public void close() {
		myDataBase.close();
	}

	public String[][] getInfoListing(int parentID) {
		return query(PAGES, String.valueOf(parentID));
	}

	/** The pages under parentID whose first name, surname or name holds text; null or "" lists all. */
	public String[][] getSpeakerListing(int parentID, String text) {
		// The one ?2 argument fills all three LIKE tests. SQLite's LIKE ignores ASCII case, so
		// "smi" finds "Smith".
		return query(PAGES + " AND (firstname LIKE ?2 OR surname LIKE ?2 OR name LIKE ?2)",
				String.valueOf(parentID), contains(text));
	}

	/** The pages under parentID whose name or company holds text; null or "" lists all. */
	public String[][] getCompanyListing(int parentID, String text) {
		return query(PAGES + " AND (name LIKE ?2 OR company LIKE ?2)", String.valueOf(parentID), contains(text));
	}

	/** The abstract with that id as title, id, url; text narrows by title, and "" matches all. */
	public String[][] getAbstractID(int id, String text) {
		return query("SELECT title, id, url FROM abstracts WHERE id = ?1 AND title LIKE ?2",
				String.valueOf(id), contains(text));
	}

	private static String contains(String text) {
		// Null and "" both give "%%", which matches every non-NULL value. A % or _ in text acts as
		// a wildcard.
		return "%" + (text == null ? "" : text) + "%";
	}

	private String[][] query(String sql, String... args) {
		Cursor cursor = myDataBase.rawQuery(sql, args);
		// getCount sizes the array before any row is read. A NULL column gives a null element.
		String[][] rows = new String[cursor.getCount()][cursor.getColumnCount()];
		for (int r = 0; cursor.moveToNext(); r++) {
			for (int c = 0; c < rows[r].length; c++) {
				rows[r][c] = cursor.getString(c);
			}
		}
		cursor.close();
		return rows;
	}
}
