// Stand-in for the share-and-sign-in SDK's stored account: empty, as nobody ever signs in.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
