/*
 * Shows the splash screen, checks the GCM setup and looks up this device's GCM registration id,
 * then moves on after a short pause. `registerDeviceId` runs on the UI thread in `onCreate`. It
 * registers a broadcast receiver, stores the id in `Constants.deviceId` and asks GCM to register
 * when none is stored. A worker thread then waits 500 ms, copies the saved location and user ids
 * into `Constants`, and opens `LocationActivity` or `WebActivity`. The receiver registered here is
 * unregistered in `onDestroy`.
 */
package com.selmeto.mobile.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.selmeto.commonClass.Constants;
import com.selmeto.mobile.R;

public class SplashActivity extends Activity {

	/**
	 * Assigned on the splash thread, inside the `finally` block, just before the saved ids are
	 * read.
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		registerDeviceId();
		// The wait runs on a worker thread so the UI thread is free to draw the splash layout
		// during the 500 ms pause.
		Thread splash_thread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					Thread.sleep(500);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Starts New Activity

					sharedPreferences = getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
					// Both keys default to "0" when nothing is saved, and the values are kept in
					// static `Constants` fields.
					Constants.locationId = sharedPreferences.getString("LocationId", "0");
					Constants.userid = sharedPreferences.getString("userid", "0");

					// A user id of "0" means none is saved, for example on first launch, so the
					// user goes to location selection; any other id goes straight to the web
					// screen.
					if (Constants.userid.equalsIgnoreCase("0"))
					{
						Intent intent = new Intent(SplashActivity.this, LocationActivity.class);
						startActivity(intent);
						finish();
					}
					else
					{
						Intent intent = new Intent(SplashActivity.this, WebActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});

		splash_thread.start();

	}

	/**
	 * Listens for the `DISPLAY_MESSAGE` action registered in `registerDeviceId`; it reads the
	 * "message" extra, then acquires and at once releases a wake lock.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String newMessage = intent.getExtras().getString("message");
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	public void registerDeviceId()
	{
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(this);

		// Make sure the manifest was properly set.
		GCMRegistrar.checkManifest(this);

		// Registered before the id lookup and paired with `unregisterReceiver` in `onDestroy`.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.android.commonClass.DISPLAY_MESSAGE"));

		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		// Check if regid already presents
		Constants.deviceId = regId;

		// An empty id means GCM has no stored registration, so registration is requested with
		// `Constants.senderid`; the new id arrives asynchronously, so `Constants.deviceId` keeps
		// the empty value on this run.
		if (regId.equals(""))
		{
			// Registration is not present, register now with GCM
			GCMRegistrar.register(this, Constants.senderid);
			Log.d("GCM ID Register>>", "GCM ID REGISTER");
		}
		else
		{
			Log.d("ELSE>>", "ELSE");
			// Device is already registered on GCM
			if (GCMRegistrar.isRegisteredOnServer(this))
			{
				// Skips registration.

				Log.d("SKIP ELSE", "SKIP ELSE");
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Exceptions are swallowed so that `super.onDestroy()` still runs, for example when the
		// receiver was never registered.
		try
		{
			unregisterReceiver(mHandleMessageReceiver);
			GCMRegistrar.onDestroy(this);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}
}
