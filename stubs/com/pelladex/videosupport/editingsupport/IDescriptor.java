// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: the view of a
// model type that the application's editors and grids work with.
package com.pelladex.videosupport.editingsupport;

import com.pelladex.videosupport.nattablesupport.IModelProvider;

public interface IDescriptor<T> extends Cloneable {

	T getModel(Object key);

	IModelProvider<T> getModelProvider();

	Class<T> getDataClass();

	IDescriptor<T> clone();
}
