/*
 * Shows one row per gallery folder, with the folder's first image as a thumbnail, the number of
 * images and the folder's display name. Rows map one-to-one to the GalleryItem list passed in, and
 * a row tap reports the tapped view's id and the position to AdapterClickInterface.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.template.photoeditortsua.R;
import com.template.photoeditortsua.helper.GalleryItem;
import com.template.photoeditortsua.interfaces.AdapterClickInterface;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference; each item needs at least one URI because binding loads the first.
     */
    private ArrayList<GalleryItem> mGalleryItems;
    private Context mContext;

    private AdapterClickInterface adapterClickInterface;

    public GalleryAdapter(ArrayList<GalleryItem> galleryItems, Context context, AdapterClickInterface clickListener) {
        this.mGalleryItems = galleryItems;
        this.mContext = context;
        this.adapterClickInterface = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Inflated against the parent with attachToRoot false, so the layout's root params are
        // kept and RecyclerView attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // The count text is the URI count, a space and the photos1 string: 12 URIs give "12 "
        // followed by that string.
        String numOfPhotos = mGalleryItems.get(position).getGalleryFolderUris().size() + " " + mContext.getString(R.string.photos1);

        // get(0) throws IndexOutOfBoundsException for a folder with no URIs. The time-based
        // signature and disabled caches make each bind fetch the thumbnail again.
        Glide.with(mContext)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .placeholder(R.drawable.loading_gallery)
                )
                .load(
                        mGalleryItems.get(position).getGalleryFolderUris().get(0)
                )
                .into(myViewHolder.imgPictureHolder);

        myViewHolder.txtPictureCount.setText(numOfPhotos);
        myViewHolder.txtPictureName.setText(mGalleryItems.get(position).getGalleryFolderDisplay());

    }

    @Override
    public int getItemCount() {
        return mGalleryItems.size();
    }

    /**
     * Only constraintHolder gets the listener, so view.getId() in onClick is always that view's
     * id.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgPictureHolder;
        ConstraintLayout constraintHolder;

        TextView txtPictureName;
        TextView txtPictureCount;

        MyViewHolder(View itemView) {
            super(itemView);

            imgPictureHolder = itemView.findViewById(R.id.imgIcon);
            txtPictureName = itemView.findViewById(R.id.txtPictureName);
            txtPictureCount = itemView.findViewById(R.id.txtPictureCount);
            constraintHolder = itemView.findViewById(R.id.constraintHolder);

            constraintHolder.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The whole row is the click target. The listener gets the clicked view's id along
            // with the adapter position. A tap while layout is pending has no position and is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            adapterClickInterface.onAdapterClick(view.getId(), getAdapterPosition());

        }
    }


}
