/*
 * Tests ModelProviderFactory against the host's e4 model. buildDescriptor wraps a
 * CustomerDescriptor in an IDescriptor whose model provider reads through the DAO and reports the
 * descriptor's texts. Its editor provider opens editor parts and tells its listeners of deletions.
 * openPart adds parts to the main part stack or shows existing ones again. The helpers pass the
 * host's application and services, and read the part the stack has selected, which the host's
 * showPart sets.
 */
package com.pelladex.intviewng.modelsupport.descriptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelladex.intviewng.modelsupport.example.Customer;
import com.pelladex.intviewng.modelsupport.example.CustomerDAO;
import com.pelladex.intviewng.modelsupport.example.CustomerDescriptor;
import com.pelladex.intviewng.modelsupport.example.HostTest;
import com.pelladex.videosupport.editingsupport.IDescriptor;
import com.pelladex.videosupport.nattablesupport.IModelProvider;
import com.pelladex.videosupport.nattablesupport.ModelEditorProviderAdapter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.junit.jupiter.api.Test;

class ModelProviderFactoryTest extends HostTest {

	/**
	 * editor true asks for the model's editor part; false, used here with a null model, asks for
	 * the list part.
	 */
	void open(Customer model, boolean editor) {
		ModelProviderFactory.get().openPart(host.app, host.modelService, host.partService, customers, model, editor);
	}

	MPart shown() {
		return (MPart) host.stack.getSelectedElement();
	}

	@Test
	void aBuiltDescriptorDescribesItsModel() {
		Customer ann = dao.postModel(new Customer("Ann", "Rome"));
		IDescriptor<Customer> descriptor = describe(customers);
		assertEquals("Ann", descriptor.getModel(ann.getId()).getName());
		assertEquals(Customer.class, descriptor.getDataClass());
		IModelProvider<Customer> provider = descriptor.getModelProvider();
		assertTrue(provider.isEditable() && provider.isListable());
		assertEquals(List.of("Customer", "Customers"), List.of(provider.getEditDescription(), provider.getListDescription()));
	}

	@Test
	void editorActionsOpenPartsAndRemoveTellsTheListeners() {
		Customer ann = dao.postModel(new Customer("Ann", "Rome"));
		ModelEditorProviderAdapter<Customer> editor = (ModelEditorProviderAdapter<Customer>) describe(customers).getModelProvider().getEditorProvider();
		// add opens an editor part with no model in its transient data. edit opens a second part
		// holding the instance itself, which is why the stack ends with two children.
		editor.add();
		assertNull(shown().getTransientData().get("model"));
		editor.edit(ann);
		assertSame(ann, shown().getTransientData().get("model"));
		// The bundle part of the URI is the symbolic name of the example bundle that the host
		// installed; the rest is the editor class name.
		assertEquals(List.of(customers.getEditorId(), "bundleclass://com.pelladex.intviewng.example/" + CustomerDescriptor.CustomerEditor.class.getName()),
				List.of(shown().getElementId(), shown().getContributionURI()));
		assertEquals(2, host.stack.getChildren().size());
		List<Customer> deleted = new ArrayList<>();
		editor.addDeletedListener(deleted::add);
		// remove deletes the row through the DAO and hands that same instance to each deleted
		// listener, as the list and the fresh read show.
		editor.remove(ann);
		assertEquals(List.of(ann), deleted);
		assertNull(new CustomerDAO().getModel(ann.getId()));
	}

	@Test
	void openPartOpensTheListPart() {
		open(null, false);
		MPart part = shown();
		assertEquals("bundleclass://com.pelladex.intviewng.example/" + CustomerDescriptor.CustomerList.class.getName(), part.getContributionURI());
		assertEquals(List.of("com.pelladex.intviewng.example.customer.list", "Customers"), List.of(part.getElementId(), part.getLabel()));
		// The list part is expected to be closeable and tagged removeOnHide.
		assertTrue(part.isCloseable() && part.getTags().contains("removeOnHide"));
	}

	@Test
	void aNonEditableDescriptorHasNoEditorProvider() {
		// An anonymous subclass turns off only isEditable, and getEditorProvider then gives null.
		assertNull(describe(new CustomerDescriptor() {
			@Override
			public boolean isEditable() {
				return false;
			}
		}).getModelProvider().getEditorProvider());
	}

	@Test
	void theModelProviderIsBuiltOncePerDescriptor() {
		IDescriptor<Customer> descriptor = describe(customers);
		assertSame(descriptor.getModelProvider(), descriptor.getModelProvider());
		// Repeated calls on one descriptor return the same provider, while a clone builds a
		// provider of its own.
		assertNotSame(descriptor.getModelProvider(), descriptor.clone().getModelProvider());
	}

	@Test
	void openPartShowsAVisiblePartAgainInsteadOfAddingOne() {
		Customer ann = new Customer("Ann", "Rome");
		Customer bob = new Customer("Bob", "Rome");
		// Ann's editor, Bob's editor and the list make three parts. Opening Ann again, and then
		// the list again, reselects existing parts, so the count stays 3. Once Ann's part is
		// hidden, opening Ann adds a fourth part instead of reusing it.
		open(ann, true);
		MPart annPart = shown();
		open(bob, true);
		open(null, false);
		open(ann, true);
		assertSame(annPart, shown());
		open(null, false);
		assertEquals(3, host.stack.getChildren().size());
		annPart.setVisible(false);
		open(ann, true);
		assertEquals(4, host.stack.getChildren().size());
	}
}
