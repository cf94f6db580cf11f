/*
 * Gives each child of this horizontal list a matrix transformation that pushes it back along the z
 * axis, so children farther from the middle are pushed deeper. The depth is a base of 100 plus the
 * child's horizontal distance from the content center. A Camera turns that depth into the matrix,
 * and surrounding translations centre the effect on the child's own middle.
 */
package com.fenberen.core;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;

import com.fenberen.horzListView.HorizontalListView;

public class Carousel extends HorizontalListView {

	private Context mContext;
	private int mCoverflowCenter;

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final int childCenter = getCenterOfView(child);
		child.getWidth();
		final int childHeight = child.getLayoutParams().height;
		final int childWidth = child.getLayoutParams().width;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		final Matrix matrix = t.getMatrix();

		//Center of the carousel's content area
		int coverflowCenter = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		// With a 600-pixel content width and no padding the center is 300, so a child centred at
		// 450 gets -150, and after Math.abs a total depth of 250.
		float zTranslate = coverflowCenter == childCenter ? 0 : coverflowCenter - childCenter;

		//Push the child back by a base depth plus its distance from the center
		Camera camera = new Camera();
		camera.translate(0, 0, 100);
		camera.translate(0, 0, Math.abs(zTranslate));
		camera.getMatrix(matrix);

		// Shifting by minus half the layout size before and plus half after applies the camera
		// matrix about the child's centre.
		matrix.preTranslate(-(childWidth / 2), -(childHeight / 2));
		matrix.postTranslate(childWidth / 2, childHeight / 2);
		return true;
	}
}
