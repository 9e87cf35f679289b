/*
 * Handles the server's response to a pay order. It serializes the response data to JSON and reads
 * recharge_type from it. A value of 2 shows the SDK's own payment page with that JSON. Any other
 * value hands the JSON to the channel's pay, and the result then comes back through
 * channelListener. A failed order request is reported to the game as a FAILED pay result with the
 * server message.
 */
package com.torsatro.qcfx.sdk.logic;

import android.app.DialogFragment;
import android.os.Bundle;

import com.google.gson.Gson;
import com.torsatro.qcfx.common.model.PayOrderInfoBean;
import com.torsatro.qcfx.common.result.PayResult;
import com.torsatro.qcfx.common.utils.GsonUtils;
import com.torsatro.qcfx.sdk.presenter.DialogView;
import com.torsatro.qcfx.sdk.network.BaseObserver;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;
import com.torsatro.qcfx.sdk.ui.payment.PaymentFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付下单回调处理类。
 * <p>
 * recharge_type 为 2 时显示支付页面，否则调用渠道支付；
 * 请求失败时通知上游支付失败。
 *
 */
public class PayCallback extends BaseObserver<Object> {


    public final GameSdkLogic sdkLogic;

    /**
     * The game's order, used only for the order details gathered after the channel pay call.
     */
    public final PayOrderInfoBean orderInfo;

    public PayCallback(GameSdkLogic sdkLogic, DialogView dialogView, PayOrderInfoBean orderInfo) {
        super(dialogView);
        this.sdkLogic = sdkLogic;
        this.orderInfo = orderInfo;
    }

    @Override
    public void onSuccess(BaseHttpResult<Object> result) {
        if (result != null) {
            Gson gson = new Gson();
            String paramsJson = gson.toJson(result.getData());
            // recharge_type is parsed as an integer, so the response must carry it as a number or
            // a numeric string.
            int type = Integer.parseInt(GsonUtils.getValue(paramsJson,"recharge_type"));
            if (type == 2) {
                DialogFragment dialogFragment = new PaymentFragment();
                Bundle args = new Bundle();
                args.putString("paramsJson",paramsJson);
                // The payment page gets the whole response JSON under the paramsJson key.
                dialogFragment.setArguments(args);
                sdkLogic.showDialog(dialogFragment,false,false);
            }else {
                // With no channel set, a non-2 order goes no further here.
                if (sdkLogic.channel != null) {
                    sdkLogic.channel.pay(sdkLogic.activity,paramsJson,sdkLogic.channelListener);

                    JSONObject data = new JSONObject();
                    try {
                        data.put("Order_money",String.valueOf(orderInfo.getOrderMoney()));
                        data.put("Goods_name",orderInfo.getCpGoodsName());
                        data.put("Order_id",orderInfo.getCpOrderNumber());
                        String logData = data.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(String msg, boolean needReTry) {
        // Only request failures reach the game from this class. Success results come from the
        // payment page or the channel.
        sdkLogic.callbackListener.onPayResult(new PayResult(PayResult.Type.FAILED, msg));
    }
}
