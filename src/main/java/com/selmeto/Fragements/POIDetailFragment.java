/*
 * Shows one tour stop as a page: title, HTML description with tappable links, directions or a
 * map-opening address, an image slider, a video thumbnail and an audio player. onCreate picks the
 * tour item from FragmentMapList.arrTours by the "current_page" argument, and onCreateView binds
 * that item's fields to the layout and wires the click handlers. Audio state (player, start and
 * end times, play flag) lives on the tour item taken from that list, so it outlives a rebuilt page
 * view. Playaudiofile toggles it, AudioFile prepares the player off the main thread and starts it,
 * and UpdateSongTime moves the seek bar until the handler is cleared.
 */
package com.selmeto.Fragements;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.selmeto.customeClass.TourListClass;
import com.selmeto.mobile.R;
import com.selmeto.mobile.ui.ViewPagerActivity;
import com.squareup.picasso.Picasso;

public class POIDetailFragment extends Fragment {


    public Button btnPlay;

    private SliderLayout mImageSlider;


    public ImageView imgPlay, imgPlace;
    public TextView txtTourTitle;
    private TextView txtPlayAudio, txtPlayVideo, txtTourDetailDescription, txtTourDescription;
    public SeekBar sbAudio;

    //Bundle
    int position;
    /**
     * Static, so shared by every page: the first page view built sets iscalled and isFirstIndex
     * and, unless its channel id is "0", stores that id in chanelId; nothing in this class clears
     * them.
     */
    public static boolean iscalled = false;
    public static String chanelId = "0";
    public static boolean isFirstIndex = false;
    public com.selmeto.customeClass.TourListClass tourlist;
    private LinearLayout lnAudioPlayer;
    private RelativeLayout rlVideoBackground;

    //Video Object
    private ImageView ivVideo;

    //Audio Object
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index into FragmentMapList.arrTours, 0 when the argument is absent; getArguments itself
        // must be non-null.
        position = getArguments().getInt("current_page", 0);
        tourlist = FragmentMapList.arrTours.get(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.row_anotaiton_list, container, false);
        btnPlay = (Button) view.findViewById(R.id.btnPlay);
        imgPlace = (ImageView) view.findViewById(R.id.imgPlace);
        txtTourTitle = (TextView) view.findViewById(R.id.txtTourTitle);
        txtPlayAudio = (TextView) view.findViewById(R.id.txtPlayAudio);
        lnAudioPlayer = (LinearLayout) view.findViewById(R.id.lnAudioPlayer);
        rlVideoBackground = (RelativeLayout) view.findViewById(R.id.rlVideoBackground);
        mImageSlider = (SliderLayout) view.findViewById(R.id.slider);
        imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
        ivVideo = (ImageView) view.findViewById(R.id.ivVideo);
        txtPlayVideo = (TextView) view.findViewById(R.id.txtPlayVideo);
        txtTourDetailDescription = (TextView) view.findViewById(R.id.txtTourDetailDescription);
        txtTourDescription = (TextView) view.findViewById(R.id.txtTourDescription);
        sbAudio = (SeekBar) view.findViewById(R.id.seekbarAudio);

        //title
        txtTourTitle.setText(tourlist.name);

        //Audio
        if (tourlist.audioUrl.equalsIgnoreCase("")) {
            // Reached only for an empty audio URL, so the audio label and player row are hidden.
            txtPlayAudio.setVisibility(View.GONE);
            lnAudioPlayer.setVisibility(View.GONE);
        }

        //Video
        if (tourlist.videoUrl.equalsIgnoreCase("")) {
            rlVideoBackground.setVisibility(View.GONE);
            txtPlayVideo.setVisibility(View.GONE);
        } else {
            // With a video URL present, its thumbnail is loaded into the tappable video image.
            Picasso.with(getActivity()).load(tourlist.videoUrlThumb).into(ivVideo);
        }
        if (!iscalled) {
            iscalled = true;
            isFirstIndex = true;
            if (FragmentMapList.arrTours.get(position).chanelId.equals("0")) {
                ViewPagerActivity.imgTourDetailAugmented.setVisibility(View.GONE);
            } else {
                chanelId = FragmentMapList.arrTours.get(position).chanelId;
                ViewPagerActivity.imgTourDetailAugmented.setVisibility(View.VISIBLE);
            }
        }

        // Runs on every page build after the branch above, so the activity's
        // imgTourDetailAugmented view ends hidden whatever that branch chose.
        ViewPagerActivity.imgTourDetailAugmented.setVisibility(View.GONE);

        //ChanelId
        ViewPagerActivity.imgTourDetailAugmented.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempId;
                // The id recorded by the first page is used while isFirstIndex is set; otherwise
                // the activity's SelectedChanelId is used, and either one goes to loadArView.
                if (isFirstIndex) {
                    tempId = chanelId;
                } else {
                    tempId = ViewPagerActivity.SelectedChanelId;
                }
                ((ViewPagerActivity) getActivity()).loadArView(tempId);
            }
        });

        //discription

        setTextViewHTML(txtTourDetailDescription, tourlist.description);
        // A gpsenable of "0" shows the directions text with the walking icon; any other value
        // shows the address with the marker icon and makes it open a map.
        if (tourlist.gpsenable.equalsIgnoreCase("0")) {
            txtTourDescription.setText(tourlist.directions);
            imgPlace.setImageResource(R.drawable.walking);
        } else {
            imgPlace.setImageResource(R.drawable.place_marker);
            txtTourDescription.setText(tourlist.address);
            txtTourDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The geo URI centres on lat,lng and searches for the address followed by
                        // the city, each encoded, e.g. "geo:1.0,2.0?q=Main%20St+Town".
                        Uri gmmIntentUri = Uri.parse("geo:" + tourlist.lat + "," + tourlist.lng + "?q=" + Uri.encode(tourlist.address) + "+" + Uri.encode(tourlist.city));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Limits the intent to the Google Maps app; if it is not installed,
                        // startActivity throws ActivityNotFoundException, which the catch below
                        // shows as a toast.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Exception  " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        // One slide per image, captioned by the entry at the same index, so arrcaptions needs at
        // least as many entries as arrImages.
        for (int i = 0; i < tourlist.arrImages.size(); i++) {
            TextSliderView textSliderView = new TextSliderView(getActivity());
            textSliderView
                    .description(tourlist.arrcaptions.get(i))
                    .image(tourlist.arrImages.get(i))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", tourlist.arrImages.get(i));
            mImageSlider.addSlider(textSliderView);
        }
        // The slider shows only when there are images and no video; with a video URL the thumbnail
        // takes its place.
        if (tourlist.arrImages.size() == 0) {
            mImageSlider.setVisibility(View.GONE);
        } else if (tourlist.videoUrl.equalsIgnoreCase("")) {
            mImageSlider.setVisibility(View.VISIBLE);
            if (tourlist.arrImages.size() == 1) {
                // A single image gets no auto-cycling and a transformer that does nothing, so the
                // lone slide stays still.
                mImageSlider.stopAutoCycle();
                mImageSlider.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {
                    }
                });
            } else {
                mImageSlider.setVisibility(View.VISIBLE);
                mImageSlider.setPresetTransformer(SliderLayout.Transformer.Foreground2Background);
                mImageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                mImageSlider.setCustomAnimation(new DescriptionAnimation());
                // Each slide stays 4000 ms before the next.
                mImageSlider.setDuration(4000);
                mImageSlider.startAutoCycle();
            }
        } else {
            mImageSlider.setVisibility(View.GONE);
        }


        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Playaudiofile();
            }
        });

        ivVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tourlist.videoUrl)));
            }
        });
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tourlist.videoUrl.contains("youtube")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tourlist.videoUrl)));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tourlist.videoUrl));
                    // setDataAndType sets URI and type together, since setting them separately
                    // would let one clear the other.
                    intent.setDataAndType(Uri.parse(tourlist.videoUrl), "video/*");
                    startActivity(intent);
                }
            }
        });
        // Tags the root with its index, e.g. position 3 gives "myview3", so it can be found with
        // findViewWithTag.
        view.setTag("myview" + position);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending UpdateSongTime post so it no longer touches the player or seek bar
        // after this fragment is gone.
        handler.removeCallbacksAndMessages(null);
        // Leaving the tour stops and releases the player; a page rebuilt in the same screen keeps it.
        if (getActivity().isFinishing() && tourlist.mp != null) {
            tourlist.mp.release();
            tourlist.mp = null;
            tourlist.startTime = 0;
            // Resets the item to its play state so a later page starts a fresh player from zero.
            tourlist.isPlay = true;
        }
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same start, end and flags, so the linked
     * text keeps its range while a tap opens the URL through ACTION_VIEW and also toasts it; the
     * old span is removed so only the new one handles the tap.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                startActivity(intent);
                Toast.makeText(getActivity(), "" + span.getURL(), Toast.LENGTH_LONG).show();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into spans, rewrites each URLSpan found across the whole text, then sets
     * LinkMovementMethod, without which taps on the spans would not reach their onClick.
     */
    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Polls every 100 ms while the tour item exists. It is stopped only by
     * removeCallbacksAndMessages, which pause, completion and onDestroy call.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            Log.e("tag", "UpdateSongTime");
            if (tourlist != null) {
                Log.e("tag", "no null" + tourlist.startTime);
                // Player position in milliseconds against a seek bar whose max is the duration in
                // milliseconds, e.g. 12.3 s into a 90 000 ms track sets progress 12 300 of 90 000.
                tourlist.startTime = tourlist.mp.getCurrentPosition();
                sbAudio.setProgress((int) tourlist.startTime);
                // Re-posting itself keeps the 100 ms loop running.
                handler.postDelayed(this, 100);

            }
        }
    };

    private void Playaudiofile() {
        // isPlay true means the play icon is showing, so a tap starts or resumes; false means
        // playing, so a tap pauses.
        if (tourlist.isPlay) {
            tourlist.isPlay = false;
            imgPlay.setImageResource(R.drawable.ic_media_pause);
            new AudioFile().execute();
        } else {
            // The player is still being prepared when play is tapped twice quickly.
            if (tourlist.mp != null) {
                tourlist.mp.pause();
            }
            tourlist.isPlay = true;
            imgPlay.setImageResource(android.R.drawable.ic_media_play);
            // Clearing the handler stops the seek bar updates while paused.
            handler.removeCallbacksAndMessages(null);
        }

        // Set again on each tap; a user drag moves both the stored start time and the player to
        // that millisecond, while updates from UpdateSongTime pass fromUser false and are ignored.
        sbAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tourlist.startTime = progress;
                    tourlist.mp.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private class AudioFile extends AsyncTask<Void, Void, Void> {
        // The player a new one replaces; released on the main thread once the new one is in place.
        private MediaPlayer replaced;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // startTime 0 means a fresh start (first play or after completion), so a new player is
            // built from the audio URL; a paused player keeps a non-zero startTime and is reused,
            // e.g. paused at 30 000 ms it resumes there.
            if (tourlist.startTime == 0) {
                replaced = tourlist.mp;
                tourlist.mp = MediaPlayer.create(getActivity(), Uri.parse(tourlist.audioUrl));
            }
            // MediaPlayer.create returns null when the source cannot be prepared.
            if (tourlist.mp == null) {
                return null;
            }
            // Duration and position are both milliseconds; seekTo re-applies the saved position
            // before start.
            tourlist.finalTime = tourlist.mp.getDuration();
            tourlist.startTime = tourlist.mp.getCurrentPosition();
            tourlist.mp.seekTo((int) tourlist.startTime);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the old player is released and views are updated here
            // rather than in doInBackground.
            if (replaced != null) {
                replaced.release();
            }
            // Player creation failed, so the item returns to its play state and icon.
            if (tourlist.mp == null) {
                tourlist.isPlay = true;
                imgPlay.setImageResource(android.R.drawable.ic_media_play);
                return;
            }
            sbAudio.setMax((int) tourlist.finalTime);
            sbAudio.setProgress((int) tourlist.startTime);
            // Pause may have been tapped while the player was being prepared.
            if (!tourlist.isPlay) {
                tourlist.mp.start();
                handler.postDelayed(UpdateSongTime, 100);
            }

            tourlist.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Setting startTime back to 0 makes the next tap build a fresh player through
                    // AudioFile, which then releases this one.
                    tourlist.startTime = 0;
                    sbAudio.setProgress(0);
                    handler.removeCallbacksAndMessages(null);
                    imgPlay.setImageResource(android.R.drawable.ic_media_play);
                    tourlist.isPlay = true;
                }
            });
        }
    }
}
