// Stand-in for the share-and-sign-in SDK's WeChat platform; it refuses sign-in like every stand-in platform.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public Wechat(Context context) {
		super(context);
	}
}
