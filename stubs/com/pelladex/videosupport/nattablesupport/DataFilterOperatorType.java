// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: the operators of
// a grid filter.
package com.pelladex.videosupport.nattablesupport;

public enum DataFilterOperatorType {
	EQ, NE, GT, GE, LT, LE, LIKE, DEEP_LIKE
}
