/*
 * Exercises DAOBase through CustomerDAO on the emptied example table. It covers a create, read,
 * update and delete cycle, getModels with several filters at once, and each DAOFilter operator on
 * the name. It also covers a write that fails without leaving rows, and deleting an instance that
 * another DAO read.
 */
package com.pelladex.intviewng.modelsupport.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.pelladex.intviewng.modelsupport.example.Customer;
import com.pelladex.intviewng.modelsupport.example.CustomerDAO;
import com.pelladex.intviewng.modelsupport.example.HostTest;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class DAOBaseTest extends HostTest {

	/**
	 * Builds a DAOFilter by setting its fields directly. JPADataProviderTest reuses it to get the
	 * DAO's result for each grid operator.
	 */
	static DAOFilter filter(String attribute, DAOFilter.OperatorType operator, Object value) {
		DAOFilter filter = new DAOFilter();
		filter.attribute = attribute;
		filter.operator = operator;
		filter.value = value;
		return filter;
	}

	@Test
	void insertReadUpdateDelete() {
		Customer ann = dao.postModel(new Customer("Ann", "Rome"));
		// a DAO of its own reads what reached the database, and hands on instances detached from dao
		Customer read = new CustomerDAO().getModel(ann.getId());
		assertEquals("Ann", read.getName());
		read.setCity("Milan");
		dao.putModel(read);
		assertEquals("Milan", new CustomerDAO().getModel(ann.getId()).getCity());
		dao.deleteModel(ann);
		assertNull(new CustomerDAO().getModel(ann.getId()));
	}

	@Test
	void getModelsJoinsItsFilters() {
		insert("Ann", "Bob", "Cid", "Carla");
		// By insert's rule, Ann and Bob live in Rome and Cid and Carla in Milan. The city filter
		// alone gives Ann and Bob. Adding name LIKE "Ca" to the Milan filter keeps only Carla, so
		// both conditions apply together.
		assertEquals(List.of("Ann", "Bob"), names(dao.getModels(filter("city", DAOFilter.OperatorType.EQ, "Rome"))));
		assertEquals(List.of("Carla"), names(dao.getModels(filter("city", DAOFilter.OperatorType.EQ, "Milan"),
				filter("name", DAOFilter.OperatorType.LIKE, "Ca"))));
	}

	/**
	 * Expected names are in insert order. The LIKE row shows the value ' Bo ' is matched without
	 * its spaces and as a prefix (Bo, Bob), while DEEP_LIKE also matches inside a name (CaBo). GT
	 * compares strings, so Bob, CaBo and Dan all follow Bo.
	 */
	@ParameterizedTest
	@CsvSource({ "EQ, Bo, Bo", "NE, Bo, Ann Bob CaBo Dan", "GT, Bo, Bob CaBo Dan", "GE, Bo, Bo Bob CaBo Dan", "LT, Bo, Ann",
			"LE, Bo, Ann Bo", "LIKE, ' Bo ', Bo Bob", "DEEP_LIKE, ' Bo ', Bo Bob CaBo" })
	void eachOperatorGivesItsCondition(DAOFilter.OperatorType operator, String value, String expected) {
		insert("Ann", "Bo", "Bob", "CaBo", "Dan");
		assertEquals(List.of(expected.split(" ")), names(dao.getModels(filter("name", operator, value))));
	}

	@Test
	void aFailedWriteThrowsWritesNothingAndTheNextWorks() {
		// A 300-character name is longer than JPA's default column length of 255. The reads that
		// follow show the failed insert left no row and that the DAO still accepts the next
		// insert.
		assertThrows(RuntimeException.class, () -> dao.postModel(new Customer("x".repeat(300), "Rome")));
		assertEquals(List.of(), names(new CustomerDAO().getModels()));
		insert("Ann");
		assertEquals(List.of("Ann"), names(new CustomerDAO().getModels()));
	}

	@Test
	void deletingADetachedInstanceDeletesItsRow() {
		Customer ann = dao.postModel(new Customer("Ann", "Rome"));
		// The instance passed to deleteModel was read by another DAO, so dao never loaded it; the
		// empty list shows its row is still removed.
		dao.deleteModel(new CustomerDAO().getModel(ann.getId()));
		assertEquals(List.of(), names(new CustomerDAO().getModels()));
	}
}
