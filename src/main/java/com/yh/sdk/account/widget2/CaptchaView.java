/*
 * Shows a six-box code entry made of one EditText and a row of TextViews. initView inflates the
 * layout, looks up the box background and text color, converts the dp sizes to pixels, builds the
 * boxes, and then wires the input, which takes its size from those converted values. The EditText
 * draws its own text at size zero and is sized to cover the row exactly. Every text change is
 * stored in captcha and copied one character per box. A non-empty change also notifies the
 * listener, which gets onCompleted when the length is exactly six.
 */
package com.yh.sdk.account.widget2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yh.sdk.account.official.StringDecoder;
import com.yh.sdk.account.util2.AccountUtils;
import com.yh.sdk.common.util.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码控件
 */
public class CaptchaView extends FrameLayout {

  /**
   * Sets the number of boxes, the width of the input field and the length that triggers
   * onCompleted.
   */
  public static final int CAPTCHA_LENGTH = 6;

  /* 验证码 */
  private String captcha = "";
  /* 关联输入框 */
  private EditText inputField;
  /* 验证码字符视图列表 */
  private final List<TextView> charViews = new ArrayList<>();
  /* 验证码项间距 */
  private int itemMargin = 5;
  /* 验证码项宽度 */
  private int itemWidth = 40;
  /* 验证码项高度 */
  private int itemHeight = 60;
  /* 验证码项的背景资源ID */
  private int backgroundResId;
  /* 验证码文本颜色 */
  private int textColor;

  /* 验证码文本大小(sp) */
  private final float textSize = 38;
  /**
   * Stays null until setCaptchaListener is called; while null, text changes still redraw the boxes
   * but fire no callbacks.
   */
  private CaptchaListener captchaListener;


  public CaptchaView(Context context) {
    this(context, null, 0);
  }

  public CaptchaView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The two shorter constructors delegate here, so initView runs once for every way of creating
   * the view.
   */
  public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initView();
  }

  private void initView() {
    Context context = getContext();
    // The inflated layout must contain the EditText that setupInput later finds by id, or the cast
    // and later calls there fail.
    int layoutId = ResUtils.getLayout(StringDecoder.decode(
        new byte[]{},
        new byte[]{}
    ));
    LayoutInflater.from(context).inflate(layoutId, this, true);

    backgroundResId = ResUtils.getMipmap(StringDecoder.decode(
        new byte[]{},
        new byte[]{}
    ));
    textColor = Color.parseColor(StringDecoder.decode(
        new byte[]{},
        new byte[]{}
    ));

    // The dp defaults are overwritten in place with pixel values, so this conversion must happen
    // exactly once and before any sizing. For example, at density 2, 60/40/5 dp become 120/80/10
    // px.
    itemHeight = AccountUtils.dpToPx(context, itemHeight);
    itemWidth = AccountUtils.dpToPx(context, itemWidth);
    itemMargin = AccountUtils.dpToPx(context, itemMargin);

    // Boxes are built before the input is wired, and both steps use the pixel values converted
    // just above.
    createCharViews();

    setupInput();
  }

  private void setupInput() {
    int editId = ResUtils.getId(StringDecoder.decode(
        new byte[]{},
        new byte[]{}
    ));
    // The cast assumes the view with this id is an EditText.
    inputField = (EditText) findViewById(editId);
    inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
    // A zero text size keeps the field from drawing the typed characters itself, so they appear
    // only in the boxes.
    inputField.setTextSize(0);

    FrameLayout.LayoutParams layoutParams = (LayoutParams) inputField.getLayoutParams();
    // Matches the row's total width: six boxes plus five gaps. At density 2 that is 6 × 80 + 5 ×
    // 10 = 530 px, so the field lies exactly over the boxes.
    layoutParams.width = itemWidth * CaptchaView.CAPTCHA_LENGTH + itemMargin *
        (CaptchaView.CAPTCHA_LENGTH - 1);
    layoutParams.height = itemHeight;
    inputField.setLayoutParams(layoutParams);

    inputField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);

    inputField.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        // Clearing the text resets captcha and redraws empty boxes, but it returns before the
        // listener, so onChanged is not called for an empty value.
        if(TextUtils.isEmpty(s)) {
          captcha = "";
          refreshCharViews();
          return;
        }

        // 记录并刷新验证码字符
        captcha = s.toString();
        // Boxes are redrawn before any callback, so a listener that reads getCaptcha sees the same
        // value the boxes show.
        refreshCharViews();

        if(captchaListener == null) {
          return;
        }

        captchaListener.onChanged(captcha);

        // 如果达到验证码长度则回调
        if(captcha.length() == CaptchaView.CAPTCHA_LENGTH) {
          // Fires only when the length is exactly six. The field's length is not capped here, so a
          // seventh character calls onChanged but not onCompleted.
          captchaListener.onCompleted(captcha);
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    });
  }

  /**
   * 清空输入
   */
  public void clearInput() {
    // Goes through the TextWatcher, whose empty branch resets captcha and the boxes.
    inputField.setText("");
  }

  /**
   * 创建验证码字符视图
   */
  private void createCharViews() {
    LinearLayout container = new LinearLayout(getContext());

    FrameLayout.LayoutParams containerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    container.setOrientation(LinearLayout.HORIZONTAL);
    container.setGravity(Gravity.CENTER);
    // Index 0 places the row before the inflated children, so it is drawn first and the inflated
    // EditText lies on top of it.
    addView(container, 0, containerLayoutParams);

    // 创建验证码项
    for (int i = 0; i < CaptchaView.CAPTCHA_LENGTH; i++) {
      TextView charView = new TextView(getContext());
      container.addView(charView);

      // addView has just given the TextView default LinearLayout params, and this object is
      // changed in place before the next layout pass.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) charView.getLayoutParams();
      layoutParams.width = itemWidth;
      layoutParams.height = itemHeight;

      // The last box has no right margin, so the row is exactly six widths plus five margins, the
      // same width given to the input field.
      if(i == CaptchaView.CAPTCHA_LENGTH - 1) {
        layoutParams.rightMargin = 0;
      } else {
        layoutParams.rightMargin = itemMargin;
      }

      charView.setBackgroundResource(backgroundResId);
      charView.setGravity(Gravity.CENTER);
      charView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
      charView.setTextColor(textColor);

      charViews.add(charView);
    }
  }

  /**
   * A box with a character loses its background and shows that character; a box without one shows
   * the background resource and no text. For example, "123" fills boxes 0–2 and leaves 3–5 blank.
   * Characters after the sixth are not shown.
   */
  private void refreshCharViews() {
    int length = captcha.length();
    char[] charArray = captcha.toCharArray();

    for(int i = 0; i < CaptchaView.CAPTCHA_LENGTH; i++) {
      TextView charView = charViews.get(i);
      if(length > i) {
        charView.setBackground(null);
        charView.setText(String.valueOf(charArray[i]));
      } else {
        charView.setText("");
        charView.setBackgroundResource(backgroundResId);
      }
    }
  }

  /**
   * 返回验证码
   */
  public String getCaptcha() {
    // Holds the last value seen by the TextWatcher, and is the empty string before any input.
    return captcha;
  }

  /**
   * 设置验证码监听器
   */
  public void setCaptchaListener(CaptchaListener listener) {
    // Passing null turns off both callbacks again.
    captchaListener = listener;
  }

  /**
   * 验证码监听器
   */
  public interface CaptchaListener {
    /**
     * 当验证码输入完成时触发
     *
     * @param captcha 验证码
     */
    void onCompleted(String captcha);

    /**
     * 当验证码输入中触发本方法
     *
     * @param captcha 验证码
     */
    default void onChanged(String captcha) {

    }
  }

}
