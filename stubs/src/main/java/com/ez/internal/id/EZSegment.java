package com.ez.internal.id;

/** Stand-in for the maker's EZSegment: the base of every entity id segment. */
public abstract class EZSegment {
}
