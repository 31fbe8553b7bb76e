package com.ez.workspace.analysis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ez.internal.analysis.AnalysisType;
import com.ez.internal.id.EZEntityID;
import com.ez.workspace.analysis.job.AbstractAnalysisJob;

/** Stand-in for the maker's AbstractAnalysis: an analysis with its type and its context values. */
public abstract class AbstractAnalysis {
	private final Map<String, Object> context = new HashMap<>();
	private EZAnalysisType type;

	protected abstract AbstractAnalysisJob getJob(EZEntityID id);

	protected abstract EZEntityID makeID();

	public abstract boolean scopeIsShared();

	protected abstract void verifyLicenseForLocal();

	protected abstract AnalysisType getAnalysisType();

	public synchronized EZAnalysisType getType() {
		if (type == null) {
			type = new EZAnalysisType(this);
		}
		return type;
	}

	@SuppressWarnings("rawtypes")
	protected List getContextListValue(String key) {
		return (List) context.get(key);
	}

	protected Object getContextValue(String key) {
		return context.get(key);
	}

	public AnalysisType getOperationType() {
		return getAnalysisType();
	}
}
