package com.selmeto.customeClass;

import android.media.MediaPlayer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One stop of a tour (or one AR channel), with the playback state of its audio.
 */
public class TourListClass implements Serializable {
    public String name = "", address = "", description = "", directions = "", city = "", lat = "",
            lng = "", gpsenable = "", audioUrl = "", videoUrl = "", videoUrlThumb = "",
            poiListingImage = "";
    public String chanelId = "0";
    public ArrayList<String> arrImages = new ArrayList<String>();
    public ArrayList<String> arrcaptions = new ArrayList<String>();
    /** true while the audio is stopped or paused. */
    public boolean isPlay = true;
    public double startTime, finalTime;
    public transient MediaPlayer mp;
}
