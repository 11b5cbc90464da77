/*
 * Abstract descriptor for one model type O, where subclasses supply editability, listability,
 * labels, part ids and part classes, and create the DAO that getDAO builds on first use and then
 * reuses.
 */
package com.pelladex.intviewng.modelsupport.descriptor;

import com.pelladex.intviewng.modelsupport.dao.DAOBase;
import com.pelladex.videosupport.APart;
import com.pelladex.videosupport.editingsupport.EditorPart;

public abstract class DescriptorBase<O> {
	
	// dao
	private DAOBase<O> dao;
		
	/**
	 * Always throws UnsupportedOperationException, since a static method cannot be overridden and
	 * this one yields no descriptor.
	 */
	public static DescriptorBase get() {
		throw new UnsupportedOperationException("Le sottoclassi devono implementare autonomamente questa funzione");
	}
	
	public abstract boolean isEditable();
	
	public abstract String getEditDescription();
	
	public abstract boolean isListable();
	
	public abstract String getListDescription();
	
	public abstract String getEditorId();
	
	public abstract  Class<? extends EditorPart> getEditorClass();
	
	public abstract String getListId();
	
	public abstract  Class<? extends APart> getListClass();
	
	public DAOBase<O> getDAO() {
		if(dao==null) {
			synchronized (this) {
				// The DAO comes from the subclass's initDAO and is kept in the field for later
				// calls.
				dao = initDAO();
			}
		}
		return dao;
	}
	
	protected abstract DAOBase<O> initDAO(); 
}
