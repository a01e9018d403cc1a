/*
 * Holds the rounded icon and three text views of one list row, so an adapter can reuse them
 * without looking them up again.
 */
package cn.com.pelronex.windflowers.adapter;

import android.widget.TextView;

import cn.com.pelronex.windflowers.view.RoundedImageView;

/**
 * 列表项控件缓存
 */
class SViewHolder {
	RoundedImageView mImage;  //圆形图标
	TextView mText;		  //标题
	TextView mDes;		  //内容
	TextView mCount;   	// 条数
}
