package com.peldalia.datalayer.database;

import android.content.Context;

import com.peldalia.datalayer.database.updates.Update;
import com.peldalia.datalayer.database.updates.Version10Update;
import com.peldalia.datalayer.database.updates.Version11Update;
import com.peldalia.datalayer.database.updates.Version12Update;
import com.peldalia.datalayer.database.updates.Version13Update;
import com.peldalia.datalayer.database.updates.Version14Update;
import com.peldalia.datalayer.database.updates.Version15Update;
import com.peldalia.datalayer.database.updates.Version16Update;
import com.peldalia.datalayer.database.updates.Version17Update;
import com.peldalia.datalayer.database.updates.Version18Update;
import com.peldalia.datalayer.database.updates.Version19Update;
import com.peldalia.datalayer.database.updates.Version20Update;
import com.peldalia.datalayer.database.updates.Version21Update;
import com.peldalia.datalayer.database.updates.Version22Update;
import com.peldalia.datalayer.database.updates.Version23Update;
import com.peldalia.datalayer.database.updates.Version24Update;
import com.peldalia.datalayer.database.updates.Version25Update;
import com.peldalia.datalayer.database.updates.Version26Update;
import com.peldalia.datalayer.database.updates.Version27Update;
import com.peldalia.datalayer.database.updates.Version28Update;
import com.peldalia.datalayer.database.updates.Version29Update;
import com.peldalia.datalayer.database.updates.Version2Update;
import com.peldalia.datalayer.database.updates.Version30Update;
import com.peldalia.datalayer.database.updates.Version3Update;
import com.peldalia.datalayer.database.updates.Version4Update;
import com.peldalia.datalayer.database.updates.Version5Update;
import com.peldalia.datalayer.database.updates.Version6Update;
import com.peldalia.datalayer.database.updates.Version7Update;
import com.peldalia.datalayer.database.updates.Version8Update;
import com.peldalia.datalayer.database.updates.Version9Update;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseUpdater {

	/**
	 * Fully qualified class name, passed with every script to Update.executeSqlAssetFile.
	 */
	private static final String TAG = DatabaseUpdater.class.getName();
	
	/**
	 * Asset paths that Update.executeSqlAssetFile reads through the supplied Context.
	 */
	private static final String CREATION_SQL_FILE = "sql/create.sql";
	private static final String ATTACHMENTS_FTS_SQL_FILE = "sql/article_attachments_fts.sql";
	private static final String ARTICLES_FTS_SQL_FILE = "sql/articles_fts.sql";
	
	public DatabaseUpdater() { }
	
	public void onOpen(SQLiteDatabase db) {
		// Turns off SQLCipher's cipher_memory_security setting on this connection.
		db.rawExecSQL("PRAGMA cipher_memory_security = OFF;");
	}
	
	public void create(Context context, SQLiteDatabase db) {		
		//Create all absolute tables
		Update.executeSqlAssetFile(context, db, CREATION_SQL_FILE, TAG);
		// The two full-text-search scripts run only after create.sql has completed, in the order
		// declared above.
		Update.executeSqlAssetFile(context, db, ATTACHMENTS_FTS_SQL_FILE, TAG);
		Update.executeSqlAssetFile(context, db, ARTICLES_FTS_SQL_FILE, TAG);
	}
	
	/************************************************************************************
	 * Updating
	 * 
	 * Must create another Version#Update class and call it.
	 ***********************************************************************************/
	public void update(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
		// No case has its own break, so execution starts at the case matching oldVersion and falls
		// through every later case. For example, oldVersion 27 runs Version27Update, then
		// Version28Update, Version29Update and Version30Update, in that order. A new migration
		// must be added as a new case just before the break so that it runs after all earlier
		// steps.
		switch (oldVersion) {
		case 2: new Version2Update().execute(context, db);
		case 3: new Version3Update().execute(context, db);
		case 4: new Version4Update().execute(context, db);
		case 5: new Version5Update().execute(context, db);
		case 6: new Version6Update().execute(context, db);
		case 7: new Version7Update().execute(context, db);
		case 8: new Version8Update().execute(context, db);
		case 9: new Version9Update().execute(context, db);
		case 10: new Version10Update().execute(context, db);
		case 11: new Version11Update().execute(context, db);
		case 12: new Version12Update().execute(context, db);
		case 13: new Version13Update().execute(context, db);
		case 14: new Version14Update().execute(context, db);
		case 15: new Version15Update().execute(context, db);
		case 16: new Version16Update().execute(context, db);
		case 17: new Version17Update().execute(context, db);
		case 18: new Version18Update().execute(context, db);
		case 19: new Version19Update().execute(context, db);
		case 20: new Version20Update().execute(context, db);
		case 21: new Version21Update().execute(context, db);
		case 22: new Version22Update().execute(context, db);
		case 23: new Version23Update().execute(context, db);
		case 24: new Version24Update().execute(context, db);
		case 25: new Version25Update().execute(context, db);
		case 26: new Version26Update().execute(context, db);
		case 27: new Version27Update().execute(context, db);
		case 28: new Version28Update().execute(context, db);
		case 29: new Version29Update().execute(context, db);
		case 30: new Version30Update().execute(context, db);
			// This is the only break, and there is no default case. An oldVersion below 2 or above
			// 30 therefore runs no migration at all.
			break;
		}
	}
}
