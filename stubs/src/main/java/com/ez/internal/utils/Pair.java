package com.ez.internal.utils;

/** Stand-in for the maker's Pair: two values kept together. */
public class Pair<A, B> {
	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
