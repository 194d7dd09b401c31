/*
 * Single-constant enum with no fields or methods.
 */
package com.bin.android.shared;

public enum FactsType {
	
	BOAT

}
