// Stand-in for the maker's com.pelladex.videosupport bundle, which can't be had: the base class
// of the workbench parts that the descriptors open.
package com.pelladex.videosupport;

public abstract class APart {
}
