/*
 * Shows image URIs from the given list, loading each into an item's ImageView with Glide and a
 * placeholder while it loads. The list is kept by reference, not copied, so callers that change it
 * must use the adapter's notify methods. A tap on an item's image refreshes that item and then
 * reports its adapter position to the click interface, with -1 as the first argument.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.template.photoeditortsua.R;
import com.template.photoeditortsua.interfaces.AdapterClickInterface;

import java.util.ArrayList;

public class GalleryItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by position in both getItemCount and binding, so its size and order define
     * the items.
     */
    private ArrayList<Uri> galleryFolderUris;
    private Context mContext;
    private AdapterClickInterface mAdapterClickInterface;

    public GalleryItemsAdapter(ArrayList<Uri> galleryFolderUris,
                               Context context,
                               AdapterClickInterface adapterClickInterface) {
        this.galleryFolderUris = galleryFolderUris;
        this.mContext = context;
        this.mAdapterClickInterface = adapterClickInterface;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery_file, parent, false);
        // Every holder is a MyViewHolder, which the cast in onBindViewHolder relies on.
        return new MyViewHolder(v);
    }

    /**
     * The time-based signature gives each bind a new cache key, so a rebind after
     * notifyItemChanged loads the image again. The options are set as defaults on the request
     * manager for mContext rather than on this one request.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Always reload from the source: no disk or memory caching
        Glide.with(mContext)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.loading_gallery)
                )
                .load(galleryFolderUris.get(position))
                .into(myViewHolder.imgPictureHolder);
    }

    @Override
    public int getItemCount() {
        return galleryFolderUris.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imgPictureHolder;

        MyViewHolder(View v) {
            super(v);
            imgPictureHolder = v.findViewById(R.id.imgIcon);
            imgPictureHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION (-1) if the item was removed or data changed before
            // layout; such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Rebinding reloads the image, because binding never uses a cache. The position is
            // read again for the callback.
            notifyItemChanged(getAdapterPosition());
            mAdapterClickInterface.onAdapterClick(-1, getAdapterPosition());
        }
    }
}
