// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.Danmakus (a renderer): a parser's comments; no comment engine runs here, so it holds none.
package master.flame.danmaku.danmaku.model.android;

public class Danmakus {
}
