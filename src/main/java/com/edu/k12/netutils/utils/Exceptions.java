/*
 * Throws an IllegalArgumentException with the given message on every call, so illegalArgument
 * never returns normally.
 */
package com.edu.k12.netutils.utils;

public class Exceptions {

	public static void illegalArgument(String msg) {
		throw new IllegalArgumentException(msg);
	}

}
