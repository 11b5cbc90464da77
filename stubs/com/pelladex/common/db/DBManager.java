// Stand-in for the DB manager service of the maker's com.pelladex.common.db bundle, which can't be
// had: it opens EclipseLink EntityManagers, from one factory per database type and persistence
// unit. The unit's own settings name the database (H2 in DB2 mode in the example's).
package com.pelladex.common.db;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;
import jakarta.persistence.Persistence;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.persistence.config.PersistenceUnitProperties;

public class DBManager implements IDBManager {

	private final Map<String, EntityManagerFactory> factories = new ConcurrentHashMap<>();

	@Override
	public EntityManager getEntityManager(DBType type, ClassLoader loader, String persistenceUnit) {
		return factories.computeIfAbsent(type + "/" + persistenceUnit,
				key -> Persistence.createEntityManagerFactory(persistenceUnit,
						Map.of(PersistenceUnitProperties.CLASSLOADER, loader)))
				.createEntityManager();
	}
}
