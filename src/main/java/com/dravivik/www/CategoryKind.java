package com.dravivik.www;

/* Used in Category.java */
public enum CategoryKind {
    /**
     * Normal marks plain categories. The other two mark parent and child entries.
     */
    Normal,
    KalacategoryParent,
    KalacategoryChild,
}
