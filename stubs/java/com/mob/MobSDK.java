// Stand-in of MobSDK's com.mob.MobSDK (a share and sign-in service): the privacy grant is taken as given and answered at once.
package com.mob;

public class MobSDK {
	public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
		if (callback != null) {
			callback.onComplete(null);
		}
	}
}
