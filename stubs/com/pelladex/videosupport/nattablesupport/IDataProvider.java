// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: the source of
// the rows that the grid shows.
package com.pelladex.videosupport.nattablesupport;

import java.util.List;

public interface IDataProvider<T> {

	interface DataAccumulator<T> {
		void accumulate(List<T> data);
	}

	void loadData(DataAccumulator<T> accumulator, boolean loadAll);

	void setFilters(List<DataFilter> filters);

	void close();
}
