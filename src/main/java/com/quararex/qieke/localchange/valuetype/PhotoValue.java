/*
 * Local-change value pairing a string key with a result, with the same key and value fields as
 * DynamicValue.
 */
package com.quararex.qieke.localchange.valuetype;

import unnamed.BaseResult;

public class PhotoValue extends LocalChangeValue {

	public String key;
	public BaseResult value;
	
	public PhotoValue(String key,BaseResult value) {
		super();
		this.key = key;
		this.value = value;
	}

}
