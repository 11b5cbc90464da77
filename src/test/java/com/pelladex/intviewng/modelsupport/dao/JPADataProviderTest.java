/*
 * Tests JPADataProvider over the customer DAO. The descriptor's data provider returns the inserted
 * rows. Loading without loadAll hands out 64 rows per call. Each grid filter operator selects the
 * same rows as the DAO operator of the same name.
 */
package com.pelladex.intviewng.modelsupport.dao;

import static com.pelladex.intviewng.modelsupport.example.ExampleHost.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelladex.intviewng.modelsupport.example.Customer;
import com.pelladex.intviewng.modelsupport.example.HostTest;
import com.pelladex.videosupport.nattablesupport.DataFilter;
import com.pelladex.videosupport.nattablesupport.DataFilterOperatorType;
import com.pelladex.videosupport.nattablesupport.IDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class JPADataProviderTest extends HostTest {

	@Test
	void theDescriptorsDataProviderLoadsTheRows() {
		insert("Ann", "Bob");
		assertEquals(List.of("Ann", "Bob"), names(rows(describe(customers).getModelProvider().getDataProvider())));
	}

	@Test
	void rowsComeInStepsOf64() {
		// 130 rows split into batches of 64, 64 and 2. Three calls with loadAll false on one
		// provider add one batch each, and one call with loadAll true on a fresh provider gives
		// the accumulator the same three batches.
		insert(IntStream.range(0, 130).mapToObj(i -> "n" + i).toArray(String[]::new));
		List<Integer> sizes = new ArrayList<>();
		IDataProvider<Customer> provider = new JPADataProvider<>(dao);
		for (int call = 0; call < 3; call++) {
			provider.loadData(rows -> sizes.add(rows.size()), false);
		}
		new JPADataProvider<>(dao).loadData(rows -> sizes.add(rows.size()), true);
		assertEquals(List.of(64, 64, 2, 64, 64, 2), sizes);
	}

	@Test
	void eachGridOperatorFiltersAsTheDaoOperatorOfItsName() {
		insert("Ann", "Bo", "Bob", "CaBo", "Dan");
		IDataProvider<Customer> provider = new JPADataProvider<>(dao);
		for (DataFilterOperatorType operator : DataFilterOperatorType.values()) {
			provider.setFilters(List.of(new DataFilter("name", operator, "Bo")));
			// Operators are paired by name through valueOf, which throws for a grid operator with
			// no DAO counterpart; the operator name serves as the failure message.
			assertEquals(names(dao.getModels(DAOBaseTest.filter("name", DAOFilter.OperatorType.valueOf(operator.name()), "Bo"))),
					names(rows(provider)), operator.name());
		}
	}
}
