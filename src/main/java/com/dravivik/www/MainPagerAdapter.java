/*
 * Supplies three tabs to a ViewPager: positions 0, 1 and 2 create new NotStartedGameListFragment,
 * GameListTabFragment and EndedGameListFragment instances.
 */
package com.dravivik.www;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter 
{
	int count = 3;
	
	Activity activity = null;
	
	public MainPagerAdapter(FragmentManager fm, Activity activity) 
	{
		super(fm);
		
		this.activity = activity;
	}
	
	@Override
	public Fragment getItem(int position) 
	{
		Fragment fragment = null;
		
		// Any position outside 0 to 2 matches no branch and returns null.
		if (position <= count - 1)
		{
			if (position == 0)
				fragment = new NotStartedGameListFragment();
			else if (position == 1)
				fragment = new GameListTabFragment();
			else if (position == 2)
				fragment = new EndedGameListFragment();
		}
		
		return fragment;
	}

	@Override
	public int getCount() 
	{
		return count;
	}
}
