package com.quararex.uvanmobile.basetype;

public class LandLord extends Feeds {
		
	public int landlordLevel;
	public String landlordName;
	
	/**
	 * Defaults differ from Feeds: feedType -1 and shareCount 110. landlordLevel and landlordName
	 * are not parceled.
	 */
	public LandLord()
	{
		shareCount = 110;
		feedType = -1;
		author = null;
		landlordLevel = 0;
		landlordName = null;
	}
}
