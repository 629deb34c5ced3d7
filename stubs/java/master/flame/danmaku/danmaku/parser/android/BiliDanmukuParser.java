// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser (a renderer): no comment engine runs here, so it yields no comments.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
	@Override
	protected Danmakus parse() {
		return new Danmakus();
	}
}
