package com.tordetix.mango;

import android.content.Context;
import android.view.ViewGroup;

public class GlobalVar
{
    public static Context GlobalContext;
    public static ViewGroup GlobalLayout;
    /** The UI model, "Android4" or "Android3", that picks the per-UI variant of ETF resources. */
    public static String uiMode;
    /** While true, the next Back release is swallowed. */
    public static boolean formBackAction;

    /** The packaged list of resource files: an int count, then per entry a UTF name and two ints. */
    public static final String ESSENTIAL_FILE_LIST = "essential_file_list.dat";
    public static final String POSTFIX_ETF = ".etf";

    public static String getUIModel()
    {
        return uiMode;
    }
}
