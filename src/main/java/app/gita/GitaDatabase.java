/*
 * Serves verse rows from a bundled SQLite file that copyDatabase copies from the app's assets into
 * its database directory. SQLiteOpenHelper supplies only the constructor and the onOpen hook;
 * onCreate and onUpgrade do nothing. The constructor picks a per-language table from a saved
 * preference and stores it in a static field that every query and update reads. Each query or
 * update opens the file by path, runs, then closes the handle. copyDatabase has to run before the
 * first openDatabase call.
 */
package app.gita;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import app.common.PrefUtils;
import app.model.Shlok;

import com.mellania.shrimadbhagavadgitasaarhindi.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GitaDatabase extends SQLiteOpenHelper{

	private SQLiteDatabase database;
	private Context context;
	/**
	 * Static, so the table picked by the most recently constructed instance applies to every
	 * instance.
	 */
	public static String tableName;
	private final String databasePath;

	
	public GitaDatabase(Context context) {
		super(context, "gita.db", null, 1);
		this.context = context;
	    // The trailing slash lets copyDatabase append the file name and land in the same directory
	    // that openDatabase resolves.
	    this.databasePath = context.getDatabasePath("gita.db").getParent() + "/";
	    
	    Resources res = context.getResources();

		// A preference that is missing or matches none of the language strings falls through to
		// the final else and selects eng_gita.
		String selectedLanguage = PrefUtils.getString(context, "selected_field", "");

		// Each language has its own table in the bundled database
		if (selectedLanguage.equals(res.getString(R.string.english))) {
			tableName = "eng_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.hindi))) {
			tableName = "hindi_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.marathi))) {
			tableName = "marathi_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.gujarati))) {
			tableName = "guj_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.bangali))) {
			tableName = "bangala_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.telugu))) {
			tableName = "telugu_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.malyalam))) {
			tableName = "malayalam_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.kannada))) {
			tableName = "kannada_gita";
		} else if (selectedLanguage.equals(res.getString(R.string.odia))) {
			tableName = "odisa_gita";
		}else {
			tableName = "eng_gita";
		}
	}
	
	/** Copy database from assets to data/data apps**/
	public boolean copyDatabase(Context context) {

		// This only becomes false on an IOException. FileOutputStream overwrites any existing file
		// at the target path.
		boolean success = true;
		InputStream myInput = null;
		FileOutputStream myOutput = null;
		try {

			myInput = context.getAssets().open("gita.db");

			String outFileName = databasePath + "gita.db";

			myOutput = new FileOutputStream(outFileName);

			// Copies in 1024-byte chunks. The loop ends when read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			// The finally block closes the stream again, and a second close has no effect.
			myOutput.close();
			Log.w("MainActivity","DB Copied");
		} catch (IOException e) {
			e.printStackTrace();
			success = false;
		} finally {
			try {
				if (myInput != null) {
					myInput.close();
				}
				if (myOutput != null) {
					myOutput.close();
				}
			} catch (IOException e1) {
			}
		}
		return success;
	}
	
	public void openDatabase() {

		String dbPath = context.getDatabasePath("gita.db").getAbsolutePath();
		// Reuses a handle that is still open instead of opening a second one.
		if (database != null && database.isOpen()) {
			return;
		}
		// Without the CREATE flag, this throws SQLiteException if the file has not been copied
		// yet.
		database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);	
	}


	
	/** Get all verses of a chapter **/
	
	public List<Shlok> getVersesByChapter(int chapterNo) {
		List<Shlok> lst = new ArrayList<Shlok>();
		lst.clear();
		openDatabase();
		// The chapter is compared as a quoted literal. The column order matches the Shlok
		// constructor arguments: a_n, s_n, s, t, f, mr, then the title.
		Cursor cursor = database.rawQuery("SELECT a_n,s_n,s,t,f,mr,sanskrit_shlok_title FROM "+tableName+ " WHERE a_n='"+chapterNo+"'",null);
		// With no matching rows, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while(cursor.isAfterLast()==false){
			lst.add(new Shlok(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getString(6)));
			cursor.moveToNext();
		}
		cursor.close();
		// Closing after every call means the next call reopens the file through openDatabase.
		closeDatabase();
		return lst;
	}
	
	/** Get all favourite verses **/
	
	public List<Shlok> getFavourites() {
		List<Shlok> lst = new ArrayList<Shlok>();
		lst.clear();
		openDatabase();
		// Selects the rows whose f column was set to 1 through updateFieldFlag.
		Cursor cursor = database.rawQuery("SELECT a_n,s_n,s,t,f,mr,sanskrit_shlok_title FROM "+tableName+ " WHERE  f = '1'",null);
		cursor.moveToFirst();
		while(cursor.isAfterLast()==false){
			lst.add(new Shlok(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getString(6)));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return lst;
	}
	
	/** Get all verses in random order **/
	
	public List<Shlok> getRandomVerses() {
		List<Shlok> lst = new ArrayList<Shlok>();
		lst.clear();
		openDatabase();
		// RANDOM() reshuffles the rows on every call, so two calls seldom return the same order.
		Cursor cursor = database.rawQuery("SELECT a_n,s_n,s,t,f,mr,sanskrit_shlok_title FROM "+tableName+ " ORDER BY RANDOM()",null);
		cursor.moveToFirst();
		while(cursor.isAfterLast()==false){
			lst.add(new Shlok(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(3),cursor.getInt(4),cursor.getInt(5),cursor.getString(6)));
			cursor.moveToNext();
		}
		cursor.close();
		closeDatabase();
		return lst;
	}
	
	

	/** Update for Flag **/

    public long updateFieldFlag(int chapterNo, int flag, int verseNo) {
        // a_n and s_n are written with the same values used in the WHERE clause, so only f
        // actually changes. update returns the number of matched rows, which is 0 when no verse
        // matches.
        ContentValues values = new ContentValues();
        values.put("a_n", chapterNo);
        values.put("f", flag);
        values.put("s_n", verseNo);
        String whereClause = "a_n = ? AND s_n = ?";
        String[] whereArgs = { String.valueOf(chapterNo),String.valueOf(verseNo) };
		openDatabase();
		// updating row
        long result = database.update(tableName, values, whereClause, whereArgs);
		closeDatabase();
		return  result;
    }

	/** Update for MR **/

    public long updateMr(int verseNo, int mr, int chapterNo) {
        // The argument order here is verse first, then chapter, which is the reverse of
        // updateFieldFlag.
        ContentValues values = new ContentValues();
        values.put("s_n", verseNo);
        values.put("mr", mr);
        values.put("a_n", chapterNo);
        String whereClause = "s_n = ? AND a_n = ?";
        String[] whereArgs = { String.valueOf(verseNo),String.valueOf(chapterNo) };
		// updating row
		openDatabase();
        long result = database.update(tableName, values, whereClause, whereArgs);
		closeDatabase();
		return  result;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turns off write-ahead logging on API 16 and above, so changes go straight into gita.db
        // instead of a separate -wal file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            db.disableWriteAheadLogging();
        }
    }

	public void closeDatabase() {
		// Safe to call when openDatabase was never called, because of the null check.
		if(database != null)
			database.close();
	}
}
