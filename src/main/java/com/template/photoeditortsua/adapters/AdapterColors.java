/*
 * Shows a row of color swatches read from the my_colors array resource, marks one as selected and
 * reports the color the user taps. The constructor reads the colors once. Binding tints each
 * swatch drawable and shows or hides its check mark from the shared selected index. Each holder's
 * click listener updates that index, refreshes the old and new rows and passes the chosen color
 * value to the AdapterColorInterface.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.template.photoeditortsua.R;
import com.template.photoeditortsua.interfaces.AdapterColorInterface;

public class AdapterColors extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * Color ints in resource order; its length is the item count.
     */
    int colors[];
    /**
     * Starts at 0, so the first swatch is marked before any tap.
     */
    int selected = 0;
    AdapterColorInterface mAdapterColorInterface;

    public AdapterColors(Context context, AdapterColorInterface adapterColorInterface) {
        this.mContext= context;
        this.mAdapterColorInterface = adapterColorInterface;

        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.my_colors);
        colors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            // An entry that is not a color yields the default 0 here.
            colors[i] = typedArray.getColor(i, 0);
        }
        // The TypedArray is recycled once read; colors keeps its own copy of the values.
        typedArray.recycle();


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext(), R.layout.item_colors, null);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder myViewHolder = (MyViewHolder) holder;

        // MULTIPLY tints the swatch drawable with this position's color.
        myViewHolder.imgColor.getDrawable().setColorFilter(colors[position], PorterDuff.Mode.MULTIPLY);

        if(position==selected) {
            myViewHolder.imgSelect.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.imgSelect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgColor, imgSelect;


        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imgColor= itemView.findViewById(R.id.imgColor);
            imgSelect= itemView.findViewById(R.id.imgSelect);

            imgColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while layout is pending has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Rebinding both the old and the new row moves the check mark; for example, a
                    // tap on row 3 while row 0 is selected rebinds rows 0 and 3.
                    int previousItem = selected;
                    selected=getAdapterPosition();

                    notifyItemChanged(previousItem);
                    notifyItemChanged(selected);

                    mAdapterColorInterface.onColorSelected(colors[getAdapterPosition()]);
                }
            });
        }


    }
}
