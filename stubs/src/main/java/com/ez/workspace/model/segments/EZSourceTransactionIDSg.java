package com.ez.workspace.model.segments;

import com.ez.internal.id.EZSegment;

/** Stand-in for the maker's EZSourceTransactionIDSg: a plain holder of the values its callers set. */
public class EZSourceTransactionIDSg extends EZSegment {
	private final String transactionName;

	public EZSourceTransactionIDSg(String transactionName) {
		this.transactionName = transactionName;
	}

	private int transactionType;

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}
}
