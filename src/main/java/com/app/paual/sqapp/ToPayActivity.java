/*
 * Starts a WeChat payment for an amount and user id taken from the launching Intent. onCreate
 * creates the shared PayReq and IWXAPI handle, then toPay posts both values to a pay server. If
 * the reply says SUCCESS/OK, its signed fields are copied into req and passed to the WeChat app
 * through sendReq.
 */
package com.app.paual.sqapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ToPayActivity extends Activity{

    private IWXAPI msgApi;
    private PayReq req;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_pay);
        Intent it=getIntent();
        String money=it.getStringExtra("money");
        String userid=it.getStringExtra("userid");

        req=new PayReq();
        msgApi=WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        msgApi.handleIntent(getIntent(),null);

        toPay(money,userid);

    }
    public void toPay(String money,String userid)
    {
        OkHttpUtils
                .post()
                .url(System.getProperty("payserver", "https://payserver.example") + "/site/topayServletForApp")
                .addParams("money", money)
                .addParams("userid", userid)
                .build().execute(new StringCallback()
        {

            @Override
            public void onError(Call call, Exception e, int id)
            {
                Toast.makeText(ToPayActivity.this, "网络错误！", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id)
            {
                // A null or empty reply is dropped silently, with no toast.
                if (response != null && !response.equals(""))
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        // JSONObject.get throws JSONException for any absent key. So a reply must
                        // carry all nine keys, even a failing one, to reach the failure toast;
                        // otherwise it only prints a stack trace.
                        String returnCode = jsonObject.get("returnCode").toString();
                        String returnMsg = jsonObject.get("returnMsg").toString();
                        String appid=jsonObject.get("appid").toString();
                        String partnerid=jsonObject.get("partnerid").toString();
                        String prepayid=jsonObject.get("prepayid").toString();
                        String packageValue=jsonObject.get("package").toString();
                        String noncestr=jsonObject.get("noncestr").toString();
                        String timestamp=jsonObject.get("timestamp").toString();
                        String sign=jsonObject.get("sign").toString();

                        // If either returnCode or returnMsg is empty, nothing is shown and no
                        // payment starts.
                        if (returnCode != null && !returnCode.equals("") && returnMsg != null && !returnMsg.equals(""))
                        {
                            if (returnCode.equals("SUCCESS") && returnMsg.equals("OK"))
                            {
                                // The app is registered with WeChat just before sendReq, after the
                                // server has approved the order.
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                req.appId=appid;
                                req.partnerId=partnerid;
                                req.prepayId=prepayid;
                                req.packageValue=packageValue;
                                req.nonceStr=noncestr;
                                req.timeStamp=timestamp;
                                req.sign=sign;
                                msgApi.sendReq(req);
                            }else
                            {
                                Toast.makeText(ToPayActivity.this,"下单失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        // finish() runs as soon as the request is queued, before any reply arrives, so the
        // callbacks above always run after the activity has begun finishing.
        finish();
    }

}
