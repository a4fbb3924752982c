package com.quararex.qieke.localchange.valuetype;

import unnamed.BaseResult;

public class DynamicValue extends LocalChangeValue {
	
	 public String key;
     
     public BaseResult value;
     
     public DynamicValue(String key,BaseResult value)
     {
    	 this.key = key;
    	 this.value = value;
     }
     
     /**
      * Wraps a counts pair under the fixed key "counts".
      */
     public DynamicValue(DynamicValue$DynamicCounts counts)
     {
    	 this.key = "counts";
    	 this.value = counts;
     }

}
