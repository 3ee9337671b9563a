/*
 * A VideoView that zooms by pinch or double tap and can be dragged while zoomed, by replacing its
 * own layout params and moving itself with setX and setY. videoWidth and videoHeight hold the
 * unzoomed size, taken on the first size change or first zoom, while viewWidth and viewHeight hold
 * the zoomed size that onMeasure forces. setDimensions resets the zoom and schedules a re-position
 * on the next size change, and setmAspectRation makes the unforced measure derive height from
 * width. lastZoomTime is set only by double taps and blocks pinch scaling for 500 ms after one.
 */
package fenvevo.CustomInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import timber.log.Timber;

public class CustomVideoZoomView extends VideoView {

	private float zoomFactor = 1;

	private int viewHeight;
	private int viewWidth;
	private int videoHeight;
	private int videoWidth;
	private int lastWidth;

	private int moveCountX = 0;
	private int moveCountY = 0;

	private long lastZoomTime;
	private float aspectRatio = 0.F;

	private boolean yClamped;

	private boolean pendingReset;
	private boolean dragStarted;
	private float lastTouchX;
	private float lastTouchY;
	private int maxY;

	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;


	public CustomVideoZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGestures(context);
	}

	private void initGestures(Context ctx) {
		viewHeight = viewWidth = 0;
		setWillNotDraw(false);

		mScaleGestureDetector = new ScaleGestureDetector(ctx, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				long now = System.currentTimeMillis();
				// Pinch steps within 500 ms of the last double tap are dropped; each accepted step
				// multiplies the zoom by that event's scale factor.
				if (now - lastZoomTime > 500) {
					zoomFactor *= detector.getScaleFactor();
					applyZoom();
				}
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return  true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

			}
		});

		mGestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {

				lastZoomTime = System.currentTimeMillis();
				// Double taps step the zoom 1, 2, 4 and then back to 1; a pinch-set 3 doubles to
				// 6, which applyZoom clamps to 5.
				if (zoomFactor>=4.f){
					zoomFactor = 1.f;
				} else {
					zoomFactor *= 2.f;
				}
				applyZoom();
				return super.onDoubleTap(e);
			}

		});
	}

	public void setDimensions(int h, int w) {
		this.viewHeight = h;
		this.viewWidth = w;
		zoomFactor = 1.F;
		videoHeight = videoWidth = maxY = 0;
		pendingReset = true;
		requestLayout();
		invalidate();
	}

	public void applyZoom(){
		// Zoom is clamped to 1..5; if the unzoomed size is not yet known, the view's current size
		// is taken as it, and a 1080x608 base at zoom 2 gives params of 2160x1216 centred in the
		// RelativeLayout parent.
		zoomFactor = Math.max(1.f, Math.min(zoomFactor, 5.0f));
		if (videoWidth == 0 || videoHeight == 0)
			setVideoSize(getWidth(), getHeight());
		int w = (int) (videoWidth * zoomFactor);
		int h = (int)(videoHeight * zoomFactor);
		// The drag counters restart so the ten-move threshold in onTouchEvent counts from this
		// zoom.
		moveCountY = moveCountX = 0;
		viewHeight = h;
		viewWidth = w;
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(w, h);
		lParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		setLayoutParams(lParams);
		requestLayout();
		invalidate();
		Timber.tag("VIDEO_ZOOM").d("zoom ongoing, scale: %s", zoomFactor);
	}

	/*
	 * Stores the unzoomed size and the vertical limit used while dragging
	 */
	public void setVideoSize(int w, int h) {
		videoWidth = w;
		videoHeight = h;
		// maxY is twice the top offset plus the unzoomed height, e.g. top 100 and height 600 give
		// 800, and it bounds vertical dragging.
		maxY = (getTop() * 2 + videoHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Once a size is forced, the parent's specs are ignored entirely, which lets the zoomed
		// size exceed the parent.
		if (viewWidth>0 && viewHeight>0){
			setMeasuredDimension(viewWidth, viewHeight);
			return;
		}

		int height = 0, width = View.MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		// A zero width reuses the last non-zero one; with aspectRatio set, height is width /
		// ratio, so 1080 at 16/9 gives 607, using the width's mode.
		if (width == 0) {
			width = lastWidth;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lastWidth, widthMode);
		}
		else {
			lastWidth = width;
		}

		if (aspectRatio != 0) {
			height = (int) (((float) width) / aspectRatio);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, widthMode);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		// The first size with no base recorded becomes both the unzoomed and the forced size.
		if (videoHeight == 0 || videoWidth == 0) {
			setVideoSize(w, h);
			viewWidth = w;
			viewHeight = h;
		}

		// After setDimensions the view is moved to x 0 and centred within maxY; maxY 800 with h
		// 600 puts it at y 100.
		if (pendingReset) {
			pendingReset=false;
			setX(0.F);
			if (maxY>h) {
				setY((maxY-h) / 2);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev){
		final int action = ev.getAction();
		mScaleGestureDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		// Stops the parent from intercepting, so the whole gesture reaches this view.
		getParent().requestDisallowInterceptTouchEvent(true);

		boolean updateY = false;
		boolean updateX = false;
		boolean dragY = false;
		switch (action) {
			case MotionEvent.ACTION_POINTER_UP: {
				// When the first pointer goes up or down while others remain, the next move
				// re-anchors the drag so the view does not jump.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				if (pointerIndex == 0) {
					Timber.tag("NEW RAW").d("RAWX:" + ev.getRawX() + " RAWY:" + ev.getRawY());
					dragStarted =true;
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:{
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

				if (pointerIndex == 0) {
					Timber.tag("NEW RAW").d("RAWX:" + ev.getRawX() + " RAWY:" + ev.getRawY());
					dragStarted =true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				dragStarted = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				moveCountX++;
				moveCountY++;
				ev.getAction();
				long msElapsed = System.currentTimeMillis() - lastZoomTime;
				int flipDir = msElapsed < 500 ? -1 : (msElapsed == 500 ? 0 : 1);
				final float x = ev.getRawX();
				final float y = ev.getRawY();
				// The first move after a down takes the current raw point as its anchor rather
				// than the last gesture's point.
				if(dragStarted){
					dragStarted = false;
					lastTouchX = x;
					lastTouchY = y;
				}

				// horizontal moving
				float px = getX() + (x - lastTouchX);
				lastTouchX = x;
				// px is clamped to at most 0 and at least videoWidth - viewWidth; a 1000 base
				// zoomed to 2000 allows x from -1000 to 0, and clamped values apply at once while
				// in-range ones wait for ten moves since the last zoom.
				if (px > 0.f || (videoWidth==0)){
					px = 0; updateX = true;
				}
				if (videoWidth > 0 && viewWidth>0 && ((viewWidth + px) < videoWidth)){
					px = videoWidth - viewWidth;
					updateX = true;
				}
				if (updateX || moveCountX >= 10) {
					Timber.tag("MOVE").d("POSX:%s", px);
					setX(px);
				}

				// vertical moving
				float py = getY() + (y - lastTouchY);
				lastTouchY = y;
				float posY = 0.f;

				// Dragging up applies only while the zoomed height exceeds maxY and is kept at or
				// below maxY - viewHeight; moving down past 0 pins the top at 0, a view that now
				// fits snaps back to (maxY - viewHeight) / 2, and an unzoomed view never moves
				// vertically.
				if (viewHeight > 0 && maxY > 0){
					if (py < 0 && viewHeight > maxY){
						yClamped = true;
						if ((viewHeight > maxY) && (viewHeight + py < maxY)){
							posY = maxY - viewHeight; updateY = true;
						} else {
							posY = py;
						}
						dragY = true;
					}
					else {
						if (viewHeight <= maxY) {
							if (yClamped) {
								posY = (maxY - viewHeight) /2;
								if(posY != getY()) {
									updateY = true;
								} else {
									yClamped = false;
								}
							} else {
								posY = py;
							}
						}
						else {
							updateY = true;
						}
					}
					if (updateY || (dragY && moveCountY >= 10)) {
						Timber.tag("MOVE").d("POSY:%s", posY);
						setY(posY);
					}
				}

				break;
			}
			default:
				// Other actions such as ACTION_UP return false after the detectors have seen them.
				return false;
		}
		return true;
	}

	/**
	 * A ratio of 0 turns off the width-to-height derivation in onMeasure.
	 */
	public void setmAspectRation(float ratio){
		this.aspectRatio = ratio;
		requestLayout();
		invalidate();
	}

}
