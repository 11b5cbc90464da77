// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: the editing
// actions that the grid offers on a model type.
package com.pelladex.videosupport.nattablesupport;

public interface IModelEditorProvider<T> {

	void add();

	void edit(T model);

	void remove(T model);
}
