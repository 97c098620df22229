/*
 * Receives WeChat's answers and passes them to the engine. onCreate and onNewIntent each hand
 * their intent to an IWXAPI built with WeixinMgr.APP_ID, and the SDK then calls onReq or onResp on
 * this activity. An auth answer goes to SystemPlatform.onWeixinAuth with its code, any other
 * answer to SystemPlatform.onShared, and each callback finishes the activity.
 */
package com.xinyule.xyl.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xinyule.xyl.WeixinMgr;

import org.cocos2dx.lua.SystemPlatform;

/**
 * Where WeChat answers: the answer goes to SystemPlatform, then the activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WeixinMgr.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest answer when the running activity is reused
		// instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// The type check must come first, since the cast to SendAuth.Resp holds only for auth
		// answers; every other type is treated as a share result.
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SystemPlatform.onWeixinAuth(resp.errCode, ((SendAuth.Resp) resp).code);
		} else {
			SystemPlatform.onShared(resp.errCode);
		}
		finish();
	}
}
