/*
 * Holds a Special with an enabled flag and a revealed flag. It has no parsing code of its own, so
 * callers fill it directly.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import unnamed.BaseResult;

public class PokerData extends BaseResult implements Serializable{

	public boolean enabled = true;		//false表示无值
	public Special special = null;
	public boolean revealed = false;
}
