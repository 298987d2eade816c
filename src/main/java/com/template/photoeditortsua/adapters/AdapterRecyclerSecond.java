/*
 * Shows either color and pattern rows or blend-type images, chosen by adapterState, which also
 * serves as the view type. Colors are copied from the my_colors array once in the constructor.
 * Positions below 16 tint a color swatch and higher positions load pattern_ drawables. Taps in
 * either holder store the selected position, rebind the old and new rows, and report the position
 * to AdapterSecondClickInterface. Callers read the choice back through the selection getters,
 * getCurrentColor and isCurrentSelectedColor.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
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
import com.template.photoeditortsua.helper.MaskedImageView;
import com.template.photoeditortsua.helper.StaticValues;
import com.template.photoeditortsua.interfaces.AdapterSecondClickInterface;

/**
 * Second-level picker. ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS shows colors and patterns,
 * ADAPTER_SECOND_STATE_BLEND_TYPES shows blend types. The holder class is picked by adapterState in
 * onCreateViewHolder.
 */
public class AdapterRecyclerSecond extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One color per index, copied out of the resource array so the TypedArray can be recycled;
     * indices 0 to 15 back the color rows.
     */
    private int[] colors;

    /**
     * Selected positions, written by taps and by setCurrentSelectedColorPattern; both start at 0,
     * so the first row counts as selected.
     */
    private int currentSelectedBlend = 0;
    private int currentSelectedColorPattern = 0;

    private Context mContext;

    private AdapterSecondClickInterface mAdapterSecondClickInterface;
    private int adapterState;

    public AdapterRecyclerSecond(Context context, AdapterSecondClickInterface adapterSecondClickInterface, int adapterState) {

        this.mContext = context;
        this.mAdapterSecondClickInterface = adapterSecondClickInterface;
        this.adapterState = adapterState;

        TypedArray typedArray = mContext.getResources().obtainTypedArray(R.array.my_colors);
        colors = new int[typedArray.length()];

        for(int i = 0; i < typedArray.length(); i++){
            // 0 is used for an entry that has no color value.
            colors[i] = typedArray.getColor(i, 0);
        }

        // The TypedArray must be recycled after reading; the colors array already holds its
        // values.
        typedArray.recycle();

    }

    /**
     * The state is the view type, so holders made for one state are never rebound in another.
     */
    @Override
    public int getItemViewType(int position) {
        return adapterState;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any state other than blend types, unknown ones included, gets the color-and-pattern
        // holder.
        switch (viewType){
            case StaticValues.ADAPTER_SECOND_STATE_BLEND_TYPES:
                return new MyViewHolderBlend(View.inflate(parent.getContext(), R.layout.item_adapter_second_2, null));
            case StaticValues.ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS:
            default:
                return new MyViewHolderColorPattern(View.inflate(parent.getContext(), R.layout.item_adapter_second, null));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding switches on the same field as getItemViewType, so each cast matches the holder
        // built for that state. An unknown state creates color holders but binds nothing into
        // them.
        switch (adapterState){
            case StaticValues.ADAPTER_SECOND_STATE_BLEND_TYPES:
                MyViewHolderBlend holderBlend = (MyViewHolderBlend) holder;
                // Blend type row N loads blending_N, so position 3 loads blending_3, using the
                // same uncached Glide request as the other rows.
                Glide.with(mContext)
                        .setDefaultRequestOptions(
                                new RequestOptions()
                                        .signature(
                                                new ObjectKey(
                                                        String.valueOf(System.currentTimeMillis())
                                                )
                                        )
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .placeholder(R.drawable.loading_gallery)
                        )
                        .load(
                                BitmapFactory.decodeResource(
                                        mContext.getResources(),
                                        mContext.getResources().getIdentifier(
                                                "blending_" + position,
                                                "drawable",
                                                mContext.getPackageName()
                                        ))
                        )
                        .into(holderBlend.imgBlendName);
                break;
            case StaticValues.ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS:
                    MyViewHolderColorPattern holderColorPattern = (MyViewHolderColorPattern) holder;
                    // SET INFORMATION ABOUT HOLDER
                    if(position < 16){
                        holderColorPattern.imgHolderPattern.setVisibility(View.GONE);
                        holderColorPattern.imgHolderColor.setVisibility(View.VISIBLE);
                        // The swatch drawable is multiplied by the row's color. Both image views
                        // get their visibility set because holders move between color and pattern
                        // rows.
                        holderColorPattern.imgHolderColor.getDrawable()
                                .setColorFilter(
                                        colors[position],
                                        PorterDuff.Mode.MULTIPLY
                                );
                    } else {
                        holderColorPattern.imgHolderPattern.setVisibility(View.VISIBLE);
                        holderColorPattern.imgHolderColor.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .setDefaultRequestOptions(
                                        new RequestOptions()
                                                .signature(
                                                        new ObjectKey(
                                                                String.valueOf(System.currentTimeMillis())
                                                        )
                                                )
                                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                                .skipMemoryCache(true)
                                                .placeholder(R.drawable.loading_gallery)
                                )
                                .load(BitmapFactory.decodeResource(
                                        mContext.getResources(),
                                        mContext.getResources().getIdentifier(
                                                "pattern_" + (position - 16),
                                                "drawable",
                                                mContext.getPackageName()
                                        )
                                ))
                                .into(holderColorPattern.imgHolderPattern);
                    }

                    // Only the selected row shows imgSelect and every other row hides it, which
                    // clears a mark left on a recycled holder.
                    if(currentSelectedColorPattern == position){
                        holderColorPattern.imgSelect.setVisibility(View.VISIBLE);
                    } else {
                        holderColorPattern.imgSelect.setVisibility(View.GONE);
                    }

                break;
        }

    }

    /**
     * Resets both selections without a notify, so a shown selection mark stays until rows rebind.
     */
    public void resetPositions(){
        this.currentSelectedColorPattern = 0;
        this.currentSelectedBlend = 0;
    }

    /**
     * Redraws every row so the mark moves; the index is not range-checked.
     */
    public void setCurrentSelectedColorPattern(int currentSelectedColorPattern){
        this.currentSelectedColorPattern = currentSelectedColorPattern;
        notifyDataSetChanged();
    }

    public int getCurrentSelectedColorPattern(){
        return currentSelectedColorPattern;
    }

    public int getCurrentSelectedBlend(){
        return currentSelectedBlend;
    }


    /**
     * Read this only when isCurrentSelectedColor is true. A pattern selection is 16 or more and
     * throws ArrayIndexOutOfBoundsException unless my_colors has an entry at that index.
     */
    public int getCurrentColor(){
        return colors[currentSelectedColorPattern];
    }

    @Override
    public int getItemCount() {
        // Counts are string resources parsed as integers; the default matches onCreateViewHolder's
        // fallback to color and pattern rows.
        switch (adapterState){
            case StaticValues.ADAPTER_SECOND_STATE_BLEND_TYPES:
                return Integer.parseInt(mContext.getString(R.string.num_of_blend_types));
            case StaticValues.ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS:
                return Integer.parseInt(mContext.getString(R.string.num_of_colors_and_patterns));
            default:
                return Integer.parseInt(mContext.getString(R.string.num_of_colors_and_patterns));
        }
    }

    public int getAdapterState() {
        return adapterState;
    }

    /**
     * Unlike setCurrentSelectedColorPattern, this sends no notify, so the caller must refresh the
     * list before rows, counts and view types follow the new state.
     */
    public void setAdapterState(int adapterState) {
        this.adapterState = adapterState;
    }

    /**
     * True when the selection is one of the first 16 positions, the color rows: 15 is a color and
     * 16 is pattern_0.
     */
    public boolean isCurrentSelectedColor(){
        return currentSelectedColorPattern < 16;
    }

    class MyViewHolderBlend extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView imgBlendName;

        MyViewHolderBlend(@NonNull View itemView) {
            super(itemView);

            imgBlendName = itemView.findViewById(R.id.imgBlendName);

            imgBlendName.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // A tap while layout is pending has no position and is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // The old index is saved before it is overwritten so both rows can be notified;
            // tapping the selected row notifies it twice, which only rebinds it.
            int prevSelectedBlend = currentSelectedBlend;
            currentSelectedBlend = getAdapterPosition();

            notifyItemChanged(prevSelectedBlend);
            notifyItemChanged(currentSelectedBlend);

            mAdapterSecondClickInterface.onAdapterSecondClick(getAdapterPosition());
        }
    }

    /**
     * Both image views share this listener, so a tap on either the swatch or the pattern selects
     * the row.
     */
    class MyViewHolderColorPattern extends RecyclerView.ViewHolder implements View.OnClickListener{

        MaskedImageView imgSelect;

        MaskedImageView imgHolderColor;
        MaskedImageView imgHolderPattern;

        MyViewHolderColorPattern(@NonNull View itemView) {
            super(itemView);

            imgSelect = itemView.findViewById(R.id.imgSelect);

            imgHolderColor = itemView.findViewById(R.id.imgHolderColor);
            imgHolderColor.setOnClickListener(this);

            imgHolderPattern = itemView.findViewById(R.id.imgHolderPattern);
            imgHolderPattern.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Tapping row 5 while 2 is selected rebinds rows 2 and 5, moving imgSelect from one to
            // the other.
            int prevSelectedColorPattern = currentSelectedColorPattern;
            currentSelectedColorPattern = getAdapterPosition();

            notifyItemChanged(prevSelectedColorPattern);
            notifyItemChanged(currentSelectedColorPattern);

            mAdapterSecondClickInterface.onAdapterSecondClick(getAdapterPosition());
        }

    }

}
