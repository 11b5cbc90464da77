// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: a condition that
// the grid sets on its data provider.
package com.pelladex.videosupport.nattablesupport;

public class DataFilter {

	private final String property;
	private final DataFilterOperatorType operator;
	private final Object dbValue;

	public DataFilter(String property, DataFilterOperatorType operator, Object dbValue) {
		this.property = property;
		this.operator = operator;
		this.dbValue = dbValue;
	}

	public String getPropery() {
		return property;
	}

	public DataFilterOperatorType getOperator() {
		return operator;
	}

	public Object getDbValue() {
		return dbValue;
	}
}
