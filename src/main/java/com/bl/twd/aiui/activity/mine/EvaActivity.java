/*
 * Collects a star rating and an optional text comment, then submits them as a satisfaction
 * evaluation. Listeners set up in initView keep score and content in step with the rating bar and
 * the text box. The submit click checks for a rating and a logged-in user, then shows a loading
 * dialog and calls submitEvaluation. On success it closes the screen; on failure it stays open
 * with a toast.
 */
package com.bl.twd.aiui.activity.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.EvaluationRequest;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class EvaActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_eva_star)
    SimpleRatingBar mEvaStar;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.m_limit_tv)
    TextView mLimitTv;
    /**
     * score stays null until the rating bar reports a change, and that is what the submit check
     * catches. content starts empty, so an untouched comment is sent as an empty string.
     */
    String score, content = "";

    private void submitEvaluation() {
        EvaluationRequest request = new EvaluationRequest(this);
        // Rating and comment are joined with "|" into one value. For example, rating 4.0 and text
        // "good" are sent as "4.0|good".
        request.submit("满意度测评", "满意度", score + "|" + content, "","", new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                ToastUtil.showToast(EvaActivity.this, "满意度测评已提交!");
                finish();
            }

            @Override
            public void onFailed(String info) {
                ToastUtil.showToast(EvaActivity.this, "满意度提交失败!");
                dismissLoading();
            }
        });
    }


    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("满意度测评");
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against 200. For example, 15 characters
                // show as 15/200.
                content = mInputEt.getText().toString();
                mLimitTv.setText(content.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEvaStar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // String concatenation turns the float into text, so 3 stars are stored as "3.0".
                score = "" + rating;
            }
        });
    }


    @OnClick({R.id.m_back_iv, R.id.m_eva_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_eva_tv:
                if (StringUtil.isEmpty(score)) {
                    ToastUtil.showToast(this, "请给满意度打分!");
                    return;
                }
                //判断是否登录
                if (!UserManager.getInstance().isLoggedIn()) {
                    // Opens the login screen and returns without submitting, keeping the chosen
                    // rating on this screen.
                    PreLoginActivity.start(this);
                    return;
                }
                showLoading("提交中...");
                submitEvaluation();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eva;
    }
}
