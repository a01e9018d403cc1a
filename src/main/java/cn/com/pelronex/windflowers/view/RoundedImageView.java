/*
 * Adds nothing to RoundImageView, so it draws the same circular clip under another name.
 */
package cn.com.pelronex.windflowers.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image (expert and user avatars); drawn like RoundImageView.
 */
public class RoundedImageView extends RoundImageView {

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
