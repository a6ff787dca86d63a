/*
 * Holds the meta-data and config key names used across the package, and builds network addresses
 * from three stored Base64 strings. getInit and getNetStr each Base64-decode the stored pieces,
 * pass every piece through xorDecode and join the results as UTF-8 text. getInit uses all three
 * pieces, while getNetStr swaps the third for a caller-given ending. Any exception gives an empty
 * string instead of a partial address.
 */
package com.caltavia.publics.ap;

import android.util.Base64;

public class PdtConst {
    public static final String PDD_APP_KEY="pdd_key";
    public static final String PDD_IS_AD="is_ad";
    public static final String PDD_IS_DEBUG="is_debug";
    public static final String PDD_INS_CODE="ins_code";
    public static final String PDD_FVIDEO_CODE="fvideo_code";
    public static final String PDD_BANN_CODE="bann_code";
    public static final String KP_CODE ="kp_code";
    public static final String APP_ID="app_id";
    public static final String UM_KEY="pdd_um_key";
    public static final String PDD_CHANNEL="pdd_channel";
    public static final String PDD_INS_CODE_HP="xxl_code";


    public static final String INS_MG_JG="ins_mg_jg";
    public static final String INS_SJ="ins_sj";

    public static final String APP_NAME="app_name";

    private final static String URL_STR_1="3sLCxoyZmdLX";
    private final static String URL_STR_2="mMaHhoaOgJjV2duMjo6Ojg==";
    private final static String URL_STR_3="mdfS39jfwpk=";
    /**
     * Not final, so the result of xorDecode depends on this value at the time of the call.
     */
    private static int xorKey=105;
    private static final int xorMask=991;

    public static String getInit()
    {
        try
        {
            StringBuffer sb=new StringBuffer();
            sb.append(new String(xorDecode(Base64.decode(URL_STR_1,Base64.DEFAULT)),"utf-8"));
            sb.append(new String(xorDecode(Base64.decode(URL_STR_2,Base64.DEFAULT)),"utf-8"));
            sb.append(new String(xorDecode(Base64.decode(URL_STR_3,Base64.DEFAULT)),"utf-8"));
            return sb.toString();
        }
        catch (Exception e)
        {

        }
        return "";
    }
    /**
     * For example, getNetStr("abc") returns the first two decoded pieces followed by "abc", which
     * is appended unchanged.
     */
    public static String getNetStr(String end)
    {
        try
        {
            StringBuffer sb=new StringBuffer();
            sb.append(new String(xorDecode(Base64.decode(URL_STR_1,Base64.DEFAULT)),"utf-8"));
            sb.append(new String(xorDecode(Base64.decode(URL_STR_2,Base64.DEFAULT)),"utf-8"));
            sb.append(end);
            return sb.toString();
        }
        catch (Exception e)
        {

        }
        return "";
    }

    private static byte[] xorDecode(byte[] datain)
    {
        // Each byte is XORed with xorKey and then with xorMask, and only the low 8 bits of each
        // take effect after the byte cast, so the pair works as one single-byte key; the array is
        // changed in place and returned.
        for(int n=0;n<datain.length;n++)
        {
            datain[n]=(byte)(datain[n]^xorKey);
            datain[n]=(byte)(datain[n]^xorMask);
        }
        return datain;
    }

    /**
     * A fixed plain address, not built from the encoded pieces above.
     */
    public  static String getListApi()
    {
        return "http://api.example:8888/animChange/getList";
    }
}
