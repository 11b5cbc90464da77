package com.pelladex.intviewng.modelsupport.dao;

/**
 * Oggetto di filtro utilizzabile per le query
 * */
public class DAOFilter {
	/**
	 * LIKE matches a prefix and DEEP_LIKE matches anywhere.
	 */
	public enum OperatorType {
		EQ,
		NE,
		GT,
		GE,
		LT,
		LE,
		LIKE,
		DEEP_LIKE;
	}
	public String attribute;
	public Object value;
	public OperatorType operator;
}
