// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.BaseDanmakuParser (a renderer): takes a data source and turns it into comments in parse().
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
	protected IDataSource<?> mDataSource;

	public BaseDanmakuParser load(IDataSource<?> source) {
		mDataSource = source;
		return this;
	}

	protected abstract Danmakus parse();
}
