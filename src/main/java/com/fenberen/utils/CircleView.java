package com.fenberen.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fenberen.core.R;

/**
 * Draws a filled circle shaded by a radial gradient from circleColor to circleFadingEdgeColor, and
 * asks for a size of twice the radius.
 */
public class CircleView extends View {

	private int qCircleColor = Color.RED;
	private int qCircleFadingEdgeColor = Color.RED;

	private float qCircleRadius = 0;

	private Paint qPaint;

	public CircleView(Context context) {
        super(context);
        init(null, 0);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }


    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleView, defStyle, 0);

        qCircleColor = a.getColor(R.styleable.CircleView_circleColor, qCircleColor);
        qCircleFadingEdgeColor = a.getColor(R.styleable.CircleView_circleFadingEdgeColor, qCircleFadingEdgeColor);
        // The radius is read in pixels and defaults to 0, which gives a 0x0 size unless the parent
        // sets one exactly.
        qCircleRadius = a.getDimensionPixelOffset(R.styleable.CircleView_circleRadius, 0);

        a.recycle();
    }

    /**
     * A new Paint and shader are built on every draw, so color and radius changes apply on the
     * next draw. The gradient is centered on the view, while the circle is centered at (radius,
     * radius). These match only at the requested size: radius 20 gives 40x40, both centered at
     * (20, 20).
     */
    private void initCircle(Canvas canvas){
    	qPaint = new Paint();
    	qPaint.setColor(qCircleColor);
    	qPaint.setStrokeWidth(1);
    	qPaint.setStyle(Paint.Style.FILL);
    	qPaint.setShader(new RadialGradient(getWidth()/2, getHeight()/2, qCircleRadius, qCircleColor, qCircleFadingEdgeColor, Shader.TileMode.MIRROR));
    	canvas.drawCircle(qCircleRadius, qCircleRadius, qCircleRadius, qPaint);
    }

    /**
     * Gets the circle color.
     *
     * @return The circle color.
     */
    public int getCircleColor() {
        return qCircleColor;
    }

    public float getCircleDimension(){
    	return qCircleRadius;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initCircle(canvas);
    }





    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The desired size is the diameter, truncated to int: radius 12.5 gives 25.
        int desiredWidth = (int)(qCircleRadius * 2);
        int desiredHeight = (int)(qCircleRadius * 2);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }


    /**
     * Sets the circle color.
     *
     * @param circleColor The circle color to use.
     */
    public void setCircleColor(int circleColor) {
        // The color is not redrawn here. It appears on the next draw, which rebuilds the paint
        // anyway.
        qCircleColor = circleColor;
        // the paint only exists once the view has been drawn
        if (qPaint != null) {
            qPaint.setColor(qCircleColor);
        }
    }

    /**
     * Sets the circle radius, measures the view again and redraws it.
     *
     * @param radius The circle radius to use.
     */
    public void setCircleDimension(float radius) {
        qCircleRadius = radius;
        requestLayout();
        invalidate();
    }

}
