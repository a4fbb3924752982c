/*
 * Pairs one POI value with an untyped list of specials; a plain result holder with no logic.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BaseResult;

public class SpecialList extends BaseResult implements Serializable {
    public POI poi = null;
    public ArrayList specials = null;
}
