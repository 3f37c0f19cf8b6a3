/*
 * Shows the signed-in user's profile page in an embedded WebView and handles where its links go.
 * onCreate builds one SelmeToWebViewClient, and both client fields point to it. onCreateView
 * configures the WebView, and onViewCreated picks the remote profile URL built from
 * Constants.userid when the network is up; otherwise it shows a toast and loads an empty page.
 * Every page finish and history update goes through saveTokenAndHistory, which starts a background
 * fetch of the user's notification flags, stores them in shared preferences and then calls
 * oninitPlot or onDisablePlot on the hosting WebActivity. shouldOverrideUrlLoading sends special
 * schemes and media links to other apps and keeps the rest in this WebView.
 */
package com.selmeto.Fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.commonClass.WebServiceResponse;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.WebActivity;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileFragmentMyItem extends Fragment {
		
    public static final String TAG = LogUtils.makeLogTag(ProfileFragmentMyItem.class);
    public static final String EXTRA_WEB_URL = "com.selmeto.mobile.extra.EXTRA_WEB_URL";
    private WebView mWebView;
    private WebViewClient mWebViewClient;
    private WebViewClient mWebViewAboutClient;
    /**
     * Static, so it is shared by every instance of this fragment and is overwritten on each
     * onViewCreated.
     */
    public static String mWebUrl;
    public static final String ABOUT_PAGE_URL = "file:///android_asset/about/about.htm";
    private WebFragmentListener mListener;
    private View mLoadingSpinner;
    /**
     * Only read and written through its accessors in this class.
     */
    private boolean canPopStackOnBackButton;
    /**
     * Returning false from both callbacks leaves JavaScript alerts and console messages to the
     * WebView's default handling.
     */
    private final WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return false;

        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return false;

        }
    };
    
    /**
     * Creates the fragment with the given url stored in its arguments.
     */
    public static ProfileFragmentMyItem newInstance(String url) {
    	ProfileFragmentMyItem fragment = new ProfileFragmentMyItem();
        Bundle args = new Bundle();
        
        args.putString(EXTRA_WEB_URL, url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // onCreate runs after the fragment is attached, so getActivity() is set here; the client
        // holds the activity only through a WeakReference.
        mWebViewClient = new SelmeToWebViewClient(getActivity());
        mWebViewAboutClient = mWebViewClient;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_webview_with_spinner, container, false);
    	// Any exception during WebView setup is ignored, and the inflated root is still returned.
    	try{
    		mLoadingSpinner = root.findViewById(R.id.loading_spinner);
            mWebView = (WebView) root.findViewById(R.id.webview);
            mWebView.setWebChromeClient(mWebChromeClient);
            mWebView.setWebViewClient(mWebViewClient);
            // This only sets the starting state; SelmeToWebViewClient.onPageStarted switches
            // JavaScript on or off again for each page.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.requestFocus(View.FOCUS_DOWN);
            mWebView.getSettings().setSaveFormData(true);
            mWebView.getSettings().setBuiltInZoomControls(false);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setPadding(0, 0, 0, 0);
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // LOAD_NO_CACHE together with clearCache(true) makes each load fetch from the network
            // rather than from earlier cached copies.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // Web database storage goes into the app-private "database" directory.
            String databasePath = this.getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
            mWebView.getSettings().setDatabasePath(databasePath);
    	}catch(Exception e)
    	{}

      return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
// The network check decides which URL is used: the online profile page, or ABOUT_PAGE_URL when
// offline.
if (HelpUtils.haveNetworkConnection(getActivity()))
  {							
mWebUrl="http://app-host.example//#/profile/"+Constants.userid;
		
}
				
		else
		{
			Toast.makeText(getActivity(),"You have No Internet Connection.",Toast.LENGTH_LONG).show();
			mWebUrl="file:///android_asset/about/about.htm";
		}		
// Offline trace: mWebUrl becomes ABOUT_PAGE_URL, so this branch loads an empty HTML string with a
// null base URL instead of fetching the asset file.
if (mWebUrl.equals(ABOUT_PAGE_URL)) {
	     mWebView.loadDataWithBaseURL(null, "", "text/html","UTF-8",null);
        } else {
            mWebView.loadUrl(mWebUrl);
        }
        mWebView.requestFocus();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // getWebView() returns the mWebView assigned in onCreateView.
        getWebView().setOnKeyListener(null);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The options menu is filled from web_activity_actions; selections go straight to the
        // superclass handler.
        inflater.inflate(R.menu.web_activity_actions, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public WebView getWebView() {
        return mWebView;
    }


    public boolean isCanPopStackOnBackButton() {
        return canPopStackOnBackButton;
    }


    public void setCanPopStackOnBackButton(boolean canPopStackOnBackButton) {
        this.canPopStackOnBackButton = canPopStackOnBackButton;
    }


    public WebFragmentListener getListener() {
        return mListener;
    }


    public void setListener(WebFragmentListener listener) {
        mListener = listener;
    }


    /**
     * mainOnTop is not read; the only effect is making mWebView visible before the fallback load
     * in shouldOverrideUrlLoading.
     */
    public void swapWebViews(final boolean mainOnTop) {
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * SelmeToWebViewClient forwards these three callbacks when a listener has been set through
     * setListener.
     */
    public interface WebFragmentListener {

        public void onPageStarted(final WebView view, final String url, final Bitmap favIcon);

        public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload);

        public void onPageFinished(final WebView view, final String url);

    }

    /**
     * An inner class, so it reads the fragment's mListener and mWebView and can call the
     * fragment's startActivity.
     */
    public class SelmeToWebViewClient extends WebViewClient {

        private final WeakReference<Activity> mActivityRef;
        
       
        public SelmeToWebViewClient(final Activity activity) {
            mActivityRef = new WeakReference<Activity>(activity);
        }
        
       

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favIcon) {
            super.onPageStarted(view, url, favIcon);
            // The listener is notified before JavaScript is toggled for the new page.
            if (mListener != null) {
                mListener.onPageStarted(view, url, favIcon);
            }
            // JavaScript is disabled for any URL containing "android_asset" and enabled for all
            // others, so ABOUT_PAGE_URL turns it off and the profile URL turns it back on.
            view.getSettings().setJavaScriptEnabled(!url.contains("android_asset"));
            
        }


        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            try{
	            if (mListener != null) {
	                mListener.onPageFinished(view, url);
	            }
	
	            // Focus is requested again after each page finishes, before the notification fetch
	            // starts.
	            mWebView.requestFocus();
	            
	            saveTokenAndHistory(view, url);
            }catch(Exception e){}
        }


        @Override
        public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // The view's current URL is used instead of the url argument; when it is null, nothing
            // is saved and the listener is not told.
            final String tempUrl = view.getUrl();
            if (tempUrl!= null) {
                try {
                	// If saveTokenAndHistory throws, the exception is logged and the listener call
                	// is skipped.
                	saveTokenAndHistory(view, tempUrl);
                    if (mListener != null) {
                        mListener.doUpdateVisitedHistory(view, tempUrl, isReload);
                        
                        
                    }
                } catch (Exception e) {
                    Log.e("listener Exception","called"+e.getMessage());
                    
                }
            }


        }

        /**
         * The boolean returned by saveAuthToken does not change anything here.
         */
        private void saveTokenAndHistory(WebView webView, String tempUrl) {
            if (saveAuthToken(tempUrl)) {
           
            } 
        }
        
        private boolean  saveAuthToken(String tempUrl) {
        	boolean authTokenSetFirstTime = false;
            // The cookie for the page is read only to log whether one exists.
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(tempUrl);
            
	        Log.e("cookies", "called"+(cookie != null));
	        // A new task starts on every call, so a single page load can start several fetches,
	        // one from onPageFinished and one from doUpdateVisitedHistory.
	        new LoadNotificationSettings().execute();
	        

	        return authTokenSetFirstTime;

        }
        
		/**
		 * A non-static inner class, so it can reach the fragment's getActivity() from both of its
		 * threads.
		 */
		private class LoadNotificationSettings extends AsyncTask<Void, Void, Void> {
				 private String strResponse="";
			        @Override
			        protected void onPreExecute() {
			            super.onPreExecute();
			            
			        }
			
			        @Override
			        protected Void doInBackground(Void... params) {
			        	// A blocking request that runs on the AsyncTask worker thread and is keyed
			        	// by Constants.userid.
			        	strResponse=WebServiceResponse.getResponse("http://app-host.example//api/users?id="+Constants.userid);
			            try{
			                // The response must be a JSON object with a non-empty "items" array,
			                // and only its first element is read. A null or invalid response, an
			                // empty array or a missing key throws, the catch swallows it, and the
			                // stored values stay unchanged.
			                JSONArray jArray = new JSONObject(strResponse).getJSONArray("items");
			                JSONObject json = jArray.getJSONObject(0);
			                    // If the fragment has been detached by this point, getActivity()
			                    // returns null, and the resulting exception is caught like the
			                    // others.
			                    SharedPreferences sharepreferences=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
			                    SharedPreferences.Editor editor = sharepreferences.edit();
			                    editor.putString("hm_notification", json.getString("hm_notification"));
			                    editor.putString("b_notification", json.getString("b_notification"));
			                    // commit() writes synchronously on this worker thread, so
			                    // onPostExecute reads the updated values.
			                    editor.commit();
			            }catch(Exception ex){}
			            return null;
			        }

			        @Override
			        protected void onPostExecute(Void result) {
			            super.onPostExecute(result);
			            // This guard skips the UI update when the fragment is no longer attached.
			            if (getActivity() == null) {
			                return;
			            }
			             SharedPreferences sharepreferences=getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
			           
			            // "1" calls oninitPlot. Any other value, including the default "0" when
			            // nothing was stored, calls onDisablePlot. The host must be a WebActivity.
			            if(sharepreferences.getString("b_notification", "0").equals("1"))
			            {
			            	 ((WebActivity)getActivity()).oninitPlot(); 
			            }
			            else
			            {
			            	 ((WebActivity)getActivity()).onDisablePlot();
			            }
			        	
			        }
        
       
		}   

        @Override
        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            	// On a load error, the client turns JavaScript off and loads the bundled about
            	// page in its place.
            	mWebView.getSettings().setJavaScriptEnabled(false);
            	mWebView.loadUrl(ABOUT_PAGE_URL);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        // Extracts the video id from a YouTube url, or "" if none is found.
        public String getVideoId(String videoUrl) {
            // The lookbehind starts the match after "watch?v=", "/videos/" or "embed/", and the
            // match stops at '#', '&' or '?'. Example: "...watch?v=abc123&t=5" gives "abc123", and
            // "/embed/xyz?x=1" gives "xyz".
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(videoUrl);
            if (matcher.find()) {
                return matcher.group();
            }

            return "";
        }


        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            // This check comes first, so any URL containing "youtube" takes this branch. If no app
            // handles the vnd.youtube intent, the exception is ignored.
            if (url.contains("youtube")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + getVideoId(url)));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {

                }
            } else if (url.startsWith("mailto:")) {
                if (mActivityRef.get() != null) {
                    // The mailto fields are passed to the email intent; after it launches, the
                    // page reloads. If launching fails, an error string is shown.
                    MailTo mt = MailTo.parse(url);
                    Intent i = HelpUtils.newEmailIntent(mActivityRef.get(), mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    try {
                        mActivityRef.get().startActivity(i);
                        view.reload();
                    } catch (Exception e) {
                        HelpUtils.show(R.string.error_ww_mail_client_na, mActivityRef.get());
                    }
                }
            } else if (url.startsWith("tel:")) {
                if (mActivityRef.get() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        mActivityRef.get().startActivity(intent);
                    } catch (Exception e) {
                        HelpUtils.show(R.string.error_ww_tel_client_na, mActivityRef.get());
                    }
                }
            } else if (url.endsWith(".mp2") || url.endsWith(".mp3")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "audio/*");
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {

                }
            } else if (url.startsWith("http://maps.google.com/maps?q=")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {

                }
            } else if (url.startsWith("cstm:")) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    uri.getHost();
                }
            } else if (url.startsWith("geo:")) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {

                }
            } else if (url.contains("http://app-host.example/")) {
            	view.loadUrl(url);
           	} else {
            	// Every other URL is also kept in this WebView after swapWebViews makes it
            	// visible.
            	swapWebViews(false);
                mWebView.loadUrl(url);
                
            }
            // Each branch returns true, so the WebView never loads a URL on its own; only the
            // branches that call loadUrl keep navigating in-app.
            return true;
        }

    }


	
}
