// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer (a renderer): the hooks that size and draw one comment; no engine calls them here, so the base draws nothing.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer {
	public void measure(BaseDanmaku danmaku, TextPaint paint) {
	}

	public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
	}

	public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
	}
}
