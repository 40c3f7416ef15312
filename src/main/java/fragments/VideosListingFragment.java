/*
 * Shows the MP4 files in the ScreenRecorder folder under the public Movies directory as a
 * two-column grid, and shows a banner ad unless the in-app purchase flag is set. onCreateView
 * wires the views, creates one path list and gives it to a GalleryAdapter, then prepareData clears
 * and refills that list and notifies the adapter. Below Android Q the scan waits for write-storage
 * permission and shows the allow-access button until it is granted. The ad view is then loaded or
 * hidden according to the purchase flag.
 */
package fragments;

import adapters.GalleryAdapter;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppControllerDGA;

import com.gg.screenrecorder.recordvideo.editor.vip.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class VideosListingFragment extends ParentDGFragment {


    /**
     * Absolute paths of the listed videos. The same instance is given to videosAdapter and
     * refilled in place by prepareData.
     */
    ArrayList<String> videosUrlList;
    GalleryAdapter videosAdapter;
    GridLayoutManager videosGLM;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvVideos;
    Button btnAllowStorageAccess;
    TextView tvNotFound;
    private String mParam1;
    private String mParam2;

    /**
     * Used by the framework when it re-creates the fragment; input arrives only through the
     * arguments bundle.
     */
    public VideosListingFragment() {
        // Required empty public constructor
    }

    AdView mAdView;

    /**
     * Values stored in the arguments bundle survive the fragment being re-created and are read
     * back in onCreate.
     */
    public static VideosListingFragment newInstance(String param1, String param2) {
        VideosListingFragment fragment = new VideosListingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called first so the parent sets contextDG before onCreateView needs it.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        returnViewDG = inflater.inflate(R.layout.fragment_videos_listing, container, false);

        tvNotFound = returnViewDG.findViewById(R.id.tvNotFound);
        rvVideos = returnViewDG.findViewById(R.id.rvVideos);
        btnAllowStorageAccess = returnViewDG.findViewById(R.id.btnAllowStorageAccess);
        videosUrlList = new ArrayList<>();
        // Two columns per row.
        videosGLM = new GridLayoutManager(contextDG, 2);
        rvVideos.setLayoutManager(videosGLM);
        videosAdapter = new GalleryAdapter(contextDG, videosUrlList);
        rvVideos.setAdapter(videosAdapter);
        // Called only after the button, empty-state text and adapter exist, since prepareData
        // touches all three.
        prepareData();

        mAdView = returnViewDG.findViewById(R.id.adView);
        // An ad is requested only when the purchase flag is false; otherwise the view is hidden
        // and no request is made.
        if (AppControllerDGA.isIsInAppPurchased() == false) {

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Re-applies the rule, also setting the view to VISIBLE when ads are allowed.
        setAdsVisibility();
        return returnViewDG;
    }


    /**
     * Safe to call again whenever the purchase flag may have changed. The null checks make it a
     * no-op before onCreateView has found mAdView.
     */
    public void setAdsVisibility() {
        if (AppControllerDGA.isIsInAppPurchased()) {
            if (mAdView != null) {
                mAdView.setVisibility(View.GONE);
            }
        } else {
            if (mAdView != null) {
                mAdView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void prepareData() {

        // The permission check applies only below API 29; on Q and later the folder is read
        // without it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionChecker.checkSelfPermission(contextDG, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PermissionChecker.PERMISSION_GRANTED) {
                btnAllowStorageAccess.setVisibility(View.VISIBLE);
            } else {

                btnAllowStorageAccess.setVisibility(View.GONE);
                // read video files from the ScreenRecorder folder in the public movies directory
                videosUrlList.clear();
                String moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
                File dir = new File(moviesPath, "/ScreenRecorder");
                // Ensures the folder exists so the first run shows an empty listing. The return
                // value of mkdirs is ignored.
                dir.mkdirs();
                File[] files = dir.listFiles();
                // A null from listFiles, when the path is not a readable directory, ends the
                // method after the list was cleared but before the adapter and tvNotFound are
                // updated.
                if (files == null) {
                    return;
                }
                // Reverse iteration adds paths opposite to listFiles order. For example, [a.mp4,
                // b.txt, c.mp4] gives [c.mp4, a.mp4].
                for (int index = files.length - 1; index >= 0; index--) {
                    File videoFile = files[index];
                    // A case-sensitive substring match anywhere in the path, so "clip.MP4" is
                    // skipped and "clip.mp4.part" is kept.
                    if (videoFile.getAbsolutePath().contains(".mp4")) {
                        videosUrlList.add(videoFile.getAbsolutePath());
                    }

                }
                videosAdapter.notifyDataSetChanged();
                // The empty-state text shows only when no path matched.
                if (videosUrlList.isEmpty()) {
                    tvNotFound.setVisibility(View.VISIBLE);
                } else {
                    tvNotFound.setVisibility(View.GONE);
                }
            }
        } else {

            // Q and later: identical scan without the permission gate.
            btnAllowStorageAccess.setVisibility(View.GONE);
            // read video files from the ScreenRecorder folder in the public movies directory
            videosUrlList.clear();
            String moviesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
            File dir = new File(moviesPath, "/ScreenRecorder");
            dir.mkdirs();
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int index = files.length - 1; index >= 0; index--) {
                File videoFile = files[index];
                if (videoFile.getAbsolutePath().contains(".mp4")) {
                    videosUrlList.add(videoFile.getAbsolutePath());
                }
            }
            videosAdapter.notifyDataSetChanged();
            if (videosUrlList.isEmpty()) {
                tvNotFound.setVisibility(View.VISIBLE);
            } else {
                tvNotFound.setVisibility(View.GONE);
            }
        }
    }
}
