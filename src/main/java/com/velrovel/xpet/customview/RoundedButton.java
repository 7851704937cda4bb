/*
 * Button whose background and text colours are built in code as state lists of rounded
 * GradientDrawables, from XML attributes read in init. Fill style 0 gives a solid fill in the
 * given colour with white text. Any other style gives a transparent fill with an outline, and the
 * text takes the colour. Pressed, checked and selected states use the same colours at reduced
 * alpha, and disabled uses fixed grey colours. onDraw shifts the left-aligned content so that the
 * text and the left drawable appear centred horizontally.
 */
package com.velrovel.xpet.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;

import com.velrovel.newpetfeeder.R;
import com.velrovel.xpet.utils.CommonUtil;

/**
 * Customizable stateful rounded corner button.
 */
public class RoundedButton extends Button {
    public static final int DISABLE_BG_COLOR = Color.parseColor("#F2F2F2");
    public static final int DISABLE_TEXT_COLOR = Color.parseColor("#CFCFCF");

    /**
     * cornerRadius applies to all four corners only when every per-corner radius below is 0.
     */
    private int cornerRadius;
    private int background;
    private int textColor;
    /**
     * Factor passed to CommonUtil.adjustAlpha for the pressed look. It defaults to 0.7 when the
     * XML does not set it.
     */
    private float alpha;
    private int style;
    private int strokeWidth;
    private int cornerRadiusLT;
    private int cornerRadiusRT;
    private int cornerRadiusRB;
    private int cornerRadiusLB;
    private int disableBackgroundColor = DISABLE_BG_COLOR;
    private int disableTextColor = DISABLE_TEXT_COLOR;

    public RoundedButton(Context context) {
        this(context, null);
    }

    public RoundedButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedButton(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context, attrs, defaultStyle);
    }

    /**
     * 设置描边宽度
     *
     * @param strokeWidthInDp 描边宽度 - DP单位
     */
    public void setStrokeWidth(float strokeWidthInDp) {
        // The drawables capture the stroke width when they are built, so the state list is rebuilt
        // from the stored colours for the new width to take effect.
        this.strokeWidth = CommonUtil.convertDpToPixel(getContext(), strokeWidthInDp);
        setBackgroundAndTextColor(background, textColor);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs, int defaultStyle) {
        // Content is laid out from the left and later centred horizontally by the canvas translate
        // in onDraw.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int defaultBackgroundColor = getTheme();
        // 默认圆角值
        int defaultCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.cornerRadiusButton);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedButton, defaultStyle, 0);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedButton_btnCornerRadius, defaultCornerRadius);
        cornerRadiusLT = a.getDimensionPixelSize(R.styleable.RoundedButton_btnCornerRadiusLT, 0);
        cornerRadiusRT = a.getDimensionPixelSize(R.styleable.RoundedButton_btnCornerRadiusRT, 0);
        cornerRadiusRB = a.getDimensionPixelSize(R.styleable.RoundedButton_btnCornerRadiusRB, 0);
        cornerRadiusLB = a.getDimensionPixelSize(R.styleable.RoundedButton_btnCornerRadiusLB, 0);
        alpha = a.getFloat(R.styleable.RoundedButton_btnBackgroundPressedAlpha, 0.7F);
        style = a.getInt(R.styleable.RoundedButton_btnFillStyle, 0);
        // Outline styles get the divider dimension as a default stroke so they are visible without
        // XML. The filled style has no stroke unless one is set.
        final int defaultStrokeWidth = style == 0
                ? 0 : context.getResources().getDimensionPixelSize(R.dimen.global_of_divider);
        // 描边宽度
        strokeWidth = a.getDimensionPixelSize(R.styleable.RoundedButton_btnStrokeWidth, defaultStrokeWidth);
        // 背景色
        background = style == 0
                ? a.getColor(R.styleable.RoundedButton_btnBackgroundColor, defaultBackgroundColor) : 0;
        // Outline buttons default their text colour, and with it the outline, to the theme's
        // primary colour. Filled buttons default to white text on a fill in the primary colour.
        textColor = a.getColor(R.styleable.RoundedButton_btnTextColor, style == 0
                ? Color.WHITE : defaultBackgroundColor);

        // Recycle
        a.recycle();
        setBackgroundAndTextColor(background, textColor);
    }

    /**
     * 设置背景色
     *
     * @param background 背景色
     */
    public void setBackgroundAndTextColor(int background) {
        this.background = style == 0 ? background : 0;
        // For non-zero styles the fill stays transparent and the text colour follows the given
        // colour, so the outline and the text stay the same colour.
        this.textColor = style == 0 ? Color.WHITE : background;
        setBackgroundAndTextColor(this.background, this.textColor);
    }

    /**
     * 设置背景色和字体色
     *
     * @param background 背景色
     * @param textColor  字体色
     */
    private void setBackgroundAndTextColor(int background, int textColor) {
        // The text colour is passed as the stroke colour, so the outline matches the text. The
        // disabled drawable uses the grey background colour for both fill and stroke.
        GradientDrawable drawable = buildGradientDrawable(
                background, cornerRadius, cornerRadiusLT, cornerRadiusRT, cornerRadiusRB, cornerRadiusLB, strokeWidth, // NOSONAR
                textColor);
        GradientDrawable pressedDrawable = buildGradientDrawable(
                CommonUtil.adjustAlpha(background, alpha), cornerRadius, cornerRadiusLT, cornerRadiusRT, cornerRadiusRB, cornerRadiusLB, strokeWidth, // NOSONAR
                CommonUtil.adjustAlpha(textColor, alpha));
        GradientDrawable disableDrawable = buildGradientDrawable(
                disableBackgroundColor, cornerRadius, cornerRadiusLT, cornerRadiusRT, cornerRadiusRB, cornerRadiusLB, strokeWidth, // NOSONAR
                disableBackgroundColor);
        // StateListDrawable picks the first entry whose states all match. Pressed therefore wins
        // over disabled, and the empty set added last is the fallback for every other state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                pressedDrawable);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled},
                disableDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected},
                pressedDrawable);
        stateListDrawable.addState(new int[]{}, drawable);
        this.setBackgroundDrawable(stateListDrawable);
        // ColorStateList also takes the first match. A pressed button gets the faded text even
        // when checked, and a disabled one gets the grey text. The last two entries cover
        // unpressed buttons that are unchecked or checked.
        setTextColor(new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
                new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
        }, new int[]{
                CommonUtil.adjustAlpha(textColor, alpha),
                disableTextColor,
                textColor,
                CommonUtil.adjustAlpha(textColor, alpha)
        }));
    }

    private int getTheme() {
        // Get color of current theme
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so resourceId names the colour resource that the theme's
        // colorPrimary points at, and that resource is then loaded.
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return getContext().getResources().getColor(typedValue.resourceId);
    }

    /**
     * 构建背景
     *
     * @param backgroundColor 背景色
     * @param cornerRadius    圆角
     * @param strokeWidth     描边宽度
     * @param strokeColor     描边颜色
     * @return GradientDrawable对象
     */
    private GradientDrawable buildGradientDrawable(int backgroundColor, int
            cornerRadius, int cornerRadiusLT, int cornerRadiusRT, int cornerRadiusRB, int cornerRadiusLB,
                                                   int strokeWidth, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        // Any non-zero per-corner radius switches to per-corner mode, where corners left at 0 are
        // square. The array holds x and y radii for top-left, top-right, bottom-right and
        // bottom-left in that order.
        if (cornerRadiusLT != 0 || cornerRadiusRT != 0 || cornerRadiusRB != 0 || cornerRadiusLB != 0) {
            gradientDrawable.setCornerRadii(new float[]{
                    cornerRadiusLT, cornerRadiusLT,
                    cornerRadiusRT, cornerRadiusRT,
                    cornerRadiusRB, cornerRadiusRB,
                    cornerRadiusLB, cornerRadiusLB
            });
        } else {
            gradientDrawable.setCornerRadius(cornerRadius);
        }
        // A zero width leaves the drawable with no outline.
        if (strokeWidth != 0) {
            gradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        return gradientDrawable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        // Centres the text plus the left drawable inside the padded width. Example: a width of 200
        // with paddings of 10 and 10 gives 180. Text of 80 plus a 24-wide drawable plus 8 drawable
        // padding gives 112, so dx = (180 - 112) / 2 = 34.
        float padding = getPaddingLeft() + getPaddingRight();
        width -= padding;
        TransformationMethod method = getTransformationMethod();
        CharSequence text = method != null ?
                method.getTransformation(getText(), this) : getText();
        // Measures the transformed text, such as a password mask or all-caps, because that is what
        // gets drawn.
        String string = text.toString();

        float contentWidth = getPaint().measureText(string);
        // Index 0 is the left compound drawable, so drawables on other sides are not counted. The
        // drawable padding is added only when a left drawable exists.
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable != null) {
            contentWidth += drawable.getIntrinsicWidth();
        }
        if (contentWidth > 0.0f && drawable != null) {
            contentWidth += getCompoundDrawablePadding();
        }
        float dx = (width - contentWidth) / 2.0F; // NOSONAR
        canvas.translate(dx, 0.0F);
        super.onDraw(canvas);
    }
}
