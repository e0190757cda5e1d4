package com.Company.ProductName;

public final class Manifest {
	public static final class permission {
		/**
		 * Must stay identical to the C2D_MESSAGE constant in com.dorlebex.sdk.api.Manifest.
		 */
		public static final java.lang.String C2D_MESSAGE="com.ExampleMaker.ExampleApp.permission.C2D_MESSAGE";
	}
}
