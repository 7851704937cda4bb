/*
 * Overlays a clear button on the right edge of the first EditText inside this FrameLayout,
 * vertically centred, and empties that field when the button is tapped. The constructor reads the
 * styleable attributes and adds the button wrapper. onFinishInflate then binds the EditText,
 * attaches a text watcher and raises the wrapper above it. Each text change recalculates
 * visibility, which in turn recomputes the EditText's right padding so text does not run under the
 * button, and each measure pass sizes the wrapper from the layout height. A change listener can
 * keep the button showing on empty text for one update through a one-shot force flag.
 */
package com.velrovel.xpet.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrovel.newpetfeeder.R;

/**
 * 带删除功能的布局<br>
 */

public class XQuickClearLayout extends FrameLayout {
    static final String TAG = "XQuickClearLayout";

    /**
     * 文本清除控件
     **/
    private FrameLayout mQuickClearBtnWrapper;
    /**
     * Created and removed together with mQuickClearBtnWrapper, so code that has already checked
     * the wrapper for null may use it directly.
     */
    private ImageView mQuickClearBtn;
    /**
     * Comes from the xqcQuickClearDrawable attribute, or R.mipmap.btn_delete when that attribute
     * is absent; it is kept so the button can be rebuilt after allowQuickClear is switched off and
     * on again.
     */
    private Drawable mQuickClearDrawable;

    /**
     * Optional extra handler that runs before the text is cleared, so it still sees the old
     * content.
     */
    private View.OnClickListener mQuickClearBtnClickListener;

    /**
     * The first EditText among the direct children, bound in onFinishInflate; until then it is
     * null, which keeps the button invisible.
     */
    private EditText mEditText;

    /**
     * Snapshot of the EditText's own padding, taken on the first padding update and never
     * refreshed, so the extra right padding is always added to this base instead of piling up on
     * each pass.
     */
    private Rect mEditTextPadding;

    private OnXQuickTextChangeListener mXQuickTextChangeListener;

    /**
     * Asked on every text change; returning true keeps the button visible for that one change even
     * when the text is empty.
     */
    public static interface OnXQuickTextChangeListener {
        boolean shouldForceShowQuickClear(CharSequence s, int start, int before, int count);
    }

    /**
     * Starts false, so the first setAllowQuickClear(true) from init sees a change and adds the
     * button.
     */
    private boolean mAllowQuickClear;
    /**
     * One-shot flag that updateQuickClearBtnVisible reads and then resets to false.
     */
    private boolean mForceQuickClearVisible;


    public XQuickClearLayout(Context context) {
        this(context, null);
    }

    public XQuickClearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XQuickClearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // When attributes are missing, allowQuickClear falls back to true and the drawable falls
        // back to the mipmap below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XQuickClearLayout);
        boolean allowQuickClear = a.getBoolean(R.styleable.XQuickClearLayout_xqcAllowQuickClear, true);
        mQuickClearDrawable = a.getDrawable(R.styleable.XQuickClearLayout_xqcQuickClearDrawable);
        a.recycle();

        if (mQuickClearDrawable == null) {
            mQuickClearDrawable = getResources().getDrawable(R.mipmap.btn_delete);
        }

        // Runs in the constructor, before the XML children are inflated, so the wrapper stays the
        // first child until onFinishInflate raises it.
        setAllowQuickClear(allowQuickClear);
    }

    private void addQuickClearBtn(Context context) {
        mQuickClearBtn = new ImageView(context);
        mQuickClearBtnWrapper = new FrameLayout(context);

        updateQuickClearBtnBackground();
        mQuickClearBtn.setScaleType(ImageView.ScaleType.CENTER);
        mQuickClearBtn.setImageDrawable(mQuickClearDrawable);

        //布局垂直居中显示
        FrameLayout.LayoutParams quickClearParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        quickClearParam.gravity = Gravity.CENTER;
        mQuickClearBtnWrapper.addView(mQuickClearBtn, quickClearParam);

        FrameLayout.LayoutParams quickClearWrapperParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        quickClearWrapperParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(mQuickClearBtnWrapper, quickClearWrapperParams);
        mQuickClearBtn.setOnClickListener(new QuickClearClickListener());
        // When this is called from the constructor no EditText is bound yet, so the wrapper is
        // left invisible.
        updateQuickClearBtnVisible();
    }

    private void updateQuickClearBtnBackground() {
        if (mQuickClearBtn != null) {
            // Clearing first means that a theme which does not resolve the attribute leaves no
            // background, rather than an old one.
            mQuickClearBtn.setBackgroundResource(0);
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
            if (typedValue.resourceId != -1) {
                mQuickClearBtn.setBackgroundResource(typedValue.resourceId);
            }
        }
    }

    private void removeQuickClearBtn() {
        if (mQuickClearBtnWrapper != null) {
            mQuickClearBtnWrapper.removeView(mQuickClearBtn);
            removeView(mQuickClearBtnWrapper);
            mQuickClearBtn = null;
            mQuickClearBtnWrapper = null;
        }
    }

    private void updateQuickClearBtnVisible() {
        if (mQuickClearBtnWrapper != null) {
            if (mEditText != null) {
                // Hidden with INVISIBLE, not GONE, so the wrapper keeps its measured width and
                // updateEditTextPadding still reserves room for it.
                if (!mForceQuickClearVisible && mEditText.getText().length() <= 0) {
                    mQuickClearBtnWrapper.setVisibility(View.INVISIBLE);
                } else {
                    mQuickClearBtnWrapper.setVisibility(View.VISIBLE);
                }
            } else {
                mQuickClearBtnWrapper.setVisibility(View.INVISIBLE);
            }
        }
        // Resetting after use makes a forced show last only until the next update. For example,
        // setForceQuickClearVisible(true) on empty text shows the button, but the next empty-text
        // change hides it again unless the change listener returns true.
        mForceQuickClearVisible = false;
        updateEditTextPadding();
    }

    private void updateEditTextPadding() {
        if (mEditText != null) {
            if (mEditTextPadding == null) {
                mEditTextPadding = new Rect(mEditText.getPaddingLeft(), mEditText.getPaddingTop(), mEditText.getPaddingRight(), mEditText.getPaddingBottom());
            }
            // Only a removed or GONE wrapper restores the original padding; a visible or INVISIBLE
            // one adds its measured width, e.g. a base right padding of 16 plus a width of 96
            // gives 112.
            if (mQuickClearBtnWrapper == null || mQuickClearBtnWrapper.getVisibility() == View.GONE) {
                mEditText.setPadding(mEditTextPadding.left, mEditTextPadding.top, mEditTextPadding.right, mEditTextPadding.bottom);
            } else {
                mEditText.setPadding(mEditTextPadding.left, mEditTextPadding.top, mEditTextPadding.right + mQuickClearBtnWrapper.getMeasuredWidth(), mEditTextPadding.bottom);
            }
        }
    }

    /**
     * Each call adds a new watcher and none is removed, so calling this twice with the same view
     * makes every text change update visibility twice.
     */
    protected void setEditText(EditText editText) {
        mEditText = editText;
        if (mEditText != null) {
            mEditText.addTextChangedListener(new XQuickTextWatcher());
        }
        updateQuickClearBtnVisible();
    }


    public void setAllowQuickClear(boolean allowQuickClear) {
        if (allowQuickClear != mAllowQuickClear) {
            mAllowQuickClear = allowQuickClear;
            if (mAllowQuickClear) {
                addQuickClearBtn(getContext());
            } else {
                removeQuickClearBtn();
            }
        }
    }

    public void setQuickClearBtnClickListener(View.OnClickListener quickClearBtnClickListener) {
        mQuickClearBtnClickListener = quickClearBtnClickListener;
    }

    public void setXQuickTextChangeListener(OnXQuickTextChangeListener changeListener) {
        mXQuickTextChangeListener = changeListener;
    }

    public void setForceQuickClearVisible(boolean isVisible) {
        mForceQuickClearVisible = isVisible;
        updateQuickClearBtnVisible();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched, and only the first EditText found is bound.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View v = getChildAt(i);
            if (v instanceof EditText) {
                setEditText((EditText) v);
                break;
            }
        }
        if (mQuickClearBtnWrapper != null) {
            // The wrapper was added before the inflated children, so without this step the
            // EditText would be drawn over it and would get touches in the overlapping area first.
            mQuickClearBtnWrapper.bringToFront();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        if (mQuickClearBtnWrapper != null) {
            ViewGroup.LayoutParams params = mQuickClearBtnWrapper.getLayoutParams();
            if (params != null) {
                // 宽度取布局高度与按钮宽度2倍中的较小值，且不小于按钮宽度
                params.width = Math.max(mQuickClearBtn.getMeasuredWidth(), Math.min(height, mQuickClearBtn.getMeasuredWidth() * 2));
                params.height = height;
            }
        }

        // Runs after measuring so that the wrapper's measured width is current when it is added to
        // the EditText padding.
        updateEditTextPadding();
    }

    private class XQuickTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mXQuickTextChangeListener != null) {
                // Without a listener the flag is already false, because every update resets it, so
                // empty text hides the button.
                mForceQuickClearVisible = mXQuickTextChangeListener.shouldForceShowQuickClear(s, start, before, count);
            }
            updateQuickClearBtnVisible();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class QuickClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (null != mQuickClearBtnClickListener) {
                // Receives the icon view and runs before the text is cleared.
                mQuickClearBtnClickListener.onClick(v);
            }
            if (null != mEditText) {
                // Clearing fires onTextChanged, which hides the button unless the change listener
                // forces it to stay visible.
                mEditText.setText(null);
                mEditText.requestFocus();
            }
            updateQuickClearBtnBackground();
        }
    }
}
