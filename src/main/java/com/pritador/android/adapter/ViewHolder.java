/*
 * Holds the image view and address text view of one hotel row.
 */
package com.pritador.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {        
    ImageView img_hotelPic;
    TextView img_picaddr;
}
