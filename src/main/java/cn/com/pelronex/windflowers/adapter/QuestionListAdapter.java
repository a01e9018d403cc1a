/*
 * Backs a list of the user's questions to experts: rows are appended with addListData or emptied
 * with clearData, and getView fills a recycled row holder from each QuestionBeen, picking labels,
 * buttons and evaluation icons by the replyStatus fixed at construction. Taps on a row's content,
 * bar or reply area call changePage, which removes that question's entries from the shared unread
 * list in SystemApplication, may send a refresh broadcast, then opens QuestionOnlineActivity with
 * the question's ids. The close button opens a PopSelectPrize; choice 1 there runs
 * CloseQuestionAsyn in the background, and on success it asks the delegate given to setDelegate to
 * refresh the list.
 */
package cn.com.pelronex.windflowers.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelronex.windflowers.answer.QuestionOnlineActivity;
import cn.com.pelronex.windflowers.base.BaseActivity;
import cn.com.pelronex.windflowers.bean.ErrorBeen;
import cn.com.pelronex.windflowers.bean.QuestionBeen;
import cn.com.pelronex.windflowers.delegate.GetPositionDelegate;
import cn.com.pelronex.windflowers.delegate.RefreshQuestionListDelegate;
import cn.com.pelronex.windflowers.pop.PopSelectPrize;
import cn.com.pelronex.windflowers.service.ExpertService;
import cn.com.pelronex.windflowers.service.impl.ExpertServiceImpl;
import cn.com.pelronex.windflowers.system.SystemApplication;
import cn.com.pelronex.windflowers.utils.StringUtil;

import com.example.windflowers.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
  * File Desc: //TypeQuestion列表适配器
  */
public class QuestionListAdapter extends BaseAdapter
{

    /**
     * Used for inflating, resources and toasts; in the close flow it is cast to BaseActivity, so
     * it must be an activity of that type when the close button is tapped.
     */
    private Context context;

    private LayoutInflater inflater;
    /**
     * Rows shown by the list; grown only by addListData, emptied by clearData, and indexed
     * directly by position in getView and the click handlers.
     */
    private List<QuestionBeen> questionBeens;

    /**
     * Set once in the constructor, so every row of one adapter takes the same branch in getView: 0
     * draft, 1 expert reply, 2 finished; any other value leaves the status widgets as inflated. It
     * is also passed on to QuestionOnlineActivity.
     */
    private int replyStatus;

    private Resources resources;

    private DisplayImageOptions options;	// DisplayImageOption是用于设置网络图片显示的类

    /**
     * Receives isRefresh(true) after a question is closed successfully; it must be set through
     * setDelegate before a close can succeed.
     */
    private RefreshQuestionListDelegate refreshQuestionListDelegate;

    /**
     * Scratch list rebuilt on each deleteNotifivation call to hold the matching unread entries
     * before they are removed.
     */
    private List<QuestionBeen> beens;
    /**
     * 关闭TypeQuestion
     */
    private CloseQuestionAsyn closeQuestionAsyn;

    /**
     * Starts with an empty row list, so getCount is 0 until addListData supplies rows.
     */
    public QuestionListAdapter(Context context, int repaplyStatus)
    {

        this.context = context;
        inflater = LayoutInflater.from(context);
        replyStatus = repaplyStatus;
        resources = context.getResources();
        questionBeens = new ArrayList<QuestionBeen>();

        // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tuz)			// 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.experts_default_icon)	// 设置图片加载/解码过程中错误时候显示的图片
                .showImageForEmptyUri(R.drawable.experts_default_icon)	// 设置图片Uri为空或是错误的时候显示的图片
                .cacheInMemory(true)		// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)		// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.ARGB_8888)// 设置图片的解码类型
                .build();				// 构建完成
    }

    @Override
    public int getCount()
    {
        // An empty or missing list reports zero rows instead of failing.
        return questionBeens != null && questionBeens.size() > 0 ? questionBeens.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns null when there are no rows; otherwise position must be in range or get throws.
        return questionBeens != null && questionBeens.size() > 0 ? questionBeens.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Positions double as ids, so an id changes when rows are cleared and added again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A new row inflates item_my_question_list and caches each child in a ViewHolder stored as
        // the tag; a recycled row reads the tag back and skips the findViewById calls.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_question_list, null);
            holder.experts_icon_img = (ImageView) convertView
                    .findViewById(R.id.experts_icon_img);
            holder.experts_name_text = (TextView) convertView
                    .findViewById(R.id.experts_name_text);
            holder.payfor_text = (TextView) convertView
                    .findViewById(R.id.payfor_text);
            holder.noty_img = (ImageView) convertView
                    .findViewById(R.id.noty_img);
            holder.experts_position_text = (TextView) convertView
                    .findViewById(R.id.experts_position_text);
            holder.experts_department_text = (TextView) convertView
                    .findViewById(R.id.experts_department_text);
            holder.experts_state_text = (TextView) convertView
                    .findViewById(R.id.experts_state_text);
            holder.question_content = (TextView) convertView
                    .findViewById(R.id.question_content);
            holder.question_time = (TextView) convertView
                    .findViewById(R.id.question_time);
            holder.left_layout = (RelativeLayout) convertView
                    .findViewById(R.id.left_layout);
            holder.right_layout = (RelativeLayout) convertView
                    .findViewById(R.id.right_layout);
            holder.oneself_bar = (RelativeLayout) convertView
                    .findViewById(R.id.oneself_bar);
            holder.chakan_btn = (TextView)convertView.findViewById(R.id.chakan_btn);
            holder.replay_num = (TextView) convertView
                    .findViewById(R.id.replay_num);
            holder.close_question_btn = (Button)convertView.findViewById(R.id.close_question_btn);
            holder.satisfied_img = (ImageView)convertView.findViewById(R.id.satisfi_img);
            holder.left_btn = (TextView)convertView.findViewById(R.id.left_btn);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        /**
         *
         * 提问的当前TypeQuestion对象
         */
        QuestionBeen questionBeen = questionBeens.get(position);

        /**
         *
         * 使用ImageLoader显示网络图片
         */
        ImageLoader.getInstance().displayImage(questionBeen.getImgUrl(), holder.experts_icon_img,
                options);
        // Set for every state; the draft branch may overwrite it with a placeholder name.
        holder.experts_name_text.setText(questionBeen.getAccountName()); //问题专家名称

        //-------------------- 专家科室
        if (StringUtil.isEmpty(questionBeen.getDepartmentName())) {
            holder.experts_department_text.setVisibility(View.GONE);
        } else {
            holder.experts_department_text.setVisibility(View.VISIBLE);
            holder.experts_department_text.setText(questionBeen
                    .getDepartmentName());
        }
        // Every row shows the same fixed price label whatever the question.
        holder.payfor_text.setText("限时免费");

        switch (replyStatus)
        {

            // Draft: both action areas are hidden and only the close button shows. With no expert
            // name the row shows the placeholder name and the finding-expert text; with name N and
            // position P the state reads 等待N P 回答...
            case 0: // draft(草稿)

                /**
                 * 设置TypeQuestion专家姓名
                 */
                if (StringUtil.isEmpty(questionBeen.getAccountName()))
                {
                    holder.experts_name_text.setText(R.string.fxz_experts);
                    holder.experts_state_text.setText(R.string.fxz_find_experts);
                }
                else
                {
                    holder.experts_state_text.setText("等待" + questionBeen.getAccountName()
                            + " " + questionBeen.getPosition() + " 回答...");
                }
                holder.right_layout.setVisibility(View.GONE);
                holder.left_layout.setVisibility(View.GONE);
                holder.close_question_btn.setVisibility(View.VISIBLE);
                // The listener keeps this row's position, so a tap closes the question bound to
                // this row.
                holder.close_question_btn.setOnClickListener(new QuestionOnClickListener(position));
                break;
            // Reply: the right area offers to read replies, and the counter shows only when count
            // is above zero, e.g. count 3 shows 3 while count 0 hides it.
            case 1: // reply(专家回复)
                /**
                 * 设置TypeQuestion内容提示信息
                 */
                holder.experts_state_text
                        .setText(R.string.fxz_find_experts_arriving);
                /**
                 * 隐藏未点击的TypeQuestion列表按钮
                 */
                holder.left_layout.setVisibility(View.GONE);
                /**
                 * 设置才看（回复）文字提示信息
                 */
                holder.chakan_btn
                        .setText(resources.getString(R.string.read_replay));
                /**
                 * 设置TypeQuestion专家回复信息数
                 */
                if (questionBeen.getCount() > 0)
                {
                    holder.replay_num.setVisibility(View.VISIBLE);
                    holder.replay_num.setText(questionBeen.getCount() + "");

                }
                else
                {
                    holder.replay_num.setVisibility(View.GONE);
                }
                // Both the reply area and the whole row get listeners; onClick acts only on the
                // ids it lists, so a tap on the row root navigates only if its id is one of them.
                holder.right_layout.setOnClickListener(new QuestionOnClickListener(position));
                convertView.setOnClickListener(new QuestionOnClickListener(position));
                break;
            // Finished: shows the evaluation area, the finished icon and the read-and-rate label,
            // and hides the reply counter.
            case 2: // finish(TypeQuestion完成)
                /**
                 * 设置TypeQuestion结束信息提示
                 */
                holder.experts_state_text.setText(R.string.your_question);
                /**
                 * 设置TypeQuestion信息提示图片
                 */
                holder.noty_img.setImageResource(R.drawable.realy_finish);
                /**
                 * 显示TypeQuestion列表按钮
                 */
                holder.left_layout.setVisibility(View.VISIBLE);
                /**
                 * 设置TypeQuestion显示图片
                 */
                holder.noty_img.setVisibility(View.VISIBLE);
                holder.right_layout.setVisibility(View.VISIBLE);
                // Default label, kept only when the evaluation is outside 0 to 3, since each case
                // below overwrites it.
                holder.left_btn.setText(resources.getString(R.string.prize_him));
                holder.satisfied_img.setVisibility(View.VISIBLE);
                // Evaluation picks icon and label: 0 dissatisfied, 1 satisfied, 2 very satisfied,
                // 3 not rated, which also hides the icon.
                switch (questionBeen.getEvaluation())
                {
                    case 0:
                        holder.satisfied_img.setImageResource(R.drawable.yawp_press);
                        holder.left_btn.setText("不满意");
                        break;
                    case 1:
                        holder.satisfied_img.setImageResource(R.drawable.ordinary);
                        holder.left_btn.setText("满意");
                        break;
                    case 2:
                        holder.satisfied_img.setImageResource(R.drawable.satisfied_press);
                        holder.left_btn.setText("非常满意");
                        break;
                    case 3:
                        holder.satisfied_img.setVisibility(View.GONE);
                        holder.left_btn.setText("未评价");
                        break;
                }
                holder.right_layout.setVisibility(View.VISIBLE);
                holder.chakan_btn.setText(resources
                        .getString(R.string.read_replay_mark));
                holder.replay_num.setVisibility(View.GONE);
                holder.right_layout.setOnClickListener(new QuestionOnClickListener(position));
                convertView.setOnClickListener(new QuestionOnClickListener(position));

                break;
        }

        /**
         * 设置TypeQuestion专家供职信息
         */
        holder.experts_position_text.setText(questionBeen.getPosition());
        /**
         * 设置提问问题文字内容
         */
        holder.question_content.setText(questionBeen.getText());
        /**
         * 设置TypeQuestion创建时间
         */
        holder.question_time.setText(questionBeen.getCreateTime());
        /**
         * 点击后跳转到问答界面
         */

        holder.oneself_bar.setOnClickListener(new QuestionOnClickListener(position));
        // These two listeners are set in every state, so content and bar taps always lead to
        // changePage.
        holder.question_content.setOnClickListener(new QuestionOnClickListener(position));
        return convertView;
    }

    /**
     * Caches the child views of one row so getView looks them up once per inflated view.
     */
    class ViewHolder
    {
        /**
         * 专家头像
         */
        ImageView experts_icon_img;
        /**
         * 专家姓名
         */
        TextView experts_name_text;

        /**
         * Shows the price label set in getView.
         */
        TextView payfor_text;
        /**
         * 专家等待回复通知
         */
        ImageView noty_img;
        /**
         * 专家供职信息
         */
        TextView experts_position_text;
        /**
         * 专家科室信息
         */
        TextView experts_department_text;
        /**
         * 专家状态信息
         */
        TextView experts_state_text;
        /**
         * TypeQuestion提问的具体内容
         */
        TextView question_content;
        /**
         * TypeQuestion创建时间
         */
        TextView question_time;
        /**
         * 左侧评价区域
         */
        RelativeLayout left_layout;
        /**
         * 这里主要是在专家回复/完成信息 显示查看回复
         */
        RelativeLayout right_layout;
        /**
         * 点击跳转到问答界面
         */
        RelativeLayout oneself_bar;

        /**
         * Label of the right area, switched between the read-reply and read-and-rate text by
         * state.
         */
        TextView chakan_btn;
        /**
         * 专家回复信息数
         */
        TextView replay_num;
        /**
         * 关闭TypeQuestion
         */
        Button close_question_btn;
        RelativeLayout prize_layout;

        /**
         * Evaluation icon in finished rows; hidden when the question has not been rated.
         */
        ImageView satisfied_img;

        /**
         * Text beside the evaluation icon, holding the rating wording.
         */
        TextView left_btn;
    }

    /**
     * function： 添加数据
     *
     */
    public void addListData(List<QuestionBeen> beens)
    {
        /**
         * 非空判断
         */
        if (beens != null && !(beens.isEmpty()))
        {
            // Null or empty input is ignored without a redraw; otherwise rows go after the
            // existing ones and the list is told to redraw.
            questionBeens.addAll(beens);
            this.notifyDataSetChanged();
        }
    }

    /**
     * function： 清空数据
     *
     */
    public void clearData()
    {
        // After this getCount returns 0 until new rows are added.
        questionBeens.clear();
        notifyDataSetChanged();
    }

    /**
     * Flips the view's selected state on each call.
     */
    void changeState(View view)
    {
        if (view.isSelected())
        {
            view.setSelected(false);
        }
        else
        {
            view.setSelected(true);
        }
    }

    /**
     * 该类中各控件的事件处理
     */
    class QuestionOnClickListener implements View.OnClickListener
    {
        ImageView ordinary_img;
        ImageView yawp_img;
        ImageView satisfied_img;

        /**
         * Row index captured at bind time and used to find the question when clicked.
         */
        int position;

        public QuestionOnClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            // Dispatches on the clicked view's id; any id not listed does nothing.
            switch (view.getId())
            {
                // Content, bar and reply area all lead to the same changePage navigation.
                case R.id.question_content:
                    /**
                     * 重定向界面
                     */
                    changePage(position);
                    break;
                case R.id.oneself_bar:
                    /**
                     * 重定向界面,
                     */
                    changePage(position);
                    break;
                case R.id.right_layout:
                    /**
                     * 重定向界面,
                     */
                    changePage(position);
                    break;
                case R.id.close_question_btn:
                    // 关闭的是被点击的这一项，而不是最后绘制的那一项
                    final String closeQuestionId = questionBeens.get(position).getQuestionId();
                    // The cast requires context to be a BaseActivity; the popup receives the id of
                    // the question to close.
                    PopSelectPrize popSelectPrize = new PopSelectPrize(((BaseActivity)context),4, closeQuestionId,1);
                    popSelectPrize.setGetPositionDelegate(new GetPositionDelegate() {
                        @Override
                        public void getnum(int position) {
                            // Only choice 1 starts the close; a close task still running is
                            // cancelled first, and since a cancelled AsyncTask skips
                            // onPostExecute, only the latest request reports back.
                            if (position == 1){
                                if (closeQuestionAsyn != null){
                                    closeQuestionAsyn.cancel(true);
                                }
                                // The tapped id is passed to the task, so later binds cannot
                                // change it.
                                closeQuestionAsyn = new CloseQuestionAsyn();
                                closeQuestionAsyn.execute(closeQuestionId);
                            }
                        }
                    });
                    popSelectPrize.show();
                    break;
            }
        }
    }

    /**
     *function:通过委托的方式，判断是否刷新列表
     */
    public void setDelegate(RefreshQuestionListDelegate refreshQuestionListDelegate)
    {
        // Stores the listener that is told to refresh after a successful close.
        this.refreshQuestionListDelegate=refreshQuestionListDelegate;
    }

    /**
     * 关闭TypeQuestion
     */

    class CloseQuestionAsyn extends AsyncTask<Object, Void, ErrorBeen> {

        /**
         * Runs off the main thread; the first argument must be the question id as a String, as
         * passed by execute(closeQuestionId).
         */
        @Override
        protected ErrorBeen doInBackground(Object... arg0) {
            ExpertService userService=new ExpertServiceImpl(context);
            return userService.closeQuestion((String) arg0[0]);
        }

        @Override
        protected void onPostExecute(ErrorBeen result) {
            // Runs on the main thread: null means the call failed, result 1 means closed and the
            // delegate refreshes the list, and any other code shows the server's message.
            if(result==null){
                Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
            }else if(result.getResult()==1){
                refreshQuestionListDelegate.isRefresh(true);
            }else {
                Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 移除该问题的未读通知，有移除时返回true
     */
    boolean deleteNotifivation(String questionId)
    {
        // Matches are collected first and removed afterwards, so the index loop never runs over a
        // shrinking list. Example: shared list [A, B, A] and id A give beens [A, A]; removeAll
        // leaves [B] and the method returns true, while id C leaves the list as it was and returns
        // false.
        this.beens = new ArrayList<QuestionBeen>();
        // p holds the size for the loop; the shared list must not be null here, which changePage
        // checks before calling.
        for (int i = 0, p = SystemApplication.questionBeens.size(); i < p; i++) {
            if (questionId.equals(SystemApplication.questionBeens.get(i).getQuestionId() ))
                this.beens.add(SystemApplication.questionBeens.get(i));
        }

        boolean result = false;
        if (this.beens.size() > 0) {
            SystemApplication.questionBeens.removeAll(beens);
            result = true;
        }
        return result;
    }

    /**
     * Clears the question's unread entries, signals the distribution screen, then opens the
     * question page.
     */
    void changePage(final int position){

        // Short-circuit order matters: deleteNotifivation runs only when the shared list is
        // non-null and non-empty. When entries were removed, the broadcast goes out only if the
        // list is now empty; e.g. [A, B] tapping A leaves [B] and sends nothing, while [A] tapping
        // A leaves [] and sends it.
        if (SystemApplication.questionBeens != null && SystemApplication.questionBeens.size() > 0 && deleteNotifivation(questionBeens.get(position).getQuestionId() )) {
            if (SystemApplication.questionBeens.size() < 1) {
                Intent intentExperts = new Intent("cn.com.pelronex.windflowers.base.DistributionActivity_refresh");
                Bundle bundle = new Bundle();
                bundle.putSerializable("QuestionBeen", null);
                intentExperts.putExtras(bundle);
                context.sendBroadcast(intentExperts);
            }
        }else{
            // Reached when there were no unread entries or none matched this question; the refresh
            // broadcast is always sent then.
            Intent intentExperts = new Intent("cn.com.pelronex.windflowers.base.DistributionActivity_refresh");
            Bundle bundle = new Bundle();
            bundle.putSerializable("QuestionBeen", null);
            intentExperts.putExtras(bundle);
            context.sendBroadcast(intentExperts);
        }

        // Opens the question page with isRefresh true and the row's name and ids; replyStatus
        // tells it which state the list was showing.
        Intent intent = new Intent(context, QuestionOnlineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRefresh", true);

        bundle.putString("accountName", questionBeens.get(position).getAccountName());
        bundle.putString("accountId", questionBeens.get(position).getAccountId());
        bundle.putString("userId", questionBeens.get(position).getUserId());
        bundle.putString("questionId", questionBeens.get(position).getQuestionId());
        bundle.putInt("replyStatus", replyStatus);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
