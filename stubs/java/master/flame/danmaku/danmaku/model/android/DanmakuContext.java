// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.DanmakuContext (a renderer): the comment engine's settings; held only, no engine runs here.
package master.flame.danmaku.danmaku.model.android;

public class DanmakuContext {
}
