/*
 * Lists filter thumbnails for one filter type and reports which one the user taps. The adjust,
 * FX_2 and half types load bundled drawables, named by a prefix plus the position, through Glide
 * on every bind. The FX type waits for AsyncCreateBitmapFilters to deliver generated bitmaps
 * through onCreateFilterBitmapsFinish, which stores them, reports a "-1", -1 item click and
 * rebinds every row. Item counts come from the GPUImageFilterHelper lists or a string resource. A
 * shared selected index, updated by the holder's click handler, drives the check mark, and
 * DestroyBitmaps recycles the generated FX bitmaps.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.template.photoeditortsua.R;
import com.template.photoeditortsua.filter_editor.GPUImageFilterHelper;
import com.template.photoeditortsua.helper.AsyncCreateBitmapFilters;
import com.template.photoeditortsua.helper.MaskedImageView;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.interfaces.AdapterFiltersInterface;
import com.template.photoeditortsua.interfaces.AsyncCreateFilterBitmapsFinish;

import java.util.ArrayList;

/**
 * Thumbnail adapter whose images and item count depend on the filter type string; only
 * StaticValues.FILTER_TYPE_FX builds its thumbnails in the background.
 */
public class AdapterFilters extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AsyncCreateFilterBitmapsFinish {

    private Context mContext;

    /**
     * -1 means no item is marked, since no bound position equals it.
     */
    private int selected = -1;
    /**
     * Null until the FX background task finishes; only read for the FX type.
     */
    private ArrayList<Bitmap> mBitmapsFilter = null;
    /**
     * Used with equals and switch, so it must not be null; a type matching no case gives zero
     * items.
     */
    private String filterType;
    private AdapterFiltersInterface mAdapterFiltersInterface;

    public AdapterFilters(Context context, AdapterFiltersInterface adapterFiltersInterface, String type) {
        this.mContext = context;
        this.mAdapterFiltersInterface = adapterFiltersInterface;
        this.filterType = type;

        // For StaticValues.FILTER_TYPE_FX the thumbnails are built asynchronously; until
        // onCreateFilterBitmapsFinish runs, items bind with no image.
        if (filterType.equals(StaticValues.FILTER_TYPE_FX)) {
            new AsyncCreateBitmapFilters(mContext, this).execute();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params without attaching it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filters, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // Holders are reused, so the mark is cleared first; only the selected position turns it
        // back on below.
        myViewHolder.imgSelect.setVisibility(View.GONE);

        switch (filterType) {

            case StaticValues.FILTER_TYPE_ADJUST:
                myViewHolder.imgHolder.setVisibility(View.VISIBLE);
                myViewHolder.imgHolderMasked.setVisibility(View.GONE);

                // A timestamp signature with no disk or memory cache makes Glide treat every bind
                // as a new request. The drawable name is the prefix plus the position; for
                // example, position 2 loads btn_adjust_2.
                Glide.with(mContext)
                        .setDefaultRequestOptions(
                                new RequestOptions()
                                        .signature(new ObjectKey(String.valueOf( System.currentTimeMillis())))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.loading_gallery))
                        .load(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("btn_adjust_" + position,  "drawable", mContext.getPackageName())))
                        .into(myViewHolder.imgHolder);
                break;

            // Same loading as the adjust case, with the btn_effects_ prefix.
            case StaticValues.FILTER_TYPE_FX_2:
                myViewHolder.imgHolder.setVisibility(View.VISIBLE);
                myViewHolder.imgHolderMasked.setVisibility(View.GONE);

                Glide.with(mContext)
                        .setDefaultRequestOptions(
                                new RequestOptions()
                                        .signature(new ObjectKey(String.valueOf( System.currentTimeMillis())))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.loading_gallery))
                        .load(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("btn_effects_" + position,  "drawable", mContext.getPackageName())))
                        .into(myViewHolder.imgHolder);
                break;

            case StaticValues.FILTER_TYPE_FX:
                myViewHolder.imgHolder.setVisibility(View.GONE);
                myViewHolder.imgHolderMasked.setVisibility(View.VISIBLE);

                // Before the thumbnails arrive, the masked view keeps whatever image the reused
                // holder had. Once they arrive, the list must hold at least getItemCount()
                // entries, or get(position) throws.
                if(mBitmapsFilter != null) {
                    myViewHolder.imgHolderMasked.setImageBitmap(mBitmapsFilter.get(position));
                }
                break;

            // Same loading as the adjust case, with the btn_half_fx_ prefix.
            case StaticValues.FILTER_TYPE_HALF:
                myViewHolder.imgHolder.setVisibility(View.VISIBLE);
                myViewHolder.imgHolderMasked.setVisibility(View.GONE);

                Glide.with(mContext)
                        .setDefaultRequestOptions(
                                new RequestOptions()
                                        .signature(new ObjectKey(String.valueOf( System.currentTimeMillis())))
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.loading_gallery))
                        .load(BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("btn_half_fx_" + position,  "drawable", mContext.getPackageName())))
                        .into(myViewHolder.imgHolder);
                break;

        }

        if(position == selected) {
            myViewHolder.imgSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        switch (filterType) {
            case StaticValues.FILTER_TYPE_FX:
                // This count is known before the bitmaps are, so FX rows exist but show no
                // thumbnail until onCreateFilterBitmapsFinish runs.
                return GPUImageFilterHelper.getInstance().getGPUImageFiltersFx().size();

            case StaticValues.FILTER_TYPE_FX_2:
                return GPUImageFilterHelper.getInstance().getGPUImageFiltersFx2().size();

            case StaticValues.FILTER_TYPE_ADJUST:
                return GPUImageFilterHelper.getInstance().getGPUImageFiltersAdjust().size();

            case StaticValues.FILTER_TYPE_HALF:
                // The half-effect count is stored as a string resource; text that is not a number
                // throws NumberFormatException.
                return Integer.parseInt(mContext.getString(R.string.num_of_half_fx));

            default:
                return 0;
        }
    }

    @Override
    public void onCreateFilterBitmapsFinish(ArrayList<Bitmap> bitmaps) {
        mBitmapsFilter = bitmaps;
        // Sends the sentinel type "-1" and position -1 to the listener once generation finishes.
        mAdapterFiltersInterface.onItemClick("-1", -1);

        // A full rebind lets every FX row pick up its bitmap.
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgHolder, imgSelect;
        MaskedImageView imgHolderMasked;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgHolder = itemView.findViewById(R.id.imgHolder);
            imgHolderMasked = itemView.findViewById(R.id.imgHolderMasked);
            imgSelect = itemView.findViewById(R.id.imgSelect);

            // Both image views share the holder as their listener, because only one of them is
            // visible for a given type.
            imgHolderMasked.setOnClickListener(this);
            imgHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while layout is pending has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Rebinding the previous and the new row moves the check mark. The listener then gets
            // the filter type and the tapped position, for example FX and 4.
            int previousItem = selected;
            selected = getAdapterPosition();
            notifyItemChanged(previousItem);
            notifyItemChanged(selected);
            mAdapterFiltersInterface.onItemClick(filterType, getAdapterPosition());
        }
    }

    /**
     * Recycles every non-null generated FX bitmap to free its pixel memory; the list reference
     * itself is kept. It does nothing before the bitmaps arrive or for the other types.
     */
    public void DestroyBitmaps() {
        if(mBitmapsFilter != null) {
            for(Bitmap bitmap: mBitmapsFilter) {
                if(bitmap!=null) {
                    bitmap.recycle();
                }
            }
        }
    }
}
