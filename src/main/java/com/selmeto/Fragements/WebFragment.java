/*
 * Hosts the app's web content in a retained WebView fragment and routes the links it opens.
 * onCreate builds the SelmeToWebViewClient, and onCreateView configures the WebView with
 * JavaScript, DOM storage, no cache and a private database path. onViewCreated picks the start
 * URL: the argument if one is given, otherwise a messages or feed page depending on WebActivity's
 * notification flag, or the bundled about page when offline. The client keeps WebActivity's title
 * in step with page starts, finishes and history updates, forwards those events to an optional
 * WebFragmentListener, and in shouldOverrideUrlLoading hands video, mail, phone, media, map, geo
 * and custom-scheme links to other apps or fragments while loading the rest in place.
 */
package com.selmeto.Fragements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.selmeto.Interfaces.DialogInterfaceClick;
import com.selmeto.commonClass.Constants;
import com.selmeto.commonClass.HelpUtils;
import com.selmeto.commonClass.LogUtils;
import com.selmeto.dialogs.SingleButtonAlert;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.BaseActivity;
import com.selmeto.mobile.ui.WebActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebFragment extends Fragment {

  public static final String TAG = LogUtils.makeLogTag(WebFragment.class);
  public static final String EXTRA_WEB_URL = "com.selmeto.mobile.extra.EXTRA_WEB_URL";
  /**
   * Also used as a marker: onViewCreated compares mWebUrl against it to render the page through
   * WebActivity.readAboutPage instead of loadUrl, and onReceivedError loads it directly.
   */
  public static final String ABOUT_PAGE_URL =
      "file:///android_asset/about/about.htm";

  public String mWebUrl;
  private WebViewClient mWebViewClient;
  private WebView mWebView;
  /**
   * Static, so once the cart redirect in doUpdateVisitedHistory sets it to 1 it stays 1 for every
   * instance in the process; this file never resets it.
   */
  public static int load = 0;
  private WebFragmentListener listener;

  /**
   * Both overrides return false, leaving console messages and JavaScript alerts to the WebView's
   * default handling.
   */
  private final WebChromeClient mWebChromeClient = new WebChromeClient() {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

      return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return false;
    }

  };
  public static ArrayList<String> All_URL = new ArrayList<String>();

  /**
   * The URL travels in the arguments under EXTRA_WEB_URL, which onViewCreated reads back through
   * BaseActivity.fragmentArgumentsToIntent.
   */
  public static WebFragment newInstance(String url) {
    WebFragment fragment = new WebFragment();
    Bundle b = new Bundle();
    b.putString(EXTRA_WEB_URL, url);
    fragment.setArguments(b);
    return fragment;
  }
 
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps mWebUrl across configuration changes, so onViewCreated can
    // reuse it instead of falling back to the default page.
    setRetainInstance(true);
    setHasOptionsMenu(true);
    mWebViewClient = new SelmeToWebViewClient(getActivity());

  }

  @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    ViewGroup root =
        (ViewGroup) inflater.inflate(R.layout.fragment_webview_with_spinner, container, false);

    try {
      mWebView = (WebView) root.findViewById(R.id.webview);

      mWebView.setWebChromeClient(mWebChromeClient);
      mWebView.setWebViewClient(mWebViewClient);
      // JavaScript starts enabled, but onPageStarted switches it per page: off for bundled assets
      // and on for everything else.
      mWebView.getSettings().setJavaScriptEnabled(true);
      mWebView.requestFocus(View.FOCUS_DOWN);
      mWebView.getSettings().setSaveFormData(true);

      mWebView.getSettings().setBuiltInZoomControls(false);
      mWebView.getSettings().setLoadWithOverviewMode(true);
      mWebView.getSettings().setUseWideViewPort(false);
      mWebView.setVerticalScrollBarEnabled(false);
      mWebView.setPadding(0, 0, 0, 0);

      mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

      // No-cache mode plus clearCache(true) makes every load go to the network and clears cached
      // files each time the view is built.
      mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      mWebView.clearCache(true);
      mWebView.getSettings().setDomStorageEnabled(true);
      // Web databases go into the app's private "database" directory.
      String dbPath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
      mWebView.getSettings().setDatabasePath(dbPath);

    } catch (Exception e) {
    }

    return root;
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    CookieSyncManager.createInstance(getActivity());
    String url, userid;
    userid =
        getActivity().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE).getString(
            "userid", "0");
    // Online, an argument URL always wins. Without one, a retained mWebUrl is reused, but a
    // pending notification always switches to the user's messages page. Offline, a toast is shown
    // and the about page replaces any earlier URL.
    if (HelpUtils.haveNetworkConnection(getActivity())) {
      Intent intent = BaseActivity.fragmentArgumentsToIntent(getArguments());
      boolean isfromnotification = ((WebActivity) getActivity()).isfromNotification;

      if (intent.hasExtra(EXTRA_WEB_URL)) {
        url = intent.getStringExtra(EXTRA_WEB_URL);
        mWebUrl = url;
      } else {
        // First showing with no argument: a notification leads to the messages page for the stored
        // user id ("0" if none). Otherwise it opens the feed page for Constants.locationId and
        // also triggers syncMyItems. Either way the flag is cleared, so the notification is
        // handled only once.
        if (mWebUrl == null) {
          if (isfromnotification) {
            mWebUrl = "http://app-server.example//#/messages/user/" + userid;
            ((WebActivity) getActivity()).isfromNotification = false;
          } else {
            mWebUrl = "http://app-server.example//#/monkey-feed/" + Constants.locationId;
            ((WebActivity) getActivity()).syncMyItems();
            ((WebActivity) getActivity()).isfromNotification = false;
          }

        } else {
          // A retained URL is kept unless a notification is pending.
          if (isfromnotification) {
            mWebUrl = "http://app-server.example//#/messages/user/" + userid;
            ((WebActivity) getActivity()).isfromNotification = false;
          }
        }
        url = mWebUrl;
      }

    } else {
      Toast.makeText(getActivity(), "You have No Internet Connection.", Toast.LENGTH_LONG).show();
      url = ABOUT_PAGE_URL;
      mWebUrl = url;

    }

    // mWebUrl and url hold the same value on every branch above, so checking mWebUrl decides
    // whether the about page is read from WebActivity and rendered as data.
    if (mWebUrl.equals(ABOUT_PAGE_URL)) {
      String aboutPage = ((WebActivity) getActivity()).readAboutPage();
      mWebView.loadDataWithBaseURL(null, aboutPage, "text/html", "UTF-8", null);
    } else {
      mWebView.loadUrl(url);
    }

    mWebView.requestFocus();
  }

  public void onDestroy() {
    super.onDestroy();
    try {
      // Clears the key listener; the exception is swallowed when the view was never created.
      getWebView().setOnKeyListener(null);
    } catch (Exception e) {

    }

  }

  public void onAttach(Activity activity) {
    super.onAttach(activity);

  }

  public void onDetach() {
    super.onDetach();

  }

  /**
   * Initialize the contents of the Activity's standard options menu. You should place your menu
   * items in to <var>menu</var>.
   * <p>
   * This is only called once, the first time the options menu is displayed. To update the menu
   * every time it is displayed, see onPrepareOptionsMenu. {@inheritDoc}
   */

  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Inflates web_activity_actions before the superclass call; onOptionsItemSelected leaves every
    // item to the default handling.
    inflater.inflate(R.menu.web_activity_actions, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * This hook is called whenever an item in your options menu is selected. The default
   * implementation simply returns false to have the normal processing happen (calling the item's
   * Runnable or sending a message to its Handler as appropriate). You can use this method for any
   * items for which you would like to do processing without those other facilities.
   * {@inheritDoc}
   */
 
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * @return the mWebView
   */
  public WebView getWebView() {
    return mWebView;
  }

  /**
   * @return the listener
   */
  public WebFragmentListener getListener() {
    return listener;
  }

  /**
   * @param listener the listener to set
   */
  public void setListener(WebFragmentListener listener) {
    this.listener = listener;
  }

  /**
   * Receives the same three page events the client sees; for history updates it gets the view's
   * current URL rather than the callback argument.
   */
  public interface WebFragmentListener {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);
  }

  /**
   * The argument is ignored; the method only makes sure the WebView is visible before an off-site
   * load.
   */
  public void swapWebViews(boolean mainOnTop) {
    mWebView.setVisibility(View.VISIBLE);
  }

  public class SelmeToWebViewClient extends WebViewClient {

    /**
     * A weak reference, so the client does not keep the Activity alive; the mail and phone
     * branches do nothing once it has been collected.
     */
    private final WeakReference<Activity> mActivityRef;

    public SelmeToWebViewClient(Activity activity) {
      mActivityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      try {
        ((WebActivity) getActivity()).setTitlecustomUrl(url);
      } catch (Exception e) {
      }

      super.onPageStarted(view, url, favicon);
      if (listener != null) {
        listener.onPageStarted(view, url, favicon);
      }
      // Runs after the listener: any URL containing "android_asset", such as the bundled about
      // page, gets JavaScript off, and every other URL gets it on.
      view.getSettings().setJavaScriptEnabled(!url.contains("android_asset"));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      try {
        if (listener != null) {
          listener.onPageFinished(view, url);
        }
        // Focus and title updates sit inside the try, so a host that is not a WebActivity, or a
        // detached fragment, just skips them.
        mWebView.requestFocus();
        ((WebActivity) getActivity()).setTitlecustomUrl(url);
      } catch (Exception e) {

      }

    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

      super.doUpdateVisitedHistory(view, url, isReload);

      // Uses view.getUrl(), the current page, rather than the url argument. The cart check runs
      // only when a listener is set: a URL containing "/cart/0" triggers one load of the cart page
      // for Constants.userid, and the static load flag limits this to the first time in the
      // process.
      String tempUrl = view.getUrl();
      if (tempUrl != null) {
        try {
          if (listener != null) {
            if (tempUrl.contains("/cart/0")) {
              if (load == 0) {
                load = 1;
                mWebView.loadUrl("http://app-server.example//#/cart/" + Constants.userid);
              }
            }
            listener.doUpdateVisitedHistory(view, tempUrl, isReload);
          }
        } catch (Exception e) {

        }
      }
      ((WebActivity) getActivity()).setTitlecustomUrl(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // On any load error, JavaScript is turned off and the about page is loaded by its asset URL.
      mWebView.getSettings().setJavaScriptEnabled(false);
      mWebView.loadUrl(ABOUT_PAGE_URL);
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
    
    
    public String getVideoId(String url)
    {
      // The lookbehind captures the text after "watch?v=", "/videos/" or "embed/" up to the first
      // '#', '&' or '?'. For example ".../watch?v=abc123&t=5" yields "abc123". With no match the
      // result is "", and the intent carries an empty id.
      String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
      Pattern compiledPattern = Pattern.compile(pattern);
      Matcher matcher = compiledPattern.matcher(url);

      if(matcher.find()){
          return matcher.group();
      } 
      else 
      {
          return "";
      }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      
      // Branches are tested in order and the first match wins, so any URL containing "youtube" is
      // handed off here. The method always returns true, so the WebView never loads a URL by
      // itself: each branch either launches an intent, does nothing, or calls loadUrl explicitly.
      if(url.contains("youtube")){
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + getVideoId(url) ));
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }
      }
     else if (url.startsWith("mailto:")) {
        if (mActivityRef.get() != null) {
          // The mailto URL is split into to, subject, body and cc for HelpUtils.newEmailIntent.
          // The view is reloaded after launching; if launching throws, the mail-client-unavailable
          // message is shown.
          MailTo mt = MailTo.parse(url);
          Intent i =
              HelpUtils.newEmailIntent(mActivityRef.get(), mt.getTo(), mt.getSubject(), mt.getBody(),
                  mt.getCc());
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
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "audio/*");
        try {
          view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }

      } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        try {
          view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }

      }
       
      else if(url.startsWith("http://maps.google.com/maps?q=")){
        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
        try{
          startActivity(i);      
        }
        catch(android.content.ActivityNotFoundException anfe){
            
        }
      }
      
      else if(url.startsWith("cstm:")){
        
        // For the cstm scheme, the host "myItems" (exact match) shows ItemsFragment, reusing it by
        // tag when present. Any host containing "myCart" shows a login-required alert. Other hosts
        // do nothing.
        Uri uri = Uri.parse(url);
        if (uri != null) {
          String host = uri.getHost();
          if(host!=null){
            if("myItems".equals(host)){
              String urls= "http://app-server.example//#/my-items";
              ((WebActivity) getActivity()).setTitleAccordingToUrl(urls);
              Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(ItemsFragment.TAG);
              FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
              if (fragment == null) {
                // A new ItemsFragment replaces the content frame without a back-stack entry.
                fragment = new ItemsFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame, fragment);
                transaction.commit();
              }
              HelpUtils.hideAllFragmentsAndShow(fragmentManager, fragment);
            }else if(host.contains("myCart")){
              
              SingleButtonAlert sn=new SingleButtonAlert("You must be logged in to your account before purchasing.",new DialogInterfaceClick() {
                
                @Override
                public void dialogClick(String string) {
                //Start Login Fragment.
                  if(string.equalsIgnoreCase("Ok")){
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    LoginFragment newFragment = new LoginFragment("myCart");
                    transaction.replace(R.id.content_frame, newFragment,LoginFragment.TAG);
                    transaction.addToBackStack(LoginFragment.TAG);
                    transaction.commit();
                    HelpUtils.hideAllFragmentsAndShow(getActivity().getSupportFragmentManager(), newFragment);
                  }
                }
              });
              sn.show(getActivity().getFragmentManager(), "");
            }
          } 
        }
      }
      
      else if (url.startsWith("geo:")) {
        Intent searchAddress = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
          startActivity(searchAddress);
        } catch (android.content.ActivityNotFoundException anfe) {

        }
      }

      else if (!url.contains("http://app-server.example/")){
        swapWebViews(false);
        mWebView.loadUrl(url);
      } else {
        view.loadUrl(url);
      }
      return true;
    }

  }

}
