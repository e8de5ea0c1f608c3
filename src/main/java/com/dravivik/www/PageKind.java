/*
 * Tells showPageDialog which page it is showing and is passed as its first argument.
 */
package com.dravivik.www;

/* Used in MainFragment.java */
public enum PageKind {
    General,
    AboutUs,
    Agreement,
    GameHelp,
    Help,
    AgreementFromMenu,
}
