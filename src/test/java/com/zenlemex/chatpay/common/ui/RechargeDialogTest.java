package com.zenlemex.chatpay.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fourwy.mlynf.R;
import com.lormedex.calridex.LocalServerRule;
import com.zenlemex.chatpay.common.pay.PayResult;
import com.zenlemex.chatpay.common.pay.PayResultBus;
import com.zenlemex.chatapp.mine.setting.FeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.MockResponse;

/** The recharge list opens as a dialog, a package paid by Alipay asks the server for its order, and the unpaid answer is told. */
@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {
    @Rule
    public LocalServerRule local = new LocalServerRule();

    @Test
    public void anUnpaidAlipayOrderIsReportedAndNotChecked() throws Exception {
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"mfCoins\":\"5\",\"rechargeList\":"
                + "[{\"rmb\":\"6\",\"coin\":\"60\"},{\"rmb\":\"30\",\"coin\":\"300\"}]}}"));
        local.server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{\"orderString\":\"app_id=1&biz_content=x\"}}"));
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        RechargeDialog dialog = open(host);
        assertTrue(local.server.takeRequest().getPath().startsWith("/recharge/getList"));
        dialog.requireView().findViewById(R.id.tvAlipay).performClick();
        dialog.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/recharge/alipayApp/payId/6/platform/android", local.server.takeRequest().getPath());
        assertEquals(host.getString(R.string.me_pay_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals(2, local.server.getRequestCount());
    }

    /** The recharge list asked for twice in a row opens one dialog, not two stacked. */
    @Test
    public void aSecondRequestOpensNoSecondDialog() throws Exception {
        local.answer("/recharge/getList", "{\"mfCoins\":\"5\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"}]}");
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RechargeDialogManager manager = new RechargeDialogManager();

        manager.observeRechargeList(host, 0);
        manager.observeRechargeList(host, 0);
        shadowOf(Looper.getMainLooper()).idle();

        int dialogs = 0;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeDialog) dialogs++;
        }
        assertEquals(1, dialogs);
    }

    /**
     * The last package is chosen and paid for: the result drops the first-charge package, the paid
     * order reloads the shorter list, its first package is selected and the new balance goes out.
     */
    @Test
    public void aPaidLastPackageReloadsTheListWithItsFirstPackageSelected() throws Exception {
        local.answer("/recharge/getList", "{\"mfCoins\":\"5\",\"rechargeList\":[{\"rmb\":\"1\",\"coin\":\"100\","
                + "\"isFirst\":true},{\"rmb\":\"6\",\"coin\":\"60\"},{\"rmb\":\"30\",\"coin\":\"300\"}]}");
        local.answer("/recharge/checkOrder", "{\"status\":1}");
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RechargeDialog dialog = open(host);
        RecyclerView list = dialog.requireView().findViewById(R.id.recyclerView);
        row(list, 2).performClick();

        local.answer("/recharge/getList", "{\"mfCoins\":\"305\",\"rechargeList\":[{\"rmb\":\"6\",\"coin\":\"60\"},"
                + "{\"rmb\":\"30\",\"coin\":\"300\"}]}");
        List<Long> balances = new ArrayList<>();
        Disposable posted = RechargeDialogManager.getPayRelay().subscribe(balances::add);
        PayResultBus.INSTANCE.publish(new PayResult(1, 8, "T1", true));
        shadowOf(Looper.getMainLooper()).idle();
        posted.dispose();

        // a recharge list that another test left open hears the same result and may post it too
        assertTrue(balances.contains(305L));
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(row(list, 0).isSelected());
        assertFalse(row(list, 1).isSelected());
    }

    /** A recharge list without packages still opens, shows the balance, and its confirm button asks for no payment. */
    @Test
    public void aListWithoutPackagesOpensAndPaysNothing() throws Exception {
        local.answer("/recharge/getList", "{\"mfCoins\":\"5\"}");
        FeedbackActivity host = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RechargeDialog dialog = open(host);

        assertEquals(host.getString(R.string.recharge_user_coin, "5"),
                ((TextView) dialog.requireView().findViewById(R.id.tvBalance)).getText().toString());
        dialog.requireView().findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, local.server.getRequestCount());
    }

    /** Opens the recharge list on the host as the app does, and finds its dialog. */
    private static RechargeDialog open(FeedbackActivity host) {
        new RechargeDialogManager().observeRechargeList(host, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RechargeDialog dialog = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RechargeDialog) dialog = (RechargeDialog) f;
        }
        return dialog;
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.vBackground);
    }
}
