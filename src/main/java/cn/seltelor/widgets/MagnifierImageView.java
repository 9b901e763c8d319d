/*
 * Image view that works as a colour picker once a ColorCallback is set; without one, touch and
 * drawing behave like a plain image view. onTouchEvent records the finger, refreshes a bitmap
 * snapshot of the view with a shader over it, and sets magnifying. onDraw reads that shared state
 * to paint a zoomed circular loupe, offset from the finger, with a red crosshair. It then reports
 * the pixel under the crosshair centre to the callback as HEX and RGB text.
 */
package cn.seltelor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.luck.picture.lib.tools.ScreenUtils;

public class MagnifierImageView extends AppCompatImageView {

	private PointF touchPoint;
	private Matrix shaderMatrix;
	private Bitmap drawingCache;

	private BitmapShader shader;
	private boolean magnifying = false;

	private Paint circlePaint = new Paint();

	public Paint crossPaint = new Paint();
	
	private int radius = 200;
	private long lastBuildTime = 0;
	public float offsetX = 0f;
	public float offsetY = -300f;
	public float zoom = 2.5f;

	public long lastSampleTime = System.currentTimeMillis();

	public interface ColorCallback {
		void onColorPicked(String hexValue);
	}

	private ColorCallback callback = null;


	public MagnifierImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		touchPoint = new PointF(0, 0);
		shaderMatrix = new Matrix();
		circlePaint = new Paint();
		// Both values replace the field defaults: the loupe radius and its upward shift are each
		// 60dp, so the loupe sits above the finger instead of under it.
		radius = ScreenUtils.dip2px(getContext(), 60);
		offsetY = -ScreenUtils.dip2px(getContext(), 60);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (callback == null) {
			return;
		}
		try {
			if (magnifying) {
				float x = touchPoint.x + offsetX;
				float y = touchPoint.y + offsetY;
				circlePaint.setShader(shader);
				shaderMatrix.reset();
				// Scaling about the loupe centre keeps bitmap point (x, y) in place and spreads
				// its surroundings by zoom. With zoom 2.5, a pixel 10px right of the centre is
				// drawn 25px right of it.
				shaderMatrix.postScale(zoom, zoom, x, y);

				circlePaint.getShader().setLocalMatrix(shaderMatrix);

				canvas.drawCircle(x, y, radius, circlePaint);

				crossPaint.setAntiAlias(true);
				crossPaint.setColor(Color.parseColor("#ff0000"));
				crossPaint.setAlpha(128);
				crossPaint.setStrokeWidth(4f);
				canvas.drawLine(x, y - 64, x, y + 64, crossPaint);
				canvas.drawLine(x - 64, y, x + 64, y, crossPaint);


				// Colour reports are throttled to at most one every 100 ms. The timestamp advances
				// even when the point lies outside the bitmap and nothing is reported.
				if (System.currentTimeMillis() - lastSampleTime > 100) {
					lastSampleTime = System.currentTimeMillis();

					if (x >= 0 && y >= 0 && x < drawingCache.getWidth() && y < drawingCache.getHeight()) {
						int pixColor = drawingCache.getPixel((int) x, (int) y);
						int R = Color.red(pixColor);
						int G = Color.green(pixColor);
						int B = Color.blue(pixColor);
						// Each channel is padded to two hex digits, so R=10, G=200, B=255 gives
						// "#0ac8ff" and not "#ac8ff".
						String strHex = Integer.toHexString(R);
						if (strHex.length() == 1) {
							strHex = "0" + strHex;
						}
						String redHex = strHex;
						strHex = Integer.toHexString(G);
						if (strHex.length() == 1) {
							strHex = "0" + strHex;
						}
						String greenHex = strHex;
						strHex = Integer.toHexString(B);
						if (strHex.length() == 1) {
							strHex = "0" + strHex;
						}
						String blueHex = strHex;
						String strRes = "HEX: #" + redHex + greenHex + blueHex + "\n";
						strRes += "RGB: " + R + ", " + G + ", " + B;
						callback.onColorPicked(strRes);
					}
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			if (callback == null) {
				return super.onTouchEvent(event);
			}
			int eventaction = event.getAction();
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			// Only DOWN and MOVE set this back to true, so UP and CANCEL redraw the image without
			// the loupe.
			magnifying = false;
			switch (eventaction) {
				case MotionEvent.ACTION_DOWN://按下事件
				case MotionEvent.ACTION_MOVE:
					//限制bitmap缓存的重建频率。
					if (Math.abs(System.currentTimeMillis() - lastBuildTime) > 500) {
						lastBuildTime = System.currentTimeMillis();
						destroyDrawingCache();
						buildDrawingCache();
						// 一定要写在buildDrawingCache()之后
						drawingCache = getDrawingCache();
						if (drawingCache != null) {
							shader = new BitmapShader(drawingCache, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
						}
					}
					magnifying = true;
					invalidate();
					break;

				case MotionEvent.ACTION_UP://抬起事件
					invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					invalidate();
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// When a callback is set, returning true keeps the rest of the gesture's events coming to
		// this view.
		return true;
	}

	public void setCallback(ColorCallback callback) {
		this.callback = callback;
	}

	public MagnifierImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MagnifierImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
}
