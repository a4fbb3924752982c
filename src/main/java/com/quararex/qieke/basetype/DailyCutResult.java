/*
 * Plain serializable holder for one daily cut result: int status, id, score, rank, count and
 * total, won and last flags, and strings for message, name, links, image, content and extras, with
 * no methods.
 */
package com.quararex.qieke.basetype;

import java.io.Serializable;

import unnamed.BaseResult;

public class DailyCutResult extends BaseResult implements Serializable {
	
	private static final String TAG = DailyCutResult.class.getSimpleName();

	public int status = 0;
	
	public int id = 0;
	
	public String message = null;
	
	public String name = null;
	
	public int score = 0;
	
	public boolean won = false;
	
	public int rank = 0;
	
	public String imageUrl = null;
	
	public int count = 0;

	public String url = null;

	public String shareUrl = null;

	public String content = null;

	public String description = null;

	public String extra = null;

	public int total = 0;

	public String tip = null;

	public boolean last = false;

}
