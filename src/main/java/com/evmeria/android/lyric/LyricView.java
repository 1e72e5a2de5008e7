/*
 * Draws a full lyric list from a line-number-keyed table given through setLyric, with the line at
 * currentIndex highlighted and the other lines spread above and below it out to the display edges.
 * When there is no table, it draws a not-found message instead. A drag moves all the lines
 * together by changing offsetY. The table and its flag are static, so one setLyric call feeds
 * every instance.
 */
package com.evmeria.android.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evmeria.android.ilisten.tv.R;

import java.util.TreeMap;

/**
 * 歌词控件
 *
 */
public class LyricView extends View {

    /** 每句歌词的时间与内容 */
    private static TreeMap lines;

    /** 当前歌词行号 */
    private int currentIndex = 0;

    public static int lastIndex = 0;

    /** Y轴偏移量 */
    private float offsetY;

    /** 是否正在触摸 */
    private boolean touching = false;

    /** 上一次触摸的Y坐标 */
    private float lastTouchY;

    /** 上一次触摸的X坐标 */
    private float lastTouchX;

    /** 字体大小 */
    private int textSize = 0;

    /** 字体居中位置 */
    private float textCenterX;

    /** 行间距 */
    private int lineSpacing = 25;

    /** 是否有歌词 */
    private static boolean hasLyric = false;

    /** 普通画笔 */
    Paint normalPaint = new Paint();

    /** 高亮画笔 */
    Paint highlightPaint = new Paint();

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // lines is static, so each new instance resets it (and the flag) for every instance of this class.
        LyricView.lines = new TreeMap();
        LyricView.hasLyric = false;
        // 初始化偏移量
        this.offsetY = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2;
        // 创建普通画笔
        this.normalPaint = new Paint();
        this.normalPaint.setTextAlign(Paint.Align.CENTER);
        this.normalPaint.setColor(this .getResources().getColor(R.color.lyric_normal));
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setDither(true);
        // Other lines use the normal colour at alpha 180, while the highlight uses its own colour
        // at full opacity.
        this.normalPaint.setAlpha(180);

        // 创建高亮画笔
        this.highlightPaint = new Paint();
        this.highlightPaint.setTextAlign(Paint.Align.CENTER);
        this.highlightPaint.setColor(this .getResources().getColor(R.color.lyric_highlight));
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setAlpha(255);
    }

    /**
     * 设置歌词：行号从0起的 LyricLine 表，如 LyricTextView.parseLyric 解析所得
     */
    public static void setLyric(TreeMap lyricLines) {
        LyricView.lines = lyricLines;
        // A null or empty table sets the flag false, so the view shows the not-found message; the
        // map is stored as given.
        LyricView.hasLyric = lyricLines != null && !lyricLines.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);

        if (LyricView.hasLyric) {
            // Both paints take textSize on each draw, and the highlighted line sits one step (text
            // size plus spacing) per index below offsetY.
            this.highlightPaint.setTextSize(this.textSize);
            this.normalPaint.setTextSize(this.textSize);
            canvas.drawText(
                    ((LyricLine) LyricView.lines.get(this.currentIndex)).text,
                    this.textCenterX, this.offsetY
                            + (this.textSize + this.lineSpacing)
                            * this.currentIndex, this.highlightPaint);

            // Walks upward from the line before the current one and stops at the first line whose
            // position is above the top edge.
            for (int i = this.currentIndex - 1; i >= 0; i--) {
                LyricLine line = (LyricLine) LyricView.lines.get(i);
                float offsetTextY = this.offsetY
                        + (this.textSize + this.lineSpacing) * i;
                if (offsetTextY < 0) {
                    break;
                }
                canvas.drawText(line.text, this.textCenterX, this.offsetY
                        + (this.textSize + this.lineSpacing) * i,
                        this.normalPaint);
            }

            // Walks down from the next line and stops once a line would fall below the display
            // height, which comes from the screen rather than this view.
            for (int i = this.currentIndex + 1; i < LyricView.lines.size(); i++) {
                LyricLine line = (LyricLine) LyricView.lines.get(i);
                float offsetTextY = this.offsetY
                        + (this.textSize + this.lineSpacing) * i;
                if (offsetTextY > wm.getDefaultDisplay().getHeight()) {
                    break;
                }
                canvas.drawText(line.text, this.textCenterX, this.offsetY
                        + (this.textSize + this.lineSpacing) * i,
                        this.normalPaint);
            }
        } else {
            this.normalPaint.setTextSize(25);
            canvas.drawText("找不到歌词", this.textCenterX, wm.getDefaultDisplay()
                    .getHeight() / 2, this.normalPaint);
        }
        super.onDraw(canvas);

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth,
            int oldheight) {
        // Centre x for the centre-aligned paints.
        this.textCenterX = width * .5f;
        super.onSizeChanged(width, height, oldwidth, oldheight);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float eventY = event.getY();

        // 如果没歌词
        if (!LyricView.hasLyric) {
            return super.onTouchEvent(event);
        }

        // 如果有歌词
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Records where the touch starts, so the first move is measured from that point.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                this.touching = false;
                // Clears the auto-scroll flag shared through LyricLine, which LyricTextView also
                // reads and sets.
                LyricLine.autoScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 在触控位置引起Y轴位移
                lastTouchY = eventY - lastTouchY;
                this.offsetY += lastTouchY;
                break;
            default:
                break;

        }
        lastTouchY = eventY;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
