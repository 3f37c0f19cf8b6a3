/*
 * Opens Twitter's tweet page in the browser with the message filled in, then finishes at once, so
 * this activity never stays on screen.
 */
package com.selmeto.twiiterSharing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Tweets the "tweet_msg" extra through Twitter's tweet page in the browser.
 */
public class PrepareRequestTokenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra("tweet_msg");
        // Uri.encode percent-escapes the text, so "a b&c" becomes "a%20b%26c" and the message
        // stays a single query value.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(message))));
        finish();
    }
}
