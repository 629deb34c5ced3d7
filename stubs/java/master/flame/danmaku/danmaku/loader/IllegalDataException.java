// Stand-in of DanmakuFlameMaster's master.flame.danmaku.danmaku.loader.IllegalDataException (a renderer): a comment file that cannot be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
