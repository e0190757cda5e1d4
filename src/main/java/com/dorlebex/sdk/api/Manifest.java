/*
 * Exposes one permission name as a constant inside a nested permission class.
 */
package com.dorlebex.sdk.api;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE="com.ExampleMaker.ExampleApp.permission.C2D_MESSAGE";
	}
}
