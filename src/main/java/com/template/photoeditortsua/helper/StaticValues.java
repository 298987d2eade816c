/*
 * Shared constants for the app: string keys whose values mostly equal their field names, and
 * integer codes grouped by thousands. Home button ids sit in the 1000s, editor states in the
 * 2000s, adapter states in the 3000s, second adapter states in the 4000s and drawing states in the
 * 5000s. Because these ranges do not overlap, a code from one group never equals a code from
 * another group.
 */
package com.template.photoeditortsua.helper;

public class StaticValues {

    /**
     * These three keys are public static but not final, so any code can reassign them at runtime;
     * every other constant here is final.
     */
    public static String SELECTED_IMAGE_PATH = "SELECTED_IMAGE_PATH";
    /**
     * Unlike the other keys, its value, "DESTROY_ACTIVITY", differs from its field name.
     */
    public static String SEND_DESTROY_BROADCAST = "DESTROY_ACTIVITY";
    public static String SHARE_IMAGE_PATH = "SHARE_IMAGE_PATH";


    /**
     * Home button ids run from 1000 to 1007 with no gaps, and filter and drawing have ids here but
     * no adapter state.
     */
    public static final int HOME_BTN_FILTER_ID = 1000;
    public static final int HOME_BTN_BLEND_ID = 1001;
    public static final int HOME_BTN_STICKER_ID = 1002;
    public static final int HOME_BTN_STICKER_COLOR_ID = 1003;
    public static final int HOME_BTN_TEXT_EDITOR_ID = 1004;
    public static final int HOME_BTN_SHATTER_ID = 1005;
    public static final int HOME_BTN_FRAMES_ID = 1006;
    public static final int HOME_BTN_DRAWING_ID = 1007;



    public static final int ADAPTER_STATE_HOME_BTN = 3000;
    public static final int ADAPTER_STATE_BLEND = 3001;
    public static final int ADAPTER_STATE_STICKERS = 3002;
    public static final int ADAPTER_STATE_COLOR_STICKERS = 3003;
    public static final int ADAPTER_STATE_SHATTER = 3004;
    public static final int ADAPTER_STATE_FRAMES = 3005;

    //SECOND ADAPTER STATE
    public static final int ADAPTER_SECOND_STATE_COLORS_AND_PATTERNS =4000;
    public static final int ADAPTER_SECOND_STATE_BLEND_TYPES =4001;

    /**
     * Editor states run from 2000 to 2007 and include filters and text editor states that have no
     * matching adapter state.
     */
    public static final int EDITOR_STATE_HOME_BTN = 2000;
    public static final int EDITOR_STATE_FILTERS = 2001;
    public static final int EDITOR_STATE_BLEND = 2002;
    public static final int EDITOR_STATE_STICKERS = 2003;
    public static final int EDITOR_STATE_COLOR_STICKERS = 2004;
    public static final int EDITOR_STATE_TEXT_EDITOR = 2005;
    public static final int EDITOR_STATE_SHATTER = 2006;
    public static final int EDITOR_STATE_FRAMES = 2007;



    public static final String INTENT_FILTER_TYPE = "INTENT_FILTER_TYPE";

    public static final String FILTER_TYPE_ADJUST = "FILTER_TYPE_ADJUST";
    public static final String FILTER_TYPE_HALF = "FILTER_TYPE_HALF";
    public static final String FILTER_TYPE_FX = "FILTER_TYPE_FX";
    public static final String FILTER_TYPE_FX_2 = "FILTER_TYPE_FX_2";

    public static final String STRING_EXTRA_BITMAP="STRING_EXTRA_BITMAP";
    public static final String STRING_EXTRA_BITMAP_DRAW="STRING_EXTRA_BITMAP_DRAW";

    //drawing
    public static final int STATE_PAINT = 5000;
    public static final int STATE_COLOR = 5001;
    public static final int STATE_ALPHA = 5002;
    public static final int STATE_ERASE = 5003;
    public static final int STATE_UNDO = 5004;
    public static final int STATE_REDO = 5005;
    public static final int STATE_CLEAR = 5006;





}
