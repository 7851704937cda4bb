/*
 * Sleeps the calling thread for a delay that shrinks as reported packet loss rises, from 70 ms
 * below 3% loss down to 1 ms at 30% or more.
 */
package com.bellario.sccodec;

public class VideoSleep {
	static int _lastReceiveTice = 0;
	static long _lastLocalTick = 0;
	
	public static void opeartion(int tice,int lost_percent)
	{
		//检查是否需要延时
		if(tice==0)
		{
			return;

		}
		if(lost_percent<100)
		{
			int waitTime = 70;

			//检查抖动
			if (lost_percent>=3)//%3以上的丢包
			{
				if(lost_percent<5)
				{
					waitTime = (int) (waitTime* 0.9);
				}
				else if (lost_percent<10)
				{
					waitTime = (int) (waitTime* 0.8 );
				}
				else if(lost_percent<15)
				{
					waitTime = (int) (waitTime*0.5);
				}
				else if(lost_percent<25)
				{
					waitTime = (int) (waitTime*0.4);
				}
				else if(lost_percent>=30)
				{
					waitTime = 1;
				}
				else
				{
					waitTime = (int) (waitTime*0.2);
				}
			}
			
			try {
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}	
			
			
		}
		// Reached at 100% loss or more too, where no sleep happens; only a zero tick skips this
		// bookkeeping.
		_lastReceiveTice = tice;
		_lastLocalTick = System.currentTimeMillis();
	}
}
