/*
 * Draws on top of a document, keeping separate strokes and a separate bitmap for each file name.
 * Touch input adds PaintData strokes to the current file's list. onDraw replays that list onto an
 * offscreen bitmap and then draws the bitmap to the screen. Undo and redo move the last stroke
 * between the file's list and a single revoked list, then clear the bitmap so the next draw
 * rebuilds it. onMeasure creates the buffer canvas and sets the size. initBitmap before the first
 * measure only records the file name, and onMeasure finishes the job once a width is known.
 */
package com.zenreren.listenclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;

import com.zenreren.listenclass.bean.MaterialBean;
import com.zenreren.listenclass.bean.PaintData;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TPView extends View {
    /**
     * Points at the bitmap of the current file, taken from bitmapHashMap, and is the target of
     * mBufferCanvas.
     */
    private Bitmap mBufferBitmap ;
    private Canvas mBufferCanvas;

    private int mwidth ;
    private int mheight ;
    private Paint mPaint;
    private final int EDIT_MODE_TEXT = 3;
    private int MAX_PAINT_RECORED = 15;
    private int DEFAULT_SIZE = 450;
    private float preX = 0;
    private float preY = 0;
    private Path mPath = new Path();
    public static final int EDIT_MODE_PEN = 1;
    public static final int EDIT_MODE_ERASER = 2;
    private int meditMode = EDIT_MODE_PEN;
    /**
     * Both maps are keyed by the file name passed to initBitmap. Each file keeps its own bitmap
     * and stroke list, and switching files brings back that file's drawing.
     */
    private HashMap<String, Bitmap> bitmapHashMap = new HashMap<>();
    private HashMap<String, List<PaintData>> painthashmap = new HashMap<>();
    private int mPaitWidth = 6;
    private int mPaitColor = Color.RED;
    /**
     * A single list shared by every file; it holds strokes removed by revoke so that unRevoked can
     * bring them back.
     */
    private List<PaintData> mRevokedList = new ArrayList<>();
    private String mfilename;
    private PopupWindow mTextPopup;
    private EditText mTextView;
    public TPView(Context context) {
        super(context);
        init(context);
    }

    public TPView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        // CLEAR mode makes every stroke drawn with this paint erase pixels to transparent; the
        // eraser branch of onTouchEvent draws with it straight onto the buffer.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setPaintColor(int color) {
        this.mPaitColor = color;
    }

    public void setPaintSzie(int szie) {
        this.mPaitWidth = szie;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are drawn again onto the buffer on each draw pass, so a buffer wiped by reDraw
        // or clear is rebuilt from the list that remains.
        List<PaintData> data = painthashmap.get(mfilename);
        if (data != null) {
            for ( PaintData itemData : data) {
                itemData.draw(mBufferCanvas);
            }
        }

        canvas.drawBitmap(mBufferBitmap, 0, 0, null);

    }

    private void showTextPopup() {
        if (mTextPopup == null) {
            mTextView = new EditText(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mTextView.setLayoutParams(params);
            mTextView.setHint("输入文字");
            mTextView.setTextSize(16);
            mTextView.setTextColor(Color.RED);
            // Measuring with unspecified specs gives the EditText its wrap-content size, which
            // showTextPopup uses to place the popup.
            mTextView.measure(0,0);
            // The focusable flag lets the EditText take input focus so the soft keyboard can open.
            mTextPopup = new PopupWindow(mTextView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mTextPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (!TextUtils.isEmpty(mTextView.getText().toString())) {
                        KLog.i();
                        invalidate();
                    }
                }
            });
            mTextPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        KLog.i("mTextView.getMeasuredHeight() " + mTextView.getMeasuredHeight() + "   preX " + preX + "  preY  " + preY);
        // The field is reset to a single space on each opening, so the emptiness check in
        // onDismiss sees text unless the user deletes it.
        mTextView.setText(" ");
        mTextView.setHint("输入文字");
        mTextView.requestFocus();
        // Places the input at the touch point; the y offset is the touch y plus the EditText's
        // measured height minus 72 pixels.
        mTextPopup.showAtLocation(this, Gravity.TOP | Gravity.LEFT, (int) preX, (int) preY + mTextView.getMeasuredHeight() - 72);
        getDaoHangHeight(getContext());
    }


    /**
     * Only the presence of the config_showNavigationBar resource id, not its boolean value,
     * decides the branch. When present, the navigation bar height dimension is returned in pixels;
     * otherwise 0.
     */
    public static int getDaoHangHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            int rid = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            KLog.i("高度：" + rid);
            KLog.i("高度：" + context.getResources().getDimensionPixelSize(rid));
            return context.getResources().getDimensionPixelSize(rid);
        } else {
            return result;
        }
    }

    public void initBitmap(String filename) {
        mfilename = filename;
        // Before the first measure the width is 0 and mBufferCanvas does not exist, so only the
        // name is kept; onMeasure calls this again later.
        if (mwidth == 0) {
            return;
        }
            if (bitmapHashMap.get(filename) != null) {
                mBufferBitmap = bitmapHashMap.get(filename);
                mBufferCanvas.setBitmap(mBufferBitmap);
            } else {
                // A new file gets a transparent bitmap at the current view size, which is cached
                // so returning to the file reuses it.
                Bitmap mTempBitMap = Bitmap.createBitmap(mwidth, mheight, Bitmap.Config.ARGB_8888);
                mBufferCanvas.setBitmap(mTempBitMap);
                bitmapHashMap.put(filename, mTempBitMap);
                mBufferBitmap = mTempBitMap;
            }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = event.getX();
                preY = event.getY();
                if (meditMode == EDIT_MODE_TEXT) {
                    showTextPopup();
                } else {
                    // Each press starts a new stroke with the current mode, width and color,
                    // appended to the current file's list.
                    Path path = new Path();
                    path.moveTo(event.getX(), event.getY());
                    if (painthashmap.get(mfilename) == null) {
                        painthashmap.put(mfilename,new ArrayList<>());
                        painthashmap.get(mfilename).add(new PaintData(meditMode, path, mPaitWidth, mPaitColor));
                    } else {
                        painthashmap.get(mfilename).add(new PaintData(meditMode, path, mPaitWidth, mPaitColor));
                    }
                }
                KLog.i("meditMode " + meditMode );
                break;
            case MotionEvent.ACTION_MOVE:
                List<PaintData> listData = painthashmap.get(mfilename);
                if (meditMode == EDIT_MODE_TEXT) {
                    return true;
                } else if (meditMode == EDIT_MODE_PEN) {
                    // The stroke is smoothed by using the previous point as the control point and
                    // the midpoint as the end. For example, prev (10,10) and touch (20,30) curve
                    // toward (15,20).
                    listData.get(listData.size() - 1).getPath().quadTo(preX, preY, (event.getX() + preX) / 2
                            , (event.getY() + preY) / 2); // 使用贝塞尔滤波
                } else {
                    // The eraser path follows the raw touch points and is also painted at once
                    // with the CLEAR paint, wiping pixels on the buffer.
                    listData.get(listData.size() - 1).getPath().quadTo(preX, preY, event.getX(), event.getY());
                    mBufferCanvas.drawPath(listData.get(listData.size() - 1).getPath(), mPaint);
                }
                preX = event.getX();
                preY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true for every event, including the press, keeps the move events coming to
        // this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0) {
            // The canvas is created once and reused; initBitmap only swaps the bitmap under it.
            if (mBufferCanvas == null) {
                mBufferCanvas = new Canvas();
            }
            mwidth = width;
            mheight = height;
            if (mfilename != null) {
                initBitmap(mfilename);
            }
        }
        KLog.i("width " + width + " height " + height);
    }

    /**
     * Maps a measure spec to a size with 450 as the default. UNSPECIFIED gives 450; AT_MOST 300
     * gives 300 while AT_MOST 1000 gives 450; EXACTLY gives the spec's value.
     */
    private int getMySize(int measureSpec) {
        int mySize = -1;
        int mode = MeasureSpec.getMode(measureSpec);// 获取测量的模式
        int value = MeasureSpec.getSize(measureSpec);// 获取测量的值
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                mySize = DEFAULT_SIZE;// 如果没有指定大小就设置为默认大小
                break;
            case MeasureSpec.AT_MOST:
                // 如果测量模式为最大取值为size
                mySize = Math.min(DEFAULT_SIZE, value);
                break;
            case MeasureSpec.EXACTLY:
                mySize = value;// 如果是固定的大小，那就不要去改变它
                break;
        }
        return mySize;
    }

    public void setModel(int model) {
        this.meditMode = model;
    }

    public int getModel() {
        return meditMode;
    }

    /**
     * Undo takes the last stroke of the current file and moves it to mRevokedList.
     */
    public void revoke() {
        if ( painthashmap.get(mfilename) != null) {
            reDraw(painthashmap.get(mfilename));
        }
    }


    /**
     * Redo moves the last revoked stroke back onto the current file's list, creating the list if
     * the file has none.
     */
    public void unRevoked() {
        reDraw(mRevokedList);
    }


    public void clear() {
        if (painthashmap.get(mfilename) == null) {
            return;
        }
        // Clearing the revoked list as well means strokes wiped here cannot be brought back with
        // unRevoked.
        mRevokedList.clear();
        painthashmap.get(mfilename).clear();
        if(mBufferCanvas!=null){
            mBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    private void reDraw(List<PaintData> paintList) {
        if (paintList.size() > 0) {
            PaintData data = paintList.remove(paintList.size() - 1);
            // The direction is chosen by comparing list identity. Removing from the file's own
            // list is an undo, and removing from any other list is a redo.
            if (paintList == painthashmap.get(mfilename)) {
                mRevokedList.add(data);
            } else {
                if (painthashmap.get(mfilename) == null) {
                    painthashmap.put(mfilename, new ArrayList<>());
                }
                painthashmap.get(mfilename).add(data);
            }
            // The whole buffer is wiped because one stroke cannot be removed from pixels; the
            // invalidate makes onDraw paint the remaining strokes again.
            mBufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();

        }
    }

    public void ondestory(List<MaterialBean> stringList) {
        mBufferBitmap = null;
        if (bitmapHashMap.get("whtieboard") != null) {
            bitmapHashMap.get("whtieboard").recycle();
        }
        // Every cached bitmap is recycled and both maps are emptied, so the view cannot draw again
        // until initBitmap builds a new bitmap.
        for (Bitmap itemBitmap : bitmapHashMap.values()) {
            if (itemBitmap != null) {
                itemBitmap.recycle();
            }
        }
        bitmapHashMap.clear();
        painthashmap.clear();
    }


}
