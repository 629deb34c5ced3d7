// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.parser.IDataSource (a renderer): what a loader hands a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
	T data();
}
