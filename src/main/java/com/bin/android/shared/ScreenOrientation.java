/*
 * Shape of the screen: taller, wider, equal sides, or not determined.
 */
package com.bin.android.shared;

public enum ScreenOrientation {
	
	PORTRAIT,
	LANDSCAPE,
	SQUARE,
	UNKNOWN

}
