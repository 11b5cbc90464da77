// Stand-in for the maker's com.pelladex.common.db bundle, which can't be had: the DB manager
// service that the host registers, with only the members that this bundle calls.
package com.pelladex.common.db;

import jakarta.persistence.EntityManager;

public interface IDBManager {

	enum DBType {
		DB2
	}

	EntityManager getEntityManager(DBType type, ClassLoader loader, String persistenceUnit);
}
