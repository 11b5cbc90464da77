package com.pelladex.intviewng.modelsupport.example;

import com.pelladex.common.db.IDBManager;
import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.ModelProviderFactory;
import com.pelladex.videosupport.editingsupport.IDescriptor;

import jakarta.persistence.EntityManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Each test runs in a host of its own, started as the example starts it, on an empty table. */
public abstract class HostTest {

	protected ExampleHost host;
	protected CustomerDescriptor customers;
	protected DAOBase<Customer> dao;

	@BeforeEach
	protected void startHost() throws Exception {
		// Each test gets its own framework, activator, DAO and application model.
		host = new ExampleHost();
		customers = new CustomerDescriptor();
		dao = customers.getDAO();
		// the hosts share EclipseLink's session of the unit, and so its table: it is emptied
		EntityManager em = host.dbManager.getEntityManager(IDBManager.DBType.DB2, getClass().getClassLoader(), "example");
		em.getTransaction().begin();
		em.createQuery("delete from Customer").executeUpdate();
		em.getTransaction().commit();
		em.close();
	}

	@AfterEach
	protected void stopHost() throws Exception {
		// Stops the activator and the framework before the next test's host starts.
		host.stop();
	}

	/**
	 * The descriptor works against this host's application model and service proxies.
	 */
	protected IDescriptor<Customer> describe(CustomerDescriptor descriptor) {
		return ModelProviderFactory.get().buildDescriptor(descriptor, host.app, host.modelService, host.partService);
	}

	/** Names that start with C live in Milan, the others in Rome. */
	protected void insert(String... names) {
		for (String name : names) {
			// Rows are posted in argument order, which is the id order that the queries return.
			dao.postModel(new Customer(name, name.startsWith("C") ? "Milan" : "Rome"));
		}
	}

	protected static List<String> names(List<Customer> rows) {
		return rows.stream().map(Customer::getName).toList();
	}

	protected static List<String> names(ScrollableCursor cursor) {
		List<String> names = new ArrayList<>();
		cursor.forEachRemaining(row -> names.add(((Customer) row).getName()));
		cursor.close();
		return names;
	}
}
