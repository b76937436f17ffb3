/*
 * Holds the storage key under which MainPDB reads the saved home page JSON.
 */
package com.edu.k12.presenter.keys;

public class KEYS {

	public static final String MAIN = "main";
}
