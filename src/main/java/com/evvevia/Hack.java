/*
 * The equals method always throws ArithmeticException, because 1/0 is integer division by zero.
 */
package com.evvevia;

/*
 * Anti KEmulator trick
 */
class Hack {
	
	public void dummy() {
		System.out.println("Hack KEmulator (Disable memory view)");
	}
	
	public boolean equals(Object obj) {
		System.out.println(1/0);
		return false;
	}

}
