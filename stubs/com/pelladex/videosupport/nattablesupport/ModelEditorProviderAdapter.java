// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: the base of the
// editor providers, which tells the listeners registered with it (the grid) of deleted models.
package com.pelladex.videosupport.nattablesupport;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public abstract class ModelEditorProviderAdapter<T> implements IModelEditorProvider<T> {

	private final List<Consumer<T>> deletedListeners = new CopyOnWriteArrayList<>();

	public void addDeletedListener(Consumer<T> listener) {
		deletedListeners.add(listener);
	}

	protected void fireDeleted(T model) {
		for (Consumer<T> listener : deletedListeners) {
			listener.accept(model);
		}
	}
}
