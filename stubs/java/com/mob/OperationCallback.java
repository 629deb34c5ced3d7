// Stand-in of MobSDK's com.mob.OperationCallback (a share and sign-in service): the answer to a MobSDK call.
package com.mob;

public abstract class OperationCallback<T> {
	public abstract void onComplete(T data);

	public abstract void onFailure(Throwable t);
}
