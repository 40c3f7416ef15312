/*
 * Shows a grid of media file paths in a RecyclerView, loading each thumbnail with Glide and
 * marking paths that contain ".mp4" with a play icon. A tap reads the item's position back from
 * the card's tag. Image paths open GalleryViewDGPagerActivity with the whole list and that index,
 * while video paths open a popup menu to share, delete or play the file. The tapped path is kept
 * in a field that the menu and dialog callbacks read later. Every file action turns the path into
 * a content URI through the same FileProvider authority, and a successful delete removes the entry
 * and asks the hosting MainDGDGActivity to refresh.
 */
package adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.gg.screenrecorder.recordvideo.editor.vip.GalleryViewDGPagerActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.MainDGDGActivity;
import com.gg.screenrecorder.recordvideo.editor.vip.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /** The FileProvider that the manifest declares; share, delete and play all go through it. */
    private static final String PROVIDER_AUTHORITY = "com.gg.screenrecorder.recordvideo.editor.vip.provider";

    private Context context;
    /**
     * The constructor stores the caller's list reference, so deletes below remove entries from the
     * caller's own list object.
     */
    private ArrayList<String> imageUrls;
    /**
     * Overwritten on every bind with the bound item's path, so it holds only the most recently
     * bound path; the click handlers never read it.
     */
    String path = "";
    /**
     * Path of the last tapped item, set in the tap handler and read later by the share, delete and
     * play callbacks, which run after that handler has returned.
     */
    String clickedImagePath = "";

    public GalleryAdapter(Context context, ArrayList<String> listImages) {
        this.context = context;
        this.imageUrls = listImages;
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the view itself; the layout's
        // root must be a CardView, since ViewHolder casts it.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lv_dg_gallery_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        path = imageUrls.get(position);
        Glide.with(context).load(path).into(holder.img);
        // The position is stored on the card so the click listener reads the index at tap time
        // rather than relying on the bind-time variable.
        holder.parentView.setTag(position);
        // This is a substring test, not an extension test: for the list ["a.jpg", "b.mp4"],
        // position 1 shows the play icon and position 0 hides it, and a tap branches on the same
        // test.
        holder.ivPlay.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);

        holder.parentView.setOnClickListener(view -> {
            int clickedPosition = (int) view.getTag();
            clickedImagePath = imageUrls.get(clickedPosition);
            if (clickedImagePath.contains(".mp4")) {

                // For a video path the popup is anchored to the tapped card.
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.video_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                if (clickedImagePath.isEmpty()) {
                                    Toast.makeText(context, "Invalid file path", Toast.LENGTH_SHORT).show();
                                    // Returning false leaves the click unhandled; every other path
                                    // through this listener returns true.
                                    return false;
                                }
                                try {
                                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                                    share_intent.setType("*/*");
                                    // getUriForFile throws IllegalArgumentException when the file
                                    // lies outside the provider's configured paths; the catch
                                    // below turns that into a toast.
                                    share_intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, new File(clickedImagePath)));
                                    share_intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                                    // Checking for a receiver first avoids an
                                    // ActivityNotFoundException from startActivity.
                                    if (share_intent.resolveActivity(context.getPackageManager()) != null)
                                        context.startActivity(Intent.createChooser(share_intent, "choose one"));
                                    else
                                        Toast.makeText(context, "No app found to start share process", Toast.LENGTH_SHORT).show();
                                } catch (Exception ignored) {
                                    Toast.makeText(context, "Invalid file path", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.delete:
                                new AlertDialog.Builder(context)
                                        .setTitle("Delete Video?")
                                        .setMessage("Do you want to delete video?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    if (clickedImagePath.isEmpty()) {
                                                        Toast.makeText(context, "Invalid file path", Toast.LENGTH_SHORT).show();
                                                        return;
                                                    }
                                                    File videoFile = new File(clickedImagePath);
                                                    // From API 30 (R) the file is deleted through the
                                                    // content resolver using the provider URI, and a
                                                    // return of 1 means exactly one item was removed.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                        Uri videoUri = FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, new File(clickedImagePath));
                                                        int result = context.getContentResolver().delete(videoUri, null);
                                                        if (result == 1) {
                                                            // remove(Object) drops the first entry equal to the
                                                            // path, and the whole list is rebound because later
                                                            // positions shift; the cast on the next line
                                                            // requires the adapter's context to be a
                                                            // MainDGDGActivity.
                                                            imageUrls.remove(clickedImagePath);
                                                            notifyDataSetChanged();
                                                            ((MainDGDGActivity)context).refreshVideosListings();
                                                        } else {
                                                            Toast.makeText(context, "Error in file permission", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else if (videoFile.exists() && videoFile.delete()) {
                                                        imageUrls.remove(clickedImagePath);
                                                        notifyDataSetChanged();
                                                        ((MainDGDGActivity)context).refreshVideosListings();
                                                    } else {
                                                        Toast.makeText(context, "Error in file permission", Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception ignored) {
                                                    Toast.makeText(context, "Invalid file path", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }).show();
                                break;
                            case R.id.play:
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The player gets the file through the provider, with read access.
                                intent.setDataAndType(FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, new File(clickedImagePath)), "video/mp4");
                                // Without this flag the receiving player could not open the
                                // content URI.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                if (intent.resolveActivity(context.getPackageManager()) != null)
                                    context.startActivity(intent);
                                else
                                    Toast.makeText(context, "No app found to play video", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            } else {
                // For a non-video path the pager receives the full list as a Serializable extra,
                // plus the tapped index, so it opens on that item.
                Intent intent = new Intent(context, GalleryViewDGPagerActivity.class);
                intent.putExtra("imageUrlList", imageUrls);
                intent.putExtra("clickedPosition", clickedPosition);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    /**
     * Holds the card root and its image views; the constructor requires the inflated root to be a
     * CardView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img, ivDots, ivPlay;
        CardView parentView;

        public ViewHolder(View itemView) {
            super(itemView);
            parentView = (CardView) itemView;
            img = itemView.findViewById(R.id.imageView);
            ivDots = itemView.findViewById(R.id.ivDots);
            ivPlay = itemView.findViewById(R.id.ivPlay);
        }
    }
}
