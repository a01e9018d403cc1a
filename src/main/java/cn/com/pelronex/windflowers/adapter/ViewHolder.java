/*
 * Holds one image view and two text views for a list row.
 */
package cn.com.pelronex.windflowers.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
     ImageView Img;
	 TextView Title;
	 TextView Date;
	

}
