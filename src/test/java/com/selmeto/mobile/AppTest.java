package com.selmeto.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selmeto.commonClass.Constants;
import com.selmeto.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: the server replacement, a clean store and Constants, and waiting for
 * the app's background work.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureStarted();
    }

    @Before
    public void cleanState() {
        prefs().edit().clear().commit();
        Constants.userid = "0";
        Constants.locationId = "0";
        Constants.numberOfMessages = 0;
        Constants.arrAllCoupons.clear();
        Constants.arrCouponDetail.clear();
        Constants.arrTicketsDetail.clear();
        Constants.arrToursDetail.clear();
    }

    protected static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.android.selmeto", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The text of every shown TextView under the view, in order. */
    protected static ArrayList<String> shownTexts(View view) {
        ArrayList<String> texts = new ArrayList<String>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
