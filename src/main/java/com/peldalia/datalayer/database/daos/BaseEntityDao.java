/*
 * Subclass of BaseDao that only forwards its manager and table name.
 */
package com.peldalia.datalayer.database.daos;

import com.peldalia.datalayer.database.DatabaseManager;

public class BaseEntityDao extends BaseDao {

	public BaseEntityDao(DatabaseManager manager, String table) {
		super(manager, table);
	}

}
