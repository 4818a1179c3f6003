package com.jaldator.library;

/** Library-wide switches. */
public class JaldaTor {

	/** When on, replies carry the data sent and received. */
	public static boolean debug = false;
}
