/*
 * A plain holder for a named, ordered entry with a selection flag and an untyped list called
 * entries; it has no parsing or other logic.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BaseResult;

public class SpecialEntry extends BaseResult implements Serializable {
    @SuppressWarnings("unused")
    private static final String logTag = SpecialEntry.class.getSimpleName();

    public String entryName = null;
    public int entryId = 0;
    public ArrayList entries = null;
    public boolean selected = false;
    public int entryOrder = 0;
}
