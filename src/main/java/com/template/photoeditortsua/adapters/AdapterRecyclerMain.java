/*
 * Fills a RecyclerView with image rows whose source is chosen by adapterState: home buttons,
 * blends, stickers, color stickers, shatters or frames. Each bind looks up a drawable by name,
 * decodes it and hands the bitmap to Glide. getItemViewType gives a sticker holder for the two
 * sticker states and a default holder otherwise, and onBindViewHolder casts to the holder that
 * matches the state, so state and view type must stay in step. Taps go back through
 * AdapterMainClickInterface with the state and position. In the shatter, frame and blend states
 * they also update the current* fields that callers read through the getters.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import com.template.photoeditortsua.helper.EditorButton;
import com.template.photoeditortsua.helper.MaskedImageView;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.interfaces.AdapterMainClickInterface;

import java.util.ArrayList;

/**
 * Row adapter whose content depends on adapterState. ADAPTER_STATE_HOME_BTN and unknown states
 * show mEditorButtons; ADAPTER_STATE_BLEND to ADAPTER_STATE_FRAMES show drawables named by prefix
 * and position, counted by string resources.
 */
public class AdapterRecyclerMain extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder type for every state except the two sticker states; its holder carries both a plain
     * and a masked image view, and binding shows one of them.
     */
    private final int VIEW_TYPE_DEFAULT = 0;
    /**
     * Only ADAPTER_STATE_STICKERS and ADAPTER_STATE_COLOR_STICKERS use this type, and their
     * binding casts to MyViewHolderStickers, so getItemViewType must keep matching those states.
     */
    private final int VIEW_TYPE_STICKERS = 1;

    /**
     * Used for Glide, for resource lookups, for the package name that getIdentifier needs and for
     * the count strings.
     */
    private Context mContext;

    /**
     * Read only in the home and default states, for both the row count and each row's drawable
     * name; the other states ignore it.
     */
    private ArrayList<EditorButton> mEditorButtons;

    /**
     * Receives every tap with the state at tap time and the adapter position.
     */
    private AdapterMainClickInterface mAdapterMainClickInterface;
    /**
     * Chooses the count, the view type, the binding and the click bookkeeping; the click listeners
     * read it live, so a tap after a state change reports the new state.
     */
    private int adapterState;

    /**
     * Last tapped positions in the frame, shatter and blend states, written by MyViewHolder's
     * listeners and zeroed by resetPositions; binding does not read them.
     */
    private int currentFrame = 0;
    private int currentShatter = 0;
    private int currentBlend = 0;

    public AdapterRecyclerMain(
            Context context,
            ArrayList<EditorButton> editorButtons,
            int state,
            AdapterMainClickInterface adapterMainClickInterface
    ){
        // The list is kept by reference, so changes the caller makes to it show up at the next
        // bind or notify.
        this.mContext = context;
        this.mEditorButtons = editorButtons;
        this.adapterState = state;
        this.mAdapterMainClickInterface = adapterMainClickInterface;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, and the default branch gives any other value the
        // plain holder. Views are inflated with a null root, so the root's own layout_* attributes
        // are not applied and RecyclerView supplies default params.
        switch (viewType) {
            case VIEW_TYPE_DEFAULT:
                return new MyViewHolder(View.inflate(parent.getContext(), R.layout.item_adapter_main, null));
            case VIEW_TYPE_STICKERS:
                return new MyViewHolderStickers(View.inflate(parent.getContext(), R.layout.item_adapter_main_2, null));
            default:
                return new MyViewHolder(View.inflate(parent.getContext(), R.layout.item_adapter_main, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The switch is on adapterState, not on the holder's type, so the casts below hold only
        // because getItemViewType derives the type from the same state. All default-type states
        // share recycled holders, so each branch sets both image views' visibility instead of
        // relying on what the holder showed before.
        switch (adapterState){
            case StaticValues.ADAPTER_STATE_HOME_BTN:
                // Home rows show the plain image view. The drawable name comes from the
                // EditorButton at this position, and the count for this state is the list size, so
                // the index stays in range.
                MyViewHolder holderHome = (MyViewHolder) holder;
                holderHome.imgHolderMasked.setVisibility(View.GONE);
                holderHome.imgHolder.setVisibility(View.VISIBLE);

                    // The drawable is found by name and decoded with BitmapFactory on the calling
                    // thread, so Glide only places a ready bitmap. With a time-based signature and
                    // both disk and memory caching off, each bind starts a new request instead of
                    // reusing a cached result.
                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(
                                    BitmapFactory.decodeResource(
                                            mContext.getResources(),
                                            mContext.getResources().getIdentifier(
                                                    mEditorButtons.get(position).getDrawablePath(),
                                                    "drawable",
                                                    mContext.getPackageName()
                                                    )
                                            )
                                    )
                            .into(holderHome.imgHolder);

                break;
            case StaticValues.ADAPTER_STATE_BLEND:
                // Blend rows show through the masked view. The name is built from the position, so
                // position 4 loads blend_small_4, and position 0 is an ordinary blend, not a
                // remove button.
                MyViewHolder holderBlend = (MyViewHolder) holder;
                holderBlend.imgHolderMasked.setVisibility(View.VISIBLE);
                holderBlend.imgHolder.setVisibility(View.GONE);

                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources().getIdentifier(
                                            "blend_small_" + position,
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ))
                            .into(holderBlend.imgHolderMasked);

                break;
            case StaticValues.ADAPTER_STATE_STICKERS:
                // Sticker holders have a single image view, so no visibility handling is needed;
                // position 7 loads sticker_7.
                MyViewHolderStickers holderStickers = (MyViewHolderStickers) holder;

                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources().getIdentifier(
                                            "sticker_" + position,
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ))
                            .into(holderStickers.imgHolder);

                break;
            case StaticValues.ADAPTER_STATE_COLOR_STICKERS:
                // Works like stickers with the sticker_color_ prefix, so position 2 loads
                // sticker_color_2.
                MyViewHolderStickers holderStickersColor = (MyViewHolderStickers) holder;

                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources().getIdentifier(
                                            "sticker_color_" + position,
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ))
                            .into(holderStickersColor.imgHolder);
                break;
            case StaticValues.ADAPTER_STATE_SHATTER:
                MyViewHolder holderShatter = (MyViewHolder) holder;
                holderShatter.imgHolderMasked.setVisibility(View.GONE);
                holderShatter.imgHolder.setVisibility(View.VISIBLE);
                // Position 0 shows btn_remove and item N from 1 up loads shatter_small_N, so
                // shatter_small_0 is never asked for. A count of 10 shows the remove button plus
                // shatter_small_1 to shatter_small_9.
                if(position == 0){
                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources().getIdentifier(
                                            "btn_remove",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ))
                            .into(holderShatter.imgHolder);
                } else {
                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources()
                                            .getIdentifier("shatter_small_" + position, "drawable",
                                                    mContext.getPackageName())
                            ))
                            .into(holderShatter.imgHolder);
                }
                break;
            case StaticValues.ADAPTER_STATE_FRAMES:
                MyViewHolder holderFrame = (MyViewHolder) holder;
                holderFrame.imgHolderMasked.setVisibility(View.GONE);
                holderFrame.imgHolder.setVisibility(View.VISIBLE);
                // Frames are laid out like shatters: btn_remove at 0 and frame_small_N from 1 up,
                // so position 5 loads frame_small_5.
                if(position == 0){
                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources().getIdentifier(
                                            "btn_remove",
                                            "drawable",
                                            mContext.getPackageName()
                                    )
                            ))
                            .into(holderFrame.imgHolder);
                } else {
                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(BitmapFactory.decodeResource(
                                    mContext.getResources(),
                                    mContext.getResources()
                                            .getIdentifier("frame_small_" + position, "drawable",
                                                    mContext.getPackageName())
                            ))
                            .into(holderFrame.imgHolder);
                }
                break;
            // Unknown states bind like ADAPTER_STATE_HOME_BTN, from the editor button list.
            default:
                MyViewHolder holderDefault = (MyViewHolder) holder;
                holderDefault.imgHolderMasked.setVisibility(View.GONE);
                holderDefault.imgHolder.setVisibility(View.VISIBLE);

                    Glide.with(mContext)
                            .setDefaultRequestOptions(
                                    new RequestOptions()
                                            .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true)
                                            .placeholder(R.drawable.loading_gallery)
                            )
                            .load(
                                    BitmapFactory.decodeResource(
                                            mContext.getResources(),
                                            mContext.getResources().getIdentifier(
                                                    mEditorButtons.get(position).getDrawablePath(),
                                                    "drawable",
                                                    mContext.getPackageName()
                                                    )
                                            )
                                    )
                            .into(holderDefault.imgHolder);

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The result is the same for every position, so only a state change, never the position,
        // switches between holder kinds.
        return (adapterState == StaticValues.ADAPTER_STATE_STICKERS || adapterState == StaticValues.ADAPTER_STATE_COLOR_STICKERS) ? VIEW_TYPE_STICKERS : VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        // States other than ADAPTER_STATE_HOME_BTN and the default take their count from string
        // resources parsed as integers. A non-numeric value throws NumberFormatException.
        switch (adapterState) {
            case StaticValues.ADAPTER_STATE_HOME_BTN: return mEditorButtons.size();
            // Each count must match the drawables that exist by name: a blend count of 5 asks for
            // blend_small_0 to blend_small_4.
            case StaticValues.ADAPTER_STATE_BLEND: return Integer.parseInt(mContext.getString(R.string.num_of_blends));
            case StaticValues.ADAPTER_STATE_STICKERS: return Integer.parseInt(mContext.getString(R.string.num_of_stickers));
            case StaticValues.ADAPTER_STATE_COLOR_STICKERS: return Integer.parseInt(mContext.getString(R.string.num_of_color_stickers));
            case StaticValues.ADAPTER_STATE_SHATTER: return Integer.parseInt(mContext.getString(R.string.num_of_shatter));
            case StaticValues.ADAPTER_STATE_FRAMES: return Integer.parseInt(mContext.getString(R.string.num_of_frames));
            default: return mEditorButtons.size();
        }
    }

    /**
     * Zeroes the tapped positions without notifying the list, since nothing drawn depends on them.
     */
    public void resetPositions(){
        this.currentFrame = 0;
        this.currentShatter = 0;
        this.currentBlend = 0;
    }

    public int getAdapterState() {
        return adapterState;
    }

    /**
     * notifyDataSetChanged makes RecyclerView recompute getItemCount and getItemViewType, so rows
     * are rebuilt or rebound for the new state. The current* positions are left as they are;
     * resetPositions clears them.
     */
    public void setAdapterState(int adapterState) {
        this.adapterState = adapterState;
        notifyDataSetChanged();
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        // Sets the frame position with no notify and no range check; the shatter setter below
        // works the same way.
        this.currentFrame = currentFrame;
    }

    public void setCurrentShatter(int currentShatter) {
        this.currentShatter = currentShatter;
    }

    public int getCurrentShatter() {
        return this.currentShatter;
    }

    public int getCurrentBlend() {
        return currentBlend;
    }

    /**
     * Default holder for all non-sticker states. Listeners are set once here and read adapterState
     * and getAdapterPosition at tap time, so a recycled holder reports its current row and state.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgHolder;
        MaskedImageView imgHolderMasked;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgHolder = itemView.findViewById(R.id.imgHolder);
            imgHolderMasked = itemView.findViewById(R.id.imgHolderMasked);

            // Only the shatter and frame states record the tapped position. The listener is always
            // told the state and position, whatever the state.
            // A tap while layout is pending has no position and is ignored.
            imgHolder.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                switch (adapterState){
                    case StaticValues.ADAPTER_STATE_SHATTER:
                        // Stored before the callback, so a listener that calls getCurrentShatter
                        // or getCurrentFrame already sees the tapped position.
                        currentShatter = getAdapterPosition();
                        break;
                    case StaticValues.ADAPTER_STATE_FRAMES:
                        currentFrame = getAdapterPosition();
                        break;
                }
                mAdapterMainClickInterface.onAdapterMainItemClick(adapterState, getAdapterPosition());
            });

            // The masked view is only visible in ADAPTER_STATE_BLEND, so taps here record the blend
            // position.
            imgHolderMasked.setOnClickListener(view -> {
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // Also set before the callback, so getCurrentBlend already returns this tap's
                // position.
                currentBlend = getAdapterPosition();
                mAdapterMainClickInterface.onAdapterMainItemClick(adapterState, getAdapterPosition());
            });

        }
    }

    /**
     * Holder for the two sticker states; it records no position, so taps only reach the listener.
     */
    class MyViewHolderStickers extends RecyclerView.ViewHolder {

        ImageView imgHolder;

        MyViewHolderStickers(@NonNull View itemView) {
            super(itemView);

            imgHolder = itemView.findViewById(R.id.imgHolder);

            imgHolder.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mAdapterMainClickInterface
                            .onAdapterMainItemClick(
                            adapterState,
                            getAdapterPosition());
                }
            });

        }
    }
}
