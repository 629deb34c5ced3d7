// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.model.BaseDanmaku (a renderer): one on-screen comment's type constants and drawn size.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_TOP = 5;

	public int padding = 0;
	public float paintWidth = -1;
	public float paintHeight = -1;
}
