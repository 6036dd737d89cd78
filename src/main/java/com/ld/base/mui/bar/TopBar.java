/*
 * Extends RelativeLayout into a top bar whose left and right views are chained by layout rules and
 * whose title column is sized and placed by hand. Styled attributes, read once in the constructor
 * after initFields, set the paddings, the title, subtitle and text-button styling, and the
 * ellipsis mode that is used when the text views are built. Each added left view sits right of the
 * one before it, and each right view left of the one before it. This chaining is tracked through
 * leftAnchorId, rightAnchorId, leftViews and rightViews. onMeasure subtracts the widths of the
 * visible side views from the title container's width. After RelativeLayout has placed everything,
 * onLayout moves the title container to the centre or past the left views.
 */
package com.ld.base.mui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ld.base.R;
import com.ld.base.mui.customui.alphaview.MUIAlphaImageButton;

import java.util.ArrayList;
import java.util.List;

import util.DensityUtils;

/**
 * 自定义顶部栏
 */
public class TopBar extends RelativeLayout {
    /**
     * Marks a side with no views yet, so the next view on that side is aligned to the parent edge.
     */
    public static final int NO_ID = -1;

    /**
     * In dp. initFields converts it to pixels into topBarHeight.
     */
    public static final int DEFAULT_BAR_HEIGHT = 44;

    /**
     * Both paddings are in pixels and are applied to the default back and right image buttons,
     * mirrored between the two sides.
     */
    public int rightPadding;//topbar_right_padding 属性对应的内边距
    public int leftPadding;//topbar_left_padding 属性对应的内边距

    /**
     * Id of the most recently added left view. The next left view is placed RIGHT_OF it.
     */
    public int leftAnchorId;//左边一组视图中，最右边一个View的ID
    /**
     * Id of the most recently added right view. The next right view is placed LEFT_OF it.
     */
    public int rightAnchorId;//右边一组视图中，最左边一个View的ID

    public int leftBackIconId;//返回按钮图标

    //左右两组的View可能有多个，需要用集合保存
    public List<View> leftViews;
    /**
     * Both lists keep side views in the order they were added. Measure and layout sum the widths
     * of their visible entries, and the remove methods detach them.
     */
    public List<View> rightViews;

    //标题区
    public int titleGravity;
    /**
     * Applied as equal left and right padding on the title container when it is first created.
     */
    public int titleContainerPadding;//中间部分水平方向左右padding

    public LinearLayout titleContainer;
    public View centerView;
    public TextView titleView;
    /**
     * In pixels, because the text views apply it with COMPLEX_UNIT_PX.
     */
    public float titleTextSize;
    /**
     * Null keeps the TextView's default typeface. Only the bold attribute switches it to
     * DEFAULT_BOLD.
     */
    public Typeface titleTypeface;
    public int titleColor;

    public TextView subTitleView;
    public float subTitleTextSize;
    public int subTitleColor;
    public Typeface subTitleTypeface;

    /**
     * Null means no ellipsis is set on the title and subtitle views.
     */
    public TextUtils.TruncateAt ellipsize;

    //BUTTON
    public int textButtonPadding;
    public int textButtonColor;
    /**
     * In pixels. createTextButton applies it with COMPLEX_UNIT_PX.
     */
    public float textButtonSize;
    public Typeface textButtonTypeface;

    /**
     * Height in pixels that onMeasure imposes when the parent does not give an exact height.
     */
    public int topBarHeight;


    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFields();
        initAttributes(context, attrs, defStyleAttr);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr lets a theme attribute supply defaults, and 0 means no fallback style
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.TopBar,
                defStyleAttr,
                0
        );

        // Falls back to the library's own back arrow when the attribute is absent.
        leftBackIconId = typedArray.getResourceId(
                R.styleable.TopBar_topbar_left_back_drawable_id,
                R.drawable.ic_topbar_left_back
        );
        // The fallbacks of 15dp and 10dp are converted with the context density.
        leftPadding = typedArray.getDimensionPixelSize(
                R.styleable.TopBar_topbar_left_padding,
                DensityUtils.dp2px(context, 15)
        );
        rightPadding = typedArray.getDimensionPixelSize(
                R.styleable.TopBar_topbar_right_padding,
                DensityUtils.dp2px(context, 10)
        );


        //标题相关属性解析
        titleGravity = typedArray.getInt(
                R.styleable.TopBar_topbar_title_gravity,
                Gravity.CENTER
        );
        // This fallback is converted to pixels here, because ensureTitleView applies the size with
        // COMPLEX_UNIT_PX.
        titleTextSize = typedArray.getDimension(
                R.styleable.TopBar_topbar_title_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18.0F, getResources().getDisplayMetrics())
        );
        // A true bold flag yields DEFAULT_BOLD, and false yields null, which keeps the normal
        // face.
        titleTypeface = typedArray.getBoolean(
                R.styleable.TopBar_topbar_title_bold,
                false
        ) ? Typeface.DEFAULT_BOLD : null;
        titleColor = typedArray.getColor(
                R.styleable.TopBar_topbar_title_color,
                getResources().getColor(R.color.color_333)
        );

        //副标题相关属性解析
        subTitleTextSize = typedArray.getDimension(
                R.styleable.TopBar_topbar_subtitle_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, getResources().getDisplayMetrics())
        );
        subTitleColor = typedArray.getColor(
                R.styleable.TopBar_topbar_subtitle_color,
                getResources().getColor(R.color.color_9f9f9f)
        );
        subTitleTypeface = typedArray.getBoolean(
                R.styleable.TopBar_topbar_subtitle_bold,
                false
        ) ? Typeface.DEFAULT_BOLD : null;

        // Defaults to 0, so the title container has no horizontal padding unless the attribute is
        // set.
        titleContainerPadding = typedArray.getDimensionPixelSize(
                R.styleable.TopBar_topbar_title_container_padding_horizontal,
                0
        );

        //文字按钮
        textButtonPadding = typedArray.getDimensionPixelSize(
                R.styleable.TopBar_topbar_text_btn_padding_horizontal,
                DensityUtils.dp2px(context, 15)
        );
        textButtonColor = typedArray.getColor(
                R.styleable.TopBar_topbar_text_btn_color,
                getResources().getColor(R.color.color_333)
        );
        // Read as a whole pixel size and later applied in px. The 16dp fallback therefore scales
        // with density, not with the font scale.
        textButtonSize = typedArray.getDimensionPixelSize(
                R.styleable.TopBar_topbar_text_btn_size,
                DensityUtils.dp2px(context, 16)
        );
        textButtonTypeface = typedArray.getBoolean(
                R.styleable.TopBar_topbar_text_btn_bold,
                false
        ) ? Typeface.DEFAULT_BOLD : null;

        //省略号位置
        int ellipsizeIndex = typedArray.getInt(
                R.styleable.TopBar_android_ellipsize,
                3
        );
        // Follows the android:ellipsize enum, where 1, 2 and 3 are start, middle and end. Any
        // other value, such as 0 for none or 4 for marquee, leaves ellipsize null. With the
        // attribute absent, the default of 3 gives END.
        switch (ellipsizeIndex) {
            case 1:
                ellipsize = TextUtils.TruncateAt.START;
                break;
            case 2:
                ellipsize = TextUtils.TruncateAt.MIDDLE;
                break;
            case 3:
                ellipsize = TextUtils.TruncateAt.END;
                break;
            default:
                ellipsize = null;
                break;
        }
        // All values have been copied into fields, so the TypedArray is returned to the pool here.
        typedArray.recycle();

    }

    public final void initFields() {
        leftAnchorId = NO_ID;
        rightAnchorId = NO_ID;

        leftViews = new ArrayList<>();
        rightViews = new ArrayList<>();

        // Converted in the constructor, before initAttributes runs.
        topBarHeight = DensityUtils.dp2px(getContext(), DEFAULT_BAR_HEIGHT);
    }

    /**
     * Creates the vertical title column on first use. It is added with full width and wrap height,
     * and its position is overridden in onLayout.
     */
    public final LinearLayout obtainTitleContainer() {
        if (titleContainer == null) {
            titleContainer = new LinearLayout(getContext());
            titleContainer.setOrientation(LinearLayout.VERTICAL);
            titleContainer.setGravity(Gravity.CENTER);
            titleContainer.setPadding(
                    titleContainerPadding, 0, titleContainerPadding, 0
            );
            addView(titleContainer, createContainerParams());
        }
        return titleContainer;
    }

    public CharSequence getTitle() {
        // Returns null until a title view exists, and again after removeCenterAndTitleViews.
        return titleView == null ? null : titleView.getText();
    }

    @Nullable
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public int getTopBarHeight() {
        return topBarHeight;
    }

    public void removeLeftViews() {
        // Detaches each left view, then resets the anchor, so the next left view aligns to the
        // parent's left edge again.
        for (View view : leftViews) {
            removeView(view);
        }
        leftAnchorId = NO_ID;
        leftViews.clear();
    }


    public void removeRightViews() {
        // Mirror of removeLeftViews for the right side.
        for (View view : rightViews) {
            removeView(view);
        }
        rightAnchorId = NO_ID;
        rightViews.clear();
    }

    public void removeCenterAndTitleViews() {
        if (centerView != null) {
            // The custom centre view is removed only if this bar is still its parent.
            if (centerView.getParent() == this) {
                removeView(centerView);
            }
            centerView = null;
        }

        if (titleView != null) {
            // The title normally lives in the title container, so it is detached from whatever
            // parent holds it. The subtitle is left in place.
            if (titleView.getParent() instanceof ViewGroup) {
                ((ViewGroup) titleView.getParent()).removeView(titleView);
            }
            // Clearing the reference makes the next setTitle build a new view and append it to the
            // container, after any subtitle still there.
            titleView = null;
        }
    }

    public TextView setSubTitleResource(@StringRes int resId) {
        return setSubTitle(getContext().getString(resId));
    }

    public TextView setSubTitle(String subTitle) {
        TextView textView = ensureSubTitleView();
        textView.setText(subTitle);
        // Null or empty text hides the view, which keeps its space from counting in the title
        // column, but the view is kept for reuse.
        if (TextUtils.isEmpty(subTitle)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
        }

        return textView;
    }

    public TextView setTitleResource(@StringRes int resId) {
        return setTitle(getContext().getString(resId));
    }

    public TextView setTitle(String title) {
        TextView textView = ensureTitleView();
        textView.setText(title);
        // Same rule as setSubTitle: null or empty text hides the title view without removing it.
        if (TextUtils.isEmpty(title)) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
        }
        return textView;
    }

    public void setTitleVisible(boolean visible) {
        // With no title view created yet, the call does nothing.
        if (titleView != null) {
            titleView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public MUIAlphaImageButton addLeftBackButton() {
        // With the default attributes both paddings are positive, so the back button gets
        // leftPadding on its outer side and rightPadding toward the title. Either way it uses the
        // fixed mui_topbar_item_left_back id.
        return (leftPadding > 0 || rightPadding > 0)
                ? addLeftImageButtonWithPadding(leftBackIconId, R.id.mui_topbar_item_left_back, leftPadding, rightPadding) :
                addLeftImageButton(leftBackIconId, R.id.mui_topbar_item_left_back);
    }

    public MUIAlphaImageButton addLeftImageButton(
            @DrawableRes int imageResId, int buttonId) {
        // Widths and heights of -1 become wrap width and match-parent height. Zero paddings leave
        // the button's own padding untouched.
        return addLeftImageButtonFull(imageResId, buttonId, -1, -1, 0, 0);
    }

    public MUIAlphaImageButton addLeftImageButtonWithPadding(
            @DrawableRes int imageResId, int buttonId, int horizontalLeftPadding, int horizontalRightPadding
    ) {
        return addLeftImageButtonFull(imageResId, buttonId, -1, -1, horizontalLeftPadding, horizontalRightPadding);
    }

    public MUIAlphaImageButton addLeftImageButtonFull(
            @DrawableRes int imageResId, int buttonId, int width, int height,
            int horizontalPadding, int verticalPadding
    ) {
        // The last two arguments become the button's left and right padding in
        // createImageButtonWithPadding.
        MUIAlphaImageButton imageButton = createImageButtonWithPadding(imageResId, horizontalPadding, verticalPadding);
        LayoutParams layoutParams = createButtonLayoutParams(width, height);
        addLeftViewWithParams(imageButton, buttonId, layoutParams);

        return imageButton;
    }

    public Button addLeftTextButtonResource(
            @StringRes int stringResId, int buttonId
    ) {
        return addLeftTextButton(getContext().getString(stringResId), buttonId);
    }

    public Button addLeftTextButton(String buttonText, int buttonId) {
        Button button = createTextButton(buttonText);
        addLeftView(button, buttonId);

        return button;
    }

    public void addLeftView(View view, int viewId) {
        // Existing RelativeLayout params are reused, so the side rule is added to them. Other or
        // missing params are replaced with wrap-content.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null || !(layoutParams instanceof LayoutParams)) {
            layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        addLeftViewWithParams(view, viewId, (LayoutParams) layoutParams);
    }

    public void addLeftViewWithParams(View view, int viewId, LayoutParams layoutParams) {
        // The first left view hugs the parent's left edge, and every later one is chained to the
        // right of the previous one.
        if (leftAnchorId == NO_ID) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.addRule(RelativeLayout.RIGHT_OF, leftAnchorId);
        }
        // If the anchor view is GONE, RelativeLayout aligns to the parent edge instead, so the
        // chain does not break.
        layoutParams.alignWithParent = true;

        leftAnchorId = viewId;

        // The id must be set because the next left view's RIGHT_OF rule refers to it.
        view.setId(viewId);
        leftViews.add(view);
        addView(view, layoutParams);
    }

    public MUIAlphaImageButton addRightImageButton(@DrawableRes int imageResId) {
        // The paddings are passed in mirror order: rightPadding goes on the image's left, facing
        // the title, and leftPadding on its right, facing the bar edge. This matches the back
        // button.
        return (leftPadding > 0 || rightPadding > 0) ? addRightImageButtonWithPadding(imageResId,
                R.id.mui_topbar_item_right_image, rightPadding, leftPadding) : addRightImageButtonById(imageResId,
                R.id.mui_topbar_item_right_image);
    }

    public MUIAlphaImageButton addRightImageButtonById(@DrawableRes int imageResId, int buttonId) {
        return addRightImageButtonFull(imageResId, buttonId, -1, -1, 0, 0);
    }

    public MUIAlphaImageButton addRightImageButtonWithPadding(
            @DrawableRes int imageResId, int buttonId, int horizontalLeftPadding, int horizontalRightPadding
    ) {
        return addRightImageButtonFull(imageResId, buttonId, -1, -1, horizontalLeftPadding, horizontalRightPadding);
    }


    public MUIAlphaImageButton addRightImageButtonFull(
            @DrawableRes int imageResId, int buttonId, int width, int height,
            int horizontalPadding, int verticalPadding
    ) {
        MUIAlphaImageButton alphaImageButton = createImageButtonWithPadding(imageResId, horizontalPadding, verticalPadding);
        LayoutParams layoutParams = createButtonLayoutParams(width, height);
        addRightViewWithParams(alphaImageButton, buttonId, layoutParams);
        return alphaImageButton;
    }

    public Button addRightTextButtonResource(@StringRes int stringResId, int buttonId) {
        return addRightTextButtonById(getResources().getString(stringResId), buttonId);
    }

    public Button addRightTextButton(String buttonText) {
        // Both branches use the same id, so the button always gets mui_topbar_item_right_text.
        return (leftPadding > 0 || rightPadding > 0) ? addRightTextButtonById(buttonText,
                R.id.mui_topbar_item_right_text) : addRightTextButtonById(buttonText,
                R.id.mui_topbar_item_right_text);
    }

    public Button addRightTextButtonById(String buttonText, int buttonId) {
        Button button = createTextButton(buttonText);
        // Text buttons get wrap width and match-parent height, centred vertically.
        LayoutParams layoutParams = createVerticalCenterParams();

        addRightViewWithParams(button, buttonId, layoutParams);
        return button;
    }

    public void addRightView(View view, int viewId) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Mirror of addLeftView, handling params in the same way.
        if (layoutParams == null || !(layoutParams instanceof LayoutParams)) {
            layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        addRightViewWithParams(view, viewId, ((LayoutParams) layoutParams));
    }

    public void addRightViewWithParams(View view, int viewId, LayoutParams layoutParams) {
        // The first right view hugs the parent's right edge, and every later one is chained to the
        // left of the previous one.
        if (rightAnchorId == NO_ID) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.LEFT_OF, rightAnchorId);
        }
        // As on the left side, a GONE anchor makes the view align to the parent edge instead.
        layoutParams.alignWithParent = true;

        rightAnchorId = viewId;

        view.setId(viewId);
        rightViews.add(view);
        addView(view, layoutParams);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout first places every child by its rules, including the title container. The
        // code below then overrides only the title container's position.
        super.onLayout(changed, l, t, r, b);

        if (titleContainer != null) {
            int width = titleContainer.getMeasuredWidth();
            int height = titleContainer.getMeasuredHeight();

            //titleContainer 在默认的布局中 垂直居中。
            int left, top;
            // Vertically centred in the bar. For example, a 132px bar with an 80px container gives
            // top = 26.
            top = (b - t - titleContainer.getMeasuredHeight()) / 2;
            left = getPaddingLeft();

            if ((titleGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
//                计算中心位置
                left = (r - l - titleContainer.getMeasuredWidth()) / 2;
            } else {
                // For non-centred gravity, the container starts after the left padding plus the
                // widths of the visible left views.
                for (int i = 0; i < leftViews.size(); i++) {
                    View leftView = leftViews.get(i);
                    if (leftView.getVisibility() != GONE) {
                        left += leftView.getMeasuredWidth();
                    }

                }
            }
            titleContainer.layout(left, top, left + width, top + height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the parent does not fix the height, the bar is forced to topBarHeight before
        // RelativeLayout measures its children.
        int height = topBarHeight;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Re-measures the title container after the side views have measured widths, so its width
        // leaves room for them.
        if (titleContainer != null) {
            int leftInset = getPaddingLeft();
            for (int i = 0; i < leftViews.size(); i++) {
                View leftView = leftViews.get(i);
                if (leftView.getVisibility() != GONE) {
                    leftInset += leftView.getMeasuredWidth();
                }
            }

            int rightInset = getPaddingRight();
//把右侧的View统一求出长度
            for (int i = 0; i < rightViews.size(); i++) {
                View rightView = rightViews.get(i);
                if (rightView.getVisibility() != GONE) {
                    rightInset += rightView.getMeasuredWidth();
                }
            }
            int widthSpec;
            if ((titleGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                // Subtracting twice the wider side keeps a centred column clear of both sides. For
                // example, 1080px with left 150 and right 300 gives 1080 - 600 = 480, and onLayout
                // then places it at (1080 - 480) / 2 = 300.
                int max = Math.max(leftInset, rightInset);
                widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - max * 2, MeasureSpec.EXACTLY);
            } else {
                // Without centring the column fills the gap between the sides. With the same
                // numbers it is 1080 - 150 - 300 = 630 wide.
                widthSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) - leftInset - rightInset, MeasureSpec.EXACTLY);
            }
            titleContainer.measure(widthSpec, heightMeasureSpec);
        }
    }

    public void setBackgroundAlpha(int alpha) {
        // mutate() gives this background its own drawable state, so the alpha (0 to 255) does not
        // change other views that share the same drawable. The bar must have a background.
        getBackground().mutate().setAlpha(alpha);
    }

    public void setCenterView(View view) {
        // Setting the same view again does nothing, which avoids removing and re-adding it.
        if (centerView == view) {
            return;
        }
        if (centerView != null) {
            removeView(centerView);
        }
        centerView = view;
        ViewGroup.LayoutParams currentParams = centerView.getLayoutParams();
        // Reuses the view's RelativeLayout params when it has them, otherwise it creates
        // wrap-content params.
        LayoutParams layoutParams = currentParams instanceof LayoutParams ? (LayoutParams) currentParams : null;
        if (layoutParams == null) {
            layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // The centre view is centred in the whole bar and is independent of the title container.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(centerView, layoutParams);
    }

    public void setTitleGravity(int gravity) {
        // The stored gravity is used for text views created later and for the title container's
        // position in onLayout.
        titleGravity = gravity;
        if (titleView != null) {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).gravity = gravity;
            // For centred gravity the title view copies the bar's own padding.
            if (gravity == Gravity.CENTER || gravity == Gravity.CENTER_HORIZONTAL) {
                titleView.setPadding(getPaddingLeft(), getPaddingTop(),
                        getPaddingRight(), getPaddingBottom());
            }
        }

        if (subTitleView != null) {
            ((LinearLayout.LayoutParams) subTitleView.getLayoutParams()).gravity = gravity;
        }

        // Both the column width in onMeasure and its position in onLayout depend on the gravity,
        // so a new layout pass is requested.
        requestLayout();
    }

    /**
     * Builds the subtitle on first use and appends it to the title column. Calling setTitle first
     * places the title above it.
     */
    public final TextView ensureSubTitleView() {
        if (subTitleView == null) {
            subTitleView = new TextView(getContext());
            subTitleView.setGravity(Gravity.CENTER);
            subTitleView.setSingleLine(true);

            subTitleView.setTypeface(subTitleTypeface);
            subTitleView.setEllipsize(ellipsize);
            // The size was stored in pixels, so it is applied as px to avoid scaling it twice.
            subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleTextSize);
            subTitleView.setTextColor(subTitleColor);

            LinearLayout.LayoutParams layoutParams = createTextLayoutParams();
            obtainTitleContainer().addView(subTitleView, layoutParams);
        }

        return subTitleView;
    }

    /**
     * Builds the title on first use and appends it to the column, below any subtitle that already
     * exists.
     */
    public final TextView ensureTitleView() {
        if (titleView == null) {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine(true);
            titleView.setEllipsize(ellipsize);

            titleView.setTypeface(titleTypeface);
            titleView.setTextColor(titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

            LinearLayout.LayoutParams layoutParams = createTextLayoutParams();
            LinearLayout container = obtainTitleContainer();
            container.addView(titleView, layoutParams);
        }

        return titleView;
    }

    /**
     * Full width and wrap height. The horizontal position is replaced in onLayout, so only the
     * measured size matters.
     */
    public final RelativeLayout.LayoutParams createContainerParams() {
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
    }

    public final LinearLayout.LayoutParams createTextLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Each text view's gravity inside the column follows the current titleGravity.
        layoutParams.gravity = titleGravity;
        return layoutParams;
    }

    public final MUIAlphaImageButton createImageButton(@DrawableRes int imageResId) {
        return createImageButtonWithPadding(imageResId, 0, 0);
    }

    public final MUIAlphaImageButton createImageButtonWithPadding(
            @DrawableRes int imageResId, int horizontalPadding, int verticalPadding
    ) {
        MUIAlphaImageButton imageButton = new MUIAlphaImageButton(getContext());
        // A background colour of 0 is fully transparent, which removes the default button
        // background.
        imageButton.setBackgroundColor(0);
        imageButton.setImageResource(imageResId);
        // The two values are set as left and right padding. They are applied only when either one
        // is positive.
        if (horizontalPadding > 0 || verticalPadding > 0) {
            imageButton.setPadding(horizontalPadding, 0, verticalPadding, 0);
        }
        return imageButton;
    }

    public LayoutParams createButtonLayoutParams(int width, int height) {
        // A non-positive width becomes WRAP_CONTENT and a non-positive height becomes
        // MATCH_PARENT. For example, (-1, -1) gives wrap by match, and (48, 0) gives 48px by
        // match.
        if (width <= 0) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (height <= 0) {
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        LayoutParams layoutParams = new LayoutParams(width, height);
        // Both branches add CENTER_VERTICAL, so every button is vertically centred whatever height
        // it gets.
        if (height < 0) {
            //填充满整个父容器
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        return layoutParams;
    }

    public final Button createTextButton(String buttonText) {
        Button button = new Button(getContext());
        // Removes the button background and minimum sizes, so the button shrinks to its text plus
        // textButtonPadding. setAllCaps(false) keeps the text's case.
        button.setBackgroundResource(0);
        button.setMinWidth(0);
        button.setMinHeight(0);
        button.setMinimumWidth(0);
        button.setMinimumHeight(0);
        button.setAllCaps(false);
        button.setTypeface(textButtonTypeface);
        button.setPadding(textButtonPadding, 0, textButtonPadding, 0);
        button.setTextColor(textButtonColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textButtonSize);
        button.setGravity(Gravity.CENTER);
        button.setText(buttonText);
        return button;
    }

    public final RelativeLayout.LayoutParams createVerticalCenterParams() {
        // Width wraps the content and height fills the bar, and CENTER_VERTICAL centres the view
        // vertically.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }

}
