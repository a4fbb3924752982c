/*
 * Pairs a string key with a result value as a local change; a nested two-int counts result is
 * stored under the fixed key "counts".
 */
package com.quararex.qieke.localchange.valuetype;

import java.io.Serializable;

import unnamed.BaseResult;

public class DynamicValue extends LocalChangeValue {
	
	 public String key;
     
     public BaseResult value;
     
     public DynamicValue(String key,BaseResult value)
     {
    	 this.key = key;
    	 this.value = value;
     }
     
     public DynamicValue(DynamicCounts counts)
     {
    	 this.key = "counts";
    	 this.value = counts;
     }

	/**
	 * Plain serializable holder of two ints used as the value of the "counts" change.
	 */
	public static class DynamicCounts extends BaseResult implements Serializable
	{

	  public int first;
	  public int second;

	  public DynamicCounts(int first, int second)
	  {
	    this.first = first;
	    this.second = second;
	  }
	}
}
