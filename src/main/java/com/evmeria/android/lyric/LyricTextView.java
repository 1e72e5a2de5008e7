/*
 * Parses timed lyric lines into a shared table keyed by line number, and draws a three-line window
 * (previous line, highlighted current line, next line) that the user can drag up and down.
 * parseLyric fills the static lines map, which only the constructors create, so a LyricTextView
 * must exist before lyrics are parsed. After that, resetLyric picks the text sizes, findIndex maps
 * each playback position to the current line, and computeOffset gives a scroll amount. onDraw and
 * onTouchEvent read and set the scroll flags kept as statics in LyricLine, and every instance
 * shows the same lyrics.
 */
package com.evmeria.android.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.config.ScreenConfig;
import com.evmeria.android.ilisten.tv.R;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词控件
 *
 */
public class LyricTextView extends TextView {

    /** 歌词总行数 */
    public static int lineCount = 0;

    /** 每句歌词的时间与内容 */
    public static TreeMap lines;

    /** 当前歌词行号 */
    private int currentIndex = 0;

    /** 上一次当前歌词行号 */
    public static int lastIndex = 0;

    /** Y轴偏移量 */
    private float offsetY;

    /** 上一次触摸的Y坐标 */
    private float lastTouchY;

    /** 高亮字体大小 */
    private int largeTextSize = 0;

    /** 普通字体大小 */
    private int smallTextSize = 0;

    /** 字体居中位置 */
    private float textCenterX;

    /** 行间距 */
    private int lineSpacing = 5;

    /** 是否有歌词 */
    private static boolean hasLyric = false;

    /** 普通画笔 */
    Paint normalPaint = new Paint();

    /** 高亮画笔 */
    Paint highlightPaint = new Paint();

    /** 屏幕高度 */
    private int viewHeight = ScreenConfig.getInstance(MyApplication.getInstance()).height;
    private int viewWidth = ScreenConfig.getInstance(MyApplication.getInstance()).width;
    /**
     * Screen-wide scale from the screen config; updateTextSize treats 0 as "no scale" and falls
     * back to fixed sizes.
     */
    private float textScale = ScreenConfig.getInstance(MyApplication.getInstance()).scale;

    /**
     * 构造函数
     *
     * @param context
     */
    public LyricTextView(Context context) {
        super(context);
        // Runs after the field initializers, so the paints get the text sizes while they are still
        // 0; onDraw sets the real sizes on every draw.
        initPaints();
    }

    /**
     * 构造处理
     *
     * @param context
     * @param attr
     */
    public LyricTextView(Context context, AttributeSet attr) {
        super(context, attr);
        initPaints();
    }

    /**
     * 构造
     *
     * @param context
     * @param attr
     * @param defStyle
     */
    public LyricTextView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initPaints();
    }

    /**
     * 清除歌词显示
     */
    public static void clearLyricFlag() {

        // Only the flag is cleared; lines and lineCount keep their contents, but findIndex and
        // onDraw stop using them.
        hasLyric = false;
    }

    /**
     * 解析歌词
     *
     * @param lyrics
     */
    public static void parseLyric(String[] lyrics) {
        // Next line number to assign while copying the time-sorted lines into lines.
        int index = 0;
        // Keyed by start time in ms, so iteration comes out in time order; a later line with the
        // same time replaces the earlier one.
        TreeMap times = new TreeMap();
        try {

            // A null array returns here, before lines is cleared, so the previous table and
            // lineCount stay as they were.
            if (lyrics == null) {

                hasLyric = false;
                return;

            } else {

                // Set before parsing, for any non-null array, whether or not a timed line is
                // found.
                hasLyric = true;

                // The minutes field must be exactly two digits; tags whose first field is not,
                // such as [offset:...], add no entry.
                Pattern pattern = Pattern.compile("\\d{2}");
                Matcher m;

                for (int i = 0; i < lyrics.length; i++) {
                    try {
                    // Skips null entries and the artist, title, author and album tag lines.
                    if (lyrics[i] != null && lyrics[i] != "" && lyrics[i].indexOf("[ar:") == -1 && lyrics[i].indexOf("[ti:") == -1 && lyrics[i].indexOf("[by:") == -1 && lyrics[i].indexOf("[al:") == -1) {

                        // Each [time] becomes time@, so "[00:12.50][01:00.00]Hello" becomes
                        // "00:12.50@01:00.00@Hello" and splits into two times followed by the
                        // text.
                        String line = lyrics[i].replace("[", "").replace("]", "@");
                        String[] startTimes = line.split("@");

                        // 如果分隔后最后一个字符为@
                        if (line.endsWith("@")) {
                            // A line made only of tags ends in @, and split drops the trailing
                            // empty piece, so every piece is a time and each time gets empty text.
                            for (int k = 0; k < startTimes.length; k++) {
                                // Both ':' and '.' become separators, so "00:12.50" splits into
                                // 00, 12, 50 (three fields) and "01:03" into 01, 03 (two fields).
                                String[] temp = startTimes[k].replace(":", ".").replace(".", "@").split("@");
                                m = pattern.matcher(temp[0]);

                                if (temp.length == 3 && m.matches()) {
                                    int minutes = Integer.parseInt(temp[0]);
                                    int seconds = Integer.parseInt(temp[1]);
                                    int fraction = Integer.parseInt(temp[2]);
                                    // The third field counts hundredths, or ms when it has three
                                    // digits. Example: 00:12.50 and 00:12.500 give 12500 ms, and
                                    // 01:03 with no third field gives 63000 ms.
                                    int currentTime = (minutes * 60 + seconds) * 1000 + (temp[2].length() == 3 ? fraction : fraction * 10);
                                    LyricLine lyricLine = new LyricLine();
                                    lyricLine.time = currentTime;
                                    lyricLine.text = "";
                                    times.put(currentTime, lyricLine);

                                } else if (temp.length == 2 && m.matches()) {
                                    int minutes = Integer.parseInt(temp[0]);
                                    int seconds = Integer.parseInt(temp[1]);
                                    int currentTime = (minutes * 60 + seconds) * 1000;
                                    LyricLine lyricLine = new LyricLine();
                                    lyricLine.time = currentTime;
                                    lyricLine.text = "";
                                    times.put(currentTime, lyricLine);
                                }
                            }

                        } else {
                            // The last piece is the text; every piece before it is a start time
                            // that shares this text.
                            String text = startTimes[startTimes.length - 1];
                            for (int k = 0; k < startTimes.length - 1; k++) {
                                String[] temp = startTimes[k].replace(":", ".").replace(".", "@").split("@");
                                m = pattern.matcher(temp[0]);
                                if (temp.length == 3 && m.matches()) {
                                    int minutes = Integer.parseInt(temp[0]);
                                    int seconds = Integer.parseInt(temp[1]);
                                    int fraction = Integer.parseInt(temp[2]);
                                    int currentTime = (minutes * 60 + seconds) * 1000 + (temp[2].length() == 3 ? fraction : fraction * 10);
                                    LyricLine lyricLine = new LyricLine();
                                    lyricLine.time = currentTime;
                                    lyricLine.text = text;
                                    times.put(currentTime, lyricLine);

                                } else if (temp.length == 2 && m.matches()) {
                                    int minutes = Integer.parseInt(temp[0]);
                                    int seconds = Integer.parseInt(temp[1]);
                                    int currentTime = (minutes * 60 + seconds) * 1000;
                                    LyricLine lyricLine = new LyricLine();
                                    lyricLine.time = currentTime;
                                    lyricLine.text = text;
                                    times.put(currentTime, lyricLine);
                                }
                            }
                        }
                    }
                    } catch (NumberFormatException ex) {
                        // A non-numeric time field ends its own line; the lines after it are still read.
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The table is renumbered from 0 in time order, which findIndex and onDraw rely on when
        // they look lines up by index.
        LyricTextView.lines.clear();
        Iterator iter = times.keySet().iterator();

        LyricLine lastLine = null;
        // Each line is stored one step late, once the next line's start gives its duration.
        // Example: times 0, 5000 and 9000 give durations 5000, 4000 and 0 at indexes 0, 1 and 2.
        while (iter.hasNext()) {
            Object key = iter.next();

            LyricLine currentLine = (LyricLine) times.get(key);

            if (lastLine == null) {
                lastLine = currentLine;

            } else {
                lastLine.duration = currentLine.time - lastLine.time;
                LyricTextView.lines.put(index, lastLine);
                lastLine = currentLine;
                index++;
            }

            // Stores the final line with its duration left at 0; this also covers a one-entry map,
            // where the else branch never runs.
            if (!iter.hasNext()) {
                LyricTextView.lines.put(index, currentLine);
            }
        }
        // Ends as 0 when no timed line was parsed.
        LyricTextView.lineCount = lines.size();
    }

    /**
     * 获取歌词行数
     *
     * @return
     */
    public static int getLyricLineCount() {

        return LyricTextView.lineCount;
    }

    /**
     * 初始化歌词控件
     */
    private void initPaints() {

        // Each new instance replaces the shared table, which drops any lyrics parsed earlier.
        LyricTextView.lines = new TreeMap();
        // 初始化偏移量
        this.offsetY = ScreenConfig.getInstance(MyApplication.getInstance()).height / 2;
        // 创建普通画笔
        this.normalPaint = new Paint();
        this.normalPaint.setTextAlign(Paint.Align.CENTER);
        this.normalPaint.setColor(MyApplication.getInstance().getResources().getColor(R.color.lyric_normal));
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setDither(true);
        this.normalPaint.setAlpha(127);
        // Both sizes are still 0 here; onDraw sets the sizes and colours again before it draws.
        this.normalPaint.setTextSize(smallTextSize);
        this.normalPaint.setSubpixelText(true);
        // This later call leaves anti-aliasing off, replacing the earlier true.
        this.normalPaint.setAntiAlias(false);
        normalPaint.setDither(true);

        // 创建高亮画笔
        this.highlightPaint = new Paint();
        this.highlightPaint.setTextAlign(Paint.Align.CENTER);
        this.highlightPaint.setColor(MyApplication.getInstance().getResources().getColor(R.color.lyric_normal));
        this.highlightPaint.setAntiAlias(true);
        this.highlightPaint.setAlpha(255);
        this.highlightPaint.setTextSize(largeTextSize);
        this.highlightPaint.setSubpixelText(true);
        this.highlightPaint.setAntiAlias(false);
        highlightPaint.setDither(true);
    }

    /**
     * 按时间找出歌词在列表中的索引位置
     *
     * @param currentTime 当前播放的Position
     * @return 行号
     */
    public final int findIndex(int currentTime) {

        int index = 0;
        try {
            if (!LyricTextView.hasLyric) {
                return index;
            }
            int ind = 0;
            // Counts the lines that start strictly before currentTime; the current line is the
            // last of them. Example: times 0, 5000 and 9000 with currentTime 6000 count 2, giving
            // index 1; at exactly 5000 the count is 1, giving index 0.
            for (int i = 0; i < lines.size(); i++) {
                if (((LyricLine) LyricTextView.lines.get(i)).time < currentTime) {
                    ind++;
                }
            }
            index = ind;
            index--;
            // Before the first line starts, or when the table is empty, the count is 0 and the
            // index clamps to 0.
            if (index < 0) {
                index = 0;
            }
            this.currentIndex = index;
            // 滚动动画开关
            if (LyricTextView.lastIndex != this.currentIndex && LyricLine.scrollPending) {

                // After a touch has set scrollPending, the next line change turns it into an
                // active scroll from frame 0, and computeOffset counts the frames.
                LyricLine.scrollPending = false;
                LyricLine.scrollActive = true;
                LyricLine.scrollFrame = 0;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return index;
    }

    public final void setOffsetY(float offsetY) {
        // onDraw and computeOffset both measure each line's position from this value.
        this.offsetY = offsetY;
    }

    /**
     * Starts newly parsed lyrics from their first line, in the text sizes for the screen.
     */
    public final void resetLyric() {
        this.currentIndex = 0;
        // lastIndex is static, so this also resets the index shared by every instance.
        LyricTextView.lastIndex = 0;
        // The sizes change only while hasLyric is set, so parseLyric must have been called with
        // non-null input first.
        updateTextSize();
        invalidate();
    }

    /**
     * 根据外部缩放更改字体大小
     *
     */
    public final void updateTextSize() {
        // Example: textScale 1.5 gives large 63, small (int)(63 - 4.5) = 58, and spacing (int)(66
        // / 2) = 33.
        if (hasLyric) {
            if (textScale == 0) {
                largeTextSize = 42;
                smallTextSize = 40;
                lineSpacing = 15;
            } else {
                largeTextSize = (int) (42 * textScale);
                smallTextSize = (int) (42 * textScale - 4.5);
                lineSpacing = (int) (44 * textScale / 2);
            }
        }
    }

    /**
     * 计算当前滚动位移偏移量
     *
     */
    public final Float computeOffset() {

        float offset = 0;
        try {
            // A line change turns auto scrolling back on after a touch had turned it off.
            if (LyricTextView.lastIndex != this.currentIndex) {
                // 歌词标志位滚动
                LyricLine.autoScroll = true;
            }
            if (LyricLine.autoScroll) {
                LyricTextView.lastIndex = this.currentIndex;
                // Distance of the current line from offsetY, divided by 100. Example: offsetY 540,
                // large 42, spacing 15 and index 4 give (540 + 57 * 4) / 100 = 7.68.
                offset = ((this.offsetY + ((this.largeTextSize + this.lineSpacing) * this.currentIndex)) / 100.0F);

            } else {
                LyricLine.autoScroll = false;
            }
            // While a scroll is active, the same distance is returned divided by 10 instead (76.8
            // in the example), for about 80 calls, after which the flag clears.
            if (LyricLine.scrollActive) {
                if (LyricLine.scrollFrame < 80) {
                    LyricLine.scrollFrame += 1;

                } else {
                    LyricLine.scrollFrame = 0;
                    LyricLine.scrollActive = false;
                }
                offset = ((this.offsetY + ((this.largeTextSize + this.lineSpacing) * this.currentIndex)) / 10.0F);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stays 0 when auto scroll is off and no scroll is active.
        return offset;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (hasLyric) {

                // Forces auto scrolling when the current line's position goes above lineCount *
                // 38, or its absolute value goes above lineCount * 42, as after a long drag.
                // Example: 20 lines give a limit of 760; offsetY 540 with a step of 57 at index 4
                // reaches 768, so it fires.
                if ((this.offsetY + (largeTextSize + lineSpacing) * this.currentIndex > lineCount * 38)
                        || Math.abs(this.offsetY + (largeTextSize + lineSpacing) * this.currentIndex) > lineCount * 42) {
                    LyricLine.autoScroll = true;
                    LyricLine.scrollActive = true;
                    LyricLine.scrollFrame = 0;
                }

                // Sizes and colours are set on every draw, replacing the initPaints values: the
                // highlight is fully opaque, and the other lines are white at alpha 76.
                highlightPaint.setTextSize(largeTextSize);
                highlightPaint.setARGB(255, 70, 208, 214);

                normalPaint.setTextSize(smallTextSize);
                normalPaint.setARGB(76, 255, 255, 255);

                LyricLine currentLine = (LyricLine) LyricTextView.lines
                        .get(this.currentIndex);

                // The highlighted line, then the one before it.
                for (int i = this.currentIndex; this.currentIndex - 2 < i && i >= 0; i--) {
                    LyricLine line = (LyricLine) LyricTextView.lines.get(i);

                    float offsetTextY = this.offsetY
                            + (largeTextSize + lineSpacing) * i;
                    // Lines sit one step (large size plus spacing) apart from offsetY; drawing
                    // stops once a line would be more than a quarter screen above the top.
                    if (offsetTextY < -(viewHeight / 4)) {
                        break;
                    }

                    if (i == this .currentIndex) {
                        // A null text becomes empty before the highlighted line is drawn.
                        if (line.text == null) {
                            line.text = "";
                        }
                        // Each baseline sits viewHeight / 16 below the line's step position, using
                        // integer division.
                        canvas.drawText(line.text, this.textCenterX, this
                                        .offsetY
                                        + (largeTextSize + lineSpacing)
                                        * this.currentIndex + viewHeight / 16,
                                this.highlightPaint);
                    } else if (i == (this .currentIndex - 1)) {
                        canvas.drawText(line.text, this.textCenterX, this
                                        .offsetY
                                        + (largeTextSize + lineSpacing)
                                        * i + viewHeight / 16,
                                this .normalPaint);
                    }
                }

                // Runs only for currentIndex + 1, so at most one following line is drawn, and none
                // past the last line or below viewHeight.
                for (int i = this .currentIndex + 1; this .currentIndex + 2 > i; i++) {
                    if (i < lines.size()) {
                        LyricLine line = (LyricLine) lines.get(i);
                        float offsetTextY = this .offsetY
                                + (largeTextSize + lineSpacing) * i;
                        if (offsetTextY > viewHeight) {
                            break;
                        }
                        canvas.drawText(line.text, this .textCenterX, this
                                        .offsetY
                                        + (largeTextSize + lineSpacing) * i + viewHeight / 16,
                                this .normalPaint);
                    }
                }
            } else {
                // Without lyrics, only an empty string is drawn, so nothing shows.
                normalPaint.setTextSize(25);
                canvas.drawText("", this .textCenterX, viewHeight / 2, this .normalPaint);
            }

        } catch (Exception ex) {
            // A failure while drawing, such as a missing index in lines, is printed, and
            // super.onDraw still runs.
            ex.printStackTrace();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldwidth,
            int oldheight) {
        // Centre x for the centre-aligned paints; it stays 0 until the first layout.
        this .textCenterX = width * .5f;
        super.onSizeChanged(width, height, oldwidth, oldheight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float eventY = event.getY();

        // 如果没歌词
        if (!hasLyric) {
            return super.onTouchEvent(event);
        }
        // 如果有歌词
        switch (event.getAction()) {
            // Releasing keeps the manual position and sets scrollPending, so findIndex starts a
            // scroll at the next line change.
            case MotionEvent.ACTION_UP:
                LyricLine.autoScroll = false;
                LyricLine.scrollPending = true;
                break;

            // 在触控位置引起Y轴位移
            case MotionEvent.ACTION_MOVE:
                LyricLine.autoScroll = false;
                LyricLine.scrollPending = true;
                // lastTouchY briefly holds the move delta, and adding it to offsetY drags the
                // lines with the finger.
                lastTouchY = eventY - lastTouchY;
                this.offsetY += lastTouchY;
                break;
            default:
                break;
        }
        // Saved after every action, so a down event, which takes the default branch, sets the base
        // for the first move.
        lastTouchY = eventY;

        // Consuming the event keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
