package com.ez.internal.id;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's EZEntityID: an entity id made of segments, in the order added. */
public class EZEntityID {
	private final List<EZSegment> segments = new ArrayList<>();

	public void addSegment(EZSegment segment) {
		segments.add(segment);
	}

	/** @return the first segment of the given class, or null */
	public <T extends EZSegment> T getSegment(Class<T> segmentClass) {
		for (EZSegment s : segments) {
			if (segmentClass.isInstance(s)) {
				return segmentClass.cast(s);
			}
		}
		return null;
	}
}
