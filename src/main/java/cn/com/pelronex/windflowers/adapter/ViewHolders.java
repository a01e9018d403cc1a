/*
 * Holds one image view and three text views for a list row.
 */
package cn.com.pelronex.windflowers.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolders {
	ImageView mImage;//imageview
	TextView mText;//标题
	TextView mDes;//简介
	TextView item;
}
