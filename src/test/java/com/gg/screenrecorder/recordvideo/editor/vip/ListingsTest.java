/*
 * Checks the main screen's video and photo listings against files written into the emulated shared
 * storage. Files are created empty in a ScreenRecorder folder under Movies or Pictures, then the
 * list is refreshed or the screen built. Grids are measured and laid out by hand so item views
 * exist to click. The tests cover the empty state and listed items, tab switching, and recreation.
 * They also cover the video popup menu's play, share and delete, and opening a photo in the pager.
 */
package com.gg.screenrecorder.recordvideo.editor.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import fragments.PhotosListingFragment;
import fragments.VideosListingFragment;
import host.Host;

public class ListingsTest extends AppTest {

    /**
     * Makes the folder if needed and an empty file in it; an existing file is left as it is.
     */
    private File saved(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(folder), "ScreenRecorder");
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        return file;
    }

    private RecyclerView grid(MainDGDGActivity main, int id) {
        RecyclerView grid = main.findViewById(id);
        // Without a measure and layout the grid has no child views, so getChildAt would return
        // null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        return grid;
    }

    @Test
    public void videosTabListsTheRecordingsAndSaysWhenThereAreNone() throws IOException {
        MainDGDGActivity main = mainScreen();
        // No files yet, so the empty-state text shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
        saved(Environment.DIRECTORY_MOVIES, "a.mp4");
        // notes.txt is not a video, so two of the three files are listed.
        saved(Environment.DIRECTORY_MOVIES, "notes.txt");
        saved(Environment.DIRECTORY_MOVIES, "b.mp4");
        main.refreshVideosListings();
        RecyclerView grid = grid(main, R.id.rvVideos);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.tvNotFound).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnAllowStorageAccess).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.ivPlay).getVisibility());
    }

    @Test
    public void bottomNavigationSwitchesBetweenVideosAndPhotos() throws IOException {
        // Written before the screen is built, so the photos list sees it without a refresh.
        saved(Environment.DIRECTORY_PICTURES, "shot.jpg");
        MainDGDGActivity main = mainScreen();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // A real touch on the bottom navigation item, so selection goes through the view as a
        // user's would.
        tap(navigation.findViewById(R.id.photos_fragment));
        Host.runFor(java.time.Duration.ofMillis(100));
        PhotosListingFragment photos = (PhotosListingFragment) main.getSupportFragmentManager().findFragmentByTag("photos");
        VideosListingFragment videos = (VideosListingFragment) main.getSupportFragmentManager().findFragmentByTag("videos");
        assertEquals("Photos", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        // Switching tabs hides one fragment and shows the other instead of replacing it.
        assertTrue(videos.isHidden());
        assertFalse(photos.isHidden());
        assertEquals(1, ((RecyclerView) photos.getView().findViewById(R.id.rvPhotos)).getAdapter().getItemCount());
        // fragmentDummy is refused: the listener returns false for it.
        assertFalse(main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.fragmentDummy)));
        // Selecting by code also goes through the listener.
        navigation.setSelectedItemId(R.id.videos_fragment);
        Host.runFor(java.time.Duration.ofMillis(100));
        assertEquals("Videos", ((TextView) main.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(photos.isHidden());
    }

    @Test
    public void aRecreatedMainScreenKeepsASingleVideosList() {
        Host.grantOverlayAndNotifications();
        ActivityController<MainDGDGActivity> controller = Robolectric.buildActivity(MainDGDGActivity.class).setup();
        // After recreate() the fragment manager restores the videos fragment, so the screen must
        // not add another.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof VideosListingFragment).count());
    }

    private PopupMenu videoMenu(MainDGDGActivity main) {
        // Clicking the first item opens its popup menu, which Robolectric records as the latest
        // one.
        grid(main, R.id.rvVideos).getChildAt(0).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void videoMenuPlaysSharesAndDeletes() throws IOException {
        File video = saved(Environment.DIRECTORY_MOVIES, "clip.mp4");
        MainDGDGActivity main = mainScreen();
        main.refreshVideosListings();

        PopupMenu menu = videoMenu(main);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.play));
        // No activity resolves the view intent yet, so a toast shows instead.
        assertEquals("No app found to play video", ShadowToast.getTextOfLatestToast());
        Uri content = androidx.core.content.FileProvider.getUriForFile(app, Host.PACKAGE + ".provider", video);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(content, "video/mp4");
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "player";
        player.activityInfo.name = "Player";
        // Registering a resolver for exactly this intent lets the next play start an activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, player);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.play));
        Intent played = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, played.getAction());
        assertEquals("video/mp4", played.getType());
        assertEquals(content, played.getData());
        // The player gets read access to the content Uri through the intent's grant flag.
        assertTrue((played.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, player);
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The share goes through a chooser that wraps the send intent, whose stream is a
        // FileProvider Uri.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Host.PACKAGE + ".provider", shared.getAuthority());

        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.runFor(java.time.Duration.ofMillis(100));
        assertFalse(video.exists());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvVideos)).getAdapter().getItemCount());
        // Deleting the only video brings back the empty-state text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNotFound).getVisibility());
    }

    @Test
    public void tappingAPhotoOpensThePagerAtThatPhoto() throws IOException {
        saved(Environment.DIRECTORY_PICTURES, "1.jpg");
        saved(Environment.DIRECTORY_PICTURES, "2.jpg");
        saved(Environment.DIRECTORY_PICTURES, "3.jpg");
        MainDGDGActivity main = mainScreen();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.photos_fragment);
        Host.runFor(java.time.Duration.ofMillis(100));
        // Child 1 is the second of three photos, so the pager should open at position 1.
        grid(main, R.id.rvPhotos).getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ArrayList<String> photos = intent.getStringArrayListExtra("imageUrlList");
        assertEquals(3, photos.size());
        // The pager is built from the very intent the grid started.
        GalleryViewDGPagerActivity pager = Robolectric.buildActivity(GalleryViewDGPagerActivity.class, intent).setup().get();
        ViewPager vpGallery = pager.findViewById(R.id.vpGallery);
        assertEquals(1, vpGallery.getCurrentItem());
        assertEquals(3, vpGallery.getAdapter().getCount());
        // The inflated page root is the ImageView with id fullview, so findViewById finds it on
        // the page itself.
        assertNotNull(vpGallery.getChildAt(0).findViewById(R.id.fullview));
    }
}
