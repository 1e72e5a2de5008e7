/*
 * Parses timed lyric text into a shared table of lines and draws, centred in a text view, the line
 * that matches the current play position. parseLyric is static and fills lyricLines, lyricLoaded
 * and lineCount, which every instance reads. findLyricIndex maps a play time in milliseconds to a
 * row of that table and stores it in lyricIndex, and onDraw reads that row. A touch drag turns off
 * LyricLine's shared auto-scroll flag and marks a scroll as pending, and findLyricIndex turns that
 * mark into an active scroll when the line changes. Drawing depends on the paint and font metrics
 * built in initAttributes and on the centre set in onSizeChanged.
 */
package com.evmeria.android.ilisten.tv.utils.view.lyric;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.ilisten.tv.utils.AppConfig;
import com.evmeria.android.lyric.LyricLine;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词显示模块
 */
public class LyricTextView extends AppCompatTextView {
    /**
     * Keys are 0-based row numbers that parseLyric assigns after sorting by time; they are not
     * times. Being static, one table is shared by all instances.
     */
    public static TreeMap<Integer, LyricLine> lyricLines = new TreeMap<Integer, LyricLine>(); //歌词集合
    /**
     * parseLyric sets this to true for any non-null input, even when no line parses; while it is
     * false, onDraw draws only an empty string and touches go to the superclass.
     */
    private static boolean lyricLoaded = false;//歌词是否加载
    /**
     * Set at the end of parseLyric to the number of rows, which is the number of distinct times;
     * getLyricSize returns it.
     */
    public static int lineCount;//歌词行数
    /**
     * findLyricIndex compares this with the new lyricIndex to detect a change of line.
     */
    public static int lastIndex = 0;//上一次歌词的位置
    /**
     * Taken from paint in initAttributes; the baseline calculation in onDraw needs it, so it must
     * be set before the first draw.
     */
    private Paint.FontMetricsInt fontMetrics;//文字测量类
    /**
     * Half the view width, set in onSizeChanged; together with the paint's CENTER alignment, it
     * centres each line horizontally.
     */
    private float centerX;//中心轴X
    /**
     * Total finger drag distance in pixels, summed in onTouchEvent and exposed through getOffsetY
     * and setOffsetY.
     */
    private float offsetY;//Y轴偏移量
    /**
     * Holds the previous touch y between events, and briefly holds the delta during ACTION_MOVE.
     */
    private float lastY;//上一次Y轴位置
    private Paint paint = new Paint();//画笔
    /**
     * Pixel size read from the lrcTextSize attribute; it is 0 when the attribute is absent.
     */
    private int textSize = 0;//文字大小
    /**
     * Row in lyricLines, set by findLyricIndex and never below 0.
     */
    private int lyricIndex = 0;//当前歌词位置
    private int configValue = AppConfig.getInstance().configValue;//配置参数
    /**
     * Read from the lrcHighlightColor attribute, or the lyric_highlight colour resource when that
     * is absent; the paint uses it for the drawn line.
     */
    private int highlightColor;//高亮颜色

    /**
     * Both constructors run initAttributes after super, so the paint and metrics exist before the
     * first draw.
     */
    public LyricTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LyricTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化参数
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LrcTextView);
        // On this early return fontMetrics stays null; onDraw's baseline step then throws into its
        // catch, so no lyric is drawn.
        if (typedArray == null) {
            return;
        }
        //获取高亮颜色
        highlightColor = typedArray.getColor(R.styleable.LrcTextView_lrcHighlightColor,
                ContextCompat.getColor(context, R.color.lyric_highlight));
        //获取字体大小
        textSize = typedArray.getDimensionPixelSize(R.styleable.LrcTextView_lrcTextSize, 0);
        paint = new Paint();
        // With CENTER alignment, the x passed to drawText is the middle of the text, which is why
        // onDraw passes centerX.
        paint.setTextAlign(Paint.Align.CENTER);//字体居中
        paint.setColor(highlightColor);
        paint.setAntiAlias(true);
        paint.setAlpha(255);
        paint.setTextSize(textSize);
        paint.setSubpixelText(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The metrics are read after setTextSize, so they match the size in use.
        fontMetrics = paint.getFontMetricsInt();//文字测量
        // All values are read before recycle, because the TypedArray must not be used after it.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int baseline = 0;
            if (lyricLoaded) {
                Log.i("lrcview","offsetY:"+offsetY);
                Log.i("lrcview","lrcIndex:"+lyricIndex);
                LyricLine l = lyricLines.get(lyricIndex);
                // The loop bound admits only i == lyricIndex, so the current row is the one drawn.
                for (int i = lyricIndex; i > lyricIndex - 1; i--) {
                    //逐个获取歌词
                    LyricLine line = lyricLines.get(i);
                    if (i == lyricIndex) {
                        // A null text is written back into the shared LyricLine as an empty string
                        // before drawText uses it.
                        if (line.text == null) {//如果没有歌词
                            line.text = "";
                        }
                        // The line is centred vertically: half the height, minus descent, plus
                        // half the full line height. For example, with height 100, descent 7, top
                        // -32 and bottom 8, this gives 50 - 7 + 40 / 2 = 63.
                        baseline = (getHeight() / 2 - fontMetrics.descent) + (fontMetrics.bottom - fontMetrics.top) / 2;
                        canvas.drawText(line.text, centerX, baseline, paint);
                    } else if (i == lyricIndex - 1) {
                        baseline = (getHeight() / 2 - fontMetrics.descent) + (fontMetrics.bottom - fontMetrics.top) / 2;
                        canvas.drawText(line.text, centerX, baseline, paint);
                    }
                }
            } else {
                baseline = (getHeight() / 2 - fontMetrics.descent) + (fontMetrics.bottom - fontMetrics.top) / 2;
                canvas.drawText("", centerX, baseline, paint);
            }
        } catch (Exception e) {
            // A failure, such as a row missing for lyricIndex that leaves line null, is only
            // logged, and the method still reaches super.onDraw.
            e.printStackTrace();
        }
        // Called after the lyric is drawn, so the TextView's own text is painted over it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without lyrics, touches get the plain TextView behaviour.
        if (!lyricLoaded) {
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        switch (event.getAction()) {
            // Lifting the finger leaves auto-scroll off and a scroll pending; findLyricIndex
            // starts the scroll at the next change of line.
            case MotionEvent.ACTION_UP:
                LyricLine.autoScroll = false;
                LyricLine.scrollPending = true;
                break;

            case MotionEvent.ACTION_MOVE:
                LyricLine.autoScroll = false;
                LyricLine.scrollPending = true;
                // Here lastY becomes the delta from the previous event. For example, a previous y
                // of 200 and a current y of 230 add +30 to offsetY, and the assignment after the
                // switch stores 230 again. ACTION_DOWN only records y, so the first move is
                // measured from the touch-down point.
                lastY = y - lastY;
                offsetY += lastY;
                break;
            default:
                break;
        }
        lastY = y;
        // Every event is consumed while lyrics are loaded, so the view keeps receiving the MOVE
        // and UP events of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = 0.5f * w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 设置位置
     */
    public int findLyricIndex(int currentPlayTime) {
        try {
            if (!lyricLoaded){
                return 0;
            }
            int lrcCount = 0;
            // This counts rows whose start time is strictly before the play time and takes the
            // last of them. With rows at 0, 5000 and 9000 ms, a time of 6000 counts 2 and gives
            // index 1, while a time of 0 counts none and is clamped to 0. It relies on rows 0 to
            // size - 1 all being present.
            for (int i = 0; i < lyricLines.size(); i++) {//遍历整个歌词集合
                if (lyricLines.get(i).time < currentPlayTime) {//根据每个歌词开始播放的时间判断
                    lrcCount += 1;//和目前播放的时间，判断出目前应该展示第几条歌词
                }
            }
            lyricIndex = lrcCount - 1;
            if (lyricIndex < 0) {
                lyricIndex = 0;
            }

            // A change of line with a scroll pending resets scrollFrame to 0 and marks the scroll
            // active; clearing scrollPending means one pending mark starts only one scroll.
            if (lastIndex != lyricIndex) {
                if (LyricLine.scrollPending) {
                    LyricLine.scrollPending = false;
                    LyricLine.scrollActive = true;
                    LyricLine.scrollFrame = 0;
                }
            }
            return lyricIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 转化歌词
     *
     * @param lyricString 所有歌词
     */
    public static void parseLyric(String[] lyricString) {
        // Lines are first keyed by time, so the map keeps them sorted and a repeated time keeps
        // the last line stored for it.
        TreeMap<Integer, LyricLine> parseLines = new TreeMap<>(); //歌词集合
        try {
            // A null input returns from here, before lyricLines is cleared, so the previously
            // parsed lyrics remain in the table.
            if (lyricString == null) {//无歌词
                lyricLoaded = false;
                return;
            } else {
                lyricLoaded = true;
            }
            String strFlag = "@";
            int time = 0;//歌词播放时间
            String lyricContent;//歌词内容
            LyricLine timeLine = null;
            // The minutes field must be exactly two digits, so a tag such as "1:02.50" is ignored.
            Pattern p = Pattern.compile("\\d{2}");
            Matcher m;
            for (int j = 0; j < lyricString.length; j++) {
                try {
                // Null entries and the ar, ti, by and al header tags are skipped.
                if (lyricString[j] == null || lyricString[j] == "" || lyricString[j].indexOf("[ar:") != -1 ||
                        lyricString[j].indexOf("[ti:") != -1 || lyricString[j].indexOf("[by:") != -1 ||
                        lyricString[j].indexOf("[al:") != -1) {
                    continue;
                }
                // For example, "[00:12.30][01:05.00]Hello" becomes "00:12.30@01:05.00@Hello" and
                // splits into two time tags and the text "Hello".
                String markedLine = lyricString[j].replace("[", "").replace("]", strFlag);
                String[] arr = markedLine.split(strFlag);

                // A line ending in "@" holds only tags; split drops the trailing empty part, and
                // each time gets a row with empty text.
                if (markedLine.endsWith(strFlag)) {
                    for (int k = 0; k < arr.length; k++) {
                        // Both ":" and "." become "@", so "00:12.30" yields three parts and
                        // "00:12" yields two; any other count is ignored.
                        String timeTag = arr[k].replace(":", ".").replace(".", strFlag);
                        String[] timeParts = timeTag.split(strFlag);
                        m = p.matcher(timeParts[0]);
                        if (timeParts.length == 3 && m.matches()) {
                            int min = Integer.parseInt(timeParts[0]);
                            int sec = Integer.parseInt(timeParts[1]);
                            int centisec = Integer.parseInt(timeParts[2]);
                            // "01:02.50" gives (60 + 2) * 1000 + 50 * 10 = 62500 ms; a three-digit
                            // fraction is already in ms, so "01:02.500" gives 62500 ms too.
                            time = (min * 60 + sec) * 1000 + (timeParts[2].length() == 3 ? centisec : centisec * 10);
                            lyricContent = "";
                            timeLine = new LyricLine();
                            timeLine.time = time;
                            timeLine.text = lyricContent;
                            parseLines.put(time, timeLine);
                        } else if (timeParts.length == 2 && m.matches()) {
                            int min = Integer.parseInt(timeParts[0]);
                            int sec = Integer.parseInt(timeParts[1]);
                            time = (min * 60 + sec) * 1000;
                            lyricContent = "";
                            timeLine = new LyricLine();
                            timeLine.time = time;
                            timeLine.text = lyricContent;
                            parseLines.put(time, timeLine);
                        }
                    }
                } else {
                    // The text is the last part, and every time tag on the line shares it, so one
                    // text can appear at several times.
                    lyricContent = arr[arr.length - 1];
                    for (int x = 0; x < arr.length - 1; x++) {//一句歌词有多个时间
                        String timeTag = arr[x].replace(":", ".").replace(".", strFlag);
                        String[] timeParts = timeTag.split(strFlag);
                        m = p.matcher(timeParts[0]);
                        if (timeParts.length == 3 && m.matches()) {//只处理时间标签
                            int min = Integer.parseInt(timeParts[0]);
                            int sec = Integer.parseInt(timeParts[1]);
                            int centisec = Integer.parseInt(timeParts[2]);
                            time = (min * 60 + sec) * 1000 + (timeParts[2].length() == 3 ? centisec : centisec * 10);
                            timeLine = new LyricLine();
                            timeLine.time = time;
                            timeLine.text = lyricContent;
                            parseLines.put(time, timeLine);
                        } else if (timeParts.length == 2 && m.matches()) {
                            int min = Integer.parseInt(timeParts[0]);
                            int sec = Integer.parseInt(timeParts[1]);
                            time = (min * 60 + sec) * 1000;
                            timeLine = new LyricLine();
                            timeLine.time = time;
                            timeLine.text = lyricContent;
                            parseLines.put(time, timeLine);
                        }
                    }
                }
                } catch (NumberFormatException e) {
                    // A non-numeric time field ends its own line; the lines after it are still read.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Any other parse error stops the loop, but the lines parsed so far are still published below.
            e.printStackTrace();
        }
        // This point is also reached after a caught error; the shared table is replaced wholesale
        // with what was parsed.
        lyricLines.clear();//清空歌词
        Iterator iter = parseLines.keySet().iterator();
        LyricLine old = null;
        int i = 0;
        // Times are walked in ascending order, and each line is stored once its successor is
        // known, so its duration is the gap to the next time. For example, times 0, 5000 and 9000
        // give durations 5000 and 4000, and the last row, at 9000, keeps its duration unchanged.
        while (iter.hasNext()) {
            LyricLine val = parseLines.get(iter.next());
            if (old != null) {
                new LyricLine();
                //上一句歌词的持续时间
                old.duration = val.time - old.time;
                lyricLines.put(i, old);
                i++;
            }
            if (!iter.hasNext()) {
                lyricLines.put(i, val);
            }
            old = val;
        }
        lineCount = lyricLines.size();
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public int getLyricTextSize() {
        return textSize;
    }

    public void setLyricTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getLyricSize() {
        return lineCount;
    }
}
