/*
 * A movable, scalable and rotatable sticker view: one bitmap is drawn inside a square view with a
 * selection border, delete and rotate icons on the top corners and an L-shaped scale mark at the
 * bottom right. A touch down asks HandleUtil which handle was hit, and the chosen handle then
 * drives later move events: MOVE shifts RelativeLayout margins, ZOOM resamples the original bitmap
 * through a matrix and rebuilds the border, and ROTATE changes the angle applied when drawing.
 * setImageBitmap must run before drawing or touching, because the border rect is only built there.
 * The parent must be a RelativeLayout, because onLayout casts the layout params.
 */
package com.galrono.VideoMaker.extend;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galrono.VideoMaker.R;

public class View_Sticker_With_Transform extends View {
	
	// border button, transform
	private final Bitmap icon_delete = BitmapLoader.loadBitmapFromResource(R.drawable.icon_transform_border_delete, 0, 0);
	private final Bitmap icon_rotate = BitmapLoader.loadBitmapFromResource(R.drawable.icon_transform_border_rotate, 0, 0);

	/**
	 * Angle from the view center to the finger when a rotate starts; the new angle is saveDegree
	 * plus the change from this value.
	 */
	private float oldRot = 0.0f;
	private float oldDist = 0.0f;
	private float savedDist = 0.0f;
	private float lastScaleValue = 0.0f;
	private float savedScaleValue = 0.0f;
	private float rotateDegree = 0.0f;
	private float saveDegree = 0.0f;
	/**
	 * Center of the square view, always half of outerRectWidth; zoom and rotate measure from here.
	 */
	private float centerX = 0.0f;
	private float centerY = 0.0f;
	/**
	 * Top-left corner where the bitmap is drawn, CONST_PADDING inside the border rect.
	 */
	private float stickerDrawingX = 0.0f;
	private float stickerDrawingY = 0.0f;
	private final int CONST_PADDING = Supporter.convertDpToPixels(5.0f);
	private final int CONST_BORDER_WIDTH = Supporter.convertDpToPixels(3.0f);
	private final int CONST_CORNER_WIDTH = Supporter.convertDpToPixels(6.0f);
	private final int CONST_CORNER_LENGHT = Supporter.convertDpToPixels(20.0f);
	private final int CONST_HANDLE_RADIUS = Supporter.convertDpToPixels(24.0f);
	private final int CONST_MINIMUM_SIZE = Supporter.convertDpToPixels(100.0f);
	/**
	 * Field initializers run in textual order, so icon_delete must be declared above this line for
	 * its width to be available here.
	 */
	private final int CONST_BUTTON_SIZE = icon_delete.getWidth();
	
	private float rect_left, rect_top, rect_right, rect_bottom;

	private Bitmap bmp_ori,bmp_drawing;

	private int bmpW, bmpH;
	/**
	 * Side length of the square view, reported by onMeasure; it stays 100 until a bitmap is set.
	 */
	private int outerRectWidth = 100;

	/**
	 * Handle picked on touch down; while null, move events change nothing.
	 */
	private Handle handler;

	private boolean isBorderVisible = true;

	private IOnSelectedStickerChanged callback;

	/**
	 * matrix_drawing holds the total scale applied to bmp_ori, and matrix_saved is its snapshot at
	 * zoom start, so each move event scales from the start state instead of compounding.
	 */
	private final Matrix matrix_drawing = new Matrix();
	private final Matrix matrix_saved = new Matrix();

	private RectF rect_border;
	/**
	 * Taken in onLayout; MOVE edits its margins directly.
	 */
	private RelativeLayout.LayoutParams params;
	private Paint paint_border, paint_bitmap, paint_corner_move, paint_button_delete, paint_button_rotate;

	private PointF point_start = new PointF();
	private PointF point_curr_touched = new PointF();
	private PointF point_center = new PointF();

	public View_Sticker_With_Transform(Context context){
		super(context);
		init(context);
	}

	public View_Sticker_With_Transform(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}

	public View_Sticker_With_Transform(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		init(context);
	}

	// --------------------------------------------------------------------------
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the incoming measure specs and always reports a square of outerRectWidth.
		setMeasuredDimension(outerRectWidth, outerRectWidth); //MUST CALL THIS
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		params = (RelativeLayout.LayoutParams) getLayoutParams();
	}

	// --------------------------------------------------------------------------

	@Override
	protected void onDraw(Canvas canvas) {

		Log.d("test_view_size", "canvas width = " + canvas.getWidth());
		Log.d("test_view_size", "canvas height = " + canvas.getHeight());

		if (bmp_drawing != null) {

			// An angle of exactly -1 draws without any canvas rotation.
			if(rotateDegree != -1){

				paint_border.setColor(Color.parseColor("#FFFFFF"));

				canvas.save();
				// Rotates about the view center, which matches centerX and centerY once layout has
				// applied outerRectWidth.
				canvas.rotate(rotateDegree, getWidth()/2, getHeight()/2);
				canvas.drawBitmap(bmp_drawing, stickerDrawingX, stickerDrawingY, paint_bitmap);
				if (isBorderVisible) {
					canvas.drawRect(rect_border, paint_border);
					drawAllCorners(canvas);
				}
				canvas.restore();

			}else{
				canvas.drawBitmap(bmp_drawing, stickerDrawingX, stickerDrawingY, paint_bitmap);
				if (isBorderVisible) {
					canvas.drawRect(rect_border, paint_border);
					drawAllCorners(canvas);
				}
			}
			super.onDraw(canvas);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
				Log.d("test", "isBorderVisible: "+isBorderVisible);
				if (!isBorderVisible) {
					// With the border hidden, a touch down only notifies the listener; one must be
					// registered first because callback is called directly.
					callback.onChanged(View_Sticker_With_Transform.this);
				} else {
					Log.d("test_touch", "onTouch");
					// Returning false when no handle was hit means this view does not receive the
					// rest of the gesture.
					return onActionDown(event.getX(), event.getY());
				}
				break;

			case MotionEvent.ACTION_MOVE:
				onActionMove(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				onActionUp(event.getX(), event.getY());
				break;

			default:
				break;
		}
		return true;
	}
	
	// --------------------------------------------------------------------------

	public void setImageBitmap(Bitmap bmp){
		bmp_drawing = bmp;
		// Both fields start as the same bitmap; zoom later replaces only bmp_drawing, so every
		// zoom resamples from the unscaled bmp_ori.
		bmp_ori = bmp;
		bmpW = bmp_drawing.getWidth();
		bmpH = bmp_drawing.getHeight();
		initOverlayBorder();
	}

	public void setSelectedState(boolean visible){
	    isBorderVisible = visible;
	    invalidate();
	}

	public void setOnSelectedStickerChangedListener(IOnSelectedStickerChanged listener){
		callback = listener;
	}

	public boolean isNull(){
		return bmp_drawing == null;
	}

	// --------------------------------------------------------------------------

	private void init(Context context){
		// Clears the will-not-draw flag so onDraw is called for this view.
		setWillNotDraw(false);
		Resources resources = context.getResources();

		paint_bitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_bitmap.setDither(true);

		paint_border = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_border.setStyle(Paint.Style.STROKE);
		paint_border.setStrokeWidth(resources.getDimension(R.dimen.border_thickness));
		paint_border.setColor(ContextCompat.getColor(getContext(), R.color.border));

		paint_corner_move = new Paint();
		paint_corner_move.setStyle(Paint.Style.STROKE);
		paint_corner_move.setStrokeWidth(resources.getDimension(R.dimen.corner_thickness));
		paint_corner_move.setColor(ContextCompat.getColor(getContext(), R.color.corner));

		paint_button_delete = new Paint();
		paint_button_delete.setStyle(Paint.Style.FILL);
		paint_button_delete.setColor(Color.parseColor("#FF0000"));

		paint_button_rotate = new Paint();
		paint_button_rotate.setStyle(Paint.Style.FILL);
		paint_button_rotate.setColor(Color.parseColor("#0000FF"));

	}

	private void initOverlayBorder(){
		// Example with a 200x100 bitmap and a 10 px padding: maxWidth 220, maxHeight 120, radius
		// 220, so outerRectWidth is (int)(440 - 1.414) = 438.
		int maxWidth = bmp_drawing.getWidth() + CONST_PADDING * 2;
		int maxHeight = bmp_drawing.getHeight() + CONST_PADDING * 2;
		float radius = Math.max(maxWidth, maxHeight);

		outerRectWidth = (int) (2 * radius - Math.sqrt(2));

		// Integer division, so 438 gives a center of 219; bW is then 100 + 10 = 110 and bH is 60,
		// giving a border of 109, 159, 329, 279 and a drawing origin of 119, 169.
		centerX = centerY = outerRectWidth / 2;
		float bW = bmp_drawing.getWidth() / 2 + CONST_PADDING;
		float bH = bmp_drawing.getHeight() / 2 + CONST_PADDING;

		rect_left = centerX - bW;
		rect_right = centerX + bW;
		rect_top = centerY - bH;
		rect_bottom = centerY + bH;

		rect_border = new RectF(rect_left, rect_top, rect_right, rect_bottom);

		stickerDrawingX = rect_left + CONST_PADDING;
		stickerDrawingY = rect_top + CONST_PADDING;

		point_center.set(centerX, centerY);
		
		
		// Requests a new measure pass so onMeasure picks up the new outerRectWidth.
		requestLayout();
		Log.d("test_view_size", "----------------------------------");
		Log.d("test_view_size", "rect width = " + radius);
		Log.d("test_view_size", "view width = " + outerRectWidth);
		Log.d("test_view_size", "CONST_PADDING = " + rect_left + CONST_PADDING);
		
		Log.d("test_rect", "----------------------------------");
		Log.d("test_rect", "rect left : " + rect_left);
		Log.d("test_rect", "rect top : " + rect_top);
		Log.d("test_rect", "rect right : " + rect_right);
		Log.d("test_rect", "rect bottom : " + rect_bottom);
	}

	private void drawAllCorners(Canvas canvas){
		
		// The offsets place the thick corner stroke against the outside of the thinner border;
		// with 6 dp and 3 dp that is about 1.5 dp sideways and 4.5 dp past the corner.
		float lateralOffset = (CONST_CORNER_WIDTH - CONST_BORDER_WIDTH) / 2.0f;
	    float startOffset = CONST_CORNER_WIDTH - (CONST_BORDER_WIDTH / 2.0f);
	    // Integer division happens before the conversion to float, so an odd icon width loses half
	    // a pixel.
	    float buttonCenter = CONST_BUTTON_SIZE / 2;
	    
	    // draw buttons
	    canvas.drawBitmap(icon_delete, rect_left - buttonCenter, rect_top - buttonCenter, paint_bitmap);
	    canvas.drawBitmap(icon_rotate, rect_right - buttonCenter, rect_top - buttonCenter, paint_bitmap);

	    // draw scaler corner
	    canvas.drawLine(rect_right + lateralOffset, rect_bottom + startOffset, rect_right + lateralOffset, rect_bottom - CONST_CORNER_LENGHT, paint_corner_move);
	    canvas.drawLine(rect_right + startOffset, rect_bottom + lateralOffset, rect_right - CONST_CORNER_LENGHT, rect_bottom + lateralOffset, paint_corner_move);

	    // draw center point
	    canvas.drawPoint(centerX, centerY, paint_border);
	    
	    Log.d("test_corner", "drawAllCorners: ----");
	    Log.d("test_corner", "view size : " + outerRectWidth);
	    Log.d("test_corner", "lateralOffset : " + lateralOffset);
	    Log.d("test_corner", "startOffset : " + startOffset);
	    Log.d("test_corner", "rect left : " + rect_left);
	    Log.d("test_corner", "rect top : " + rect_top);
	    Log.d("test_corner", "rect right : " + rect_right);
	    Log.d("test_corner", "rect bottom : " + rect_bottom);
	}

	private void remove(){
		if(bmp_drawing != null){
			bmp_drawing.recycle();
			bmp_ori.recycle();
			// Nulling the fields makes isNull report true after removal.
			bmp_drawing = null;
			bmp_ori = null;
		}
		ViewGroup parent = (ViewGroup)getParent();
		// Detaches the view from its parent, which must be a ViewGroup.
		parent.removeView(this);
	}

	private boolean onActionDown(float x, float y){
		// HandleUtil receives the border rect, the hit radius, the view center and the current
		// angle, and returns the handle under the touch or null.
		handler = HandleUtil.getPressedHandle(x, y, rect_left, rect_top, rect_right, rect_bottom, CONST_HANDLE_RADIUS, (getWidth() / 2), (getHeight() / 2), rotateDegree);

		if (handler == null)
			return false;
		else 
		{
			if (handler == Handle.MOVE) {
				// For MOVE the start point is the finger, in view-local coordinates.
				point_start.set(x, y);
			} else if (handler == Handle.ZOOM) {
				matrix_saved.set(matrix_drawing);
				// For ZOOM the start point is the center, so spacing gives the finger's distance
				// from the center.
				point_start.set(centerX, centerY);
				oldDist = spacing(x, y);
				
				Log.d("test_zoom", "zoom X : " + x);
				Log.d("test_zoom", "zoom Y : " + y);
			} else if (handler == Handle.ROTATE) {
				point_start.set(centerX, centerY);
				oldRot = rotation(x, y);
				// Keeps the angle at rotate start; every move event adds the total change to it.
				saveDegree = rotateDegree;
			} else if (handler == Handle.DELETE){
				// Clearing the handle first makes any later move events in this gesture change
				// nothing.
				handler = null;
				remove();
			}
			invalidate();
			return true;
		}
	}

	private void onActionMove(float x, float y){
		if (handler == Handle.MOVE) {

			// point_start is never updated, because the view moves with the finger: from start x
			// 50, a finger at 60 adds 10 to leftMargin, and after relayout the same finger reads
			// about 50 locally again.
			float tX = x - point_start.x; //dx	
			float tY = y - point_start.y; //dy
			params.leftMargin = (int) (params.leftMargin + tX);
			params.topMargin = (int) (params.topMargin + tY);
			setLayoutParams(params);
			
		} else if (handler == Handle.ZOOM) {
			// Resetting to the snapshot makes the next scale a total ratio from zoom start, not a
			// step.
			matrix_drawing.set(matrix_saved);
			
			float newDist = spacing(x, y);
			
			Log.d("test_zoom", "------------------------------------------------");
			
			Log.d("test_zoom", "X : " + x);
			Log.d("test_zoom", "Y : " + y);
			Log.d("test_zoom", "rect left : " + rect_left);
			Log.d("test_zoom", "rect top : " + rect_top);
			Log.d("test_zoom", "rect right : " + rect_right);
			Log.d("test_zoom", "rect bottom : " + rect_bottom);
			Log.d("test_zoom", "start point : " + point_start.x + " - " + point_start.y);
			Log.d("test_zoom", "middle point : " + centerX + " - " + centerY);
			
			Log.d("test_zoom", "oldDist : " + oldDist);
			Log.d("test_zoom", "newDist : " + newDist);
			
			// Distance changes under 10 px are ignored, so small jitter does not resample the
			// bitmap.
			if(Math.abs(newDist - oldDist) < 10) return;
		
			point_curr_touched.set(x, y);
		 	// Example: oldDist 100 and newDist 150 give a scale of 1.5 relative to the zoom start.
		 	float scale = newDist / oldDist;
		
			Log.d("test_zoom", "last scale : " + scale);
			matrix_drawing.postScale(scale, scale, centerX, centerY);

			// check border by float array
			float[] value = new float[9];
			matrix_drawing.getValues(value);

			// Only the scale entries are read, so the pivot changes the translation but not these
			// sizes.
			float w = bmpW * value[Matrix.MSCALE_X];
			float h = bmpH * value[Matrix.MSCALE_Y];
			
			Log.d("test_zoom", "bmpW : " + bmpW);
			Log.d("test_zoom", "bmpH : " + bmpH);
			Log.d("test_zoom", "new bmpW : " + w);
			Log.d("test_zoom", "new bmpH : " + h);
			
			// check max and min zoom size
			if (w > Supporter.SIZE_SCREEN_WIDTH || h > Supporter.SIZE_SCREEN_HEIGHT
					|| w < CONST_MINIMUM_SIZE || h < CONST_MINIMUM_SIZE) {
				matrix_drawing.set(matrix_saved);
				Log.d("test_zoom", "********************************");
				Log.d("test_zoom", "out of scope");
				Log.d("test_zoom", "********************************");
				return;
			}

			// Resamples the untouched original, so quality does not degrade across repeated zooms.
			this.bmp_drawing = Bitmap.createBitmap(bmp_ori, 0, 0, bmpW, bmpH, matrix_drawing, false);

			// Rebuilds the border and view size around the new bitmap; the margins are unchanged,
			// so the view grows or shrinks from its top-left corner.
			initOverlayBorder();
			
		} else if (handler == Handle.ROTATE) {
			float newRot = rotation(x, y);
			float r = newRot - oldRot;
			// Example: a saved angle of 30, a start angle of 90 and a current angle of 120 give 60
			// degrees.
			rotateDegree = saveDegree + r;

			Log.d("test_rotate", "------------------------------------------------");
			Log.d("test_rotate", "bmpW : " + getWidth());
			Log.d("test_rotate", "bmpH : " + getHeight());
			Log.d("test_rotate", "centerX : " + centerX);
			Log.d("test_rotate", "centerY : " + centerY);

			Log.d("test_rotate", "new angle : " + newRot);
			Log.d("test_rotate", "old angle : " + oldRot);
			Log.d("test_rotate", "additional angle : " + r);
			Log.d("test_rotate", "last angle : " + saveDegree);
			Log.d("test_rotate", "result angle : " + rotateDegree);
		}
		invalidate();
	}

	private void onActionUp(float x, float y){

	}

	/**
	 * Writes the view center into point.
	 */
	private void get_middle_point(PointF point, float newX, float newY) {
		float middleX = (rect_right + params.leftMargin) - (getWidth() - rect_right)/2;
		float middleY = (rect_top + params.topMargin) - (getHeight() - rect_bottom)/2;
		point.set(centerX, centerY);
	}

	/**
	 * Straight-line distance from point_start to the given point.
	 */
	private float spacing(float newX, float newY) {
		float x = point_start.x - newX;
		float y = point_start.y - newY;
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(float newX, float newY) {
		double delta_x = (point_start.x - newX);
		double delta_y = (point_start.y - newY);
		// atan2 of start minus finger gives the direction from the finger toward the start point,
		// in degrees between -180 and 180.
		double radians = Math.atan2(delta_y, delta_x);
		float angle = (float) Math.toDegrees(radians);
		return angle;

	}

	/**
	 * Applies the rotation-about-center formula to (X, Y), passing rotateDegree directly as the
	 * angle to Math.cos and Math.sin.
	 */
	private PointF changePos(float X, float Y) {
		float newX = (float) (X*Math.cos(rotateDegree) - Y*Math.sin(rotateDegree) + centerX*(1 - Math.cos(rotateDegree)) + centerY*Math.sin(rotateDegree));
		float newY = (float) (X*Math.sin(rotateDegree) + Y*Math.cos(rotateDegree) - centerX*Math.sin(rotateDegree) + centerY*(1 - Math.cos(rotateDegree)));
		return new PointF(newX, newY);
	}
}
