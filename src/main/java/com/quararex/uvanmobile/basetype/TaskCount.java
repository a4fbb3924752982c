/*
 * Counts outstanding work under the instance's own lock; isAllTaskFinished is true only when
 * retain and release calls balance to zero.
 */
package com.quararex.uvanmobile.basetype;

public class TaskCount
{
	private int m_count = 0;
	
	public void retain()
	{
		synchronized (this)
		{
			++m_count;
		}
	}
	
	public void release()
	{
		synchronized (this)
		{
			--m_count;
		}
	}
	
	public boolean isAllTaskFinished()
	{
		synchronized (this)
		{
			return m_count==0 ? true : false;
		}
	}
}
