package com.quararex.qieke.localchange.valuetype;

import java.io.Serializable;

import unnamed.BaseResult;

/**
 * Serializable pair of ints, usable as the value of a DynamicValue.
 */
public class DynamicValue$DynamicCounts extends BaseResult implements Serializable
{

  public int first;
  public int second;

  public DynamicValue$DynamicCounts(int first, int second)
  {
    this.first = first;
    this.second = second;
  }
}
