/*
 * Serializable base result that the local-change value types here extend.
 */
package com.quararex.qieke.localchange.valuetype;

import java.io.Serializable;

import unnamed.BaseResult;

public class LocalChangeValue extends BaseResult implements Serializable {
	public LocalChangeValue() {
	}
}
