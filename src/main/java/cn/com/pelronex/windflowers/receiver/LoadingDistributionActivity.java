/*
 * Forwards any broadcast it receives to DistributionActivity. It stores the intent's action in
 * DistributionActivity's static action field, then starts that activity with
 * FLAG_ACTIVITY_NEW_TASK, which is required when starting from a non-activity context.
 */
package cn.com.pelronex.windflowers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.pelronex.windflowers.base.DistributionActivity;
import cn.com.pelronex.windflowers.utils.LogUtils;

public class LoadingDistributionActivity extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.e("=======LoadingDistributionActivity==========" + intent.getAction());
        DistributionActivity.action = intent.getAction();
        Intent diaIntent = new Intent(context, DistributionActivity.class);
        diaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(diaIntent);
    }
}
