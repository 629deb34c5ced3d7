// Stand-in of the Luban image compressor's top.zibin.luban.CompressionPredicate (a small UI library): which paths Luban compresses.
package top.zibin.luban;

public interface CompressionPredicate {
	/** false: the file is handed back as it is. */
	boolean apply(String path);
}
