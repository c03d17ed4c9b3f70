// Stand-in for the share-and-sign-in SDK's QQ platform; it refuses sign-in like every stand-in platform.
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public QQ(Context context) {
		super(context);
	}
}
