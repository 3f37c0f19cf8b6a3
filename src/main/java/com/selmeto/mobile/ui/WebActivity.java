package com.selmeto.mobile.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.selmeto.Fragements.AboutFragment;
import com.selmeto.Fragements.CouponDetailFragment;
import com.selmeto.Fragements.CouponsListFragment;
import com.selmeto.Fragements.ItemsFragment;
import com.selmeto.Fragements.LocationFragment;
import com.selmeto.Fragements.LoginFragment;
import com.selmeto.Fragements.SignUpSucessFragment;
import com.selmeto.Fragements.SignupFragment;
import com.selmeto.Fragements.SignupFragment1;
import com.selmeto.Fragements.SignupFragment2;
import com.selmeto.Fragements.TicketDetailFragment;
import com.selmeto.Fragements.WebFragment;
import com.selmeto.Interfaces.ConnectionInterface;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.MessageCount;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.customeClass.CouponListDetail;
import com.selmeto.customeClass.myItemsDetail;
import com.selmeto.customeClass.profileinformation;
import com.selmeto.mobile.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebActivity extends NavigationDrawerBaseActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener, ConnectionInterface

{
	public LocationClient locationclient;
	private LocationRequest locationrequest;
	private String strFragmenttag;
	private ProgressDialog pDialog;
	private View contentFrame;
	private View leftDrawer;
	private View splashVeil;
	private String currentUrl;
	private boolean inititalLaunchFinished;
	private PendingIntent mPendingIntent;
	private Intent mIntentService;
	private Handler handler;
	private MenuItem mNumListingsMenuItem;
	private SharedPreferences preferences;
	private ActivityWebFragmentListener activityWebFragmentListener = new ActivityWebFragmentListener();
	public boolean isfromNotification = false;
	public profileinformation pro_info = new profileinformation();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
					super.onCreate(savedInstanceState);

					setContentView(R.layout.activity_web);

					
					preferences = this.getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
					Constants.locationId  = preferences.getString("LocationId", "0");
					Constants.userid = preferences.getString("userid", "0");
					
					WebFragment.All_URL.clear();
					getActionBar().setDisplayHomeAsUpEnabled(true);
					getActionBar().setHomeButtonEnabled(true);
					getActionBar().setDisplayShowHomeEnabled(true);

					// wire up UI widget references
					handler = new WebActivityHandler(this);
					contentFrame = findViewById(R.id.content_frame);
					leftDrawer = findViewById(R.id.left_drawer);
					splashVeil = findViewById(R.id.splash_veil);
					if (getIntent().hasExtra("notification")) {
						isfromNotification = true;
					}

					timer = new Timer();
					initializeTimerTask();
					//schedule the timer, to wake up every 10 seconds
					timer.schedule(timerTask, 0, 10000);

					// setup SupportWebFragment
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
							WebFragment webFragment = new WebFragment();
							strFragmenttag = WebFragment.TAG;
					fragmentTransaction.replace(R.id.content_frame,
							webFragment, WebFragment.TAG);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
					webFragment.setListener(activityWebFragmentListener);

					setupList();

					HelpUtils.setSystemUiVisibility(getWindow());
					
					getSupportActionBar().hide();
		
					
					/*
					 * Create a new location client, using the enclosing class to
					 * handle callbacks.
					 */
					int resp = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

					if (resp == ConnectionResult.SUCCESS)

					{
						locationclient = new LocationClient(this, this, this);
						locationclient.connect();
					}
					else

					{
						Toast.makeText(this, "Google Play Service Error " + resp,
								Toast.LENGTH_LONG).show();
					}
					mIntentService = new Intent(this, FusedLocationService.class);
					mPendingIntent = PendingIntent.getService(this, 1, mIntentService, 0);
				}
			
				
			
				
				

				public void oninitPlot()
				{
				}

				@Override
				public void onConnectionFailed(ConnectionResult connectionResult) {
				}

				@Override
				public void onConnected(Bundle connectionHint) {
					try {
						/**
						 * start location service
						 */

						locationrequest = LocationRequest.create();
						// Set update interval to 1 second
						locationrequest.setInterval(1000);
						locationrequest.setFastestInterval(1000);

						locationclient.requestLocationUpdates(locationrequest, mPendingIntent);

						Location loc = locationclient.getLastLocation();

						/**
						 * -----------------get last know location for device
						 * ------------------
						 */

						if (loc != null) {
							Constants.latitude= loc.getLatitude();
							Constants.longtitude = loc.getLongitude();
						}
					} catch (Exception e) {
					}
				}

				@Override
				public void onDisconnected() {
				}

				public void onDisablePlot()
				{
				}

				@Override
				protected void onStart() {
					super.onStart();

					WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
					if (webFragment != null && webFragment.getListener() == null) {
						webFragment.setListener(activityWebFragmentListener);
					}
					FlurryAgent.onStartSession(this,getString(R.string.flurry_analytics_app_id));
					oninitPlot();
				}

				@Override
				protected void onDestroy() {
					super.onDestroy();
					timer.cancel();
					if (locationclient != null) {
						locationclient.removeLocationUpdates(mPendingIntent);
						locationclient.disconnect();
					}
				}

				@Override
				protected void onStop() {
					super.onStop();
					FlurryAgent.onEndSession(this);
					WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
					if (webFragment != null) {
						webFragment.setListener(null);
					}
				}

				@Override
				protected AdapterView.OnItemClickListener getDrawerItemClickListener() {
					return new DrawerItemClickListener(this);
				}

				@Override
				public void onLocationChanged(Location loc) {
				}

				@SuppressLint("SetJavaScriptEnabled")
				@Override
				public boolean onCreateOptionsMenu(Menu menu) {
					getMenuInflater().inflate(R.menu.web_activity_actions, menu);

					mNumListingsMenuItem = menu.findItem(R.id.ab_num_listings_item);
					MenuItemCompat.setActionView(mNumListingsMenuItem,
							R.layout.actions_num_listings);
					MenuItemCompat.setShowAsAction(mNumListingsMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
					MenuItemCompat.expandActionView(mNumListingsMenuItem);
					MenuItemCompat.getActionView(mNumListingsMenuItem).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AddFragment("message");
						}
					});
					mNumListingsMenuItem.setVisible(false);
					return super.onCreateOptionsMenu(menu);
				}


				@Override
				public boolean onPrepareOptionsMenu(Menu menu) {
					MessageMenuChange();
					return super.onPrepareOptionsMenu(menu);
				}


				@Override
				public boolean onOptionsItemSelected(MenuItem item) {
					return super.onOptionsItemSelected(item);
				}


				// Loads the given URL in the web fragment, or the bundled about
				// page when there is no network connection.
				public void setwebview(String redirecturl) {

					if (HelpUtils.haveNetworkConnection(this)) {
						mDrawerLayout.closeDrawer(mDrawerList);
						setTitleAccordingToUrl(redirecturl);
						Fragment myFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
						if(myFragment instanceof ItemsFragment || myFragment instanceof CouponDetailFragment || myFragment instanceof CouponsListFragment || myFragment instanceof LoginFragment || myFragment instanceof AboutFragment
								||myFragment instanceof LocationFragment || myFragment instanceof SignupFragment|| myFragment instanceof SignupFragment1 || myFragment instanceof SignupFragment2 || myFragment instanceof SignUpSucessFragment)
						{
							WebFragment webFragment = new WebFragment();
							webFragment.mWebUrl=redirecturl;
									FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							strFragmenttag = WebFragment.TAG;
							webFragment.setListener(activityWebFragmentListener);
							transaction.replace(R.id.content_frame, webFragment,strFragmenttag);
							transaction.commit();
							HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
						}
						else
						{
							if (redirecturl != null) {
								WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
								if (webFragment != null && webFragment.getWebView() != null) {
									webFragment.getWebView().setVisibility(View.VISIBLE);
									webFragment.getWebView().loadUrl(redirecturl);
									HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
								}
							} 

						}
					}
					else {
						setCustomWebView("file:///android_asset/about/about.htm");
					}
				}

				public void setTitle(CharSequence title) {
					mTitle = title;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Setting the title of ActionBar

							getSupportActionBar().setTitle(mTitle);
						}
					});

				}

				// Shows the bundled about page with the app version filled in.
				private void setCustomWebView(String redirecturl) {
					String aboutPage = readAboutPage();
					mDrawerLayout.closeDrawer(mDrawerList);
					setTitleAccordingToUrl(redirecturl);
					Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
					if(currentFragment instanceof ItemsFragment || currentFragment instanceof CouponDetailFragment || currentFragment instanceof CouponsListFragment || currentFragment instanceof LoginFragment || currentFragment instanceof AboutFragment || 
							currentFragment instanceof LocationFragment || currentFragment instanceof SignupFragment|| currentFragment instanceof SignupFragment1 || currentFragment instanceof SignupFragment2 || currentFragment instanceof SignUpSucessFragment)
					{
						WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
						webFragment.mWebUrl=redirecturl;
						strFragmenttag = WebFragment.TAG;
						webFragment.setListener(activityWebFragmentListener);

						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

						transaction.replace(R.id.content_frame, webFragment,strFragmenttag);
						transaction.commit();

						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
					}
					else{
						if (redirecturl != null) {
							WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
							webFragment.getWebView().setVisibility(View.VISIBLE);
							if (webFragment != null && webFragment.getWebView() != null) {
								webFragment.getWebView().loadDataWithBaseURL(null, aboutPage, "text/html", "UTF-8", null);
							}
							HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
						}
					}
				}

				public void setTitleAccordingToUrl(String url) {

					WebView webView = (WebView) findViewById(R.id.webview);
					if (webView != null) {

						if (!contains(WebFragment.All_URL, url)) {
							WebFragment.All_URL.add(url);
						}
					}
				}

				/**
				 * Dismisses the splash veil.
				 */
				@SuppressLint("NewApi")
				private void dismissSplashVeil() {

					if (!inititalLaunchFinished) {
						getSupportActionBar().show();
						if (splashVeil != null) {
							splashVeil.setVisibility(View.GONE);
						}

						if (contentFrame != null) {
							contentFrame.setVisibility(View.VISIBLE);
						}
						leftDrawer.setVisibility(View.VISIBLE);
						inititalLaunchFinished = true;

					}

				}

				
				@TargetApi(11)
				@Override
				public void onBackPressed() {
				
					try
					{
					
				
					if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
						mDrawerLayout.closeDrawer(mDrawerList);
					} else   {
						Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
						
						
						
						if ( currentFragment instanceof TicketDetailFragment || currentFragment instanceof SignupFragment1 ||currentFragment instanceof SignupFragment2 || 
								currentFragment instanceof CouponsListFragment || currentFragment instanceof CouponDetailFragment) {
							super.onBackPressed();
						}
						else if(currentFragment instanceof LocationFragment || currentFragment instanceof LoginFragment || currentFragment instanceof SignupFragment || currentFragment instanceof AboutFragment)
						{
							super.onBackPressed();
							
							WebFragment webFragment = new WebFragment();
							webFragment.mWebUrl="http://app-server.example//#/monkey-feed/" + Constants.locationId;
							webFragment.setListener(activityWebFragmentListener);
							FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.content_frame, webFragment,WebFragment.TAG);
							transaction.commit();
							HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
							setTitlecustomUrl("http://app-server.example//#/monkey-feed/" + Constants.locationId);
						}
						
						
						else if(currentFragment instanceof ItemsFragment){
							
							WebFragment.All_URL.remove(WebFragment.All_URL.size()-1); 
							WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
							webFragment.mWebUrl=WebFragment.All_URL.get(WebFragment.All_URL.size()-1);
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.content_frame, webFragment);
							transaction.commit();
							HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
						}
						
						else {
							WebFragment webFragments = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
							
							if (webFragments != null) {
								String url = webFragments.getWebView().getUrl();
								if (url.contains("http://app-server.example//#/monkey-feed/")) {
									finish();
								}
							}
							if (WebFragment.All_URL.size() > 1)
							{
							
								
								String redirecturl = WebFragment.All_URL.get(WebFragment.All_URL.size() - 2); 
								if(redirecturl.equals("http://app-server.example//#/my-items"))
								{
									WebFragment.All_URL.remove(WebFragment.All_URL.size()-1);   
									
									Fragment itemsFragment = getSupportFragmentManager().findFragmentByTag(ItemsFragment.TAG);
									if(itemsFragment==null)
									{
										itemsFragment=new ItemsFragment();
										FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
										transaction.replace(R.id.content_frame, itemsFragment);
										transaction.commit();
									}
									mDrawerLayout.closeDrawer(mDrawerList);
								}
								else if (redirecturl != null) {
									
									
									
									WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
									webFragment.getWebView().setVisibility(View.VISIBLE);
									if (redirecturl.equals(WebFragment.ABOUT_PAGE_URL)) {
										if (webFragment != null&& webFragment.getWebView() != null) {
											webFragment.getWebView().loadUrl(redirecturl);
											WebFragment.All_URL.remove(WebFragment.All_URL.size() - 1);
										}
									} else if (redirecturl.contains("http://app-server.example/")) {
										if (webFragment != null&& webFragment.getWebView() != null) {
											webFragment.getWebView().loadUrl(redirecturl);
											WebFragment.All_URL.remove(WebFragment.All_URL.size() - 1);
										}
									}
									else {
										
										if (webFragment != null&& webFragment.getWebView() != null) {
											ArrayList<String> arrTempUrl=new ArrayList<String>();
											for(int i=0;i<WebFragment.All_URL.size();i++)
											{
												String url=WebFragment.All_URL.get(i);
												if(!(url.contains("http://app-server.example/")))
												{
												   
													arrTempUrl.add(url);
												}
												
											}
											for(int i=0;i<arrTempUrl.size();i++)
											{
												WebFragment.All_URL.remove(arrTempUrl.get(i));
											}
											String tempurl=WebFragment.All_URL.get(WebFragment.All_URL.size()-1);
											webFragment.getWebView().loadUrl(tempurl);
										}
										
									}
								}
							} else
								finish();
						}
					}
					
					} catch (Exception e) {
					}
				}
				
				// Whether the last URL in the list is equal to the given one
				public static boolean contains(ArrayList<String> allUrls, String url) {
					return allUrls.size() > 0 ? allUrls.get(allUrls.size()-1).equals( url ) : false;
				}

				public void reloadMyItem()
				{
					super.onBackPressed();
					mDrawerLayout.closeDrawer(mDrawerList);
					
					Fragment itemsFragment = getSupportFragmentManager().findFragmentByTag(ItemsFragment.TAG);
					if(itemsFragment==null)
					{
						itemsFragment=new ItemsFragment();
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame, itemsFragment);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), itemsFragment);
					}
					else
					{
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.remove(itemsFragment);
						Fragment newItemsFragment=new ItemsFragment();
						transaction.replace(R.id.content_frame, newItemsFragment);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), newItemsFragment);
					}
				}
				
				
				public void reloadCouponList()
				{
					super.onBackPressed();
					super.onBackPressed();
					mDrawerLayout.closeDrawer(mDrawerList);
					
					Fragment itemsFragment = getSupportFragmentManager().findFragmentByTag(ItemsFragment.TAG);
					if(itemsFragment==null)
					{
						itemsFragment=new ItemsFragment();
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame, itemsFragment);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), itemsFragment);
					}
					else
					{
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.remove(itemsFragment);
						Fragment newItemsFragment=new ItemsFragment();
						transaction.replace(R.id.content_frame, newItemsFragment);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), newItemsFragment);
					}
				}
				
				
				
				public void syncMyItems()
				{
					/**
					 * load all tickects in backGround
					 */
					if(!Constants.userid.equalsIgnoreCase("0"))	{
						loadToursCouponTickets load= new loadToursCouponTickets();
						load.execute();
					}
					if(isfromNotification)
					{
						isfromNotification=false;
						
					}
					
					setupList();
				}
				
				
				/**
				 * WebFragmentListener
				 */
				public class ActivityWebFragmentListener implements WebFragment.WebFragmentListener {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {

						setTitleAccordingToUrl(url);
						currentUrl = url;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						dismissSplashVeil();
						try {
							final Fragment webFragment = getSupportFragmentManager().findFragmentByTag(WebFragment.TAG);
							if (webFragment != null) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment, true);
									}
								}, 1000);
							}

						} catch (Exception e) {
						}

					}

					@Override
					public void doUpdateVisitedHistory(final WebView view, String url, boolean isReload) {

						runOnUiThread(new Runnable() {
							public void run() {

								if (view != null) {
									setTitleAccordingToUrl(view.getUrl());
								}
							}
						});
					}
				}

				/**
				 * WebActivityHandler
				 */
				public static class WebActivityHandler extends Handler {
					public WebActivityHandler(WebActivity activity) {
					}

					@Override
					public void handleMessage(Message msg) {

					}
				}



				/**
				 * DrawerItemClickListener
				 */
				private class DrawerItemClickListener implements
				AdapterView.OnItemClickListener {

					private WebActivity m_activity;

					DrawerItemClickListener(WebActivity p_activity) {
						m_activity = p_activity;
					}

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long p_itemId) {

						if ( ( position == 4 || position==3 ) && Constants.userid.equalsIgnoreCase("0")) {
							mDrawerLayout.closeDrawer(mDrawerList);
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							LoginFragment newFragment;
							if(position==3)
							{
								newFragment = new LoginFragment("My Account");	
							}
							else
							{
								newFragment = new LoginFragment("Messages");
							}
							
							strFragmenttag = LoginFragment.TAG;
							// Replace whatever is in the content frame with this fragment,
							// and add the transaction to the back stack
							transaction.replace(R.id.content_frame, newFragment,strFragmenttag);
							transaction.addToBackStack(strFragmenttag);
							// Commit the transaction
							transaction.commit();
						} else {

							if(!Constants.userid.equalsIgnoreCase("0"))
							{
								WebFragment.All_URL.clear();
								WebFragment.All_URL.add("http://app-server.example//#/monkey-feed/" + Constants.locationId);	
							}

							WebFragment.load = 0;
							switch (position) {
							case -1:
								loadArView();	
								break;
							case 0:
								setwebview("http://app-server.example//#/monkey-feed/" + Constants.locationId);
								break;
							case 1:
								setwebview("http://app-server.example//#/businesscategories/"+ Constants.userid);
								break;
							case 2:
								/**
								 * display screen to change hub
								 * 
								 */
								if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
									mDrawerLayout.closeDrawer(mDrawerList);
								}
								FragmentManager fragmentManager = getSupportFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								LocationFragment locationFragment=LocationFragment.newInstance();
								strFragmenttag = LocationFragment.TAG;
								fragmentTransaction.replace(R.id.content_frame, locationFragment,strFragmenttag);
								fragmentTransaction.addToBackStack(strFragmenttag);
								fragmentTransaction.commit();
								break;
							case 3:
								setTitleAccordingToUrl("http://app-server.example//#/my-items");
								mDrawerLayout.closeDrawer(mDrawerList);

								Fragment itemsFragment = getSupportFragmentManager().findFragmentByTag(ItemsFragment.TAG);
								if(itemsFragment==null)
								{
									itemsFragment=new ItemsFragment();
									FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
									transaction1.replace(R.id.content_frame, itemsFragment);
									transaction1.commit();
								}
								break;
							case 4:		
								setwebview("http://app-server.example//#/messages/user/" + Constants.userid);
								break;
							case 5:
								setwebview("http://app-server.example//#/cart/" + Constants.userid);
								break;
							case 6:
								mDrawerLayout.closeDrawer(mDrawerList);
								FragmentManager tempFragmentmanager = getSupportFragmentManager();
								FragmentTransaction fragmentTransactions = tempFragmentmanager.beginTransaction();
								AboutFragment aboutFragment=new AboutFragment();
								strFragmenttag = AboutFragment.TAG;
								fragmentTransactions.replace(R.id.content_frame, aboutFragment,strFragmenttag);
								HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), aboutFragment);
								fragmentTransactions.addToBackStack(strFragmenttag);
								fragmentTransactions.commit();
								break;
							case 7: /**
							 * logout user
							 */

							CookieSyncManager.createInstance(WebActivity.this);
							CookieManager cookieManager = CookieManager.getInstance();
							cookieManager.removeAllCookie();

							NotificationManager notificationManager =
									(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							notificationManager.cancelAll();

							try {
								SharedPreferences.Editor edt = preferences.edit();
								edt.putString("userid", "0");
								edt.putString("LocationId", "0");
								edt.commit();
								Constants.userid = "0";
							} catch (Exception e) {

							}

							WebFragment.All_URL.clear();
							Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
							startActivity(intent);
							finish();
							break;
							}
						}
					}
				}
				public void setTitlecustomUrl(String url) {
					int idx = -1;
					if (url.contains("feed") || url.contains("products")) {
						idx = 0;
					} else if (url.contains("messages")) {
						idx = 4;
					} else if (url.contains("businesscategories")) {
						idx = 1;
					} else if (url.endsWith("my-items")) {
						idx = 3;
					} else if (url.contains("cart")) {
						idx = 5;
					} else if (url.contains("About")) {
						idx = 6;
					} else if (url.contains("Change Hub")) {
						idx = 2;
					} else if (url.contains("Hub Monkey")) {
						setTitle("Hub Monkey");
					}

					if (idx >= 0) {
						try {
							setTitle(mTitles[idx]);
						} catch (Exception e) {
						}
					}
				}

				private void AddFragment(String message) {
					if (message.equalsIgnoreCase("message")) {
						if (Constants.userid.equalsIgnoreCase("0")) {
							if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
								mDrawerLayout.closeDrawer(mDrawerList);
							}
							mDrawerLayout.closeDrawer(mDrawerList);
							FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
							// Add the login fragment to the content frame
							// and add the transaction to the back stack
							LoginFragment newFragment = new LoginFragment("Messages");
							strFragmenttag = LoginFragment.TAG;
							transaction.add(R.id.content_frame, newFragment,
									strFragmenttag);
							transaction.addToBackStack(strFragmenttag);
							// Commit the transaction
							transaction.commit();
							HelpUtils.hideAllFragmentsAndShow(
									getSupportFragmentManager(), newFragment);
						} else {
							setwebview("http://app-server.example//#/messages/user/" + Constants.userid);
						}
					}
				}

				public void doNavigation(String navigation)
				{
					WebFragment.load =0;

					new DeviceIdRegister().execute();
					startService(new Intent(getApplicationContext(), MessageCount.class));

					if (navigation.equalsIgnoreCase("My Account"))
					{
						setTitleAccordingToUrl("http://app-server.example//#/my-items");
						Fragment itemsFragment = new ItemsFragment();
						FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame, itemsFragment);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), itemsFragment);
					}
					else if(navigation.equalsIgnoreCase("Messages"))
					{
						WebFragment webFragment = new WebFragment();
						webFragment.mWebUrl="http://app-server.example//#/messages/user/" + Constants.userid;
						webFragment.setListener(activityWebFragmentListener);
						setTitleAccordingToUrl(webFragment.mWebUrl);
						FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame, webFragment,WebFragment.TAG);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
					}
					else if(navigation.equalsIgnoreCase("myCart"))
					{
						WebFragment webFragment = new WebFragment();
						webFragment.mWebUrl="http://app-server.example//#/cart/" + Constants.userid;
						webFragment.setListener(activityWebFragmentListener);
						setTitleAccordingToUrl(webFragment.mWebUrl);
						FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame, webFragment,WebFragment.TAG);
						transaction.commit();
						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
					}
					else if(navigation.equalsIgnoreCase("Explore"))
					{
						/*
						 * diplay monkey feed screen
						 */

						String url = "http://app-server.example//#/monkey-feed/" + Constants.locationId;
						WebFragment webFragment = new WebFragment();
						webFragment.mWebUrl=url;
						setTitleAccordingToUrl(webFragment.mWebUrl);
						FragmentTransaction transaction =getSupportFragmentManager().beginTransaction();
						transaction.replace(R.id.content_frame, webFragment,WebFragment.TAG);
						transaction.commit();
						webFragment.setListener(activityWebFragmentListener);

						HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
					}							
				}

				private void MessageMenuChange()
				{
					if (Constants.userid.equalsIgnoreCase("0")) {
						mNumListingsMenuItem.setVisible(false);
						try {
							((TextView) MenuItemCompat.getActionView(mNumListingsMenuItem).findViewById(R.id.num_listings_tv)).setText("  " + Constants.numberOfMessages);			
						} catch (Exception e) {
						}
					} else {

						mNumListingsMenuItem.setVisible(true);
						try {
							((TextView) MenuItemCompat.getActionView(mNumListingsMenuItem).findViewById(R.id.num_listings_tv)).setText("  " + Constants.numberOfMessages);			
						} catch (Exception e) {
						}

					}
				}

				public void initializeTimerTask() {
					timerTask = new TimerTask() {
						public void run() {
							messagehandler.post(new Runnable() {
								public void run() {
									if (!Constants.userid.equalsIgnoreCase("0")) {
										new getCountmsg().execute();
									}

								}
							});
						}
					};
				}
				Timer timer;
				TimerTask timerTask ;
				Handler messagehandler = new Handler();
				
				public void showProgressDialog(String message)
				{
					pDialog = new ProgressDialog(this);
					pDialog.setMessage(message);
					pDialog.setCancelable(false);
					pDialog.show();
					
				}
				
				public void hideProgressDialog()
				{
					if(pDialog.isShowing())
						{
						pDialog.dismiss();
					}
				}
				
				/**
				 * Fetches the coupons of every purchased coupon product and loads
				 * them into the application data model.
				 */
				private class LoadData extends AsyncTask<Void, Void, Void> {
					private String url_response = "";

					@Override
					protected void onPreExecute() {
						super.onPreExecute();

						Constants.arrAllCoupons.clear();
						Constants.arrAllCoupons = new ArrayList<CouponListDetail>();

					}

					@Override
					protected Void doInBackground(Void... params) {


						try {
							for(int k=0;k<Constants.arrCouponDetail.size();k++)
							{
								 myItemsDetail myItem=Constants.arrCouponDetail.get(k);
								
							url_response = WebServiceResponse.getResponse("http://app-server.example//api/products?id=" + myItem.product_id +"&coupons=1&order_id="+ myItem.order_id);
							JSONObject jsonResponse = new JSONObject(url_response);
							JSONArray jsonArray = jsonResponse.getJSONArray("items");
							for (int i = 0; i < jsonArray.length(); i++) {

								JSONObject jsonProduct = jsonArray.getJSONObject(i);
								JSONObject jsonCoupons = jsonProduct.getJSONObject("coupons");
								JSONArray jsonCouponsItem = jsonCoupons.getJSONArray("items");

								for (int j = 0; j < jsonCouponsItem.length(); j++) {

									JSONObject jsonCouponsSub = jsonCouponsItem.getJSONObject(j);


									CouponListDetail couponList = new CouponListDetail();

									couponList.isredeemable = jsonCouponsSub.getString("isredeemable");
									couponList.id = jsonCouponsSub.getString("id");
									couponList.product_id=jsonProduct.getString("id");
									
									if(jsonCouponsSub.has("redeemed"))
										couponList.redeemed = jsonCouponsSub.getString("redeemed");
									couponList.name = jsonCouponsSub.getString("name");
									couponList.description = jsonCouponsSub.getString("description");
									couponList.couponListId = myItem.product_id;
									couponList.business_id = jsonCouponsSub.getString("business_id");
									String strBanner=jsonCouponsSub.getString("banner");
									if(strBanner!=null)
										couponList.banner=strBanner;
									couponList.thumb = jsonCouponsSub.getString("thumb");
									couponList.start_at = jsonCouponsSub.getString("start_at");
									couponList.end_at = jsonCouponsSub.getString("end_at");
									couponList.order_id = myItem.order_id;
									couponList.tempOrderId = myItem.order_id;
									Constants.arrAllCoupons.add(couponList);
								}
							}
						}
							


								} catch (Exception e) {
									Log.e("exception",e.getMessage());
								}

								return null;
							}



							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								HelpUtils.buildNotification(WebActivity.this.getString(R.string.t_sync_finished),null,WebActivity.this);
								setupList();


							}

						}



						/**
						 * Registers the device id with the server.
						 */

						private class DeviceIdRegister extends
						AsyncTask<Void, Void, Void> {
							private String response = "";

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(Void... strings) {

								response = WebServiceResponse.getDeviceId("http://app-server.example//user/save_device_info?DeviceID="+Constants.deviceId+"&DeviceType=android&UserId="+ Constants.userid);

								return null;
							}

							@Override
							protected void onPostExecute(Void aVoid) {
								super.onPostExecute(aVoid);
								Log.e("register",""+ response.toString());
								Log.e("device id",""+ Constants.deviceId);

							}
						}




						/**
						 * Reads the bundled about page and fills in the app version.
						 * 
						 * @return the page content, or an empty string on failure
						 */

						public String readAboutPage() {
							InputStream is;
							String aboutPage = "";

							try {
								is = this.getAssets().open("about/about.htm");
								int size = is.available();
								byte[] buffer = new byte[size];
								is.read(buffer);
								is.close();
								String versionName = getPackageManager().getPackageInfo(
										getPackageName(), 0).versionName;
								aboutPage = new String(buffer);
								aboutPage = aboutPage.replace("##version##", versionName);
							} catch (Exception e) {
							
							}
							return aboutPage;
						}


						public void loadArView() {

							if (mDrawerLayout != null) {
								mDrawerLayout.closeDrawer(mDrawerList);
							}

							Intent intent = new Intent(getApplicationContext(), arViewActivity.class);
							startActivity(intent);
						}
						
						public class loadToursCouponTickets extends AsyncTask<Void, Void, Void> {
							private String url_response = "";

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(Void... params) {
								try {
									Constants.arrCouponDetail.clear();
									Constants.arrTicketsDetail.clear();
									Constants.arrToursDetail.clear();
									Constants.arrCouponDetail = new ArrayList<myItemsDetail>();
									Constants.arrTicketsDetail = new ArrayList<myItemsDetail>();
									Constants.arrToursDetail = new ArrayList<myItemsDetail>();
									
									url_response = WebServiceResponse.getResponse("http://app-server.example//api/orders?user_id="
											+ Constants.userid + "&payment_status=Success");
									JSONObject jsonResponse = new JSONObject(url_response);
									JSONObject jsonItems = jsonResponse.getJSONObject("items");
									Iterator<String> iterator = jsonItems.keys();

										while (iterator.hasNext()) {
										String key = iterator.next();
										
										JSONObject jsonKey = jsonItems.getJSONObject(key);
										JSONArray jsonProducts = jsonKey.getJSONArray("products");

										for (int i = 0; i < jsonProducts.length(); i++) {
											JSONObject productObject = jsonProducts.getJSONObject(i);
											myItemsDetail myItems = new myItemsDetail();
											myItems.order_id=productObject.getString("order_id");
											myItems.route_id=productObject.getString("route_id");
											myItems.name=productObject.getString("name");
											myItems.description=productObject.getString("description");
											myItems.business_id=productObject.getString("business_id");
											myItems.count=productObject.getString("count");
											myItems.category_id=productObject.getString("category_id");
											myItems.thumb_url=productObject.getString("thumb");
											myItems.product_id=productObject.getString("id");
											myItems.phoneNumber=productObject.getString("phone");
											myItems.expiration=productObject.getString("expiration");
											myItems.start_at=productObject.getString("start_at");
											myItems.end_at=productObject.getString("end_at");
											myItems.isExpired=productObject.getString("isExpired");
												if (myItems.category_id.equals("5")) {
													Constants.arrToursDetail.add(myItems);
												} else if (myItems.category_id.equals("2")) {
													Constants.arrCouponDetail.add(myItems);
												} else if (myItems.category_id.equals("4")) {
													myItems.isredeemable=productObject.getString("isredeemable");
													if(productObject.has("redeemed"))
													myItems.redeemed=productObject.getString("redeemed");
													Constants.arrTicketsDetail.add(myItems);
												}
											}
										}
									
									new LoadData().execute();
									
								} catch (Exception e) {
									Log.e("exception android", "" + e.getMessage());
								}

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
							}
						}
						
						public class getCountmsg extends AsyncTask<Void, Void, Void> {
							private String url_response = "";

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
							}

							@Override
							protected Void doInBackground(Void... params) {
								try {
									url_response = WebServiceResponse.getResponse("http://app-server.example//api/messages?user_id=" + Constants.userid + "&viewed=0");
									JSONObject obj = new JSONObject(url_response);
									JSONArray array_data = obj.getJSONArray("items");

									Constants.numberOfMessages = array_data.length();
								
								} catch (Exception e) {
									Log.e("exception android", "" + e.getMessage());
								}

								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								try {
									MessageMenuChange();
								} catch (Exception e) {
								}

								super.onPostExecute(result);
							}
						}
						
						@Override
						public void connectionClick(String tag) {
							if(tag.equalsIgnoreCase("locationselect"))
							{
								WebFragment webFragment = new WebFragment();
								webFragment.mWebUrl= "http://app-server.example//#/monkey-feed/" + Constants.locationId;
								webFragment.setListener(activityWebFragmentListener);
								FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
									transaction.replace(R.id.content_frame, webFragment, WebFragment.TAG);
									transaction.commit();
									HelpUtils.hideAllFragmentsAndShow(getSupportFragmentManager(), webFragment);
								
							}
							
							else if(tag.equalsIgnoreCase("signup"))
							{
								FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
								SignupFragment newFragment = new SignupFragment();
								strFragmenttag = SignupFragment.TAG;
								transaction.add(R.id.content_frame,newFragment,strFragmenttag);
								transaction.addToBackStack(strFragmenttag);
								transaction.commit();
							}
							
						}
						
						
						

					}
