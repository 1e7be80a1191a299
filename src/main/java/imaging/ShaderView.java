package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Overlay that shows, while the finger is down, a magnifier of the area under it in a top corner.
 */
public class ShaderView extends View {
    private Bitmap suit;
    private Paint shaderPaint;
    private Paint cursorPaint;
    private int radius;
    private boolean isAction;
    private boolean mirror;
    private boolean squareBrush;

    public ShaderView(Context context) {
        super(context);
    }

    /**
     * shaderPaint's shader puts the touch point at 75 dp, 75 dp; the suit is drawn through the same
     * matrix. With isAction false the magnifier is cleared.
     */
    public void updateMagnifier(Bitmap suit, Paint shaderPaint, Paint cursorPaint, int radius, boolean isAction,
                                boolean mirror, boolean squareBrush) {
        this.suit = suit;
        this.shaderPaint = shaderPaint;
        this.cursorPaint = cursorPaint;
        this.radius = radius;
        this.isAction = isAction;
        this.mirror = mirror;
        this.squareBrush = squareBrush;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isAction || shaderPaint == null) {
            return;
        }
        float size = BitmapUtils.dpToPx(getContext(), 150);
        float centre = size / 2;
        canvas.save();
        // The top-left corner when mirrored (the finger is near the top right), else the top right.
        canvas.translate(mirror ? 0 : getWidth() - size, 0);
        Path area = new Path();
        if (squareBrush) {
            area.addRect(0, 0, size, size, Path.Direction.CW);
        } else {
            area.addCircle(centre, centre, centre, Path.Direction.CW);
        }
        canvas.clipPath(area);
        canvas.drawPath(area, shaderPaint);
        if (suit != null) {
            Matrix matrix = new Matrix();
            shaderPaint.getShader().getLocalMatrix(matrix);
            canvas.drawBitmap(suit, matrix, null);
        }
        if (squareBrush) {
            canvas.drawRect(centre - radius, centre - radius, centre + radius, centre + radius, cursorPaint);
        } else {
            canvas.drawCircle(centre, centre, radius, cursorPaint);
        }
        canvas.restore();
    }
}
