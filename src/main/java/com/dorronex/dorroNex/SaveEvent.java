/*
 * Declares a single-method interface, so implementations can be given as lambdas or method
 * references.
 */
package com.dorronex.dorroNex;

public interface SaveEvent {
   
	public void saveEvent();
	
}
