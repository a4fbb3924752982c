/*
 * Serializable holder for daily cut data: an id, a title, untyped winners and items lists, a
 * finished flag, a message and a nested DailyCutResult, with no parsing code. WinInfo holds one
 * winner's id, user, prize and score.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.BaseResult;

public class DailyCutData extends BaseResult implements Serializable {
	
	public static final String TAG = DailyCutData.class.getSimpleName();

	public int id = 0;

	public String title = null;

	public ArrayList winners = null;

	public ArrayList items = null;

	public boolean finished = false;

	public String message = null;
	
	public DailyCutResult result = null;

	public DailyCutData() {
		super();
	}

	public static class WinInfo extends BaseResult implements Serializable {
		public int id = 0;
		public String userName = null;
		public int userId = 0;
		public String prize = null;
		public int score = 0;
	}
}
