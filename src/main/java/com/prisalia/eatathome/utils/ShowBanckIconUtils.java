/*
 * Sets an ImageView to a bank drawable chosen by an integer bank type code.
 */
package com.prisalia.eatathome.utils;

import android.widget.ImageView;

import com.prisalia.eatathome.R;

public class ShowBanckIconUtils {
    /**
     * Only -1 and 1 to 13 change the image; -1 picks bank_default, and any other value, including
     * 0, leaves the view's current image untouched.
     */
    public static void showBankIcon(int banktype, ImageView iv) {
        switch (banktype) {
            case -1:
                iv.setImageResource(R.drawable.bank_default);
                break;
            case 1:
                iv.setImageResource(R.drawable.bank_zhaoshang);
                break;
            case 2:
                iv.setImageResource(R.drawable.bank_gongshang);
                break;
            case 3:
                iv.setImageResource(R.drawable.bank_jiaotong);
                break;
            case 4:
                iv.setImageResource(R.drawable.bank_nongye);
                break;
            case 5:
                iv.setImageResource(R.drawable.bank_zhongxin);
                break;
            case 6:
                iv.setImageResource(R.drawable.bank_guangda);
                break;
            case 7:
                iv.setImageResource(R.drawable.bank_minsheng);
                break;
            case 8:
                iv.setImageResource(R.drawable.bank_xingye);
                break;
            case 9:
                iv.setImageResource(R.drawable.bank_jianshe);
                break;
            case 10:
                iv.setImageResource(R.drawable.bank_guangfa);
                break;
            case 11:
                iv.setImageResource(R.drawable.bank_pingan);
                break;
            case 12:
                iv.setImageResource(R.drawable.bank_zhongguo);
                break;
            case 13:
                iv.setImageResource(R.drawable.bank_pufa);
                break;
            default:
                break;
        }
    }
}
