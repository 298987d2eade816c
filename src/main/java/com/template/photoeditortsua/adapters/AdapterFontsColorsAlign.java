/*
 * A RecyclerView adapter for seven picker modes of a text editor: fonts (0), four colour pickers
 * that share one colour list (1 to 4), alignment (5) and patterns (6). The integer adapterType
 * decides the view type, item count, binding and tap handling, and every mode uses one cell layout
 * and one view holder. Each mode keeps its own selected index in a field, so changing mode with
 * setAdapterType keeps earlier choices. Both the setters and taps store the new index and notify
 * only the old and new positions, and taps also report the mode, position and, for fonts, the file
 * name to the listener.
 */
package com.template.photoeditortsua.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.util.Log;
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
import com.template.photoeditortsua.helper.MaskedImageView;
import com.template.photoeditortsua.interfaces.AdapterFontColorsAlignClickListener;

import java.util.ArrayList;
import java.util.Arrays;

public class AdapterFontsColorsAlign extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private AdapterFontColorsAlignClickListener mAdapterFontColorsAlignClickListener;
    /**
     * Starting selections: the first cell for fonts and colour modes 1 to 3, and centre alignment,
     * because position 1 binds the centre icon. Background colour and pattern start at -1, which
     * matches no position, so no cell in those modes shows a marker at first.
     */
    private int selectedColor = 0;
    private int selectedColorShadow = 0;
    private int selectedColorOutline = 0;
    private int selectedColorBG = -1;
    private int selectedFont = 0;
    private int selectedAlign = 1;
    private int selectedPattern = -1;
    private Context mContext;
    /**
     * Values 0 to 6 select the mode. Any other value binds nothing, and getItemCount falls back to
     * the alignment count for it.
     */
    private int adapterType;
    /**
     * Font file names from the asset root in sorted order. Entry n belongs to font cell n, and
     * onClick reads it by position.
     */
    private ArrayList<String> fontNames = new ArrayList<>();

    public AdapterFontsColorsAlign(int adapterType, Context context, AdapterFontColorsAlignClickListener listener) {
        this.adapterType = adapterType;
        this.mContext = context;
        this.mAdapterFontColorsAlignClickListener = listener;

        try {
            // Listing "" gives the top level of assets. Sorting fixes the order, so a cell
            // position always maps to the same file. String sort is by character code, so
            // "Zeta.ttf" comes before "alpha.ttf".
            String[] assetNames = context.getAssets().list("");
            if (assetNames != null) {
                Arrays.sort(assetNames);
                for (String name : assetNames) {
                    // The test uses contains, so the extension can appear anywhere in the name.
                    // Only all-lower and all-upper forms match: "a.TTF" is kept, but "a.Ttf" is
                    // skipped.
                    if (name.contains(".otf") || name.contains(".ttf") || name.contains(".TTF") || name.contains(".OTF")) {
                        fontNames.add(name);
                    }
                }
                Log.e("h", "h");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker type is the view type, so a cell showing a font or alignment picture is never
     * rebound as a colour swatch.
     */
    @Override
    public int getItemViewType(int position) {
        return adapterType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every mode inflates the same cell, so one holder type serves all view types.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_editor_color, parent, false);
        return new MyViewHolderColor(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (adapterType) {

            case 0:

                MyViewHolderColor holderFonts = (MyViewHolderColor) holder;
                // A signature built from the current time, with no disk cache and no memory cache,
                // makes Glide treat each bind as a new request. The bitmap itself is decoded by
                // BitmapFactory before Glide receives it.
                RequestOptions fontRequestOptions = new RequestOptions()
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.loading_gallery);

                // The drawable is found by name from the position: cell 3 loads "btn_font_3".
                Glide.with(mContext)
                        .setDefaultRequestOptions(fontRequestOptions)
                        .load(BitmapFactory.decodeResource(mContext.getResources(),
                                mContext.getResources().getIdentifier("btn_font_" + position, "drawable", mContext.getPackageName())))
                        .into(holderFonts.imgColor);

                // Font and alignment mark their selection with the background marker. Colour and
                // pattern cells use imgColorSelector instead.
                if (position == selectedFont) {
                    holderFonts.imgColorSelector.setVisibility(View.GONE);
                    holderFonts.imgColorSelectorBG.setVisibility(View.VISIBLE);
                } else {
                    holderFonts.imgColorSelectorBG.setVisibility(View.GONE);
                    holderFonts.imgColorSelector.setVisibility(View.GONE);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                MyViewHolderColor holderColor = (MyViewHolderColor) holder;

                // The swatch colour resource is also looked up by name, so cell 5 uses "color_5".
                // MULTIPLY tints the cell image. The filter is set on every bind, so a recycled
                // cell never keeps another position's tint.
                holderColor.imgColor.getDrawable().setColorFilter(
                        mContext.getResources().getColor(mContext.getResources().getIdentifier("color_" + position, "color", mContext.getPackageName())),
                        PorterDuff.Mode.MULTIPLY);

                // The background marker is never used by colour modes. It is hidden here because a
                // recycled cell may still show it from a font or alignment bind.
                holderColor.imgColorSelectorBG.setVisibility(View.GONE);

                // Each colour mode compares against its own field. A tap in one mode therefore
                // moves only that mode's marker.
                if (adapterType == 1) {

                    if (position == selectedColor) {
                        holderColor.imgColorSelector.setVisibility(View.VISIBLE);
                    } else {
                        holderColor.imgColorSelector.setVisibility(View.GONE);
                    }
                } else if (adapterType == 2) {

                    if (position == selectedColorOutline) {
                        holderColor.imgColorSelector.setVisibility(View.VISIBLE);
                    } else {
                        holderColor.imgColorSelector.setVisibility(View.GONE);
                    }
                }

                if (adapterType == 3) {

                    if (position == selectedColorShadow) {
                        holderColor.imgColorSelector.setVisibility(View.VISIBLE);
                    } else {
                        holderColor.imgColorSelector.setVisibility(View.GONE);
                    }
                }

                // While selectedColorBG is still -1, no background swatch shows the marker.
                if (adapterType == 4) {

                    if (position == selectedColorBG) {
                        holderColor.imgColorSelector.setVisibility(View.VISIBLE);
                    } else {
                        holderColor.imgColorSelector.setVisibility(View.GONE);
                    }
                }
                break;
            case 5:

                MyViewHolderColor holderAlign = (MyViewHolderColor) holder;

                // Position 0 shows left and 1 shows centre. Any position from 2 up shows right,
                // whatever count numberOfAligns gives.
                if (position == 0) {
                    holderAlign.imgColor.setImageResource(R.drawable.icon_text_align_left);
                } else if (position == 1) {
                    holderAlign.imgColor.setImageResource(R.drawable.icon_text_align_center);
                } else {
                    holderAlign.imgColor.setImageResource(R.drawable.icon_text_align_right);
                }

                if (position == selectedAlign) {
                    holderAlign.imgColorSelector.setVisibility(View.GONE);
                    holderAlign.imgColorSelectorBG.setVisibility(View.VISIBLE);
                } else {
                    holderAlign.imgColorSelector.setVisibility(View.GONE);
                    holderAlign.imgColorSelectorBG.setVisibility(View.GONE);
                }
                break;
            case 6:
                MyViewHolderColor holderPattern = (MyViewHolderColor) holder;

                // Same fresh-load options as the font cells, with the drawable name built from the
                // position, such as "pattern_2".
                RequestOptions patternRequestOptions = new RequestOptions()
                        .signature(new ObjectKey(String.valueOf(System.currentTimeMillis())))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.loading_gallery);

                Glide.with(mContext)
                        .setDefaultRequestOptions(patternRequestOptions)
                        .load(BitmapFactory.decodeResource(mContext.getResources(),
                                mContext.getResources().getIdentifier("pattern_" + position, "drawable", mContext.getPackageName())))
                        .into(holderPattern.imgColor);

                // Patterns mark their selection with imgColorSelector, as colours do. The
                // background marker is hidden for every pattern cell.
                if (position == selectedPattern) {
                    holderPattern.imgColorSelector.setVisibility(View.VISIBLE);
                    holderPattern.imgColorSelectorBG.setVisibility(View.GONE);
                } else {
                    holderPattern.imgColorSelector.setVisibility(View.GONE);
                    holderPattern.imgColorSelectorBG.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Counts come from string resources and must parse as integers, or parseInt throws
     * NumberFormatException. Fonts show no more cells than there are font files.
     */
    @Override
    public int getItemCount() {
        switch (adapterType) {
            case 0:
                // Capping at the number of font files keeps onClick's fontNames.get in range. If
                // the resource says 20 but 12 files exist, 12 cells show.
                return Math.min(Integer.parseInt(mContext.getString(R.string.numberOfFonts)), fontNames.size());
            case 1:
            case 2:
            case 3:
            case 4:
                return Integer.parseInt(mContext.getString(R.string.numberOfColors));
            case 5:
                return Integer.parseInt(mContext.getString(R.string.numberOfAligns));
            case 6:
                return Integer.parseInt(mContext.getString(R.string.numberOfPatterns));
        }
        return Integer.parseInt(mContext.getString(R.string.numberOfAligns));
    }

    public void setAdapterType(int _adapterType) {
        this.adapterType = _adapterType;
        // A full refresh is needed because changing the mode changes the view type, item count and
        // binding of every cell.
        notifyDataSetChanged();
    }

    public int getAdapterType() {
        return this.adapterType;
    }

    /**
     * The old cell is notified so its marker is removed, and the new one so it gains it. If both
     * are the same position, that cell just rebinds twice. Unlike a tap, the setters do not call
     * the listener.
     */
    public void setSelectedColor(int selectedColorNew) {
        int previousSelectedColor = selectedColor;
        selectedColor = selectedColorNew;
        notifyItemChanged(previousSelectedColor);
        notifyItemChanged(selectedColor);
    }

    /**
     * The first call can carry -1 as the previous position, because selectedPattern starts at -1.
     */
    public void setSelectedPattern(int selectedPatternNew) {
        int previousSelectedPattern = selectedPattern;
        selectedPattern = selectedPatternNew;
        notifyItemChanged(previousSelectedPattern);
        notifyItemChanged(selectedPattern);
    }

    public void setSelectedColorShadow(int selectedColorNew) {
        int previousSelectedColor = selectedColorShadow;
        selectedColorShadow = selectedColorNew;
        notifyItemChanged(previousSelectedColor);
        notifyItemChanged(selectedColorShadow);
    }

    public void setSelectedColorOutline(int selectedColorNew) {
        int previousSelectedColor = selectedColorOutline;
        selectedColorOutline = selectedColorNew;
        notifyItemChanged(previousSelectedColor);
        notifyItemChanged(selectedColorOutline);
    }

    public void setSelectedFont(int selectedFontNew) {
        int previousSelectedFont = selectedFont;
        selectedFont = selectedFontNew;
        notifyItemChanged(previousSelectedFont);
        notifyItemChanged(selectedFont);
    }

    /**
     * When -1 is passed, the field is cleared but no cell is notified, so a visible marker stays
     * until that cell rebinds for another reason.
     */
    public void setSelectedColorBG(int selectedColorNewBG) {
        int previousSelectedColorBG = selectedColorBG;
        selectedColorBG = selectedColorNewBG;
        if (selectedColorNewBG != -1) {
            notifyItemChanged(previousSelectedColorBG);
            notifyItemChanged(selectedColorBG);
        }
    }

    public void setSelectedAlign(int selectedAlignNew) {
        int previousSelectedAlign = selectedAlign;
        selectedAlign = selectedAlignNew;
        notifyItemChanged(previousSelectedAlign);
        notifyItemChanged(selectedAlign);
    }

    /**
     * Returns the selection of the current mode only. Background and pattern turn their unset -1
     * into 0, so callers always get a position of at least 0.
     */
    public int getSelectedPosition() {
        switch (adapterType) {
            case 0:
                return selectedFont;
            case 1:
                return selectedColor;
            case 2:
                return selectedColorOutline;
            case 3:
                return selectedColorShadow;
            case 4:
                if (selectedColorBG == -1) {
                    return 0;
                } else {
                    return selectedColorBG;
                }
            case 5:
                return selectedAlign;
            case 6:
                if (selectedPattern == -1) {
                    return 0;
                } else {
                    return selectedPattern;
                }
        }
        return 0;
    }

    /**
     * An inner class, so it can read and change the adapter's selection fields and notify methods
     * directly.
     */
    class MyViewHolderColor extends RecyclerView.ViewHolder implements View.OnClickListener {
        MaskedImageView imgColor;
        ImageView imgColorSelector, imgColorSelectorBG;

        public MyViewHolderColor(View view) {
            super(view);

            imgColor = view.findViewById(R.id.imgColor);
            imgColorSelector = view.findViewById(R.id.imgColorSelector);
            imgColorSelectorBG = view.findViewById(R.id.imgColorSelectorBG);
            // Only the image takes taps, so the marker views do not start a selection.
            imgColor.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Each branch mirrors the matching setter and then reports to the listener.
            // getAdapterPosition() is NO_POSITION (-1) while layout is pending; such a tap is
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (adapterType == 0) {

                // The same steps as setSelectedFont, done inline so the tapped position becomes
                // the selection before the listener runs.
                int previousSelectedFont = selectedFont;
                selectedFont = getAdapterPosition();
                notifyItemChanged(previousSelectedFont);
                notifyItemChanged(selectedFont);

                // Fonts are the only mode that passes a real name. It is read at the new
                // selection, which the item-count cap keeps inside fontNames.
                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, getAdapterPosition(), fontNames.get(selectedFont));

            } else if (adapterType == 1) {

                int previousSelectedColor = selectedColor;
                selectedColor = getAdapterPosition();
                notifyItemChanged(previousSelectedColor);
                notifyItemChanged(selectedColor);

                // Colour modes report the stored selection, which equals the tapped position, and
                // an empty name.
                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, selectedColor, "");

            } else if (adapterType == 2) {

                int previousSelectedColor = selectedColorOutline;
                selectedColorOutline = getAdapterPosition();
                notifyItemChanged(previousSelectedColor);
                notifyItemChanged(selectedColorOutline);

                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, selectedColorOutline, "");

            } else if (adapterType == 3) {

                int previousSelectedColor = selectedColorShadow;
                selectedColorShadow = getAdapterPosition();
                notifyItemChanged(previousSelectedColor);
                notifyItemChanged(selectedColorShadow);

                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, selectedColorShadow, "");

            } else if (adapterType == 4) {

                int previousSelectedColorBG = selectedColorBG;
                // A tap always replaces the initial -1, so from then on getSelectedPosition
                // returns the tapped background swatch.
                selectedColorBG = getAdapterPosition();
                notifyItemChanged(previousSelectedColorBG);
                notifyItemChanged(selectedColorBG);

                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, selectedColorBG, "");

            } else if (adapterType == 5) {

                int previousSelectedAlign = selectedAlign;
                selectedAlign = getAdapterPosition();
                notifyItemChanged(previousSelectedAlign);
                notifyItemChanged(selectedAlign);

                // Alignment reports the tapped position: 0 left, 1 centre, and 2 or more right,
                // matching the icons bound above.
                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, getAdapterPosition(), "");

            } else if (adapterType == 6) {

                int previousSelectedPattern = selectedPattern;
                // The first pattern tap notifies position -1 as the previous selection, because
                // selectedPattern starts at -1.
                selectedPattern = getAdapterPosition();
                notifyItemChanged(previousSelectedPattern);
                notifyItemChanged(selectedPattern);

                mAdapterFontColorsAlignClickListener.AdapterFontColorAlignClick(adapterType, selectedPattern, "");

            }
        }
    }
}
