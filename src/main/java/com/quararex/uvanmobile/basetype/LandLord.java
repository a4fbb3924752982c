package com.quararex.uvanmobile.basetype;

public class LandLord extends Feeds {
		
	public int landlordLevel;
	public String landlordName;
	public int m_exp;
	
	/**
	 * Defaults differ from Feeds: m_feedType -1 and shareCount 110. landlordLevel, landlordName
	 * and m_exp are not parceled.
	 */
	public LandLord()
	{
		shareCount = 110;
		m_feedType = -1;
		m_nickName = null;
		landlordLevel = 0;
		landlordName = null;
	}
}
