/*
 * Builds a title bar that places its children by hand: a left image, a vertical centre column for
 * title and subtitle, a right container that holds either an image or a text button, and a bottom
 * divider. Sizes given in dp are turned into pixels with the system display density. The platform
 * status bar height is added above the content so the bar can sit under the status bar. onMeasure
 * fixes the content height and stores the width in measuredWidth, which onLayout reads to place
 * each child. initViews must run before the title, subtitle and right-button setters, because they
 * add to views it creates.
 */
package com.ld.base.mui.bar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.ld.base.R;
import com.ld.base.mui.customui.alphaview.MUIAlphaImageView;
import com.ld.base.mui.customui.alphaview.MUIAlphaTextView;

/**
 * 自定义标题栏
 */
public class TitleBar extends ViewGroup {
    /**
     * Passed to TextView.setTextSize(float), which reads the value as sp.
     */
    public static final int TITLE_TEXT_SIZE = 18;
    public static final int SUBTITLE_TEXT_SIZE = 12;
    public static final int BUTTON_TEXT_SIZE = 15;

    /**
     * Content height in dp. initAttributes converts it to pixels into barHeight.
     */
    public static final int DEFAULT_BAR_HEIGHT = 44;

    /**
     * Name of the platform dimension resource that getStatusBarHeight looks up in the "android"
     * package.
     */
    public static final String STATUS_BAR_HEIGHT_KEY = "status_bar_height";

    /**
     * Height in pixels reserved above the content. It stays 0 unless fitStatusBar was true when
     * initAttributes ran.
     */
    public int statusBarHeight;//状态栏高度
    public int rightPadding;//图标与相邻内容之间的间距
    public int leftPadding;//图标到边缘的间距
    /**
     * Read only inside initAttributes, which runs from the constructor. Changing it later does not
     * recompute statusBarHeight.
     */
    public boolean fitStatusBar = true;//是否为状态栏预留高度
    public int barHeight;//标题栏默认高度
    /**
     * Written in onMeasure from the width spec and read in onLayout to centre and right-align
     * children.
     */
    public int measuredWidth;// 获取测量宽度

    /**
     * Either a direct child, as added by initViews, or wrapped in a FrameLayout by
     * setLeftImageResource. Measure and layout reach it through leftChild.
     */
    public ImageView leftView;
    public LinearLayout centerLayout;
    public FrameLayout rightContainer;
    public View dividerView;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * setRightImage and setRightText each remove the other view from rightContainer when they
     * first create theirs.
     */
    public ImageView rightImageView;
    public TextView rightTextView;


    /**
     * 默认匹配父容器的宽度,高度为默认高度加上状态栏高度。
     */
    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 将dp转成px
     */
    public static int toPixels(int dpValue) {
        // Rounds to the nearest pixel. For example, 15dp at density 2.75 gives 41.25 + 0.5 =
        // 41.75, truncated to 41.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取系统中指定名称的尺寸,不存在时返回0
     */
    public static int getDimenByName(Resources res, String name) {
        String packageName = "android";
        // getIdentifier returns 0 when no such resource exists, so only a positive id is looked
        // up.
        int id = res.getIdentifier(name, "dimen", packageName);
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return 0;
    }


    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight() {
        return getDimenByName(Resources.getSystem(), STATUS_BAR_HEIGHT_KEY);
    }

    /**
     * Returns the view that is actually a child of this bar, so measure and layout act on the
     * wrapper when there is one. Callers must check leftView for null first.
     */
    private View leftChild() {
        // setLeftImageResource wraps leftView in a FrameLayout, which is then the direct child.
        return leftView.getParent() instanceof FrameLayout ? (View) leftView.getParent() : leftView;
    }

    public ImageView setLeftImageResource(int leftImageResId) {
        // The wrapper and image are built only on the first call. Later calls only swap the image.
        if (leftView == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(params);

            leftView = new MUIAlphaImageView(getContext());
            // leftPadding faces the bar edge and rightPadding faces the content; both are 0 unless
            // initViews already set them.
            leftView.setPadding(leftPadding, 0, rightPadding, 0);
            FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Centres the image inside its wrap-content FrameLayout.
            params2.gravity = Gravity.CENTER;

            leftView.setLayoutParams(params2);

            frameLayout.addView(leftView);

            addView(frameLayout);
        }

        leftView.setImageResource(leftImageResId);

        return leftView;
    }


    /**
     * 初始化属性对象
     */
    public final void initAttributes(Context context, AttributeSet attrs) {

        // Content height without the status bar. onMeasure adds statusBarHeight to this value.
        barHeight = toPixels(DEFAULT_BAR_HEIGHT);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TitleBar
        );

        //回收
        typedArray.recycle();

        // With no status_bar_height resource this stays 0 and the bar has no top inset.
        if (fitStatusBar) {
            statusBarHeight = getStatusBarHeight();
        }
    }


    /**
     * 初始化视图
     */
    public final void initViews(Context context) {
        // Fixed paddings of 8dp and 15dp, mirrored on the two sides: the left image has 15dp
        // outside and 8dp inside, the right container 8dp inside and 15dp outside.
        rightPadding = toPixels(8);
        leftPadding = toPixels(15);

        // Shared by the left, centre and right children: width wraps the content and height fills
        // the bar's content height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        leftView = new MUIAlphaImageView(context);
        leftView.setPadding(leftPadding, 0, rightPadding, 0);
        centerLayout = new LinearLayout(context);
        rightContainer = new FrameLayout(context);
        dividerView = new View(context);

        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setOrientation(LinearLayout.VERTICAL);
        rightContainer.setPadding(rightPadding, 0, leftPadding, 0);

        addView(leftView, params);
        addView(centerLayout, params);
        addView(rightContainer, params);
        // The divider is one pixel tall and spans the full width. onLayout pins it to the bottom.
        addView(dividerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        ));
    }

    /**
     * 三个方法返回对应的按钮对象，调用方法给按钮设置文字、图片或颜色
     */
    public ImageView setRightImageResource(@DrawableRes int rightImageResId) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), rightImageResId);
        return setRightImage(drawable);
    }

    public ImageView setRightImage(Drawable drawable) {
        // A null drawable leaves the right side unchanged and returns the current image view,
        // which may still be null.
        if (drawable == null) {
            return rightImageView;
        }

        if (rightImageView == null) {
            // Only one right view is shown at a time, so any text button is taken out before the
            // image is added.
            if (rightTextView != null) {
                rightContainer.removeView(rightTextView);
            }
            rightImageView = new MUIAlphaImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            );
            rightImageView.setLayoutParams(params);
            // The image is given MATCH_PARENT, so it fills the container's padded area.
            rightContainer.addView(rightImageView);
        }

        rightImageView.setImageDrawable(drawable);
        // The container's measured width depends on its content, so a new drawable needs a fresh
        // measure and layout pass.
        requestLayout();

        return rightImageView;
    }

    public TextView setRightText(String text) {
        if (rightTextView == null) {
            // Mirror of setRightImage: a shown image is taken out before the text view is added.
            if (rightImageView != null) {
                rightContainer.removeView(rightImageView);
            }

            rightTextView = new MUIAlphaTextView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rightTextView.setLayoutParams(params);
            rightTextView.setTextSize(BUTTON_TEXT_SIZE);
            rightTextView.setTextColor(getResources().getColor(R.color.color_333));
            //处理多行数值的问题
            rightTextView.setLines(1);
            rightTextView.setEllipsize(TextUtils.TruncateAt.END);

            rightContainer.addView(rightTextView);
        }

        rightTextView.setText(text);

        return rightTextView;
    }

    /**
     * 设置底部分割线的显示和隐藏
     */
    public View setDividerVisible(boolean isVisible) {
        // The divider exists only after initViews. Before that the call does nothing and returns
        // null.
        if (dividerView != null) {
            dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        return dividerView;
    }

    public TextView setSubtitle(String text) {
        // Default subtitle colour, passed on to setSubtitleWithColor.
        int color = getResources().getColor(R.color.color_CCC);

        return setSubtitleWithColor(text, color);
    }

    public TextView setSubtitleWithColor(String text, int color) {
        if (subtitleView == null) {
            subtitleView = new TextView(getContext());

            // SUBTITLE_TEXT_SIZE is read as sp here as well.
            subtitleView.setTextSize(SUBTITLE_TEXT_SIZE);
            //处理多行数值的问题
            subtitleView.setLines(1);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Adds a 5dp gap between the title and the subtitle.
            params.topMargin = toPixels(5);
            subtitleView.setLayoutParams(params);
            // Index 1 keeps the subtitle below the title. centerLayout must already exist; when it
            // is still empty the subtitle goes first and the title is later inserted above it.
            centerLayout.addView(subtitleView, Math.min(1, centerLayout.getChildCount()));
        }

        // Colour and text are applied on every call, so repeated calls restyle the same view.
        subtitleView.setTextColor(color);
        subtitleView.setText(text);

        return subtitleView;
    }

    public TextView setTitle(String text) {
        if (titleView == null) {
            titleView = new TextView(getContext());

            titleView.setTextSize(TITLE_TEXT_SIZE);
            titleView.setTextColor(getResources().getColor(R.color.color_333));
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            titleView.setLayoutParams(params);

            // Index 0 keeps the title above any subtitle, whichever was created first.
            centerLayout.addView(titleView, 0);
        }

        titleView.setText(text);

        return titleView;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * ViewGroup的布局，应遍历其子View,且为每一个子View设置位置
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (leftView != null) {
            View leftChild = leftChild();
            // The left child starts at the very left edge, below the status bar inset, at its
            // measured size.
            leftChild.layout(
                    0, statusBarHeight,//左边不设置padding
                    leftChild.getMeasuredWidth(), leftChild.getMeasuredHeight() + statusBarHeight
            );
        }

        if (centerLayout != null) {
            // Centres the column across the whole bar width, regardless of the side views. For
            // example, 1080px wide with a 400px column gives a left edge at 340.
            int centerLeft = (measuredWidth - centerLayout.getMeasuredWidth()) / 2;
            centerLayout.layout(
                    centerLeft, statusBarHeight,
                    centerLeft + centerLayout.getMeasuredWidth(),
                    centerLayout.getMeasuredHeight() + statusBarHeight
            );
        }


        if (rightContainer != null) {
            // The right container is right-aligned and stretches from the inset down to the bar's
            // full measured height.
            rightContainer.layout(
                    measuredWidth - rightContainer.getMeasuredWidth(), statusBarHeight,
                    measuredWidth, getMeasuredHeight()
            );
        }

        if (dividerView != null) {
            // The divider's bottom edge is the bar's bottom edge, so it sits over the lowest pixel
            // row of the content area.
            dividerView.layout(
                    0, getMeasuredHeight() - dividerView.getMeasuredHeight(),
                    measuredWidth, getMeasuredHeight()
            );
        }

    }


    /**
     * MeasureSpec.AT_MOST 布局中填写wrap_content时，如果不指定具体的数值，那么Mesasure的时候MeasureSpec的Mode是AT_MOST
     * MeasureSpec.EXACTLY 布局中填写match_parent时，如果不指定具体的数值，那么Measure的时候MeasureSpec的Mode是EXACTLY
     * MeasureSpec 中包含测量模式宽或高的大小
     * <p>
     * 确定了容器控件自身的大小之后，应该遍历子View，使用他们的measure方法来确定他们自身的大小。
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only EXACTLY is kept as given. For AT_MOST or UNSPECIFIED the height comes from
        // barHeight.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int targetHeight = 0;

        // When the parent does not fix the height, the bar forces content height plus status bar.
        // For example, 72px + 132px gives 204px, and children are measured against the 132px
        // content height.
        if (mode != MeasureSpec.EXACTLY) {
            targetHeight = statusBarHeight + barHeight;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        } else {
            // An exact height is taken as the content height, and the status bar inset is added on
            // top of it.
            targetHeight = statusBarHeight + MeasureSpec.getSize(heightMeasureSpec);
        }

        // Uses the spec size as the width whatever the mode, so a wrap_content bar still takes all
        // offered width.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        //遍历子View，使用他们的measure方法来确定他们自身的大小
        if (leftView != null) {
            // Children get the content-only height spec, so a MATCH_PARENT child fills the content
            // area and not the status bar inset.
            measureChild(leftChild(), widthMeasureSpec, heightMeasureSpec);
        }

        if (centerLayout != null) {
            measureChild(centerLayout, widthMeasureSpec, heightMeasureSpec);
        }

        if (rightContainer != null) {
            measureChild(rightContainer, widthMeasureSpec, heightMeasureSpec);
        }

        if (dividerView != null) {
            measureChild(dividerView, widthMeasureSpec, heightMeasureSpec);
        }

        // The final height includes statusBarHeight, and the width equals measuredWidth.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), targetHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setLeftViewListener(OnClickListener onClickListener) {
        // Before a left image exists there is nothing to attach to, and the listener is dropped.
        if (leftView != null) {
            leftView.setOnClickListener(onClickListener);
        }
    }

    public void setRightViewListener(OnClickListener onClickListener) {
        if (rightContainer != null) {
            // The listener goes on the container, so the padded area around the right image or
            // text is clickable too.
            rightContainer.setOnClickListener(onClickListener);
        }
    }
}
