/*
 * A ProgressBar subclass that draws a pill-shaped download button and drives an APK download,
 * install or launch through it. setData copies a DownloadTaskInfo into fields, reads the
 * downloader's status and saved progress to pick a state, and may register downloadListener with
 * ApkDownloadManager. The callbacks then move the state and progress while the task runs, and
 * clicks go to setClick, which starts, pauses, resumes, installs or launches depending on state
 * and progress. Every state change schedules a redraw. onDraw then picks one drawing routine per
 * state, all sharing one Paint and paths rebuilt from contentWidth and contentHeight.
 */
package com.example.common_moudle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.example.common_moudle.R;
import com.example.common_moudle.tinker.base.BaseTinkerApplication;
import com.example.common_moudle.util.ApkInstallManager;

import app.common.ApkDownloadManager;
import app.common.DensityUtils;
import app.common.ToastHelper;
import app.download.DownloadTaskInfo;
import app.download.DownloadTaskStore;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashSet;
import java.util.Set;

/**
 * The button is its own click listener, so every tap lands in setClick; the ProgressBar progress
 * (0..getMax()) is the value the drawing routines scale against.
 */
public class DownloadProgressButton2 extends ProgressBar implements View.OnClickListener {
    /**
     * Shared by every draw routine; each one sets style and color before drawing because the
     * previous routine leaves its own settings on this Paint.
     */
    public Paint paint;

    public int normalBackgroundColor;
    public int normalTextColor;
    public int finishColor;
    public int loadingTextColor;
    public int loadingBorderColor;
    public int loadingProgressColor;

    public int installColor;
    public float textSize;
    public Path borderPath;
    public Path clipPath;
    /**
     * SRC_IN keeps only the new pixels that fall where the layer already has pixels; drawProgress
     * uses it to cut the progress rectangle to the pill shape.
     */
    public Xfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    /**
     * Padding-free drawing area, filled in onSizeChanged; until the first layout both stay 0, so
     * paths and text positions collapse to the top-left corner.
     */
    public int contentWidth;
    public int contentHeight;

    public String startText = "下载";
    public String finishText = "安装";

    /**
     * onDraw maps each of these values to one drawing routine; a state outside 0..5 matches no
     * case and draws nothing.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_CONTINUE = 4;
    public static final int STATE_WAIT_WIFI = 5;
    public int state = STATE_IDLE;


    public static final int DATA_ERROR_CODE=1002;
    public StateChangeListener stateChangeListener;
    /**
     * Counts consecutive non-wifi errors in onError; onProgress resets it when the task moves back
     * into the downloading state.
     */
    public int retryCount;

    public DownloadProgressButton2(Context context) {
        this(context, null);
    }

    public DownloadProgressButton2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes must be read before the Paint is built, since the Paint takes textSize from
        // them.
        initAttributes(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);

        // Schedules the first redraw through setState rather than only assigning the field.
        setState(STATE_IDLE);

        setOnClickListener(this);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DownloadProgressButton2);
        normalBackgroundColor = attributes.getColor(R.styleable.DownloadProgressButton2_normal_background_color, context.getResources().getColor(R.color.color_yellow));
        normalTextColor = attributes.getColor(R.styleable.DownloadProgressButton2_normal_text_color, context.getResources().getColor(R.color.color_text));
        finishColor = attributes.getColor(R.styleable.DownloadProgressButton2_finish_color, context.getResources().getColor(R.color.eeeeee));
        loadingTextColor = attributes.getColor(R.styleable.DownloadProgressButton2_loading_text_color, context.getResources().getColor(R.color.color_text));
        loadingBorderColor = attributes.getColor(R.styleable.DownloadProgressButton2_loading_border_color, context.getResources().getColor(R.color.color_yellow));
        loadingProgressColor = attributes.getColor(R.styleable.DownloadProgressButton2_loading_progress_color, context.getResources().getColor(R.color.color_yellow));
        installColor = attributes.getColor(R.styleable.DownloadProgressButton2_install_color, context.getResources().getColor(R.color.color_text));
        // Falls back to 11sp, converted to pixels, when the layout gives no text size.
        textSize = attributes.getDimension(R.styleable.DownloadProgressButton2_download_textSize, DensityUtils.sp2px(11.0F));
        attributes.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Subtracting the padding here lets every draw routine translate by the left and top
        // padding and then work in a 0..contentWidth by 0..contentHeight box.
        contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        switch (state) {
            case STATE_IDLE:
                drawNormal(canvas);
                break;
            case STATE_DOWNLOADING:
                drawLoading2(canvas);
                break;
            case STATE_PAUSED:
                drawPaused(canvas);
                break;
            case STATE_FINISHED:
                System.out.println("STATUS_PROGRESS_BAR_FINISH.............");

                drawFinish(canvas);
                break;
            case STATE_CONTINUE:
                drawContinue(canvas);
                break;
            case STATE_WAIT_WIFI:
                drawWaitWifi(canvas);
                break;
        }

    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * draw normal status
     */
    public final void drawNormal(Canvas canvas) {
        // Border stroke first, then the filled pill, then the label on top; the text must come
        // last or the fill would cover it.
        drawBorder(canvas, loadingBorderColor);
        drawText(canvas, normalBackgroundColor);
        drawNormalText(canvas, startText);
    }

    /**
     * draw text in the normal text color
     */
    public final void drawNormalText(Canvas canvas, String text) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        paint.setColor(normalTextColor);
        int textWidth = (int) paint.measureText(text);

        // ascent is negative and descent positive, so the sum is usually negative; with ascent -20
        // and descent 5 the value is -15, and y = contentHeight/2 + 7 puts the glyphs around the
        // middle.
        int textHeight = (int) (paint.descent() + paint.ascent());

        // Centering horizontally: with contentWidth 200 and a 50 px wide text, x = 100 - 25 = 75.
        int x = contentWidth / 2 - textWidth / 2;
        int y = contentHeight / 2 - textHeight / 2;
        canvas.drawText(text, x, y, paint);

        canvas.restore();
    }

    /**
     * fill the rounded background
     */
    public final void drawText(Canvas canvas, int color) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // FILL_AND_STROKE fills the pill shape and also covers its outline in the given color.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
        generateBorderPath();
        canvas.drawPath(borderPath, paint);

        canvas.restore();
    }

    /**
     * generate border path
     */
    public final void generateBorderPath() {
        // The path object is kept and reset rather than reallocated on every draw.
        if (borderPath == null) {
            borderPath = new Path();

        } else {
            borderPath.reset();
        }

        // Builds a stadium shape with end radius contentHeight/2: for 200 by 60 it starts at
        // (30,60), arcs through the left half circle in (0,0,60,60), runs along the top to x =
        // 170, arcs down the right half circle in (140,0,200,60), then back along the bottom.
        borderPath.moveTo(contentHeight / 2, contentHeight);
        borderPath.arcTo(new RectF(0, 0, contentHeight, contentHeight), 90, 180);
        borderPath.lineTo(contentWidth - contentHeight / 2, 0);
        borderPath.arcTo(new RectF(contentWidth - contentHeight, 0, contentWidth, contentHeight), -90, 180);
        borderPath.lineTo(contentWidth - contentHeight / 2, contentHeight);
        borderPath.lineTo(contentHeight / 2, contentHeight);
        borderPath.close();
    }

    public final void drawLoading2(Canvas canvas) {
        /**** draw border ****/
        drawBorder(canvas, loadingBorderColor);

        /**** draw progress ****/
        drawProgress2(canvas);

        /**** draw progress text ****/
        int progress = (int) ((getProgress() * 1.0f / getMax()) * 100);
        // Percentage of the bar: progress 37 of max 100 gives 0.37 * 100 = 37, shown as "37%".
        CharSequence progressText = TextUtils.concat(String.valueOf(progress), "%");
        drawProgressText(canvas, progressText.toString());

        // While progress sits at max in the downloading state this keeps asking for a redraw every
        // 40 ms, so the screen keeps updating until a callback moves the state on.
        if (getProgress() == getMax()) {
            int delayMillis = 40;
            postInvalidateDelayed(delayMillis);
        }
    }

    /**
     * draw loading progress
     */
    public final void drawProgress(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Width of the filled part; with contentWidth 200 and progress 40 of 100 it is 80 px.
        int progressWidth = (int) (contentWidth * ((getProgress() * 1.0f) / getMax()));
        // The layer bounds are in the untranslated canvas, limited to the progress width, and
        // restoreToCount at the end composites the layer back.
        int layerId = canvas.saveLayer(0, 0, progressWidth, getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.translate(getPaddingLeft(), getPaddingTop());
        generateBorderPath();
        paint.setColor(loadingProgressColor);
        canvas.drawPath(borderPath, paint);
        // After the pill is drawn into the layer, drawing this rectangle with SRC_IN keeps color
        // only where the rectangle overlaps the pill.
        generateClipPath(progressWidth);

        paint.setXfermode(srcInXfermode);
        canvas.drawPath(clipPath, paint);

        canvas.restoreToCount(layerId);
        // Clears the transfer mode so the shared Paint draws normally in later routines.
        paint.setXfermode(null);
    }

    /**
     * generate clip path
     */
    public final void generateClipPath(int progressWidth) {
        if (clipPath == null) {
            clipPath = new Path();
        } else {
            clipPath.reset();
        }

        // A rectangle from the left edge to the progress width, full content height, in the
        // translated coordinates.
        RectF rectF = new RectF(0, 0, progressWidth, contentHeight);
        clipPath.addRect(rectF, Path.Direction.CCW);
    }


    public final void drawProgress2(Canvas canvas) {
        paint.setColor(loadingProgressColor);
        paint.setStyle(Paint.Style.FILL);
        // Same width formula as drawProgress: contentWidth times the progress fraction, truncated
        // to whole pixels.
        int progressWidth = (int) (contentWidth * ((getProgress() * 1.0f) / getMax()));
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());
        generateBorderPath();
        // Clipping first to the pill and then to the progress rectangle leaves only their overlap,
        // so the fill keeps the rounded left end and stops at the progress width.
        canvas.clipPath(borderPath);
        generateClipPath(progressWidth);
        canvas.clipPath(clipPath, Region.Op.INTERSECT);

        // drawColor fills the whole clip, which at this point is exactly the filled part of the
        // bar.
        canvas.drawColor(loadingProgressColor);

        // Restoring removes both clips and the translation before the text is drawn.
        canvas.restore();

    }

    /**
     * draw loading border
     */
    public final void drawBorder(Canvas canvas, int borderColor) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Outline only; drawText later switches the same Paint to a filled style.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        generateBorderPath();
        canvas.drawPath(borderPath, paint);

        canvas.restore();
    }

    /**
     * draw progress text
     */
    public final void drawProgressText(Canvas canvas, String text) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        paint.setColor(loadingTextColor);
        int textWidth = (int) paint.measureText(text);

        int textHeight = (int) (paint.descent() + paint.ascent());

        int x = contentWidth / 2 - textWidth / 2;
        int y = contentHeight / 2 - textHeight / 2;
        canvas.drawText(text, x, y, paint);

        canvas.restore();
    }

    /**
     * draw paused status
     */
    public final void drawPaused(Canvas canvas) {
        drawBorder(canvas, loadingBorderColor);
        drawProgress2(canvas);
        drawProgressText(canvas, "继续");
    }

    /**
     * draw finish status
     */
    public final void drawFinish(Canvas canvas) {
        drawBorder(canvas, finishColor);
        drawFinishText(canvas, finishText);

        // finishNotified makes onDownloadFinish fire on the first finished draw only; later draws
        // of the same state skip it.
        if (stateChangeListener != null && !finishNotified) {
            stateChangeListener.onDownloadFinish();
            finishNotified = true;
        }
    }

    /**
     * draw finish text
     */
    public final void drawFinishText(Canvas canvas, String text) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Paints the filled pill in finishColor before the label is drawn over it.
        drawText(canvas, finishColor);
        paint.setColor(installColor);
        int textWidth = (int) paint.measureText(text);

        int textHeight = (int) (paint.descent() + paint.ascent());

        int x = contentWidth / 2 - textWidth / 2;
        int y = contentHeight / 2 - textHeight / 2;
        canvas.drawText(text, x, y, paint);

        canvas.restore();
    }

    /**
     * draw connecting status
     */
    public final void drawContinue(Canvas canvas) {
        drawBorder(canvas, loadingBorderColor);
        drawProgress2(canvas);
        drawProgressText(canvas, "连接中");
    }

    /**
     * draw wait wifi status
     */
    public final void drawWaitWifi(Canvas canvas) {
        drawBorder(canvas, loadingBorderColor);
        drawText(canvas, normalBackgroundColor);
        drawNormalText(canvas, "等待WIFI");
    }




    public boolean finishNotified = false;

    public final int getState() {
        // Reading the state also schedules a redraw 10 ms later.
        int delayMillis = 10;
        postInvalidateDelayed(delayMillis);
        return state;
    }

    public final void setState(int state) {
        // No check of the value; callers pass one of the STATE_ constants, and the delayed
        // invalidate shows the new state.
        this.state = state;

        int delayMillis = 10;
        postInvalidateDelayed(delayMillis);
    }

    public void setStartText(String startText) {
        this.startText = startText;
        // Only the label changes; the state is left as it is.
        postInvalidate();

    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
        // Setting a finish label always forces the finished state, so this is also how setData and
        // updateView switch the button to its install or open look.
        state = STATE_FINISHED;
        postInvalidate();
    }

    @Override
    public void onClick(View v) {
        setClick();
    }
    public String fileName;
    public String fileUrl;
    public String tag;
    public String filePath;
    public String savePath;
    public long totalSize;
    public int taskId;
    public int taskIndex;
    public int taskCategory;

    /**
     * Fields are filled crosswise from the task info: fileName holds packageName, fileUrl holds
     * name, tag holds url, filePath holds slt, taskIndex holds gameId and taskCategory holds
     * versionCode; setClick and the callbacks rebuild tasks from these fields.
     */
    public void setData(DownloadTaskInfo info) {
        fileName = info.packageName;
        fileUrl = info.name;
        totalSize = info.size;
        tag = info.url;
        taskId = info.id;
        savePath = info.path;
        filePath = info.slt;
        taskIndex = info.gameId;
        taskCategory = info.versionCode;
        // Status code that FileDownloader reports for this id and path; the branches below decide
        // the button state from it.
        byte taskState = FileDownloader.getImpl().getStatus(info.id, info.path);
        if (DownloadTaskStore.getInstance().containsPackage(info.packageName)) {
            // The callback is attached only when the task store already knows this package, so
            // unknown packages get no progress updates.
            ApkDownloadManager.getInstance().addListener(info.id, this, downloadListener, this);
        }
        // The status is only mapped when the button is still idle; a caller that has already moved
        // the state, like setClick when starting a fresh download, skips this block.
        if (taskState != 0 && ApkDownloadManager.getInstance().ensureReady() && state == STATE_IDLE) {
            // Codes -3 and 4 skip restoring the saved progress; every other nonzero code reads the
            // bytes done so far.
            if (taskState != -3 && taskState != 4) {
                long downloadedBytes = FileDownloader.getImpl().getSoFar(info.id);
                float totalBytes = FileDownloader.getImpl().getTotal(info.id);
                // Fraction of bytes done: 250 of 1000 gives 0.25, and setProgress then gets 25,
                // which matches the default max of 100.
                float progress = downloadedBytes / totalBytes;

                // With nothing downloaded the fraction is not used, so a total of 0 never reaches
                // setProgress here; only the label is refreshed.
                if (downloadedBytes == 0) {
                    setStartText(startText);
                } else {
                    setProgress((int) (progress * 100));
                }
            }

            // map the downloader's status code to a button state
            switch (taskState) {
                // Codes -4, -2, -1 and 5 show as paused, -3 as finished, 1, 2 and 6 as connecting,
                // 3 as downloading; 4 keeps the current state and any other code returns to idle.
                case -4:
                case -2:
                case -1:
                case 5:
                    setState(STATE_PAUSED);
                    break;
                case -3:
                    setState(STATE_FINISHED);
                    break;
                case 1:
                case 2:
                case 6:
                    setState(STATE_CONTINUE);
                    break;
                case 3:
                    setState(STATE_DOWNLOADING);
                    break;
                case 4:
                    break;
                default:
                    setState(STATE_IDLE);
                    break;
            }
        } else if (taskState == 0 || !ApkDownloadManager.getInstance().ensureReady()) {
            // A zero status or a manager that is not ready resets the button to idle.
            setState(STATE_IDLE);

        }
        // A task id of 0 always ends in the idle state, whatever the status said.
        if (taskId == 0) {
            setState(STATE_IDLE);
        }

        String openButtonText = ApkInstallManager.getInstance().getOpenButtonText(info.packageName, taskCategory);
        // A newer version takes priority over the open or install label unless the status is 3,
        // which keeps the running download on screen.
        if (ApkInstallManager.getInstance().hasNewerVersion(fileName, taskCategory) && taskState != 3) {
            setState(STATE_IDLE);
            setStartText("更新");
        } else if (!openButtonText.equals("")) {
            // Any nonempty label from the install manager switches the button to the finished
            // state with that text.
            setFinishText(openButtonText);
            Log.d("state", openButtonText);
        }
    }

    public void removeListener() {
        // Detaches by the taskId stored by the last setData call.
        ApkDownloadManager.getInstance().removeListener(taskId, this);
    }

    public void updateView() {
        // Refreshes the finished label after install state changes; an empty label leaves the
        // button as it is.
        String openButtonText = ApkInstallManager.getInstance().getOpenButtonText(fileName,taskCategory);
        if (!openButtonText.equals("")) {
            setFinishText(openButtonText);
        }
    }

    public void setClick() {
        // Progress and max are read once here, before any branch changes them.
        int progress = getProgress();
        int max = getMax();


        // Without a package name or URL no task can be built, so the click ends with a toast.
        if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(tag)) {
            ToastHelper.showLongToast("数据错了");
            return;
        }



        // Branch order matters: waiting for wifi is tested first, then a fresh idle start, then an
        // idle button that already has progress.
        if (state == STATE_WAIT_WIFI) {
            DownloadTaskInfo info = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
            setData(ApkDownloadManager.getInstance().startWithDialog(getContext(), info));
        } else if (progress == 0 && state == STATE_IDLE) {
            DownloadTaskInfo info = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
            // The state is set before setData, so setData skips its status mapping and the button
            // stays in the downloading state.
            state = STATE_DOWNLOADING;
            if (stateChangeListener != null) {
                stateChangeListener.onDownloadStart();
            }

            setData(ApkDownloadManager.getInstance().startWithDialog(getContext(), info));
            // The HashSet keeps each started taskIndex once, however often it is started again.
            shortTags.add(String.valueOf(taskIndex));
        } else if (state == STATE_IDLE) {
            DownloadTaskInfo info = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
            // Here the state stays idle, so setData maps the downloader's status onto the button
            // again.
            setData(ApkDownloadManager.getInstance().startWithDialog(getContext(), info));
        } else if (progress >= 0 && progress < max && state == STATE_DOWNLOADING) {
            // Pausing only applies below max; a download at full progress that is still shown as
            // downloading ignores the click.
            if (stateChangeListener != null) {
                stateChangeListener.onDownloadPause();
            }
            ApkDownloadManager.getInstance().pauseTask(taskId);

        } else if (progress >= 0 && progress < max && state == STATE_PAUSED) {
            // Resuming is done by creating the task again and passing it through the same start
            // call as a fresh download.
            state = STATE_DOWNLOADING;
            if (stateChangeListener != null) {
                stateChangeListener.onDownloadStart();
            }

            DownloadTaskInfo info = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
            setData(ApkDownloadManager.getInstance().startWithDialog(getContext(), info));
        } else if (state == STATE_FINISHED) {
            // The listener hears a finish on every click in this state, not only on the first
            // finished draw.
            if (stateChangeListener != null) {
                stateChangeListener.onDownloadFinish();
            }
            String openButtonText = ApkInstallManager.getInstance().getOpenButtonText(fileName,taskCategory);
            // The exact open label launches the installed app; any other label queues an install
            // of the saved file.
            if (openButtonText.equals("打开")) {
                ApkInstallManager.getInstance().launchApp(BaseTinkerApplication.getsInstance(), fileName);
            } else {
                ApkInstallManager.getInstance().enqueueInstall(fileUrl, savePath, fileName);
            }

        }
        int delayMillis = 10;
        // Every click schedules a redraw, including the ones that change nothing.
        postInvalidateDelayed(delayMillis);
    }

    /**
     * The paused, pending, connected and started callbacks ignore the owner object and apply to this
     * button whatever task they report.
     */
    public ApkDownloadManager.DownloadCallback downloadListener = new ApkDownloadManager.DownloadCallback() {
        @Override
        public void onPaused(Object obj, int id, int done, int total) {
            setState(STATE_PAUSED);
        }

        @Override
        public void onPending(Object obj, int id, BaseDownloadTask task) {
            setState(STATE_DOWNLOADING);
        }

        @Override
        public void onConnected(BaseDownloadTask task, Object obj, int id, int status, int current, int max) {
            setState(STATE_CONTINUE);
        }

        @Override
        public void onCompleted(Object obj, BaseDownloadTask task) {
            // Only completions reported for this button change it; the task tag holds the URL used
            // to find the stored task to install.
            if (obj != null && obj.equals(DownloadProgressButton2.this)) {
                setState(STATE_FINISHED);

                String tag = (String) task.getTag();

                DownloadTaskInfo info = DownloadTaskStore.getInstance().findByUrl(tag);
                if (info != null) {
                    ApkInstallManager.getInstance().enqueueInstall(info.name, info.path, info.packageName);
                }
            }
        }

        @Override
        public void onStarted(Object obj, BaseDownloadTask task) {
            setState(STATE_CONTINUE);
        }

        @Override
        public void onError(Object obj, BaseDownloadTask task, int id, Throwable th) {
            // The error text decides the path: a message containing "wifi" waits for wifi,
            // anything else counts toward the retry limit.
            String errorStr = th.toString();
            if (errorStr.contains("wifi")) {
                setState(STATE_WAIT_WIFI);
                DownloadTaskInfo downloadTaskInfo = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
                // Enqueued with false instead of restarting here, and the button shows the
                // wait-wifi state meanwhile.
                ApkDownloadManager.getInstance().enqueue(downloadTaskInfo, false);
            }else{
                // Errors 1 to 10 restart the same task in place; the 11th resets the counter to 0
                // and pauses the button.
                retryCount++;
                // retry until the limit is exceeded
                if (retryCount > 10) {
                    retryCount=0;
                    setState(STATE_PAUSED);
                    // Only these network failure messages queue the task again after the limit;
                    // other errors leave it paused.
                    if (errorStr.contains("No address associated with hostname")
                        || errorStr.contains("Software caused connection abort")
                        || errorStr.contains("java.net.ConnectException")
                        || errorStr.contains("unexpected end of stream")) {
                        DownloadTaskInfo downloadTaskInfo = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
                        ApkDownloadManager.getInstance().enqueue(downloadTaskInfo, false);
                    }


                }else{
                    // Pause, reuse and start in this order restart the same task object.
                    task.pause();
                    task.reuse();
                    task.start();
                }


            }
        }


        @Override
        public void onWarn(Object obj, BaseDownloadTask task) {

            // A warning restarts the task; if restarting throws, the button falls back to paused
            // and the task is queued again.
            try {

                task.pause();
                task.reuse();
                task.start();
            } catch (Exception e) {
                e.printStackTrace();
                setState(STATE_PAUSED);
                DownloadTaskInfo downloadTaskInfo = DownloadTaskStore.getInstance().createTask(tag, fileName, fileUrl, totalSize, filePath, taskIndex, taskCategory);
                ApkDownloadManager.getInstance().enqueue(downloadTaskInfo, false);
            }


        }

        @Override
        public void onProgress(Object obj, int id, int code, int done, int total) {
            // Any progress report moves the button to downloading and clears the retry count,
            // whichever owner sent it.
            if (state != DownloadProgressButton2.STATE_DOWNLOADING) {
                retryCount=0;
                setState(STATE_DOWNLOADING);
            }
            if (obj != null && obj.equals(DownloadProgressButton2.this)) {
                if (total != 0) {
                    // Dividing total by 100 first turns done / total into a percent: total
                    // 2,000,000 becomes 20,000 and done 500,000 gives 25; totals under 100 become
                    // 0 and are skipped.
                    total = total / 100;
                }

                if (done != 0 && total != 0) {
                    setProgress(done / total);
                }


            }
        }
    };

    /**
     * Implemented by the screen that hosts the button; the calls come from setClick and
     * drawFinish.
     */
    public interface StateChangeListener {
        void onDownloadFinish();

        void onDownloadStart();

        void onDownloadPause();

    }

    /**
     * Filled only in setClick, when an idle button with zero progress starts a download.
     */
    public Set<String> shortTags = new HashSet<>();
}
