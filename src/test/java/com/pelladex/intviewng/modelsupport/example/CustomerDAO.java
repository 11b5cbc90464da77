/*
 * Gives DAOBase the "example" persistence unit and the query behind getModels. The query appends
 * the where clause that DAOBase builds from the filters, orders by id, and lets DAOBase bind the
 * filter values.
 */
package com.pelladex.intviewng.modelsupport.example;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.dao.DAOFilter;

import jakarta.persistence.EntityManager;
import jakarta.persistence.TypedQuery;

public class CustomerDAO extends DAOBase<Customer> {

	@Override
	protected String getPersistenceUnit() {
		return "example";
	}

	@Override
	protected TypedQuery<Customer> getAllQuery(EntityManager em, DAOFilter[] filters) {
		String jpql = "select " + QUERY_CLASS_ALIAS + " from Customer " + QUERY_CLASS_ALIAS;
		if (filters.length > 0) {
			jpql += " where " + buildFilterQueryPart(filters);
		}
		// Ordering by id returns rows in insert order, which the tests' expected lists rely on.
		// With no filters the where clause is left out.
		TypedQuery<Customer> query = em.createQuery(jpql + " order by " + QUERY_CLASS_ALIAS + ".id", Customer.class);
		fillFilterQueryType(query, filters);
		return query;
	}
}
