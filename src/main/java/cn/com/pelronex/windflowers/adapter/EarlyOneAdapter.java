/*
 * Adds no behaviour to CollectionAdapter; it only forwards the context to the parent constructor.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;

/**
 * Article rows (title, date, picture) of a channel or tag list: the rows CollectionAdapter shows.
 */
public class EarlyOneAdapter extends CollectionAdapter {

	public EarlyOneAdapter(Context context) {
		super(context);
	}
}
