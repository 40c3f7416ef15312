/*
 * Shows the JPEG files in the ScreenRecorder folder under the public Pictures directory as a
 * two-column grid, and shows a banner ad unless the in-app purchase flag is set. onCreateView
 * finds the views and builds one path list, which it hands to a GalleryAdapter. It then calls
 * prepareData, which clears and refills that same list and notifies the adapter. Below Android Q
 * the folder is read only once write-storage permission is granted; until then the allow-access
 * button is shown instead. After the listing, the ad view is either loaded or hidden.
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

public class PhotosListingFragment extends ParentDGFragment {


    /**
     * Absolute paths of the listed photos. This one instance is passed to photosAdapter and
     * refilled in place by prepareData.
     */
    ArrayList<String> photosUrlList;
    GalleryAdapter photosAdapter;
    GridLayoutManager photosGLM;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView rvPhotos;
    Button btnAllowStorageAccess;
    TextView tvNotFound;
    private String mParam1;
    private String mParam2;

    /**
     * The framework re-creates fragments through this no-argument constructor, so any input must
     * come through the arguments bundle set in newInstance.
     */
    public PhotosListingFragment() {
        // Required empty public constructor
    }

    AdView mAdView;

    /**
     * Putting the two strings in the arguments bundle means onCreate can read them back after the
     * fragment is re-created.
     */
    public static PhotosListingFragment newInstance(String param1, String param2) {
        PhotosListingFragment fragment = new PhotosListingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first because the parent's onCreate sets contextDG, which onCreateView uses for
        // the layout manager and adapter.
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
        returnViewDG = inflater.inflate(R.layout.fragment_photos_listing, container, false);

        tvNotFound = returnViewDG.findViewById(R.id.tvNotFound);
        rvPhotos = returnViewDG.findViewById(R.id.rvPhotos);
        btnAllowStorageAccess = returnViewDG.findViewById(R.id.btnAllowStorageAccess);
        photosUrlList = new ArrayList<>();
        // The 2 is the number of grid columns.
        photosGLM = new GridLayoutManager(contextDG, 2);
        rvPhotos.setLayoutManager(photosGLM);
        photosAdapter = new GalleryAdapter(contextDG, photosUrlList);
        rvPhotos.setAdapter(photosAdapter);
        // Runs after the views are found and the adapter is attached, because prepareData updates
        // btnAllowStorageAccess, tvNotFound and photosAdapter.
        prepareData();

        mAdView = returnViewDG.findViewById(R.id.adView);
        // A new ad request is built and loaded only when the purchase flag is false; purchased
        // users get the view hidden without a request.
        if (AppControllerDGA.isIsInAppPurchased() == false) {

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setVisibility(View.GONE);
        }
        // Applies the visibility rule once more, which also makes the ad view visible in the
        // not-purchased case.
        setAdsVisibility();
        return returnViewDG;
    }


    /**
     * Can be called again at any time to match the ad view to the current purchase flag. It does
     * nothing while mAdView is null, that is, before onCreateView has run.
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
        // Only below API 29 is the write-storage permission checked; from Q on, the folder is
        // scanned directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (PermissionChecker.checkSelfPermission(contextDG, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PermissionChecker.PERMISSION_GRANTED) {
                btnAllowStorageAccess.setVisibility(View.VISIBLE);
            } else {

                btnAllowStorageAccess.setVisibility(View.GONE);
                // read photo files from the ScreenRecorder folder in the public pictures directory
                photosUrlList.clear();
                String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                File dir = new File(picturesPath, "/ScreenRecorder");
                // Creates the folder if it is absent, so a first run lists an empty directory
                // instead of a missing one. The boolean result is not used.
                dir.mkdirs();
                File[] files = dir.listFiles();
                // listFiles returns null when the path is not a readable directory. Returning here
                // leaves the list cleared but skips the adapter notification and the tvNotFound
                // update.
                if (files == null) {
                    return;
                }
                // Walks the array from the end, so paths are added in reverse of listFiles order.
                // For example, [a.jpg, b.txt, c.jpg] gives [c.jpg, a.jpg].
                for (int index = files.length - 1; index >= 0; index--) {
                    File photoFile = files[index];
                    // A case-sensitive substring test on the whole path, so "shot.JPG" is skipped
                    // while "shot.jpg.tmp" is included.
                    if (photoFile.getAbsolutePath().contains(".jpg")) {
                        photosUrlList.add(photoFile.getAbsolutePath());
                    }

                }
                photosAdapter.notifyDataSetChanged();
                if (photosUrlList.isEmpty()) {
                    tvNotFound.setVisibility(View.VISIBLE);
                } else {
                    tvNotFound.setVisibility(View.GONE);
                }
            }
        } else {
            // Android Q and later: same scan as above, with no permission check.
            btnAllowStorageAccess.setVisibility(View.GONE);
            // read photo files from the ScreenRecorder folder in the public pictures directory
            photosUrlList.clear();
            String picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File dir = new File(picturesPath, "/ScreenRecorder");
            dir.mkdirs();
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (int index = files.length - 1; index >= 0; index--) {
                File photoFile = files[index];
                if (photoFile.getAbsolutePath().contains(".jpg")) {
                    photosUrlList.add(photoFile.getAbsolutePath());
                }
            }
            photosAdapter.notifyDataSetChanged();
            if (photosUrlList.isEmpty()) {
                tvNotFound.setVisibility(View.VISIBLE);
            } else {
                tvNotFound.setVisibility(View.GONE);
            }
        }
    }
}
