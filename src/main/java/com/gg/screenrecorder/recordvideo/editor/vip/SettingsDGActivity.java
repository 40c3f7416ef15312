/*
 * Runs the app's settings screen: a preference fragment for recording options, overlay switches
 * and delay timers, under a banner ad that is hidden once the in-app purchase flag is set. The
 * fragment's onCreate loads the preference XML, binds itself as change listener to each preference
 * it finds, stores the three overlay switches in static fields, and then fills every summary from
 * stored values. When an overlay switch flips, the fragment writes the new boolean through
 * DataDGSavingPrefs and sends "floatingVisibilitySettingsChangedBCR", and the activity's receiver
 * reads the three booleans back into those static switches. A separate "exitAppBCR" broadcast
 * closes the screen.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import app.AppControllerDGA;
import app.DataDGSavingPrefs;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsDGActivity extends ParentDGActivity {
    /**
     * Banner ad view from the layout; null until onCreate calls findViewById, which is why
     * setAdsVisibility checks for null.
     */
    AdView mAdView;
    /**
     * Lets any part of the app close this screen by sending the "exitAppBCR" action; registered at
     * the end of onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver exitAppBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Fires on the "floatingVisibilitySettingsChangedBCR" action that the fragment sends, so the
     * overlay switches are refreshed from saved values after every change.
     */
    BroadcastReceiver floatingVisibilitySettingsChangedBCR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateCheckStates();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Registered before the fragment is committed, so it is already listening when the
        // fragment sends the same action from setPreviousSelectedAsSummary.
        registerReceiver(floatingVisibilitySettingsChangedBCR, new IntentFilter("floatingVisibilitySettingsChangedBCR"));

        // The commit is asynchronous, so the fragment's onCreate, and with it the assignment of
        // the static switches, runs after this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new MainPreferenceFragment()).commit();
        mAdView = findViewById(R.id.adView);
        // Ads load only when no purchase is recorded; otherwise the view is removed from layout
        // with GONE rather than just hidden.
        if (!AppControllerDGA.isIsInAppPurchased()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else
            mAdView.setVisibility(View.GONE);

        // Applies visibility again from the same purchase flag, so a banner hidden above stays
        // hidden and an unpurchased one is set VISIBLE.
        setAdsVisibility();
        registerReceiver(exitAppBCR, new IntentFilter("exitAppBCR"));
    }

    @Override
    public void setAdsVisibility() {
        // Shows or hides the banner from the purchase flag alone; it can be called again to update
        // the banner after the flag changes.
        if (AppControllerDGA.isIsInAppPurchased()) {
            if (mAdView != null)
                mAdView.setVisibility(View.GONE);
        } else {
            if (mAdView != null)
                mAdView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static so the static fragment can assign them and the activity can read them. They stay null
     * until the fragment's onCreate runs, and again after onDestroy, which is why every use in the
     * activity checks for null.
     */
    static SwitchPreference key_floating_menu, key_floating_camera, key_floating_screenshot;

    /**
     * Copies the three overlay booleans from DataDGSavingPrefs into the switches, so their
     * on-screen state follows what was last saved rather than the fragment's own storage. A switch
     * that is null, because the fragment has not been created yet or was destroyed, is skipped.
     */
    private void updateCheckStates() {
        if (key_floating_menu != null)
            key_floating_menu.setChecked(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), "shouldShowOverlayMenuController"));

        if (key_floating_camera != null)
            key_floating_camera.setChecked(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), "shouldShowOverlayCameraController"));

        if (key_floating_screenshot != null)
            key_floating_screenshot.setChecked(getDataDGSavingPrefs().getBooleanPrefValue(getContextDG(), "shouldShowOverlayScreenshotController"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver fields are assigned at construction and never set to null, so both
        // unregister calls run and pair with the two registerReceiver calls made in onCreate.
        if (floatingVisibilitySettingsChangedBCR != null)
            unregisterReceiver(floatingVisibilitySettingsChangedBCR);

        if (exitAppBCR != null)
            unregisterReceiver(exitAppBCR);
        // The static switches belong to this screen's fragment, so they are let go with it.
        key_floating_menu = key_floating_camera = key_floating_screenshot = null;
    }

    /**
     * Click handler for a layout view; closes the screen the same way the exit broadcast does.
     */
    public void backPressed(View view) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //handling menu clicks
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back key; control still falls through to the
        // superclass and its result is returned.
        if (id == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested fragment, so it holds no reference to the activity and can be rebuilt by the
     * framework; it reaches the activity only through getActivity() and the shared static
     * switches.
     */
    public static class MainPreferenceFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

        /**
         * Second store beside the library's default preferences, holding the overlay booleans and
         * the delay timers as ints for the rest of the app to read.
         */
        DataDGSavingPrefs dataDGSavingPrefs = new DataDGSavingPrefs();
        /**
         * Only given a listener and a restored checked state here; onPreferenceChange has no case
         * of its own for it.
         */
        SwitchPreference key_record_audio;

        /**
         * List preferences whose summaries are kept equal to the label of their selected entry,
         * both at startup and on each change.
         */
        ListPreference
                key_video_resolution,
                key_audio_source,
                key_video_fps,
                key_video_encoder,
                key_video_bitrate,
                key_output_format,

                delayScreensRecordingTimer,
                delayScreenshotCaptureTimer;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loaded in onCreate after super.onCreate instead of in onCreatePreferences, which is
            // left empty; every findPreference below depends on this call having run first.
            addPreferencesFromResource(R.xml.pref_main);

            key_record_audio = findPreference(getString(R.string.key_record_audio));
            if (key_record_audio != null) {
                key_record_audio.setOnPreferenceChangeListener(this);
            }

            // Assigns the activity's static field, which the activity reads in updateCheckStates
            // and clears in onDestroy.
            key_floating_menu = findPreference("shouldShowOverlayMenuController");
            if (key_floating_menu != null) {
                key_floating_menu.setOnPreferenceChangeListener(this);
            }

            key_floating_camera = findPreference("shouldShowOverlayCameraController");
            if (key_floating_camera != null) {
                key_floating_camera.setOnPreferenceChangeListener(this);
            }

            key_floating_screenshot = findPreference("shouldShowOverlayScreenshotController");
            if (key_floating_screenshot != null) {
                key_floating_screenshot.setOnPreferenceChangeListener(this);
            }


            key_audio_source = findPreference(getString(R.string.key_audio_source));
            if (key_audio_source != null)
                key_audio_source.setOnPreferenceChangeListener(this);

            key_video_encoder = findPreference(getString(R.string.key_video_encoder));
            if (key_video_encoder != null)
                key_video_encoder.setOnPreferenceChangeListener(this);

            key_video_resolution = findPreference(getString(R.string.key_video_resolution));
            if (key_video_resolution != null)
                key_video_resolution.setOnPreferenceChangeListener(this);

            key_video_fps = findPreference(getString(R.string.key_video_fps));
            if (key_video_fps != null)
                key_video_fps.setOnPreferenceChangeListener(this);

            key_video_bitrate = findPreference(getString(R.string.key_video_bitrate));
            if (key_video_bitrate != null)
                key_video_bitrate.setOnPreferenceChangeListener(this);

            key_output_format = findPreference(getString(R.string.key_output_format));
            if (key_output_format != null)
                key_output_format.setOnPreferenceChangeListener(this);

            delayScreenshotCaptureTimer = findPreference("delayScreenshotCaptureTimer");
            if (delayScreenshotCaptureTimer != null)
                delayScreenshotCaptureTimer.setOnPreferenceChangeListener(this);

            delayScreensRecordingTimer = findPreference("delayScreensRecordingTimer");
            if (delayScreensRecordingTimer != null)
                delayScreensRecordingTimer.setOnPreferenceChangeListener(this);

            // Must run after every findPreference above, since it dereferences the list fields and
            // key_record_audio without null checks.
            setPreviousSelectedAsSummary();
        }


        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            switch (preference.getKey()) {
                case "key_audio_source":
                    ListPreference audioSourcePreference = findPreference(getString(R.string.key_audio_source));

                    if (audioSourcePreference != null) {
                        // Summary becomes the human-readable entry at the index of the chosen
                        // value; this case, unlike the others, leaves the stored value to the
                        // library.
                        int prefIndexM = audioSourcePreference.findIndexOfValue(stringValue);
                        audioSourcePreference.setSummary(audioSourcePreference.getEntries()[prefIndexM]);
                    }
                    break;

                case "key_video_encoder":
                    ListPreference videoEncoderPreference = findPreference(getString(R.string.key_video_encoder));

                    if (videoEncoderPreference != null) {
                        int prefIndexM = videoEncoderPreference.findIndexOfValue(stringValue);
                        videoEncoderPreference.setSummary(videoEncoderPreference.getEntries()[prefIndexM]);
                        // Stores the value right away as well, before the library applies the same
                        // value after true is returned.
                        videoEncoderPreference.setValue(stringValue);
                    }
                    break;

                case "key_video_resolution":
                    ListPreference prefResolutionM = findPreference(getString(R.string.key_video_resolution));

                    if (prefResolutionM != null) {
                        int prefIndexM = prefResolutionM.findIndexOfValue(stringValue);
                        prefResolutionM.setSummary(prefResolutionM.getEntries()[prefIndexM]);
                        prefResolutionM.setValue(stringValue);
                    }
                    break;
                case "key_video_fps":
                    ListPreference prefFpsM = findPreference(getString(R.string.key_video_fps));

                    if (prefFpsM != null) {
                        int prefIndexM = prefFpsM.findIndexOfValue(stringValue);
                        prefFpsM.setSummary(prefFpsM.getEntries()[prefIndexM]);
                        prefFpsM.setValue(stringValue);
                    }
                    break;

                case "key_video_bitrate":
                    ListPreference prefBitrateM = findPreference(getString(R.string.key_video_bitrate));

                    if (prefBitrateM != null) {
                        int prefIndexM = prefBitrateM.findIndexOfValue(stringValue);
                        prefBitrateM.setSummary(prefBitrateM.getEntries()[prefIndexM]);
                        prefBitrateM.setValue(stringValue);
                    }
                    break;

                case "key_output_format":
                    ListPreference prefFormatM = findPreference(getString(R.string.key_output_format));

                    if (prefFormatM != null) {
                        int prefIndexM = prefFormatM.findIndexOfValue(stringValue);
                        prefFormatM.setSummary(prefFormatM.getEntries()[prefIndexM]);
                        prefFormatM.setValue(stringValue);
                    }
                    break;


                case "delayScreenshotCaptureTimer":
                    ListPreference delayScreenshotCaptureTimerPrefs = findPreference("delayScreenshotCaptureTimer");

                    if (delayScreenshotCaptureTimerPrefs != null) {
                        int prefIndexM = delayScreenshotCaptureTimerPrefs.findIndexOfValue(stringValue);
                        // Index 0 shows the entry text unchanged; any other index gets " seconds"
                        // appended, so an entry "5" at index 2 reads "5 seconds".
                        if (prefIndexM == 0)
                            delayScreenshotCaptureTimerPrefs.setSummary(delayScreenshotCaptureTimerPrefs.getEntries()[prefIndexM]);
                        else
                            delayScreenshotCaptureTimerPrefs.setSummary(delayScreenshotCaptureTimerPrefs.getEntries()[prefIndexM] + " seconds");

                        delayScreenshotCaptureTimerPrefs.setValue(stringValue);

                        // The value is also kept as an int in DataDGSavingPrefs, so this list's
                        // values must parse as integers or parseInt throws NumberFormatException.
                        dataDGSavingPrefs.setIntPrefValue(getActivity(), "delayScreenshotCaptureTimer", Integer.parseInt(value.toString()));

                    }
                    break;

                case "delayScreensRecordingTimer":
                    ListPreference delayScreensRecordingTimerPrefs = findPreference("delayScreensRecordingTimer");

                    if (delayScreensRecordingTimerPrefs != null) {
                        int prefIndexM = delayScreensRecordingTimerPrefs.findIndexOfValue(stringValue);

                        // Same summary rule as the screenshot timer: the first entry as is, others
                        // with " seconds".
                        if (prefIndexM == 0)
                            delayScreensRecordingTimerPrefs.setSummary(delayScreensRecordingTimerPrefs.getEntries()[prefIndexM]);
                        else
                            delayScreensRecordingTimerPrefs.setSummary(delayScreensRecordingTimerPrefs.getEntries()[prefIndexM] + " seconds");

                        delayScreensRecordingTimerPrefs.setValue(stringValue);

                        // Mirrored as an int under the same key name the list uses in the default
                        // preferences.
                        dataDGSavingPrefs.setIntPrefValue(getActivity(), "delayScreensRecordingTimer", Integer.parseInt(value.toString()));

                    }
                    break;

                case "shouldShowOverlayMenuController":
                    // The switch still shows its old state when this runs, so negating isChecked
                    // gives the new value: a switch that is on is saved as false. The broadcast
                    // then makes the activity reapply the saved value.
                    dataDGSavingPrefs.setBooleanPrefValue(getActivity(), "shouldShowOverlayMenuController", !key_floating_menu.isChecked());
                    getActivity().sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
                    break;

                case "shouldShowOverlayCameraController":
                    // Same pattern as the menu switch: the negated current state is the value
                    // being switched to.
                    dataDGSavingPrefs.setBooleanPrefValue(getActivity(), "shouldShowOverlayCameraController", !key_floating_camera.isChecked());
                    getActivity().sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
                    break;

                case "shouldShowOverlayScreenshotController":
                    // Same pattern again; all three overlay cases send the one action that the
                    // activity listens for.
                    dataDGSavingPrefs.setBooleanPrefValue(getActivity(), "shouldShowOverlayScreenshotController", !key_floating_screenshot.isChecked());
                    getActivity().sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));
                    break;

            }
            // Accepts every change, including ones that reach no case.
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        /**
         * Fills each preference's summary from the values stored in the default shared
         * preferences, so the screen shows current choices before anything is touched. Returns
         * early when the fragment has no activity, leaving the summaries as the XML defines them.
         */
        private void setPreviousSelectedAsSummary() {
            if (getActivity() == null)
                return;

            SharedPreferences shp = PreferenceManager.getDefaultSharedPreferences(getActivity());
            //restore previous  summary
            String shcResolution = shp.getString("key_video_resolution", null);
            // With nothing stored yet, recording audio is shown as enabled.
            boolean shcRecordAudio = shp.getBoolean("key_record_audio", true);
            String shcAudioSource = shp.getString("key_audio_source", null);
            String shcVideoEncoder = shp.getString("key_video_encoder", null);
            String shcVideoFps = shp.getString("key_video_fps", null);
            String shcVideoBitrate = shp.getString("key_video_bitrate", null);
            String shcOutputFormat = shp.getString("key_output_format", null);
            String delayScreensRecordingTimerValue = shp.getString("delayScreensRecordingTimer", null);
            String delayScreenshotCaptureTimerValue = shp.getString("delayScreenshotCaptureTimer", null);

            // Looks up the three overlay switches again, repeating onCreate, so the static fields
            // hold this fragment's instances.
            key_floating_menu = findPreference("shouldShowOverlayMenuController");
            key_floating_camera = findPreference("shouldShowOverlayCameraController");
            key_floating_screenshot = findPreference("shouldShowOverlayScreenshotController");
            key_record_audio.setChecked(shcRecordAudio);
            // Asks the activity to set the overlay switches from DataDGSavingPrefs, since their
            // values live there and not only in the fragment's storage.
            getActivity().sendBroadcast(new Intent("floatingVisibilitySettingsChangedBCR"));


            // A stored value is shown as the label of its entry; with none stored, the key is read
            // again from the preference context's default preferences with an empty-string
            // default, and that string becomes the summary.
            if (shcAudioSource != null) {
                int prefIndex = key_audio_source.findIndexOfValue(shcAudioSource);
                key_audio_source.setSummary(key_audio_source.getEntries()[prefIndex]);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(key_audio_source.getContext());
                String summary = sp.getString(key_audio_source.getKey(), "");
                key_audio_source.setSummary(summary);
            }

            // Same restore rule as the audio source: the entry label when a value is stored, else
            // the re-read string.
            if (shcVideoEncoder != null) {
                int prefIndex = key_video_encoder.findIndexOfValue(shcVideoEncoder);

                key_video_encoder.setSummary(key_video_encoder.getEntries()[prefIndex]);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(key_video_encoder.getContext());
                String summary = sp.getString(key_video_encoder.getKey(), "");
                key_video_encoder.setSummary(summary);
            }

            // Resolution follows the same rule: the label of the stored value or the re-read
            // fallback.
            if (shcResolution != null) {
                int prefIndex = key_video_resolution.findIndexOfValue(shcResolution);

                key_video_resolution.setSummary(key_video_resolution.getEntries()[prefIndex]);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(key_video_resolution.getContext());
                String summary = sp.getString(key_video_resolution.getKey(), "");
                key_video_resolution.setSummary(summary);
            }

            // Frame rate follows the same rule.
            if (shcVideoFps != null) {
                int prefIndex = key_video_fps.findIndexOfValue(shcVideoFps);

                key_video_fps.setSummary(key_video_fps.getEntries()[prefIndex]);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(key_video_fps.getContext());
                String summary = sp.getString(key_video_fps.getKey(), "");
                key_video_fps.setSummary(summary);
            }

            // Bitrate follows the same rule.
            if (shcVideoBitrate != null) {
                int prefIndex = key_video_bitrate.findIndexOfValue(shcVideoBitrate);

                key_video_bitrate.setSummary(key_video_bitrate.getEntries()[prefIndex]);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(key_video_bitrate.getContext());
                String summary = sp.getString(key_video_bitrate.getKey(), "");
                key_video_bitrate.setSummary(summary);
            }

            // Output format follows the same rule.
            if (shcOutputFormat != null) {
                int prefIndex = key_output_format.findIndexOfValue(shcOutputFormat);

                key_output_format.setSummary(key_output_format.getEntries()[prefIndex]);
            } else {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(key_output_format.getContext());
                String summary = sp.getString(key_output_format.getKey(), "");
                key_output_format.setSummary(summary);
            }


            // The delay lists use the change handler's rule, the first entry plain and others with
            // " seconds", so the summary matches what a new selection would show.
            if (delayScreensRecordingTimerValue != null) {
                int prefIndex = delayScreensRecordingTimer.findIndexOfValue(delayScreensRecordingTimerValue);

                if (prefIndex == 0)
                    delayScreensRecordingTimer.setSummary(delayScreensRecordingTimer.getEntries()[prefIndex]);
                else
                    delayScreensRecordingTimer.setSummary(delayScreensRecordingTimer.getEntries()[prefIndex] + " seconds");

            } else {
                String summary = String.valueOf(dataDGSavingPrefs.getIntPrefValue(getActivity(), delayScreensRecordingTimer.getKey()));

                // With no stored value, the summary shows the delay that applies, the default of
                // DataDGSavingPrefs.
                delayScreensRecordingTimer.setSummary(summary + " seconds");
            }

            // Screenshot delay follows the same two branches; with no stored string, the int from
            // DataDGSavingPrefs is shown with " seconds".
            if (delayScreenshotCaptureTimerValue != null) {
                int prefIndex = delayScreenshotCaptureTimer.findIndexOfValue(delayScreenshotCaptureTimerValue);

                if (prefIndex == 0)
                    delayScreenshotCaptureTimer.setSummary(delayScreenshotCaptureTimer.getEntries()[prefIndex]);
                else
                    delayScreenshotCaptureTimer.setSummary(delayScreenshotCaptureTimer.getEntries()[prefIndex] + " seconds");

            } else {
                String summary = String.valueOf(dataDGSavingPrefs.getIntPrefValue(getActivity(), delayScreenshotCaptureTimer.getKey()));

                delayScreenshotCaptureTimer.setSummary(summary + " seconds");
            }

        }

    }

}
