/*
 * Shows a full-screen popup at the bottom of the screen where the user types an answer of at most
 * 200 characters and sends it. The constructor builds the whole window once. It wires the close,
 * background and send clicks, and attaches a watcher that removes input beyond the limit. Sending
 * posts the trimmed text as a PopAnswerBean on the default EventBus and closes the popup. Callers
 * call show with an anchor view and may call dissMiss to close it.
 */
package cn.priririo.workerclient.Business.Shop.Pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.priririo.workerclient.Business.Shop.Bean.PopAnswerBean;
import cn.priririo.workerclient.R;
import cn.priririo.workerclient.Util.DisplayUtil;
import cn.priririo.workerclient.Util.EmptyUtils;
import cn.priririo.workerclient.Util.ToastUtil;

import com.zhy.autolayout.utils.AutoUtils;

import org.greenrobot.eventbus.EventBus;

public class PopAnswer {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View view;
    private LinearLayout ll_bg;
    private ImageView img_pop_close;
    private EditText edt_pop_answe_info;
    private CharSequence temp;
    private String orderId;
    private String commentId;
    private TextView tv_send_answer;
    private int selectionStart, selectionEnd;
    /**
     * Character limit for the answer. The watcher removes any input that pushes the text past it.
     */
    private int num = 200;
    private String types;

    public PopAnswer(Context mContext) {
        this.mContext = mContext;
        initPop();
    }

    public PopAnswer(Context context, String comId, String order, String type) {
        this.mContext = context;
        this.commentId = comId;
        this.orderId = order;
        this.types = type;
        initPop();
    }

    /**
     * A PopupWindow needs a background drawable for outside-touch dismissal on older Android
     * releases. This one is fully transparent, so nothing is drawn behind the content.
     */
    private Drawable getDrawable() {
        ShapeDrawable bgdrawable = new ShapeDrawable(new OvalShape());
        bgdrawable.getPaint().setColor(mContext.getResources().getColor(android.R.color.transparent));
        return bgdrawable;
    }

    private void initPop() {
        view = LayoutInflater.from(mContext).inflate(R.layout.answer_pop, null);
        mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(view);
        // Both sizes are MATCH_PARENT, so the popup covers the whole window and a tap on ll_bg
        // closes it through the listener below.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(getDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        AutoUtils.auto(view);
        ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        img_pop_close = (ImageView) view.findViewById(R.id.img_pop_close);
        img_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissMiss();
            }
        });
        edt_pop_answe_info = (EditText) view.findViewById(R.id.edt_pop_answe_info);
        DisplayUtil.noSpecia200(edt_pop_answe_info);
        // The keyboard is toggled while the popup is being built. It therefore comes up when a
        // PopAnswer is constructed, before show is called.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN,
                InputMethodManager.HIDE_NOT_ALWAYS);
        edt_pop_answe_info.requestFocus();
        edt_pop_answe_info.setFocusable(true);
        edt_pop_answe_info.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // These are read after the edit, so a single typed character leaves the cursor one
                // past it. With 201 characters and the cursor at the end, start and end are both
                // 201.
                selectionStart = edt_pop_answe_info.getSelectionStart();
                selectionEnd = edt_pop_answe_info.getSelectionEnd();
                // Drop the character just typed once the length limit is exceeded
                if (temp.length() > num) {
                    // Removes the range from selectionStart - 1 to selectionEnd, in the example
                    // delete(200, 201), which leaves 200 characters. The edit runs the watcher
                    // again, which now sees 200 and leaves the text alone.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_pop_answe_info.setSelection(tempSelection);
                }
            }
        });
        tv_send_answer = (TextView) view.findViewById(R.id.tv_send_answer);
        tv_send_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text is posted. Otherwise a long toast says the content is empty
                // and the popup stays open.
                if (EmptyUtils.isNotEmpty(edt_pop_answe_info.getText().toString())) {
                    PopAnswerBean popAnswerBean = new PopAnswerBean();
                    popAnswerBean.setInfo(edt_pop_answe_info.getText().toString().trim());
                    // The answer is delivered only through the default EventBus, to whichever
                    // subscriber handles PopAnswerBean. The popup then closes.
                    EventBus.getDefault().post(popAnswerBean);
                    dissMiss();
                } else {
                    ToastUtil.showToastLong("内容为空");
                }
            }
        });
    }

    /**
     * Hides the keyboard first, using the content view's window token, so it does not stay up
     * after the popup is gone.
     */
    public void dissMiss() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        if (EmptyUtils.isNotEmpty(mPopupWindow)) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Places the popup at the bottom of the window that holds the given view, where it appears
     * with the bottom-dialog animation.
     */
    public void show(View view) {
        if (EmptyUtils.isNotEmpty(mPopupWindow)) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }
}
