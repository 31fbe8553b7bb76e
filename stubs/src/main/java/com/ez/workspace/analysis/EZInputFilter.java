package com.ez.workspace.analysis;

/** Stand-in for the maker's EZInputFilter: the inputs an analysis accepts (see ActionUtils). */
public class EZInputFilter {
}
