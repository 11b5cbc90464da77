/*
 * Generic JPA data access: a subclass fixes the entity type through its generic argument and
 * supplies a persistence unit and a filtered query. Each DAO instance opens one EntityManager
 * lazily from the activator's IDBManager and reuses it. Each public operation runs through wrap,
 * which closes that manager after a runtime failure so the next call opens a new one. Filters
 * become a JPQL condition with parameters p0, p1 and so on, bound in that same order.
 */
package com.pelladex.intviewng.modelsupport.dao;

import com.pelladex.common.db.IDBManager;
import com.pelladex.intviewng.modelsupport.Activator;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

import java.util.function.Function;

import net.jodah.typetools.TypeResolver;

import org.eclipse.persistence.config.QueryHints;
import org.eclipse.persistence.queries.ScrollableCursor;

/** <b>Data Access Object:</b> Gestore di interrogazioni ad un database e metodi template per l'implementazioni di nuovi oggettti.<br><br>
 *  Il mantenimento dell'integrità dei record è lasciato al DB. Cosa non banale che deve essere analizzata ad hoc.<br> 
 * */
public abstract class DAOBase<O> {

	public static final String QUERY_CLASS_ALIAS = "v";
	
	protected Class<O> persistentClass;

	/**
	 * TypeResolver reads O from the concrete subclass, so a subclass declared as extending
	 * DAOBase<Foo> gets Foo as its persistent class.
	 */
	protected DAOBase() {
		@SuppressWarnings("rawtypes")
		Class[] typeArguments = TypeResolver.resolveRawArguments(DAOBase.class, this.getClass());
		this.persistentClass = typeArguments[0];
	}

	protected abstract String getPersistenceUnit();

	protected abstract  TypedQuery <O> getAllQuery(EntityManager em, DAOFilter []filters);
	
	private volatile EntityManager innerEm;
	
	/**
	 * The volatile read skips the lock when an open manager exists; the check repeats inside the
	 * lock so two threads cannot both create one. The activator must be started, or getDefault
	 * returns null.
	 */
	protected EntityManager getEM() {
		if (innerEm != null && innerEm.isOpen()) {
			return innerEm;
		}
		synchronized(this) {
			if (innerEm == null || !innerEm.isOpen()) {
				innerEm = Activator.getDefault().getDbManager().getEntityManager(IDBManager.DBType.DB2, getClass().getClassLoader(), getPersistenceUnit());
			}
			return innerEm;
		}
	}

	/**
	 * With readOnly the function runs outside any transaction; otherwise it runs between begin and
	 * commit. On a runtime exception the manager is closed and the exception is rethrown to the
	 * caller.
	 */
	protected <T> T wrap(Function<EntityManager, T> function, boolean readOnly) {
		if (readOnly) {
			try {
				return function.apply(getEM());
			} catch (RuntimeException re) {
				closeEm();
				throw re;
			}
		} else {
			EntityManager em = null;
			try {
				em = getEM();
				em.getTransaction().begin();
				T result = function.apply(em);
				em.getTransaction().commit();
				return result;
			} catch (RuntimeException re) {
				closeEm();
				throw re;
			} finally {
				// A transaction still active here means commit was never reached, so the work is
				// rolled back.
				if (em != null && em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
			}
		}
	}
	
	/**
	 * Close errors are ignored so that a broken manager is still dropped and replaced on the next
	 * getEM.
	 */
	protected void closeEm() {
		try {
			if (innerEm != null) {
				innerEm.close();
			}
		} catch (Exception e) {
		}
		innerEm = null;
	}


	protected <T> T wrap(Function<EntityManager, T> function) {
		return wrap(function, false);
	}
	

	/** Ritorna una istanza unica con la chiave indicata oppure null se non esiste
	 * @param primaryKey chiave dell'oggetto
	 */
	public O getModel(Object primaryKey){
		return wrap(em -> getModel(em, primaryKey), true);
	}
	
	protected O getModel(EntityManager em, Object primaryKey){
  	   return em.find(persistentClass, primaryKey);
    }

	public ScrollableCursor getModels(DAOFilter... filters) {
		return wrap(em -> getModels(em, filters), true);
	}

	/**
	 * The scrollable-cursor hint makes getSingleResult return a cursor over all matching rows
	 * rather than a single entity.
	 */
	protected ScrollableCursor getModels(EntityManager em, DAOFilter... filters) {

		return (ScrollableCursor) getAllQuery(em, filters)
				.setHint(QueryHints.SCROLLABLE_CURSOR, true)
				.setHint(QueryHints.READ_ONLY, "True")
				.getSingleResult();
	}

	//Valorizza i parametri della query generati per primi dal filtri
	protected void fillFilterQueryType(TypedQuery<O> query, DAOFilter []filters) {
		int count = 0;
		for (DAOFilter filter: filters) {
			Object value = filter.value;
			if (filter.operator == DAOFilter.OperatorType.DEEP_LIKE) {
				value = '%' + value.toString().trim() + '%';
			}
			if (filter.operator == DAOFilter.OperatorType.LIKE) {
				value = value.toString().trim() + '%';
			}
			query.setParameter("p" + count++, value);
		}
	}
	
	//Genera una condizione su un oggetto filtrato
	protected String buildFilterQueryPart (DAOFilter []filters) {
		boolean first = true;
		int count = 0;
		StringBuilder sb = new StringBuilder();
		for (DAOFilter filter: filters) {
			if (first) {
				first = false;
			}else {
				sb.append(" and ");
			}
			sb.append(QUERY_CLASS_ALIAS); sb.append(".");
			sb.append(filter.attribute);
			
			switch (filter.operator) {
			case EQ:
				sb.append(" = ");
				break;
			case NE:
				sb.append(" <> ");
				break;
			case GT:
				sb.append(" > ");
				break;
			case GE:
				sb.append(" >= ");
				break;
			case LT:
				sb.append(" < ");
				break;
			case LE:
				sb.append(" <= ");
				break;
			case LIKE:
			case DEEP_LIKE:
				sb.append(" like ");
				break;
			}
			sb.append(":p"); sb.append(count++);
		}
		return sb.toString();
	}
	
	
	/** Inserimento del modello con gestione della transazione */
	public O postModel(O data) {
		return wrap(em -> postModel(em, data));
	}
	protected O postModel(EntityManager em, O model){
		em.persist(model);
		return model;
    }


	/** Modifica del modello tramite merge con gestione della transazione */
	public O putModel (O data) {
		return wrap(em -> putModel(em, data));
	}

	protected O putModel(EntityManager em, O model){
		return em.merge(model);
    }


	/** Cancellazione del modello con gestione della transazione */
	public O deleteModel (O data) {
		return wrap(em -> deleteModel(em, data));
	}
	
	protected O deleteModel(EntityManager em, O model){
		// remove needs a managed instance, so a detached model is merged first and the managed
		// copy is the one returned.
		if (!em.contains(model)) {
		  model = em.merge(model);
		}
		em.remove(model);
		return model;
    }


	public Class<O> getPersistentClass() {
		return persistentClass;
	}

}
