package com.ez.workspace.analysis.audit;

import org.slf4j.LoggerFactory;

/** Stand-in for the maker's audit; the audit service is not rebuilt: the record is logged. */
public interface IAudit {
	String getProjectNames4Audit();

	Integer getOperationCode();

	String getOperationName();

	default void auditAnalysis() {
		LoggerFactory.getLogger(IAudit.class).info("audit: {} ({}) on {}", getOperationName(), getOperationCode(), //$NON-NLS-1$
				getProjectNames4Audit());
	}
}
