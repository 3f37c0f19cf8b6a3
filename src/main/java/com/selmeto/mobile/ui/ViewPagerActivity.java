/*
 * Shows tour detail pages in a `ViewPager` backed by the static list `FragmentMapList.arrTours`.
 * It opens on the entry whose name matches the `TourListClass` passed in the intent. While a page
 * is scrolled, a playing audio track for that entry is paused and its fragment's play icon and
 * pending handler callbacks are reset. When a page is selected, its seek bar is synced with the
 * entry's stored times, and the entry's channel id is kept in the static `SelectedChanelId`.
 * Fragments are found by the tag that `makeFragmentName` builds.
 */
package com.selmeto.mobile.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.selmeto.Fragements.FragmentMapList;
import com.selmeto.Fragements.POIDetailFragment;
import com.selmeto.adapters.PODetailPagerAdapter;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.R;

public class ViewPagerActivity extends FragmentActivity {

	/**
	 * Static, so it holds the pager of the most recently created instance.
	 */
	public static ViewPager pager;
	
	private TourListClass tourCustom;
	/**
	 * Reset to "0" in `onCreate` and replaced with the selected entry's channel id on each page
	 * selection.
	 */
	public static String SelectedChanelId = "0";
	
	private ImageView imgTourDetailClose;
	public static ImageView imgTourDetailAugmented;
	
	/**
	 * Parsed as an integer by `launchLiveView`; with the default "0" that gives channel 0.
	 */
	public String chanelId="0";	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_view_pager);
		
		// Must be present, because `searcharray` reads its `name` without a null check.
		tourCustom = (TourListClass)getIntent().getSerializableExtra("TourListClass");
		
		imgTourDetailClose = (ImageView) findViewById(R.id.imgTourDetailClose);
		imgTourDetailAugmented = (ImageView) findViewById(R.id.imgTourDetailAugmented);
		
		imgTourDetailClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		pager = (ViewPager) findViewById(R.id.pager);
		SelectedChanelId  = "0";
		FragmentManager fm = getSupportFragmentManager();

		PODetailPagerAdapter pagerAdapter = new PODetailPagerAdapter(fm);

		pager.setAdapter(pagerAdapter);
		// The adapter must be set before the start page is chosen; `searcharray` gives the index,
		// e.g. names [A, B, C] with tour name "b" give 1.
		pager.setCurrentItem(searcharray());
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				// Errors such as an out-of-range position or a fragment not yet created are
				// ignored, so scrolling is never interrupted.
				try 
				{
					
				// A false `isPlay` marks an entry whose player is running; this branch pauses it
				// and sets the flag back to true.
				if(!FragmentMapList.arrTours.get(position).isPlay)
				{
					FragmentMapList.arrTours.get(position).mp.pause();
					FragmentMapList.arrTours.get(position).isPlay = true;
					
					// Looks the fragment up by its pager tag rather than asking the adapter.
					POIDetailFragment fragment = (POIDetailFragment) getActiveFragment(pager, position);
					fragment.imgPlay.setImageResource(android.R.drawable.ic_media_play);
					fragment.handler.removeCallbacksAndMessages(null);
				}
				
				} catch (Exception e) 
				{
				}
				
					
					
			}
 
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				
				// Pages are tagged "myview" plus their index; the lookup uses `getCurrentItem()`,
				// and a page not yet in the view tree is skipped.
				View page = pager.findViewWithTag("myview" + pager.getCurrentItem());
				if(page != null)
				{
					SeekBar sbAudio = (SeekBar) page.findViewById(R.id.seekbarAudio);
					// The stored times are cast to `int`, so the seek bar uses whole units.
					sbAudio.setMax((int) FragmentMapList.arrTours.get(position).finalTime);
					sbAudio.setProgress((int) FragmentMapList.arrTours.get(position).startTime);
					
				}		
				POIDetailFragment.isFirstIndex = false;
				SelectedChanelId = FragmentMapList.arrTours.get(position).chanelId;
				
				if(FragmentMapList.arrTours.get(position).chanelId.equals("0"))
					imgTourDetailAugmented.setVisibility(View.GONE);
				else
					imgTourDetailAugmented.setVisibility(View.VISIBLE);
				
				//Always hide
				imgTourDetailAugmented.setVisibility(View.GONE);
				
				
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, including the return from another screen.
		POIDetailFragment.iscalled = false;

	}

	private int searcharray(){
		 for(int i=0;i<FragmentMapList.arrTours.size();i++){
			 if(FragmentMapList.arrTours.get(i).name.equalsIgnoreCase(tourCustom.name)){
				 return i;
			 }
			 
		 }
		 // Index 0 is the fallback when no name matches or the list is empty.
		 return 0;
	 }
	
	public Fragment getActiveFragment(ViewPager container, int position)
	{
		String name = makeFragmentName(container.getId(), position);
		return getSupportFragmentManager().findFragmentByTag(name);
	}

	/**
	 * Builds "android:switcher:<viewId>:<index>", the tag the support `FragmentPagerAdapter` gives
	 * its fragments, so the lookup finds a fragment only when the adapter builds on that class.
	 */
	private static String makeFragmentName(int viewId, int index)
	{
		return "android:switcher:" + viewId + ":" + index;
	}



     public void loadArView(String tempId )
     {
    	  
     }
  
    protected void loadNativeLibs() throws UnsatisfiedLinkError, RuntimeException {
           
    }

    private void launchLiveView() {
           
           // `parseInt` throws `NumberFormatException` on a non-numeric id; an id of -1 starts no
           // channel.
           int myChannelId =Integer.parseInt(chanelId);
           if (myChannelId!=-1) {
                  startChannel(myChannelId, true);
           }
           
                      
    }
     
     
     /**
      * Starts a fixed channel id without finishing this activity.
      */
     public void startARELChannel(View view) {
           startChannel(174470, false);
    }
     
     public void startLocationBasedChannel(View view) {
           startChannel(4796, false);
    }
    
     
    public void startChannel(int id, boolean finishActivity) {
                                
             }

}
