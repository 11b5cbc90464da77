// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: what the
// application can do with a model type.
package com.pelladex.videosupport.nattablesupport;

public interface IModelProvider<T> {

	IModelEditorProvider<T> getEditorProvider();

	IDataProvider<T> getDataProvider();

	boolean isEditable();

	boolean isListable();

	String getEditDescription();

	String getListDescription();
}
