/*
 * Abstract base whose protected constructor allows creation only through subclasses.
 */
package org.aldatro.midlet.app;

public abstract class AppBase {

	protected AppBase() {
		
	}

}
