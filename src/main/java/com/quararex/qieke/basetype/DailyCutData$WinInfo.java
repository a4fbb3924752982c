package com.quararex.qieke.basetype;

import java.io.Serializable;

import unnamed.BaseResult;

/**
 * Plain holder with no constructor or parser. All fields keep these defaults until assigned.
 */
public class DailyCutData$WinInfo extends BaseResult implements Serializable {
	public int id = 0;
	public String userName = null;
	public int userId = 0;
	public String prize = null;
	public int score = 0;
}
