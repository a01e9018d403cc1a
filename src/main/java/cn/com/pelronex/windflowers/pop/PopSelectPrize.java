/*
 * Confirmation popup that either submits an evaluation of a question or confirms closing it, and
 * reports the outcome through a GetPositionDelegate. The type chosen at construction drives both
 * onShowPre, which fills in the message, and onItemClick, which on right_select either starts the
 * Evaluate task or reports the close at once. Evaluate calls the expert service on a background
 * thread. On success it removes the question's entries from the shared
 * SystemApplication.questionBeens list and broadcasts a refresh when that list becomes empty. The
 * delegate receives the evaluation on success and -1 on failure.
 */
package cn.com.pelronex.windflowers.pop;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.base.BasePopupWindow;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;

import java.util.ArrayList;
import java.util.List;

public class PopSelectPrize extends BasePopupWindow {

    /**
     * Expected to be 0, 1 or 2; the same value is both the rating shown and the value sent to the
     * service and the delegate.
     */
    private int evaluation;
    /**
     * onShowPre takes the close branch only when this is 1, while onItemClick evaluates only when
     * it is 0.
     */
    private int type = 0;
    private String questionId;
    private TextView text, prize_text;
    private Button left_select, right_select;
    private GetPositionDelegate getPositionDelegate;

    public PopSelectPrize(BaseActivity act, int evaluation, String questionId, int type) {
        super(act, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.evaluation = evaluation;
        this.questionId = questionId;
        this.type = type;
    }

    @Override
    protected void onShowPre() {
        if (type == 1) {
            text.setText("您确定要关闭当前问题？");
            prize_text.setVisibility(View.GONE);
        } else {
            switch (evaluation) {
                case 0:
                    prize_text.setText("您的评价为\"不满意\"");
                    break;
                case 1:
                    prize_text.setText("您的评价为\"满意\"");
                    break;
                case 2:
                    prize_text.setText("您的评价为\"非常满意\"");
                    break;
                default:
                    break;
            }
            // Built from the plain text set just above, so the span indices below refer to that
            // string.
            SpannableStringBuilder style = new SpannableStringBuilder(prize_text.getText().toString());
            ForegroundColorSpan pink = new ForegroundColorSpan(Color.RED);
            // The span starts at index 6, just after the opening quote, and ends at the last
            // quote. The text is five characters, a quote, the rating and a closing quote, so for
            // evaluation 1 the two-character rating fills indices 6 to 8 and only it turns red.
            style.setSpan(pink, 6, prize_text.getText().toString().lastIndexOf("\""),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            prize_text.setText(style);
        }
        super.onShowPre();
    }

    @Override
    protected void setListener() {
        left_select.setOnClickListener(this);
        right_select.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        text = (TextView) findViewById(R.id.text);
        prize_text = (TextView) findViewById(R.id.prize_text);
        left_select = (Button) findViewById(R.id.left_select);
        right_select = (Button) findViewById(R.id.right_select);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.pop_sure_prize;
    }

    @Override
    protected void initViewDrawableSelectCache() {
    }

    @Override
    protected void onItemClick(View view, PopupWindow pop) {

        switch (view.getId()) {

            case R.id.left_select:
                // The left button only dismisses and reports nothing to the delegate.
                pop.dismiss();
                break;
            case R.id.right_select:
                if (type == 0) {
                    // The popup stays open while the task runs; onPostExecute dismisses it only on
                    // success.
                    new Evaluate().execute();
                } else {
                    // Closing reports 1 to the delegate, so the delegate must be set.
                    getPositionDelegate.getnum(1);
                    pop.dismiss();

                }
                break;
            default:
                break;
        }
    }

    boolean deleteNotifivation(String questionId) {
        // Matches are collected first and then removed with one removeAll call, so the list is not
        // changed while the index loop walks it.
        List<QuestionBeen> beens = new ArrayList<QuestionBeen>();
        int size = SystemApplication.questionBeens.size();
        for (int i = 0; i < size; i++) {
            if (questionId.equals(SystemApplication.questionBeens.get(i).getQuestionId())) {
                beens.add(SystemApplication.questionBeens.get(i));
            }
        }
        // Returns true when at least one entry with this id was removed; an id that is absent
        // leaves the list untouched.
        if (beens.size() > 0) {
            SystemApplication.questionBeens.removeAll(beens);
            return true;
        } else {
            return false;
        }
    }

    public void setGetPositionDelegate(GetPositionDelegate getPositionDelegate) {
        this.getPositionDelegate = getPositionDelegate;
    }

    class Evaluate extends AsyncTask<Object, Void, ErrorBeen> {

        @Override
        protected ErrorBeen doInBackground(Object... params) {
            // Runs on the background thread, and the returned ErrorBeen goes to onPostExecute on
            // the UI thread.
            ExpertService expertService = new ExpertServiceImpl(mAct);

            return expertService.evaluateQuestion(questionId, evaluation);
        }

        @Override
        protected void onPostExecute(ErrorBeen result) {
            if (result != null) {
                // An empty code in the result counts as success; any other code shows the server's
                // message instead.
                if (StringUtil.isEmpty(result.getCode())) {
                    if (SystemApplication.questionBeens.size() > 0) {
                        if (deleteNotifivation(questionId)) {
                            // The refresh broadcast goes out only when this removal emptied the
                            // list, and it carries a null QuestionBeen extra.
                            if (SystemApplication.questionBeens.size() < 1) {
                                Intent intentExperts = new Intent("cn.com.pelronex.windflowers.base.DistributionActivity_refresh");
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("QuestionBeen", null);
                                intentExperts.putExtras(bundle);
                                mAct.sendBroadcast(intentExperts);
                            }
                        }
                    }
                    // Reported after the list update, and only then is the popup closed through
                    // mPop.
                    getPositionDelegate.getnum(evaluation);
                    mPop.dismiss();
                } else {
                    // Both failure paths report -1 and leave the popup open; a null result shows a
                    // fixed failure toast.
                    getPositionDelegate.getnum(-1);
                    Toast.makeText(mAct, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                getPositionDelegate.getnum(-1);
                Toast.makeText(mAct, "评价失败", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }
}
