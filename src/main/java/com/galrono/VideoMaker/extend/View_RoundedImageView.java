package com.galrono.VideoMaker.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle cropped from its bitmap, with a white ring.
 */
public class View_RoundedImageView extends ImageView {
    Bitmap drawedBitmap;
    Drawable drawedDrawable;
    int centerX = 0;
    int centerY = 0;
    int radius = 0;
    final int padding = Supporter.convertDpToPixels(5);
    final int strokeWidth = Supporter.convertDpToPixels(3);

    public View_RoundedImageView(Context context) {
        super(context);
    }

    public View_RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View_RoundedImageView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reads the size just measured; getWidth and getHeight still hold the previous layout's.
        centerX = getMeasuredWidth() /2 ;
        centerY = getMeasuredHeight()/2 ;
        // The radius follows the width alone, inset by the padding, so the circle fits wide views
        // only as far as the height allows.
        radius = getMeasuredWidth() /2 - padding;
        // the scaled copy is made again for the new size
        drawedBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no image, or one that is not a bitmap, the view draws as a plain ImageView.
        if(!(getDrawable() instanceof BitmapDrawable)){
            super.onDraw(canvas);
            return;
        }
        // The scaled copy is cached until the drawable or the size changes.
        if(drawedBitmap == null || drawedDrawable != getDrawable()){
            getScaledBitmap();
        }

        BitmapShader shader = new BitmapShader(drawedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shader);

        canvas.drawCircle(centerX, centerY, radius, paint);

        Paint paint_stroke = new Paint();
        paint_stroke.setAntiAlias(true);
        paint_stroke.setStyle(Paint.Style.STROKE);
        paint_stroke.setColor(Color.WHITE);
        paint_stroke.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint_stroke);
    }

    /**
     * Scales the drawable's bitmap so it covers the view in both directions; for example, 200x100
     * into 100x100 gives a scale of 1.0, so the sides are cropped by CLAMP.
     */
    private void getScaledBitmap() {
        // onDraw calls this only for a BitmapDrawable.
        drawedDrawable = getDrawable();
        drawedBitmap = ((BitmapDrawable)getDrawable()).getBitmap();
        float scale = Math.max((float) getWidth()/ drawedBitmap.getWidth(), (float) getHeight()/ drawedBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        drawedBitmap = Bitmap.createBitmap(drawedBitmap, 0, 0, drawedBitmap.getWidth(), drawedBitmap.getHeight(), matrix, true);
    }
}
