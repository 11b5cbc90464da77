/*
 * Describes the customer model to the descriptor framework. It is editable and listable, names its
 * editor and list parts by id, text and class, and gives DescriptorBase a CustomerDAO for reading
 * and writing rows. The two nested classes are empty and only supply class names for the parts'
 * contribution URIs.
 */
package com.pelladex.intviewng.modelsupport.example;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.intviewng.modelsupport.descriptor.DescriptorBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public class CustomerDescriptor extends DescriptorBase<Customer> {

	public static class CustomerEditor extends EditorPart {
	}

	public static class CustomerList extends APart {
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public String getEditDescription() {
		return "Customer";
	}

	@Override
	public boolean isListable() {
		return true;
	}

	@Override
	public String getListDescription() {
		return "Customers";
	}

	@Override
	public String getEditorId() {
		return "com.pelladex.intviewng.example.customer.editor";
	}

	@Override
	public Class<? extends EditorPart> getEditorClass() {
		return CustomerEditor.class;
	}

	@Override
	public String getListId() {
		return "com.pelladex.intviewng.example.customer.list";
	}

	@Override
	public Class<? extends APart> getListClass() {
		return CustomerList.class;
	}

	@Override
	protected DAOBase<Customer> initDAO() {
		return new CustomerDAO();
	}
}
