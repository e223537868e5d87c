/*
 * Click listener that opens the one-key share panel over the given activity, filled with a fixed
 * title, text, thumbnail image and links, and with the app name as the site name.
 */
package com.brivivel.event;

import android.app.Activity;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.fenvetia.hanzibishun.R;

public class ClickShareActivity implements View.OnClickListener {

	private Activity _activity;
	public ClickShareActivity(Activity activity) {
		_activity = activity;
	}
	
	@Override
	public void onClick(View view) {

		// The SDK is initialized with the activity on every click, before the share object is
		// built.
		ShareSDK.initSDK(_activity);
		// A new share object is made on each click, so no settings carry over from one share to
		// the next.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 

		// title标题
		oks.setTitle("学汉字笔顺——弘扬汉字文化精髓");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenvetia.hanzibishun");
		// text是分享文本
		oks.setText("弘扬汉字文化精髓，学习理解学汉字笔顺");
		// imageUrl是分享缩略图的网络路径
		oks.setImageUrl("http://www.hanzi-app.example/bishun/share/icon.png");

		// url是分享内容的链接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenvetia.hanzibishun");
		// comment是我对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(_activity.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.fenvetia.hanzibishun");
		
		// 启动分享GUI
		oks.show(_activity);
	}
}
